/*
 * Dialog button listener that ignores which dialog and button fired it and only calls openTask on
 * the activity given at construction.
 */
package com.valnonix.app;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final TwoMiActivity activity;

	ConfirmClickListener(TwoMiActivity twoMiActivity) {
		this.activity = twoMiActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openTask();
	}
}
