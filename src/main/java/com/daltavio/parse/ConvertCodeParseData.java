/*
 * Turns a reply into a ConvertCodeDataBean whose shape depends on the reply's code, and returns
 * whether that code is one of the handled values 0, 1 or -1. getConvertCodeDataBean returns the
 * bean from the last handled reply.
 */
package com.daltavio.parse;

import com.daltavio.datasource.ConvertCodeDataBean;
import com.daltavio.webservice.RespResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvertCodeParseData {
	private ConvertCodeDataBean convertCodeDataBean;

	public ConvertCodeDataBean getConvertCodeDataBean() {
		return convertCodeDataBean;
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
					// Code 0 with an empty data string returns false and keeps the earlier bean;
					// optString gives "" when data is absent. Otherwise, type and showCount
					// default to 0 and desc to "" when absent.
					if(data.equals("") || data ==null){				
						dataStates = false;
					}else{
						JSONObject dataObject = new JSONObject(data);
						int type = dataObject.optInt("type");
						int showCount = dataObject.optInt("showCount");
						String desc = dataObject.optString("desc");
						
						convertCodeDataBean = new ConvertCodeDataBean(code, desc, msg, success, type, showCount);
					}					
				} else if(code == 1){
						dataStates = true;
						convertCodeDataBean = new ConvertCodeDataBean(code, msg, success);
				}else if(code == -1){
					dataStates = true;
					convertCodeDataBean = new ConvertCodeDataBean(code, msg, success);
				}else {
					dataStates = false;
				}	
			}
		} 
		return dataStates;
		
	}
	


}
