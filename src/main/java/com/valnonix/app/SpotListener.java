/*
 * Callbacks for the Youmi spot dialog. Both show outcomes are ignored, so nothing happens on
 * success or failure.
 */
package com.valnonix.app;

import net.youmi.android.spot.SpotDialogListener;

class SpotListener implements SpotDialogListener {
	final MainActivity activity;

	SpotListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void onShowFailed() {
	}

	@Override
	public void onShowSuccess() {
	}
}
