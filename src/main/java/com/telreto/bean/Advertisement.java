/*
 * Serializable ad content taken from server data: the ad's id and type, image and landing page
 * URLs, the app file URL, a local cache path, and tracking URLs for click, expose, download,
 * install, uninstall and activation. The id, type, image, content, click and expose values have no
 * setters, so they arrive only through deserialization, as with JsonUtil in AdvertPool. The app
 * name, file URL, cache path and the later-stage tracking URLs can also be set afterwards.
 */
package com.telreto.bean;

import java.io.Serializable;

/**
 * 广告内容：图片、落地页或应用文件，以及各监控通知地址
 */
public class Advertisement implements Serializable {

	private String id;
	private int adType;
	private String appName;
	private String imgURL;
	private String contentURL;
	private String fileURL;
	/**
	 * Starts null and is filled only through setCacheFilePath.
	 */
	private String cacheFilePath;
	private String monitorClickURL;
	private String monitorExposeURL;
	private String monitorDownloadedURL;
	private String monitorInstalledAppURL;
	private String monitorUninstalledAppURL;
	private String monitorActivatedAppURL;

	public String getId() {
		return id;
	}
	public int getAdType() {
		return adType;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getImgURL() {
		return imgURL;
	}
	public String getContentURL() {
		return contentURL;
	}
	public String getFileURL() {
		return fileURL;
	}
	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}
	public String getCacheFilePath() {
		return cacheFilePath;
	}
	public void setCacheFilePath(String cacheFilePath) {
		this.cacheFilePath = cacheFilePath;
	}
	public String getMonitorClickURL() {
		return monitorClickURL;
	}
	public String getMonitorExposeURL() {
		return monitorExposeURL;
	}
	public String getMonitorDownloadedURL() {
		return monitorDownloadedURL;
	}
	public void setMonitorDownloadedURL(String monitorDownloadedURL) {
		this.monitorDownloadedURL = monitorDownloadedURL;
	}
	public String getMonitorInstalledAppURL() {
		return monitorInstalledAppURL;
	}
	public void setMonitorInstalledAppURL(String monitorInstalledAppURL) {
		this.monitorInstalledAppURL = monitorInstalledAppURL;
	}
	public String getMonitorUninstalledAppURL() {
		return monitorUninstalledAppURL;
	}
	public void setMonitorUninstalledAppURL(String monitorUninstalledAppURL) {
		this.monitorUninstalledAppURL = monitorUninstalledAppURL;
	}
	public String getMonitorActivatedAppURL() {
		return monitorActivatedAppURL;
	}
	public void setMonitorActivatedAppURL(String monitorActivatedAppURL) {
		this.monitorActivatedAppURL = monitorActivatedAppURL;
	}
}
