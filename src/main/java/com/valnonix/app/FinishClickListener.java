/*
 * View click listener that closes the notification activity it was given, whichever view was
 * clicked.
 */
package com.valnonix.app;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final NotificationActivity activity;

	FinishClickListener(NotificationActivity notificationActivity) {
		this.activity = notificationActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
