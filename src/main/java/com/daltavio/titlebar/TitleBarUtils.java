/*
 * Makes an activity's status bar translucent on KitKat and later and turns on a transparent tint
 * over it through SystemStatusManager. The context must be an Activity, since it is cast both for
 * the window flags and for the tint manager.
 */
package com.daltavio.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏的背景
 * 
 */
public class TitleBarUtils {
    // 状态栏
    public static void setTranslucentStatus(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = ((Activity) context).getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        // The tint setup runs on every API level, not only inside the version check above.
        SystemStatusManager tintManager = new SystemStatusManager((Activity) context);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        // set a custom status bar drawable
        tintManager.setStatusBarTintResource(Color.TRANSPARENT);
    }

}
