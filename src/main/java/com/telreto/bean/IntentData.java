/*
 * Serializable app data that the points wall passes to a detail page, so it can travel as a single
 * intent extra. It holds a record id, app id, request id, a background color string, the file URL
 * and an int state. It also holds the detail page URL and the URLs used to report download,
 * install, uninstall and activation. Every field is a plain get/set pair with no checks, so null
 * strings and any state value pass through unchanged.
 */
package com.telreto.bean;

import java.io.Serializable;

/**
 * 积分墙传给详情页的应用数据
 */
public class IntentData implements Serializable {

	private String id;
	private String appId;
	private String requestId;
	private String background;
	private String fileURL;
	private int state;
	private String detailUrl;
	private String installedAppURL;
	private String uninstalledAppURL;
	private String downloadAppURL;
	private String activatedAppURL;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public String getBackground() {
		return background;
	}
	public void setBackground(String background) {
		this.background = background;
	}
	public String getFileURL() {
		return fileURL;
	}
	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getDetailUrl() {
		return detailUrl;
	}
	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
	public String getInstalledAppURL() {
		return installedAppURL;
	}
	public void setInstalledAppURL(String installedAppURL) {
		this.installedAppURL = installedAppURL;
	}
	public String getUninstalledAppURL() {
		return uninstalledAppURL;
	}
	public void setUninstalledAppURL(String uninstalledAppURL) {
		this.uninstalledAppURL = uninstalledAppURL;
	}
	public String getDownloadAppURL() {
		return downloadAppURL;
	}
	public void setDownloadAppURL(String downloadAppURL) {
		this.downloadAppURL = downloadAppURL;
	}
	public String getActivatedAppURL() {
		return activatedAppURL;
	}
	public void setActivatedAppURL(String activatedAppURL) {
		this.activatedAppURL = activatedAppURL;
	}
}
