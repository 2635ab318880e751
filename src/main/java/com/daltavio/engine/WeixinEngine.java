/*
 * Reads access_token and openid from the top level of a reply into the singleton, with no parseRet
 * check and no "data" wrapper; ret is returned as inherited.
 */
package com.daltavio.engine;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinEngine extends BaseEngine{
	private String access_token;
	
	private String openid;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String accessToken) {
		access_token = accessToken;
	}
	

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	// 利用单例模式来获取WeixinEngine对象
	private static WeixinEngine instance;

	public synchronized static WeixinEngine getInstance() {
		if (instance == null) {
			instance = new WeixinEngine();
		}
		return instance;
	}
	@Override
	public int parseJSON(String strContent) {
		try {
			// If the text is not valid JSON, both fields keep their previous values; absent keys
			// become "" through optString.
			JSONObject obj = new JSONObject(strContent);
			String access_token = obj.optString("access_token");
			this.setAccess_token(access_token);
			
			String openid =obj.optString("openid");
			this.setOpenid(openid);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
}
