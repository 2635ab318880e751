/*
 * Reports whether the active network is connected and, if so, whether it is mobile data, as one of
 * three int codes.
 */
package com.daltavio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Current network type.
 */
public class NetUtil {
    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_MOBILE = 2;

    /**
     * 0 no connection, 2 mobile data, 1 wifi (or any other connected, non-mobile network).
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network (null) and a network that is not yet connected both count as none.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        // Any connected type other than mobile, such as ethernet, also gets the wifi code.
        return NETWORK_WIFI;
    }
}
