/*
 * Copies a login reply into the shared UserModel singleton: the base parseRet reads the raw text,
 * and a null result gives -1. When ret is 0, the fields under "data" are set on UserModel before
 * ret is returned.
 */
package com.daltavio.engine;

import com.daltavio.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginEngine extends BaseEngine{
	
	//利用单例模式
	private static LoginEngine instance;
	public static synchronized LoginEngine getInstance(){
		if(instance == null){
			instance = new LoginEngine();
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
		
		if(obj == null){
			return -1;
		}else{
			if(ret==0){
				//将值到UserModel的成员属性
				JSONObject item;

				try {
					// Only this lookup can throw, because optInt and optString fall back to 0 and
					// "" for absent keys, so UserModel gets all eight fields or none of them.
					item = obj.getJSONObject("data");
					UserModel.getInstance().setUserId(item.optInt("userId")); 
					UserModel.getInstance().setAvatar(item.optString("avatar"));
					UserModel.getInstance().setNickName(item.optString("nickName"));
					UserModel.getInstance().setBirthday(item.optString("birthday"));
					UserModel.getInstance().setSex(item.optInt("sex"));
					UserModel.getInstance().setPhone(item.optString("phone"));
					UserModel.getInstance().setStatus(item.optInt("status"));
					UserModel.getInstance().setUserType(item.optInt("userType"));
				
				} catch (JSONException e) {
					e.printStackTrace();
				}	

			}
			return ret;
		}
		
	}

}
