// Stand-in for the Shouxin offer wall SDK: the points earned on the wall, kept in memory; the
// state listener is called on the main thread.
package com.wG1Tpb.OzZZeZA9b.FOsaIW8j;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HibiscusDaoInit {

	private static HibiscusDaoInitState state;
	private static int total;
	private static int spend;

	public static void InitHibiscusPara(String appId, String secret, Context context) {
	}

	public static void SetHibiscusManager(HibiscusDaoInitState listener) {
		state = listener;
	}

	public static void setHibiscus(Context context) {
	}

	/** The points the wall holds. */
	public static synchronized int getHibiscuskers(Context context) {
		return total;
	}

	public static synchronized void setSpendHibiscus(Context context, int amount) {
		spend = amount;
	}

	/** Spends the amount set before; returns the points left, or -1 when it cannot. */
	public static int sendHibiscuscakers(Context context) {
		final int amount;
		synchronized (HibiscusDaoInit.class) {
			if (spend < 1 || spend > total)
				return -1;
			amount = spend;
			total -= amount;
			spend = 0;
		}
		post(new Runnable() {
			public void run() {
				state.onHibiscusPlus(amount);
			}
		});
		return total;
	}

	/** A task done on the wall: the wall holds {@code amount} more, the listener is told. */
	public static synchronized void earn(int amount) {
		total += amount;
		final int now = total;
		post(new Runnable() {
			public void run() {
				state.onHibiscusAdd(now);
			}
		});
	}

	private static void post(Runnable call) {
		if (state != null)
			new Handler(Looper.getMainLooper()).post(call);
	}
}
