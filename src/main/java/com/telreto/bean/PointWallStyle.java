/*
 * Title bar color string and title text, each applied by PointsActivity.onLoadFinish only when it
 * is non-empty.
 */
package com.telreto.bean;

/**
 * 积分墙样式：标题栏背景色和标题
 */
public class PointWallStyle {

	private String background;
	private String title;

	public String getBackground() {
		return background;
	}
	public String getTitle() {
		return title;
	}
}
