/*
 * Turns a paged like-list reply into a LikeListDataBean. parsePostData reads paging numbers from
 * data.page and LikeBean items from data.data, and getLikeListDataBean returns the last bean
 * built. A "[]" list gives a bean with an empty list, while an absent list builds no bean at all.
 */
package com.daltavio.parse;

import com.daltavio.bean.LikeBean;
import com.daltavio.datasource.LikeListDataBean;
import com.daltavio.utils.JsonUtils;
import com.daltavio.webservice.RespResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeFragmentParseData {
	private LikeListDataBean likeListDataBean;
	public LikeListDataBean getLikeListDataBean() {
		return likeListDataBean;
	}

	public boolean parsePostData(RespResult resp) throws JSONException {
		boolean dataStates = false;
		if(resp == null) {
			return dataStates;
		} else {
			String results = resp.toString();	
			if(results==null||results.equals("")) {
				return dataStates;
			}else{
				JSONObject jsonObjects = new JSONObject(results);
				int code = jsonObjects.getInt("code");
				String msg = jsonObjects.getString("msg");		
				String data = jsonObjects.optString("data");
				boolean success = jsonObjects.optBoolean("success");
				if(code == 0) {
					dataStates = true;
					// Once code is 0, data and data.page are required; missing either makes new
					// JSONObject("") throw JSONException.
					JSONObject dataObject = new JSONObject(data);
					String pageString = dataObject.optString("page");
					int page = new JSONObject(pageString).optInt("page");
					int size = new JSONObject(pageString).optInt("size");
					int totalCount = new JSONObject(pageString).optInt("totalCount");
					int totalPage = new JSONObject(pageString).optInt("totalPage");
					String dataList = dataObject.optString("data");
					
					// There are three cases. A real list goes through JsonUtils.getObjects. "[]"
					// builds a bean with an empty list. An absent list (optString gives "") builds
					// nothing, still returns true, and keeps the earlier bean. For example, data
					// {"page":{"page":2,"size":10},"data":[]} gives page 2, size 10, totalCount 0
					// and an empty list.
					if(dataList != null && !dataList.equals("") && !dataList.equals("[]")) {
						List<LikeBean> list = JsonUtils.getObjects(dataList, LikeBean.class);
						likeListDataBean = new LikeListDataBean(code, msg, success, page, size, totalCount, totalPage, list);
					}else if(dataList.equals("[]")){
						//"data":"[]"
						List<LikeBean> list = new ArrayList<LikeBean>();
						likeListDataBean = new LikeListDataBean(code, msg, success, page, size, totalCount, totalPage, list);
					}

				} else {
					dataStates = false;
				}	
			}
		} 
		return dataStates;
	}

}
