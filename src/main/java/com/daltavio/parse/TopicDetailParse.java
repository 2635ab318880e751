/*
 * Parses a topic detail response and, when code is 0, maps the whole data value to a CommunityBean
 * through JsonUtils.getObject for getCommunityBean.
 */
package com.daltavio.parse;

import com.daltavio.bean.CommunityBean;
import com.daltavio.utils.JsonUtils;
import com.daltavio.webservice.RespResult;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailParse {
	CommunityBean communityBean;

	public CommunityBean getCommunityBean() {
		return communityBean;
	}




	public boolean parsePostData(RespResult resp) throws JSONException{
		
		if(resp == null ){
			return false;
		}
		
		String results = resp.toString();
		
		if(results == null || results.equals("") ){
			return false;
		}

		
		JSONObject jsonObjects = new JSONObject(results);
		int code = jsonObjects.getInt("code");
		String msg = jsonObjects.getString("msg");
		String data = jsonObjects.optString("data");
		boolean success = jsonObjects.optBoolean("success");
		
	
		if(code == 0){
			
			communityBean = JsonUtils.getObject(data, CommunityBean.class);
			
			return true;
			
		}

		// A non-zero code returns false and leaves any previously parsed bean in place.
		return false;
	}
}
