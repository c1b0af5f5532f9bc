// Stand-in for Youmi's points receiver: dispatches the earn and view-points broadcasts.
package net.youmi.android.offers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PointsReceiver extends BroadcastReceiver {
	/** Points were earned; EXTRA_ORDERS holds an EarnPointsOrderList. */
	public static final String ACTION_EARN_POINTS = "net.youmi.android.offers.EARN_POINTS";
	/** The user asked to see the points. */
	public static final String ACTION_VIEW_POINTS = "net.youmi.android.offers.VIEW_POINTS";
	public static final String EXTRA_ORDERS = "orders";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_EARN_POINTS.equals(intent.getAction())) {
			EarnPointsOrderList orders = (EarnPointsOrderList) intent.getSerializableExtra(EXTRA_ORDERS);
			if (orders != null)
				onEarnPoints(context, orders);
		} else if (ACTION_VIEW_POINTS.equals(intent.getAction())) {
			onViewPoints(context);
		}
	}

	protected abstract void onEarnPoints(Context context, EarnPointsOrderList result);

	protected abstract void onViewPoints(Context context);
}
