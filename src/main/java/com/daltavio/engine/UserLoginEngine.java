/*
 * Builds a UserLoginInfo from a login reply: after parseRet, a status of 0 puts the fields under
 * "data" into a new info object, read back through getInfo. A null parse result gives -1;
 * otherwise ret is returned.
 */
package com.daltavio.engine;

import com.daltavio.item.UserLoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginEngine extends BaseEngine {

	// 利用单例模式来获取UserLoginEngine对象
	private static UserLoginEngine instance;

	public synchronized static UserLoginEngine getInstance() {
		if (instance == null) {
			instance = new UserLoginEngine();
		}
		return instance;
	}

	// 登录返回的用户信息，解析成功后可取
	private UserLoginInfo info;

	/**
	 * Null until a reply with status 0 and a "data" object has been parsed; later failures keep
	 * the previous object.
	 */
	public UserLoginInfo getInfo() {
		return info;
	}

	@Override
	public int parseJSON(String strContent) throws JSONException {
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

			if (ret == 0) {
				
				try {
					JSONObject data = obj.getJSONObject("data");
					// Created only after "data" is found, so a missing object leaves the earlier
					// info in place; status is read as a string here.
					info= new UserLoginInfo();
					int userId = data.optInt("userId");
					String avatar = data.optString("avatar");
					String nickName = data.optString("nickName");
					String birthday = data.optString("birthday");
					int sex = data.optInt("sex");
					String status = data.optString("status");
					int userType = data.optInt("userType");
					
					
					info.userId=userId;
					info.avatar=avatar;
					info.nickName=nickName;
					info.birthday=birthday;
					info.sex=sex;
					info.status=status;
					info.userType=userType;
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
			return ret;
		}
	}

}
