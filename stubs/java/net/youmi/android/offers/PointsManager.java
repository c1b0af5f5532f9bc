// Stand-in for Youmi's points manager: the app's points balance, kept on the device.
package net.youmi.android.offers;

import android.content.Context;
import android.content.SharedPreferences;

public class PointsManager {
	private static final String KEY_POINTS = "points";
	private final SharedPreferences preferences;

	private PointsManager(Context context) {
		preferences = context.getSharedPreferences("youmi_points", Context.MODE_PRIVATE);
	}

	public static PointsManager getInstance(Context context) {
		return new PointsManager(context);
	}

	public int queryPoints() {
		return preferences.getInt(KEY_POINTS, 0);
	}

	public boolean awardPoints(int points) {
		synchronized (PointsManager.class) {
			return preferences.edit().putInt(KEY_POINTS, queryPoints() + points).commit();
		}
	}

	/** Takes the points from the balance; false, and nothing taken, when the balance is short. */
	public boolean spendPoints(int points) {
		synchronized (PointsManager.class) {
			int balance = queryPoints();
			if (points > balance)
				return false;
			return preferences.edit().putInt(KEY_POINTS, balance - points).commit();
		}
	}
}
