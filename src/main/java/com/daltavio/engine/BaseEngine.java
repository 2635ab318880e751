/*
 * Base for the response parsers: parseRet turns a body into a JSONObject and records its code in
 * ret, which each subclass's parseJSON checks before filling its model.
 */
package com.daltavio.engine;

import android.text.TextUtils;
import android.util.Log;

import com.daltavio.HeimaApplication;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEngine {
	protected int ret = 0;

	private final static String LOG_TAG = "log";// 给日志文件加个标迹

	/**
	 * 解析返回的json，将其中的code字段保存到ret，出错时记录msg
	 * */
	public JSONObject parseRet(String strContent, String classname)
			throws JSONException {
		JSONObject json = null;

		Log.w(LOG_TAG, "JSON:" + classname + ":" + strContent);

		if (!TextUtils.isEmpty(strContent)) {
			json = new JSONObject(strContent);
			if (json != null) {
				// optInt gives 0 for a missing code, so that counts as success;
				// {"code":2,"msg":"x"} sets ret to 2 and errorMsg to x.
				ret = json.optInt("code");

				if (ret != 0) {
					// 错误信息，要尽量保持
					HeimaApplication.errorMsg = json.optString("msg");

				}
			}
		}

		return json;
	}

	public abstract int parseJSON(String strContent) throws JSONException;
}
