/*
 * Caches a single tag-list string under the key tag_list in a private preferences file named
 * TAG_INFO, behind a lazily created shared instance. sava overwrites it with commit. getTagStr
 * returns the literal "TAG_LIST", rather than null or "", when nothing has been saved.
 */
package com.daltavio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 对标签列表进行缓存
 *
 */
public class TagCacheUtils {
	private static final String SP_NAME = "TAG_INFO";
	private SharedPreferences sharedPreferences;
	private static TagCacheUtils instance;

	public static TagCacheUtils getInstance() {
		if (instance == null) {
			instance = new TagCacheUtils();
		}
		return instance;
	}
	
	public void sava(Context context, String tagList) {
		sharedPreferences = context.getSharedPreferences(SP_NAME, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("tag_list", tagList);
		editor.commit();
	}
	
	public String getTagStr(Context context) {
		sharedPreferences = context.getSharedPreferences(SP_NAME, 0);
		String tagStr = sharedPreferences.getString("tag_list", "TAG_LIST");
		return tagStr;
	}
}
