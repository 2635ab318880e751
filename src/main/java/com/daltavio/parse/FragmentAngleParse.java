/*
 * Parses a camera-view reply into a list of CameraViewInfo with fastjson. parseAngelDetail fills
 * the list and getCameraViewInfo returns it.
 */
package com.daltavio.parse;

import com.alibaba.fastjson.JSON;
import com.daltavio.item.CameraViewInfo;
import com.daltavio.webservice.RespResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAngleParse {
	FragmentAngleParse fragmentAngleParse;	
	List<CameraViewInfo> cameraList = new ArrayList<CameraViewInfo>();
	public List<CameraViewInfo> getCameraViewInfo() {
		return cameraList;
	}
	
	public boolean parseAngelDetail(RespResult resp) throws JSONException {
		boolean dataStates = false;
		if(resp == null) {
			return dataStates;
		} else {
			String results = resp.toString();
			if(results==null||results.equals("")) {
				return dataStates;
			}else{
				JSONObject jsonObjects = new JSONObject(results);
				// Success is judged by reading the success value as the text "true", not by code.
				// A missing success or data key throws JSONException.
				if(jsonObjects.getString("success").equals("true")){
					dataStates = true;
					String dataResult = jsonObjects.getString("data");
					// Empty or "[]" data still returns true but keeps the previous cameraList,
					// which is empty at first.
					if(dataResult != null && !dataResult.equals("") && !dataResult.equals("[]")){
						cameraList = JSON.parseArray(dataResult, CameraViewInfo.class);
					}									
				} else {
					dataStates = false;
				}	
			}
		} 
		return dataStates;
	}
}
