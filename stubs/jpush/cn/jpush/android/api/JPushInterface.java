// Stand-in for the JPush SDK's JPushInterface: push is not available, so these do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
