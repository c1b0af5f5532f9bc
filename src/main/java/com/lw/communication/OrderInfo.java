/*
 * Order record shared by RecordDatabase, AppUtils and DeviceManager; the field names are the JSON
 * keys Gson writes.
 */
package com.lw.communication;

/**
 * One earned-points order. id is the local record id (RecordDatabase); orderId names the source
 * of the points. Sent to the backend as Gson JSON.
 */
public class OrderInfo {
	/**
	 * Set from insertOrderRecord's answer; DeviceManager passes it to updateServerId to attach the
	 * backend's id.
	 */
	private long id;
	private int orderId;
	/**
	 * AppUtils writes 1 for the records it stores; DeviceManager skips given orders with status 1,
	 * since it reads them as pending from the database.
	 */
	private int status;
	private String message;
	private int point;
	/**
	 * Milliseconds since the epoch, from System.currentTimeMillis.
	 */
	private long time;
	private int deviceId;
	private int totalPoint;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public void setTotalPoint(int totalPoint) {
		this.totalPoint = totalPoint;
	}
}
