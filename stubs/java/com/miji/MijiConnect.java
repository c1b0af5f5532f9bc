// Stand-in for the Mijifen offer wall SDK: the points earned on the wall, kept in memory.
package com.miji;

public class MijiConnect {

	private static final MijiConnect INSTANCE = new MijiConnect();

	private int points;

	public static MijiConnect getInstance() {
		return INSTANCE;
	}

	/** A task done on the wall: the wall now holds {@code amount} more points. */
	public synchronized void earn(int amount) {
		points += amount;
	}

	public void getPoints(MijiNotifier notifier) {
		notifier.getUpdatePoints("points", points);
	}

	public void spendPoints(int amount, MijiSpendPointsNotifier notifier) {
		synchronized (this) {
			if (amount < 1 || amount > points) {
				notifier.getSpendPointsResponseFailed("cannot spend " + amount);
				return;
			}
			points -= amount;
		}
		notifier.getSpendPointsResponse("points", points);
	}
}
