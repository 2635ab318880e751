package com.daltavio.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version, sent to the version check.
 */
public class VersionUtils {

    /**
     * versionName of this package, or "" if it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
