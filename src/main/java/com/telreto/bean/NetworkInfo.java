/*
 * Serializable network description holding the operator name and network type, both strings with
 * setters only.
 */
package com.telreto.bean;

import java.io.Serializable;

/**
 * 网络信息：运营商和当前网络类型
 */
public class NetworkInfo implements Serializable {

	private String operatorName;
	private String state;

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}
	public void setState(String state) {
		this.state = state;
	}
}
