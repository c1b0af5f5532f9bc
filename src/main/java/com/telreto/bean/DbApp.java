/*
 * Record of an app downloaded through an ad, holding what the later install, uninstall and
 * activation reports need. It carries the ad's trade and request ids, the file URL and tracking
 * URLs, the app name, local install path and package name. It also holds an int state, a
 * once-activated flag, and the download, install, first open and last open times. id, the download
 * date and the install date have setters only.
 */
package com.telreto.bean;

import java.util.Date;

/**
 * 下载过的应用：安装、卸载、激活的监控地址和状态
 */
public class DbApp {

	private String id;
	private String tradeId;
	private String requestId;
	private String fileURL;
	private String installedURL;
	private String uninstalledURL;
	private String activatedAppURL;
	private String appName;
	private String installPath;
	private String packageName;
	/**
	 * Plain boolean that starts false for a new record.
	 */
	private boolean onceActivate;
	/**
	 * Plain int whose values are not defined in this class.
	 */
	private int state;
	private Date downloadDate;
	private Date installedDate;
	/**
	 * Null until set; unlike the download and install dates, both open times can be read back.
	 */
	private Date firstOpenTime;
	private Date lastOpenTime;

	public void setId(String id) {
		this.id = id;
	}
	public String getTradeId() {
		return tradeId;
	}
	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public String getFileURL() {
		return fileURL;
	}
	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}
	public String getInstalledURL() {
		return installedURL;
	}
	public void setInstalledURL(String installedURL) {
		this.installedURL = installedURL;
	}
	public String getUninstalledURL() {
		return uninstalledURL;
	}
	public void setUninstalledURL(String uninstalledURL) {
		this.uninstalledURL = uninstalledURL;
	}
	public String getActivatedAppURL() {
		return activatedAppURL;
	}
	public void setActivatedAppURL(String activatedAppURL) {
		this.activatedAppURL = activatedAppURL;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getInstallPath() {
		return installPath;
	}
	public void setInstallPath(String installPath) {
		this.installPath = installPath;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public boolean isOnceActivate() {
		return onceActivate;
	}
	public void setOnceActivate(boolean onceActivate) {
		this.onceActivate = onceActivate;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setDownloadDate(Date downloadDate) {
		this.downloadDate = downloadDate;
	}
	public void setInstalledDate(Date installedDate) {
		this.installedDate = installedDate;
	}
	public Date getFirstOpenTime() {
		return firstOpenTime;
	}
	public void setFirstOpenTime(Date firstOpenTime) {
		this.firstOpenTime = firstOpenTime;
	}
	public Date getLastOpenTime() {
		return lastOpenTime;
	}
	public void setLastOpenTime(Date lastOpenTime) {
		this.lastOpenTime = lastOpenTime;
	}
}
