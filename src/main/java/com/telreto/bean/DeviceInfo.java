/*
 * Serializable device description whose fields can only be written: id, model, OS name and
 * version, product, maker, screen width and height, and density. All are kept as strings, so a
 * width of 1080 is stored as the text "1080". With no getters, the values leave the object only
 * through serialization or reflection.
 */
package com.telreto.bean;

import java.io.Serializable;

/**
 * 设备信息
 */
public class DeviceInfo implements Serializable {

	private String id;
	private String model;
	private String os;
	private String osv;
	private String product;
	private String make;
	private String screenWidth;
	private String screenHeight;
	private String density;

	public void setId(String id) {
		this.id = id;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public void setOs(String os) {
		this.os = os;
	}
	public void setOsv(String osv) {
		this.osv = osv;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public void setMake(String make) {
		this.make = make;
	}
	public void setScreenWidth(String screenWidth) {
		this.screenWidth = screenWidth;
	}
	public void setScreenHeight(String screenHeight) {
		this.screenHeight = screenHeight;
	}
	public void setDensity(String density) {
		this.density = density;
	}
}
