/*
 * One points wall page: the request id, the title style and the app list. It has getters only, so
 * it is filled by deserialization.
 */
package com.telreto.bean;

import java.util.List;

/**
 * 积分墙的一页：请求id、样式和应用列表
 */
public class PointWall {

	private String requestId;
	private PointWallStyle style;
	private List<PointApp> apps;

	public String getRequestId() {
		return requestId;
	}
	public PointWallStyle getStyle() {
		return style;
	}
	public List<PointApp> getApps() {
		return apps;
	}
}
