/*
 * Display settings for an ad, set once through the constructor: background and text colors, auto
 * close and its duration, animation, refresh interval, whether to show a close button, and
 * position.
 */
package com.telreto.bean;

/**
 * 广告样式
 */
public class AdStyle {

	private int backgroundColor;
	private boolean autoClose;
	private int closeDuration;
	private int animation;
	private int refreshDuration;
	private int textColor;
	private boolean showCloseButton;
	private int position;

	public AdStyle(int backgroundColor, boolean autoClose, int closeDuration, int animation,
			int refreshDuration, int textColor, boolean showCloseButton, int position) {
		this.backgroundColor = backgroundColor;
		this.autoClose = autoClose;
		this.closeDuration = closeDuration;
		this.animation = animation;
		this.refreshDuration = refreshDuration;
		this.textColor = textColor;
		this.showCloseButton = showCloseButton;
		this.position = position;
	}
}
