/*
 * One app on the points wall, read from server data through getters only, except state and
 * percent, which change on the client as a download progresses. WallItem shows its name, icon,
 * description, points as "+N", and a label chosen by state, which is percent while downloading.
 */
package com.telreto.bean;

/**
 * 积分墙上的一个应用
 */
public class PointApp {

	private String id;
	private String tradeId;
	private String name;
	private String icon;
	private String description;
	private int points;
	private boolean charging;
	private String fileURL;
	private String detailAppURL;
	private String downloadedURL;
	private String installedAppURL;
	private String uninstalledAppURL;
	private String activatedAppURL;
	private int state;
	/**
	 * Display string rather than a number; WallItem returns it unchanged as the label while the
	 * state is downloading.
	 */
	private String percent;

	public String getId() {
		return id;
	}
	public String getTradeId() {
		return tradeId;
	}
	public String getName() {
		return name;
	}
	public String getIcon() {
		return icon;
	}
	public String getDescription() {
		return description;
	}
	public int getPoints() {
		return points;
	}
	public boolean isCharging() {
		return charging;
	}
	public String getFileURL() {
		return fileURL;
	}
	public String getDetailAppURL() {
		return detailAppURL;
	}
	public String getDownloadedURL() {
		return downloadedURL;
	}
	public String getInstalledAppURL() {
		return installedAppURL;
	}
	public String getUninstalledAppURL() {
		return uninstalledAppURL;
	}
	public String getActivatedAppURL() {
		return activatedAppURL;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getPercent() {
		return percent;
	}
	public void setPercent(String percent) {
		this.percent = percent;
	}
}
