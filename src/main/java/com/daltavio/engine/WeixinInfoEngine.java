/*
 * Reads openid, headimgurl and nickname from the top level of a reply into the singleton, skipping
 * the parseRet check. The getters return the last parsed values, and ret is returned as inherited.
 */
package com.daltavio.engine;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinInfoEngine extends BaseEngine {
	private String openid;

	private String headimgurl;

	private String nickname;

	public String getOpenid() {
		return openid;
	}

	
	public void setOpenid(String openid) {
		this.openid = openid;
	}


	public String getHeadimgurl() {
		return headimgurl;
	}


	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}


	public String getNickname() {
		return nickname;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
	}


	// 利用单例模式来获取WeixinInfoEngine对象
	private static WeixinInfoEngine instance;

	public synchronized static WeixinInfoEngine getInstance() {
		if (instance == null) {
			instance = new WeixinInfoEngine();
		}
		return instance;
	}

	@Override
	public int parseJSON(String strContent) {

		try {
			// Only this constructor can throw, so invalid JSON leaves all three fields unchanged
			// and valid JSON updates all three, with absent keys becoming "".
			JSONObject obj = new JSONObject(strContent);
			String openid = obj.optString("openid");
			this.setOpenid(openid);
			
			String headimgurl =obj.optString("headimgurl");
			this.setHeadimgurl(headimgurl);
			
			String nickname =obj.optString("nickname");
			this.setNickname(nickname);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		return ret;
	}
	
}
