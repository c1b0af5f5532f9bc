// Stand-in for the Yingao offer wall SDK: the points earned on the wall, kept in memory.
package com.winad.android.offers;

import android.content.Context;

public class AdManager {

	private static AddScoreListener addScoreListener;
	private static int score;

	public static void setAddScoreListener(Context context, AddScoreListener listener) {
		addScoreListener = listener;
	}

	public static void getAsyncAllScore(Context context, TotalScoreListenter listener) {
		listener.getTotalSore(score);
	}

	public static void spendScore(Context context, int amount, SpendScoreListener listener) {
		synchronized (AdManager.class) {
			if (amount < 1 || amount > score) {
				listener.ConsumptionLose("cannot spend " + amount);
				return;
			}
			score -= amount;
		}
		listener.ConsumptionSuccess(score, amount);
	}

	/** A task done on the wall: the wall holds {@code amount} more, the listener is told. */
	public static void earn(int amount) {
		score += amount;
		if (addScoreListener != null)
			addScoreListener.addScoreSucceed(score, amount, "");
	}
}
