/*
 * Parses artist-list and gift-list replies with fastjson into lists exposed by getters. Each
 * reply's code and msg go into shared fields, so getCode and getMsg report the server's outcome
 * even when a parse returns false. Because both parse methods write these fields, they reflect
 * whichever method ran last.
 */
package com.daltavio.parse;

import com.alibaba.fastjson.JSON;
import com.daltavio.bean.ArtistInfo;
import com.daltavio.item.GiftInfo;
import com.daltavio.webservice.RespResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragmentCommentParse {
	List<ArtistInfo> artistInfos = new ArrayList<ArtistInfo>();
	List<GiftInfo> giftInfos = new ArrayList<GiftInfo>();
	
	public List<ArtistInfo> getArtistInfos() {
		return artistInfos;
	}

	public List<GiftInfo> getGiftInfos() {
		return giftInfos;
	}
	
	/**
	 * Written before the code check. A reply with code 3 therefore leaves getCode returning 3
	 * while the method returns false. The setters overwrite these fields directly.
	 */
	int code = 0;
	String msg = "";
	
	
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

	/**
	 * Requires code and msg. For code 0, data must be present, or getString throws JSONException.
	 */
	public boolean parseShowArtistList(RespResult resp) throws JSONException {
		boolean dataStates = false;
		if(resp == null) {
			return dataStates;
		} else {
			String results = resp.toString();
			if(results==null||results.equals("")) {
				return dataStates;
			}else{
				JSONObject jsonObjects = new JSONObject(results);
				code = jsonObjects.getInt("code");
				msg = jsonObjects.getString("msg");
				
				if(code == 0) {
					dataStates = true;
					String dataResult = jsonObjects.getString("data");
					// Empty or "[]" data returns true but keeps the earlier artistInfos, which is
					// empty at first.
					if(dataResult != null && !dataResult.equals("") && !dataResult.equals("[]")){
						artistInfos = JSON.parseArray(dataResult, ArtistInfo.class);
					}									
				} else {
					dataStates = false;
				}	
			}
		} 
		return dataStates;
		
	}

	public boolean parseGiftList(RespResult resp) throws JSONException {
		boolean dataStates = false;
		if(resp == null) {
			return dataStates;
		} else {
			String results = resp.toString();
			if(results==null||results.equals("")) {
				return dataStates;
			}else{
				JSONObject jsonObjects = new JSONObject(results);
				code = jsonObjects.getInt("code");
				msg = jsonObjects.getString("msg");
				if(code == 0) {
					dataStates = true;
					String dataResult = jsonObjects.getString("data");
					// Follows the same rule as the artist list: empty or "[]" data keeps the
					// current giftInfos.
					if(dataResult != null && !dataResult.equals("") && !dataResult.equals("[]")){
						giftInfos = JSON.parseArray(dataResult, GiftInfo.class);					
					}					
				}else {
					dataStates = false;
				}	
			}
		} 
		return dataStates;
		
	}
}
