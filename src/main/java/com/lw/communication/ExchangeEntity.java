/*
 * Carries one exchange request to the backend. It has only setters because Gson reads the fields
 * directly, so each field name is its JSON key and renaming a field changes what the backend
 * receives.
 */
package com.lw.communication;

import com.google.gson.Gson;

/**
 * One request to exchange points for money, sent to the backend as Gson JSON.
 */
public class ExchangeEntity {
	private String money;
	private String number;
	private int spendPoint;
	private int totalPoints;
	private int deviceId;
	private String uuid;
	private String version;
	private String localPhoneNumber;
	private int type;
	private String message;

	public void setMoney(String money) {
		this.money = money;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setSpendPoint(int spendPoint) {
		this.spendPoint = spendPoint;
	}

	public void setTotalPoints(int totalPoints) {
		this.totalPoints = totalPoints;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setLocalPhoneNumber(String localPhoneNumber) {
		this.localPhoneNumber = localPhoneNumber;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		// The text is the same JSON that DeviceManager.sendExchange posts, so a logged entity
		// shows the exact body.
		return new Gson().toJson(this);
	}
}
