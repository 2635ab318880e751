/*
 * Parses a list of focus images. When the server code is 0, it clears the FocusMapModel list and
 * adds one FocusMapInfo per element of the data array, holding its images and liveId strings.
 */
package com.daltavio.engine;

import com.daltavio.item.FocusMapInfo;
import com.daltavio.model.FocusMapModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusMapEngine extends BaseEngine {
	private static FocusMapEngine instance;

	public synchronized static FocusMapEngine getInstance() {
		if (instance == null)
			instance = new FocusMapEngine();
		return instance;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject jsonobj = null;
		try {
			jsonobj = super.parseRet(strContent, this.getClass().getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (jsonobj == null) {
			return -1;
		}

		if (ret == 0) {
			// Clearing precedes the read of data, so a missing data array leaves the list empty.
			FocusMapModel.getInstance().getData().clear();
			try {
				JSONArray arr = jsonobj.getJSONArray("data");
				for (int i = 0; i < arr.length(); i++) {
					FocusMapInfo info = new FocusMapInfo();
					JSONObject arritem = (JSONObject) arr.get(i);
					String images = arritem.optString("images");
					String liveId = arritem.optString("liveId");
					info.images = images;	
					info.liveId = liveId;	
					FocusMapModel.getInstance().getData().add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// -1 means the body was empty or not JSON; any other value is the server code, even when
		// parsing the array failed part way through.
		return ret;
	}

}
