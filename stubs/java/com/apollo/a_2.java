// Stand-in for the Apollo offer wall SDK: the points a user earned on the wall, kept in memory.
package com.apollo;

import android.content.Context;

public class a_2 {

	private static long points;

	/** A task done on the wall: the wall now holds {@code amount} more points. */
	public static synchronized void earn(long amount) {
		points += amount;
	}

	public static synchronized void a(Context context, f callback) {
		callback.gTMS("points", points);
	}

	public static void a(Context context, int amount, g callback) {
		synchronized (a_2.class) {
			if (amount < 1 || amount > points) {
				callback.sMF("cannot spend " + amount);
				return;
			}
			points -= amount;
		}
		callback.sMS(points);
	}
}
