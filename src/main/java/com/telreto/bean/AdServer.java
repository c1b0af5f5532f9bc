/*
 * Serializable holder for one ad response: trade id, request id and the Advertisement. AdvertPool
 * parses a pooled ad's data JSON into this type to reach the image URL.
 */
package com.telreto.bean;

import java.io.Serializable;

/**
 * 广告服务器返回的一条广告委托：交易id、请求id和广告内容
 */
public class AdServer implements Serializable {

	private String id;
	private String requestId;
	private Advertisement advert;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public Advertisement getAdvert() {
		return advert;
	}
	public void setAdvert(Advertisement advert) {
		this.advert = advert;
	}
}
