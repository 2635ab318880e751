/*
 * Parses a payment-record response into a PayRecordListDataBean holding paging numbers and the
 * record list, read back with getPayRecordListDataBean after parsePostData returns true.
 */
package com.daltavio.parse;

import com.daltavio.bean.PayRecordListBean;
import com.daltavio.datasource.PayRecordListDataBean;
import com.daltavio.utils.JsonUtils;
import com.daltavio.webservice.RespResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRecordParseData {
	PayRecordListDataBean payRecordListDataBean;

	public PayRecordListDataBean getPayRecordListDataBean() {
		return payRecordListDataBean;
	}



	public boolean parsePostData(RespResult resp) throws JSONException{
		if(resp == null ){
			return false;
		}
		
		String results = resp.toString();
		// Writes the raw response to standard output before any checks.
		System.out.println(results);
		if(results == null || results.equals("") ){
			return false;
		}

		
		JSONObject jsonObjects = new JSONObject(results);
		int code = jsonObjects.getInt("code");
		String msg = jsonObjects.getString("msg");
		String data = jsonObjects.optString("data");
		boolean success = jsonObjects.optBoolean("success");
		

		if(code == 0){
			
			// An empty data value with code 0 counts as success but builds no bean, so the getter
			// may return null or an older result.
			if(data != null && !data.equals("")  ){
				JSONObject subjobRecord = new JSONObject(data);
				
				String pageString = subjobRecord.optString("page");
				
			    // A non-empty data must hold a page object, since parsing an empty page string
			    // throws JSONException; keys missing from that object read as 0.
			    int p = new JSONObject(pageString).optInt("page");
				int s = new JSONObject(pageString).optInt("size");
				int tc = new JSONObject(pageString).optInt("totalCount");
				int tp = new JSONObject(pageString).optInt("totalPage");
				
				List<PayRecordListBean> list= JsonUtils.getObjects(subjobRecord.optString("data"),PayRecordListBean.class);
				payRecordListDataBean = new PayRecordListDataBean(code, msg, success, p, s, tc, tp, list);
				return true;
			}
			
			return true;
		}

		return false;
	}
	
}
