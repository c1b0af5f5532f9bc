/*
 * Callback run after an exchange request. On failure it shows a failure toast. On success it shows
 * a confirmation, deducts the points through the Youmi points manager and closes the activity. It
 * returns the flag it received.
 */
package com.valnonix.app;

import android.widget.Toast;

import com.andrew.lw.apollo.R;

import net.youmi.android.offers.PointsManager;

class PointSpendAction implements ProgressTaskRunner.BackgroundAction {
	final SpendPointActivity activity;

	PointSpendAction(SpendPointActivity spendPointActivity, int points) {
		this.activity = spendPointActivity;
		this.points = points;
	}

	final int points;

	@Override
	public boolean perform(boolean success) {
		if (!success) {
			Toast.makeText(activity, R.string.submit_fail,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, R.string.submit_over,
					Toast.LENGTH_SHORT).show();
			PointsManager.getInstance(activity).spendPoints(points);
			activity.finish();
		}
		return success;
	}

}
