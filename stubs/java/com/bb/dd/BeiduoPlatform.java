// Stand-in for the Beiduo offer wall SDK: the points earned on the wall, kept in memory; showing
// the wall only shows a toast.
package com.bb.dd;

import android.content.Context;
import android.widget.Toast;

import com.bb.dd.d.a_2;
import com.bb.dd.d.c;
import com.bb.dd.d.d;

public class BeiduoPlatform {

	private static Context context;
	private static a_2 activeListener;
	private static int money;

	public static void setAppId(Context c, String appId, String secret) {
		context = c;
	}

	public static void setActiveAppListener(a_2 listener) {
		activeListener = listener;
	}

	public static void showOfferWall() {
		Toast.makeText(context, "Beiduo offer wall", Toast.LENGTH_SHORT).show();
	}

	public static void getMoney(c listener) {
		listener.getSuccess(money, "points");
	}

	public static void reduceMoney(int amount, d listener) {
		synchronized (BeiduoPlatform.class) {
			if (amount < 1 || amount > money) {
				listener.reduceFailed(1);
				return;
			}
			money -= amount;
		}
		listener.reduceSuccess(money);
	}

	/** An app activated from the wall: the wall holds {@code points} more, the listener is told. */
	public static void earn(int points) {
		money += points;
		if (activeListener != null)
			activeListener.activeSuccess(0, points, "");
	}
}
