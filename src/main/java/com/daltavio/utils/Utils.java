/*
 * Debounces taps across the whole app through a single static timestamp.
 */
package com.daltavio.utils;

public class Utils {
	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < 1000) {
			return true;
		}
		// Only accepted calls move the timestamp. The first call always passes, because
		// lastClickTime starts at 0.
		lastClickTime = time;
		return false;
	}
}
