/*
 * Turns a search response into a MainSearchDataBean. parsePostData reads the envelope's code, msg,
 * success and data fields. Only when code is 0 does it go into data for the paging numbers and the
 * result list. The built bean is kept in a field and read back through getMainSearchDataBean, so
 * callers should check the boolean result before calling the getter.
 */
package com.daltavio.parse;

import com.daltavio.bean.MainSearchBean;
import com.daltavio.datasource.MainSearchDataBean;
import com.daltavio.utils.JsonUtils;
import com.daltavio.webservice.RespResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainSearchParseData {
	private MainSearchDataBean mainSearchDataBean;
	
	public MainSearchDataBean getMainSearchDataBean() {
		return mainSearchDataBean;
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
				String pageString = subjobRecord.optString("page");
				
				// Paging defaults used when the response carries no page info
				int p = 1;
				int s = 10;
				int tc = 10;
				int tp = 1;
				if(pageString != null && !pageString.equals("") ){
					JSONObject pageJson = new JSONObject(pageString);
					// Once a page object exists, each key it lacks becomes 0 instead of the
					// default above; for page {"page":2,"size":20}, tc and tp both end up 0.
					p = pageJson.optInt("page");
					s = new JSONObject(pageString).optInt("size");
					tc = new JSONObject(pageString).optInt("totalCount");
					tp = new JSONObject(pageString).optInt("totalPage");
				}
								
				String str = subjobRecord.optString("data");
				
				if(str != null && !str.equals("") && !str.equals("[]") ){
					List<MainSearchBean> list= JsonUtils.getObjects(str,MainSearchBean.class);
					mainSearchDataBean = new MainSearchDataBean(code, msg, success, p, s, tc, tp, list);
					return true;
				}
				
				if(str.equals("[]") ){
					List<MainSearchBean> list= JsonUtils.getObjects(str,MainSearchBean.class);
					mainSearchDataBean = new MainSearchDataBean(code, msg, success, p, s, tc, tp, list);
					return true;
				}
				// Reached when the inner data is empty: the call reports success but leaves the
				// bean as it was before.
				return true;
		}
		return false;
	}

}
