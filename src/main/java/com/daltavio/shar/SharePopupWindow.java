package com.daltavio.shar;

import android.app.Activity;
import android.content.Context;

/**
 * Share sheet (platform grid) used by the lists, the old home screen and the player; the work is
 * done by MyStageSharUtils.
 */
public class SharePopupWindow extends MyStageSharUtils {

	public SharePopupWindow(Context context) {
		super(context);
	}

	public SharePopupWindow(Context context, Activity activity) {
		super(context, activity);
	}
}
