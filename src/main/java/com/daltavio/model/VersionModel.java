/*
 * Holds one version-check result as plain mutable properties: a needUpdate flag, a url, a
 * description, an integer forceType and a versionNo string, each with a getter and setter, no
 * validation, and Java's defaults (false, 0, null) until set.
 */
package com.daltavio.model;

public class VersionModel {
	/**
	 * Public and also wrapped by isNeedUpdate and setNeedUpdate, so direct writes and setter calls
	 * change the same value.
	 */
	public boolean needUpdate;
	private String url;
	private String description;
	private int forceType;
	private String versionNo;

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

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}


	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	
	
}
