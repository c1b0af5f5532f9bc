// Stand-in for the Duomeng offer wall SDK: the points earned on the wall and consumed, in memory.
package cn.dm.android;

import android.content.Context;

import cn.dm.android.listener.CheckPointListener;
import cn.dm.android.model.ErrorInfo;
import cn.dm.android.model.Point;

public class DMOfferWall {

	private static final DMOfferWall INSTANCE = new DMOfferWall();

	private int earned;
	private int consumed;

	public static DMOfferWall getInstance(Context context) {
		return INSTANCE;
	}

	/** A task done on the wall (a negative amount takes earned points back). */
	public synchronized void earn(int amount) {
		earned += amount;
	}

	public void checkPoints(CheckPointListener listener) {
		listener.onResponse(new Point(earned, consumed));
	}

	public void consumePoints(int amount, CheckPointListener listener) {
		synchronized (this) {
			if (amount > earned - consumed) {
				listener.onError(new ErrorInfo());
				return;
			}
			consumed += amount;
		}
		listener.onResponse(new Point(earned, consumed));
	}
}
