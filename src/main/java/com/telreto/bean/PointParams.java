/*
 * Points request parameters: an id, a device id and an ad space id, all strings that can only be
 * written.
 */
package com.telreto.bean;

/**
 * 积分请求参数
 */
public class PointParams {

	private String id;
	private String deviceId;
	private String spaceId;

	public void setId(String id) {
		this.id = id;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setSpaceId(String spaceId) {
		this.spaceId = spaceId;
	}
}
