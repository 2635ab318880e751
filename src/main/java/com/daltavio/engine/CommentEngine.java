/*
 * Parses a comment list response. When the server code is 0, it empties the shared CommentModel
 * list and refills it with one CommentInfo per element of the top-level data array.
 */
package com.daltavio.engine;

import com.daltavio.item.CommentInfo;
import com.daltavio.model.CommentModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentEngine extends BaseEngine {
	private static CommentEngine instance;

	public synchronized static CommentEngine getInstance() {
		if (instance == null)
			instance = new CommentEngine();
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
			// The list is cleared before data is read, so a body with code 0 but no data array
			// leaves it empty rather than stale.
			CommentModel.getInstance().getData().clear();
			try {
				JSONArray arr = jsonobj.getJSONArray("data");
				for (int i = 0; i < arr.length(); i++) {
					CommentInfo info = new CommentInfo();
					JSONObject item = (JSONObject) arr.get(i);
					String content = item.optString("content");
					String status = item.optString("status");
					// optLong returns 0 for a missing time, and a numeric string such as "120"
					// becomes 120.
					long time = item.optLong("time");
					String userName = item.optString("userName");
					String userId = item.optString("userId");
					info.content = content;
					info.status = status;
					info.time = time;
					info.userName = userName;	
					info.userId = userId;
					CommentModel.getInstance().getData().add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}

}
