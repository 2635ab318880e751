/*
 * Turns one server reply into an ArtistsDetailsDataBean. parsePostData reads the code, msg, data
 * and success envelope, and when code is 0 and data is non-empty it builds the bean from the
 * artist fields inside data. getArtistsDetailsDataBean then returns that bean. The bean stays null
 * until such a reply arrives, and otherwise keeps its last value.
 */
package com.daltavio.parse;

import com.daltavio.datasource.ArtistsDetailsDataBean;
import com.daltavio.webservice.RespResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtistsDetailsParseData {
	private ArtistsDetailsDataBean artistsDetailsDataBean;

	public ArtistsDetailsDataBean getArtistsDetailsDataBean() {
		return artistsDetailsDataBean;
	}

	
	/**
	 * Returns false for a null reply, empty text or a nonzero code. code and msg are required
	 * keys, and once data is present all five artist keys are too; any missing one throws
	 * JSONException.
	 */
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
					if(data!=null&&!data.equals("")){
						JSONObject dataObject = new JSONObject(data);
						String artistIcon = dataObject.getString("artistIcon");
						String artistName = dataObject.getString("artistName");
						String hornor = dataObject.getString("hornor");
						String desc = dataObject.getString("desc");
						int isLike = dataObject.getInt("isLike");		
						artistsDetailsDataBean = new ArtistsDetailsDataBean(code, msg, success, artistIcon, artistName, hornor, desc, isLike);
					}
				} else {
					dataStates = false;
				}	
			}
		} 
		return dataStates;
		
	}
	

	
	
}
