/*
 * Parses two kinds of code-0 reply with fastjson into package-private lists. parseShowArtistList
 * replaces artistInfos with ArtistInfo items, and parseGiftList replaces giftInfos with GiftInfo
 * items; each parses the reply's whole data text.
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

public class FragmentCommentParse {
	/**
	 * Both lists start empty, and the parse methods replace them rather than append to them.
	 */
	List<ArtistInfo> artistInfos = new ArrayList<ArtistInfo>();
	List<GiftInfo> giftInfos = new ArrayList<GiftInfo>();
	
	/**
	 * code and msg are required keys. For code 0, the data text goes to fastjson with no empty or
	 * "[]" check. A nonzero code returns false and leaves artistInfos unchanged.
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
				int code = jsonObjects.getInt("code");
				String msg = jsonObjects.getString("msg");
				String data = jsonObjects.optString("data");
				
				if(code == 0) {
					dataStates = true;
					artistInfos = JSON.parseArray(data, ArtistInfo.class);					
				} else {
					dataStates = false;
				}	
			}
		} 
		return dataStates;
		
	}

	/**
	 * Follows the same envelope rules as parseShowArtistList, applied to giftInfos.
	 */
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
				int code = jsonObjects.getInt("code");
				String msg = jsonObjects.getString("msg");
				String data = jsonObjects.optString("data");
				
				if(code == 0) {
					dataStates = true;
					giftInfos = JSON.parseArray(data, GiftInfo.class);					
				} else {
					dataStates = false;
				}	
			}
		} 
		return dataStates;
		
	}
}
