/*
 * Runs on the thread that constructed AdView2 and dispatches on msg.what: MSG_IMAGE shows the
 * Bitmap from msg.obj, MSG_FAIL shows a toast, and MSG_ANIMATE_OUT starts the slide-out.
 */
package com.EVTALIA.banner;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ImageHandler extends Handler {
	final AdView2 adView;

	ImageHandler(AdView2 adView) {
		this.adView = adView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case AdView2.MSG_IMAGE:// 得到图片
			// msg.obj must be a Bitmap or null, or the cast throws ClassCastException.
			Bitmap b = (Bitmap) msg.obj;
			adView.imageView.setImageBitmap(b);
			break;
		case AdView2.MSG_FAIL:
			Toast.makeText(adView.getContext(), "获取图片失败", Toast.LENGTH_LONG)
					.show();
			break;
		case AdView2.MSG_ANIMATE_OUT:
			adView.animateOut();
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
