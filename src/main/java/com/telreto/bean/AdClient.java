/*
 * Serializable holder of the context sent with an ad request: device, app and network details,
 * plus a request id, an ad space id, a page number and extension data. createInstance fills the
 * device, app and operator name from an Activity through the manager and HTTP utilities. It leaves
 * id, spaceId and ext null and currentPage at 0, so callers set those afterwards; autoGenerateId
 * is one source for the id.
 */
package com.telreto.bean;

import android.app.Activity;

import com.telreto.util.AppManager;
import com.telreto.util.DeviceManager;
import com.telreto.util.HttpUtil;
import com.telreto.util.MD5;

import java.io.Serializable;
import java.util.Date;

public class AdClient implements Serializable {

	private String id;
	private DeviceInfo device;
	private AppInfo app;
	private NetworkInfo netInfo;
	private String spaceId;
	private int currentPage;
	private Ext ext;
	
	public static AdClient createInstance(Activity activity) {
		AdClient client = new AdClient();
		DeviceInfo deviceInfo =  DeviceManager.getInstance().getDeviceInfo(activity);
		AppInfo appInfo = AppManager.getInstance(activity).getAppInfo();
		NetworkInfo netInfo = new NetworkInfo();
		netInfo.setOperatorName(HttpUtil.getOperatorName(activity));
		client.setDevice(deviceInfo);
		client.setApp(appInfo);
		client.setNetInfo(netInfo);
		return client;
	}
	
	public AdClient() {}
	
	/**
	 * Leaves netInfo and ext null and currentPage at 0; only createInstance fills the network
	 * details.
	 */
	public AdClient(String id, String spaceId, DeviceInfo device, AppInfo app) {
		this.id = id;
		this.spaceId = spaceId;
		this.device = device;
		this.app = app;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public DeviceInfo getDevice() {
		return device;
	}
	public void setDevice(DeviceInfo device) {
		this.device = device;
	}
	public AppInfo getApp() {
		return app;
	}
	public void setApp(AppInfo app) {
		this.app = app;
	}

	/**
	 * Hashes the current epoch time in milliseconds as a decimal string, so two calls within the
	 * same millisecond hash the same input.
	 */
	public static String autoGenerateId() {
		return MD5.getMD5(new Date().getTime()+"");
	}

	public String getSpaceId() {
		return spaceId;
	}

	public void setSpaceId(String spaceId) {
		this.spaceId = spaceId;
	}

	public NetworkInfo getNetInfo() {
		return netInfo;
	}

	public void setNetInfo(NetworkInfo netInfo) {
		this.netInfo = netInfo;
	}

	public Ext getExt() {
		return ext;
	}

	public void setExt(Ext ext) {
		this.ext = ext;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	
}
