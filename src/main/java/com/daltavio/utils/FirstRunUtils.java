/*
 * Keeps one flag in a private preferences file so the app can tell whether it has run before.
 * getFirstRun returns an empty string until savaFirstRun has written the flag. clearSp removes
 * every entry in that file, so the next read is empty again.
 */
package com.daltavio.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstRunUtils {

	private String INFO = "First_Run";
	private SharedPreferences sharedPreferences;
	private static FirstRunUtils instance;

	// 获取单例
	public static FirstRunUtils getInstance() {
		if (instance == null) {
			instance = new FirstRunUtils();
		}
		return instance;
	}

	// 获取首次运行标记
	public String getFirstRun(Context context) {
		sharedPreferences = context.getSharedPreferences(INFO,
				Context.MODE_PRIVATE);
		String firstRun = sharedPreferences.getString("FirstRun", "");
		return firstRun;
	}

	// 保存首次运行标记
	public void savaFirstRun(Context context) {
		sharedPreferences = context.getSharedPreferences(INFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("FirstRun", "FirstRun");
		// commit writes synchronously, so a getFirstRun call right after this sees the flag.
		editor.commit();
	}

	public void clearSp(Context context) {
		sharedPreferences = context.getSharedPreferences(INFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}

}
