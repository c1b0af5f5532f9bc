// Stand-in for the Zhimeng offer wall SDK: the size of the banner in pixels.
package com.EVTALIA.conne;

public class LayoutMetrics {

	private final int width;
	private final int height;

	public LayoutMetrics(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
