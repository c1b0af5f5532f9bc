/*
 * Downloads the image at adView.bannerImageUrl on this worker thread and reports to
 * adView.mainHandler, whose own thread receives either the Bitmap or a failure.
 */
package com.EVTALIA.banner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the banner image and hands the Bitmap to the banner's ImageHandler (MSG_IMAGE), or tells
 * it that the image could not be had (MSG_FAIL).
 */
class AdFetchThread extends Thread {

	private final AdView2 adView;

	AdFetchThread(AdView2 adView) {
		this.adView = adView;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			InputStream in = new URL(adView.bannerImageUrl).openStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed download and an undecodable stream both leave bitmap null, so both end in
		// MSG_FAIL.
		if (bitmap == null)
			adView.mainHandler.sendEmptyMessage(AdView2.MSG_FAIL);
		else
			adView.mainHandler.obtainMessage(AdView2.MSG_IMAGE, bitmap).sendToTarget();
	}
}
