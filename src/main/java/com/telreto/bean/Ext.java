/*
 * Serializable extra parameters holding an SDK version string and an id, both of which can only be
 * written.
 */
package com.telreto.bean;

import java.io.Serializable;

/**
 * 附加参数
 */
public class Ext implements Serializable {

	private String sdkVersion;
	private String id;

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	public void setId(String id) {
		this.id = id;
	}
}
