/*
 * Generic envelope parser whose three methods each read code and msg into fields, then differ in
 * what they accept and what they keep from data. parsePostOnlyData maps data to a caller-given
 * class with fastjson and exposes it through getObjectData. The two NoData variants keep data as
 * raw text for getDataResult. Fields persist between calls, so a reused instance can return values
 * from an earlier response.
 */
package com.daltavio.parse;

import com.alibaba.fastjson.JSON;
import com.daltavio.webservice.RespResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseData {
	
	int code = 0;
	String msg = "";
	public Object entityData;
	String dataResult = "";

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public Object getObjectData() {
		return entityData;
	}

	public <T> boolean parsePostOnlyData(RespResult resp, Class<T> modeClass) throws JSONException{
		
		if(resp == null ){
			return false;
		}
		
		String results = resp.toString();
		
		if(results == null || results.equals("")){
			return false;
		}

		
		JSONObject jsonObjects = new JSONObject(results);
		code = jsonObjects.getInt("code");
		msg = jsonObjects.getString("msg");

		if(code == 0){
			// This local shadows the field, so getDataResult is not updated by this method; empty
			// or "[]" data leaves entityData as it was.
			String dataResult = jsonObjects.getString("data");
			if(dataResult != null && !dataResult.equals("")  && !dataResult.equals("[]") ){
				entityData= JSON.parseObject(dataResult,modeClass);
			}
			return true;
		}
		return false;
	}
	
	public boolean parsePostNoData(RespResult resp) throws JSONException{
		
		if(resp == null ){
			return false;
		}
		
		String results = resp.toString();
		
		if(results == null || results.equals("")){
			return false;
		}

		
		JSONObject jsonObjects = new JSONObject(results);
		code = jsonObjects.getInt("code");
		msg = jsonObjects.getString("msg");

		if(code == 0){
			dataResult = jsonObjects.getString("data");	
			return true;
		}
		return false;
	}
	
	public boolean parsePostNoData1(RespResult resp) throws JSONException{
		
		if(resp == null ){
			return false;
		}
		
		String results = resp.toString();
		
		if(results == null || results.equals("")){
			return false;
		}

		
		JSONObject jsonObjects = new JSONObject(results);
		code = jsonObjects.getInt("code");
		msg = jsonObjects.getString("msg");

		// Accepts every code except -1, so a response with code 2 still returns true and stores
		// its data.
		if(code != -1){
			dataResult = jsonObjects.getString("data");	
			return true;
		}
		return false;
	}
	
	public String getDataResult() {
		return dataResult;
	}
}
