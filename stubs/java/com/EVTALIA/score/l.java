// Stand-in for the Zhimeng offer wall SDK: the score earned on the wall, kept in memory; a spend's
// result is broadcast (type 2, result 1 when spent, else 0).
package com.EVTALIA.score;

import android.content.Context;
import android.content.Intent;

public class l {

	/** Action of the result broadcast. */
	public static final String ACTION_RESULT = "com.EVTALIA.score.RESULT";

	private static double score;
	private final Context context;

	public l(Context context) {
		this.context = context;
	}

	/** A task done on the wall: the wall now holds {@code amount} more. */
	public static synchronized void earn(double amount) {
		score += amount;
	}

	public void a(m callback) {
		callback.query(score);
	}

	public void b(double amount) {
		int result = 0;
		synchronized (l.class) {
			if (amount > 0 && amount <= score) {
				score -= amount;
				result = 1;
			}
		}
		context.sendBroadcast(new Intent(ACTION_RESULT).setPackage(context.getPackageName())
				.putExtra("type", 2).putExtra("result", result));
	}
}
