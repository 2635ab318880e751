/*
 * Singleton parser for a response whose data object carries a url. On success it clears the shared
 * details list and keeps the url for later reads through getUrl.
 */
package com.daltavio.engine;

import com.daltavio.model.DetailsModel;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutEngine extends BaseEngine {
	private static AboutEngine instance;
	private String url;

	public synchronized static AboutEngine getInstance() {
		if (instance == null)
			instance = new AboutEngine();
		return instance;
	}

	
	
	public void setUrl(String url) {
		this.url = url;
	}



	public String getUrl() {
		return url;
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
			DetailsModel.getInstance().getData().clear();
			try {
				JSONObject dataobj = jsonobj.getJSONObject("data");
				String url = dataobj.optString("url");
				
				this.setUrl(url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}

}
