/*
 * Mutable description of one app as plain string, long and array fields, each with a getter and a
 * setter. Setters store values unchecked and getters return them as stored, so a null or empty
 * value passes through untouched and callers must handle it.
 */
package com.cytarix.tklmobilebox.entity;

public class GeneralAppEntity {
	private String appPackage;
	private String appName;
	private String appType;
	private String appVersion;
	private String appPostXML;
	/**
	 * The size is kept as text, so nothing here parses or checks it as a number.
	 */
	private String appSize;
	private String downloadUrl;
	private String appUrl;
	private String updateDiscription;
	private String Disctription;
	private String appSupport;
	private String appDeverloper;
	private String iconURL;
	/**
	 * A primitive long, so it reads 0 until set, never null.
	 */
	private long downLoadTimes;
	/**
	 * Kept by reference: getResourceList returns this same array, so edits through it change this
	 * object.
	 */
	private ResourceEntity resourceList[];

	public String getAppPackage() {
		return appPackage;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppPostXML() {
		return appPostXML;
	}

	public void setAppPostXML(String appPostXML) {
		this.appPostXML = appPostXML;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getUpdateDiscription() {
		return updateDiscription;
	}

	public void setUpdateDiscription(String updateDiscription) {
		this.updateDiscription = updateDiscription;
	}

	public String getDisctription() {
		return Disctription;
	}

	/**
	 * The field name is capitalised and the parameter differs only in case, so the assignment
	 * needs no this.
	 */
	public void setDisctription(String disctription) {
		Disctription = disctription;
	}

	public String getAppSupport() {
		return appSupport;
	}

	public void setAppSupport(String appSupport) {
		this.appSupport = appSupport;
	}

	public String getAppDeverloper() {
		return appDeverloper;
	}

	public void setAppDeverloper(String appDeverloper) {
		this.appDeverloper = appDeverloper;
	}

	public long getDownLoadTimes() {
		return downLoadTimes;
	}

	public void setDownLoadTimes(long downLoadTimes) {
		this.downLoadTimes = downLoadTimes;
	}

	public String getIconURL() {
		return iconURL;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public ResourceEntity[] getResourceList() {
		return resourceList;
	}

	public void setResourceList(ResourceEntity[] resourceList) {
		this.resourceList = resourceList;
	}
}
