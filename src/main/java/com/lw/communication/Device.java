/*
 * Holds the backend id and uuid of this device; Gson fills it from the registration answer and
 * writes its fields as JSON keys.
 */
package com.lw.communication;

/**
 * This device as the backend knows it: the id the backend gave it (-1 until registered) and the
 * uuid it registered with. Sent and answered as Gson JSON.
 */
public class Device {
	private int id;
	private String uuid;

	Device(int id, String uuid) {
		this.id = id;
		this.uuid = uuid;
	}

	public int getId() {
		return id;
	}

	public String getUuid() {
		return uuid;
	}
}
