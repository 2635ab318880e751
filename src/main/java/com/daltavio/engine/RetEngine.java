/*
 * Checks only the reply status: parseRet reads the text, and a null result gives -1, including one
 * left by a caught JSONException. Otherwise the inherited ret is returned unchanged.
 */
package com.daltavio.engine;

import org.json.JSONException;
import org.json.JSONObject;

public class RetEngine extends BaseEngine{

	
	private static RetEngine instance;

	public static synchronized RetEngine getInstance() {
		if (instance == null) {
			instance = new RetEngine();
		}
		return instance;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent, this.getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 判断是否非法访问
		if (obj == null) {
			// 不合法
			return -1;
		} else {

			return ret;
		}
	}
		
}
