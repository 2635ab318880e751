/*
 * Builds a MeeageCenterDataBean from a message-list response. When code is 0, parsePostData reads
 * the nested data object, its page block and its inner data array, and stores the result for
 * getMeeageCenterDataBean.
 */
package com.daltavio.parse;

import com.daltavio.bean.MessageCenterBean;
import com.daltavio.datasource.MeeageCenterDataBean;
import com.daltavio.utils.JsonUtils;
import com.daltavio.webservice.RespResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterParseData {
	private MeeageCenterDataBean meeageCenterDataBean;
	
	public MeeageCenterDataBean getMeeageCenterDataBean() {
		return meeageCenterDataBean;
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
			JSONObject subjobRecord = new JSONObject(data);
				// The page block is required: with no page key, optString gives an empty string,
				// and new JSONObject on it throws JSONException instead of returning false.
				String pageString = subjobRecord.optString("page");
				
			    int p = new JSONObject(pageString).optInt("page");
				int s = new JSONObject(pageString).optInt("size");
				int tc = new JSONObject(pageString).optInt("totalCount");
				int tp = new JSONObject(pageString).optInt("totalPage");
				
				List<MessageCenterBean> list= JsonUtils.getObjects(subjobRecord.optString("data"),MessageCenterBean.class);
				meeageCenterDataBean = new MeeageCenterDataBean(code, msg, success, p, s, tc, tp, list);
				return true;
		}
		// Any non-zero code returns false without touching the stored bean.
		return false;
	}
}
