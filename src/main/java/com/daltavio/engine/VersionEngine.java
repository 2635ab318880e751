/*
 * Holds the result of a version check: after parseRet, a status of 0 copies description,
 * forceType, versionNo and url from "data" onto the singleton and sets the static needUpdate flag.
 * A null parse result gives -1; otherwise ret is returned. The getters return the last parsed
 * values.
 */
package com.daltavio.engine;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionEngine extends BaseEngine {
	private String description;

	private int forceType;

	private String publishDate;

	private String versionNo;

	/**
	 * Static and public, so it is shared across the class and can be read without the instance; it
	 * starts false.
	 */
	public static boolean needUpdate;
	private String url;
	
	// 利用单例模式来获取VersionEngine对象
	private static VersionEngine instance;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getForceType() {
		return forceType;
	}

	public void setForceType(int forceType) {
		this.forceType = forceType;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public static boolean isNeedUpdate() {
		return needUpdate;
	}

	public static void setNeedUpdate(boolean needUpdate) {
		VersionEngine.needUpdate = needUpdate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public synchronized static VersionEngine getInstance() {
		if (instance == null) {
			instance = new VersionEngine();
		}
		return instance;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent, this.getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 判断是否非法访问
		if (obj == null) {
			// 不合法
			return -1;
		} else {
			if (ret == 0) {
				try {
					// Only this lookup can throw, so either all five values are updated or none;
					// publishDate is not touched by this method.
					JSONObject dataItem = obj.getJSONObject("data");
					String description = dataItem.optString("description");//String
					this.setDescription(description);
					
					int forceType = dataItem.optInt("forceType");  //int
					this.setForceType(forceType);
					
					String versionNo = dataItem.optString("versionNo");  //String
					this.setVersionNo(versionNo);
					// optBoolean gives false when the key is absent or not a boolean, and also
					// accepts the strings "true" and "false".
					needUpdate = dataItem.optBoolean("needUpdate"); //Boolean String
					
					String url =dataItem.optString("url"); //String
					this.setUrl(url);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return ret;
		}

	}
}
