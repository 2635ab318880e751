/*
 * Reads a user profile response and, when code is 0, copies scalar fields, a likes list and an
 * artist list out of the data object into one PerformDataBean kept for getPerformDataBean.
 */
package com.daltavio.parse;

import com.daltavio.bean.ArtistBean;
import com.daltavio.bean.LikeBean;
import com.daltavio.datasource.PerformDataBean;
import com.daltavio.utils.JsonUtils;
import com.daltavio.webservice.RespResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonParseData {
	PerformDataBean performDataBean;

	public PerformDataBean getPerformDataBean() {
		return performDataBean;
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

			JSONObject obj = new JSONObject(data);
			String userImg = obj.optString("userImg");
			// Scalar fields use opt getters, so absent keys fall back to 0, false or an empty
			// string instead of failing.
			int vPrice = obj.optInt("vPrice");
			boolean hasNewMsg = obj.optBoolean("hasNewMsg");
			int isFollow = obj.optInt("isFollow");
			int followCount = obj.optInt("followCount");
			String userId = obj.optString("userId");
			int fansCount = obj.optInt("fansCount");
			int commCount = obj.optInt("commCount");
			
			List<LikeBean> likeListBeans=JsonUtils.getObjects(obj.optString("likesList"), LikeBean.class);
			
			// artistList uses getString and is therefore required: its absence throws
			// JSONException, while a missing likesList just passes an empty string to
			// JsonUtils.getObjects.
			List<ArtistBean> lArtistBeans = JsonUtils.getObjects(obj.getString("artistList"), ArtistBean.class);
			
			performDataBean = new PerformDataBean(code, msg, success, hasNewMsg, userImg, vPrice, likeListBeans, lArtistBeans, commCount, fansCount, followCount, isFollow, userId);
			return true;
		}
		return false;
	}

}
