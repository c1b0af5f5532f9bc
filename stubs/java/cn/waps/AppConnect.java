// Stand-in for the Waps offer wall SDK: the points a user earned on the wall, kept in memory.
package cn.waps;

import android.content.Context;

public class AppConnect {

	private static final AppConnect INSTANCE = new AppConnect();

	private int points;

	public static AppConnect getInstance(Context context) {
		return INSTANCE;
	}

	/** A task done on the wall: the wall now holds {@code amount} more points. */
	public synchronized void earn(int amount) {
		points += amount;
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("points", points);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		synchronized (this) {
			if (amount < 1 || amount > points) {
				notifier.getUpdatePointsFailed("cannot spend " + amount);
				return;
			}
			points -= amount;
		}
		notifier.getUpdatePoints("points", points);
	}
}
