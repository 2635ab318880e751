/*
 * Parses a tag-list response held in a plain string into a MainSearchTagDataBean, which
 * getMainSearchTagDataBean returns after parseGetData has run.
 */
package com.daltavio.parse;

import com.daltavio.datasource.MainSearchTagDataBean;
import com.daltavio.item.Tag;
import com.daltavio.utils.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainSearchTagParseData {
	private MainSearchTagDataBean mainSearchTagDataBean;

	public MainSearchTagDataBean getMainSearchTagDataBean() {
		return mainSearchTagDataBean;
	}

	public boolean parseGetData(String resp) throws JSONException{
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

		// No check on code is made here, so any envelope with a non-empty data value yields a
		// bean, including one carrying an error code.
		if(data != null && !data.equals("") && !data.equals("[]") ){
				List<Tag> list= JsonUtils.getObjects(data,Tag.class);
				mainSearchTagDataBean = new MainSearchTagDataBean(code, msg, success, list);
				return true;
		}
		
		if(data.equals("[]") ){
				List<Tag> list= JsonUtils.getObjects(data,Tag.class);
				mainSearchTagDataBean = new MainSearchTagDataBean(code, msg, success, list);
				return true;
		}
		// Empty data still reports success but keeps the previous bean.
		return true;
	}
}
