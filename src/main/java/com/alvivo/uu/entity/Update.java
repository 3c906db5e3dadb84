/*
 * Holds one offered version as plain fields, filled and read through setters and getters, with no
 * parsing of its own; the numeric id and serialization come from Entity.
 */
package com.alvivo.uu.entity;

/**
 * The newest app version the server offers, as UpdateManager reads it from checkUpdate.
 */
public class Update extends Entity {

	/**
	 * Java serialization refuses a stream whose stored serialVersionUID differs from this value.
	 */
	private static final long serialVersionUID = 1L;

	private int versionCode;
	private String versionName;
	private String downloadUrl;
	private String updateLog;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}
}
