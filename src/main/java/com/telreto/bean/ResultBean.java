/*
 * Server reply wrapper holding a code, a success flag, a message, a data string and an ad type.
 * Only success and data can be read back, and data stays a raw string for the caller to parse.
 */
package com.telreto.bean;

/**
 * 服务器返回结果：code为200时成功
 */
public class ResultBean {

	private int code;
	private boolean success;
	private String msg;
	private String data;
	private int adType;

	public void setCode(int code) {
		this.code = code;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setAdType(int adType) {
		this.adType = adType;
	}
}
