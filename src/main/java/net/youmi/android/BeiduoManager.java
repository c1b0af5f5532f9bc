/*
 * Pulls the user's balance through BeiduoPlatform, spends all of it there, and credits the same
 * amount to the local PointsManager. getInstance keeps one shared instance but swaps in the latest
 * Activity on every call, so toasts and records use the newest screen. onCreate sets the app id
 * and the activation listener, so it runs before start or onStart. The query flag is set in
 * onStart and cleared by each failure or success callback and by onDestroy, so a second
 * fetch-and-spend cannot overlap one still in flight.
 */
package net.youmi.android;

import android.app.Activity;
import android.widget.Toast;

import com.notice.widget.NoticeBuilder;
import com.bb.dd.BeiduoPlatform;
import com.bb.dd.d.a_2;
import com.bb.dd.d.c;
import com.lw.communication.OrderInfo;
import com.lw.help.AppUtils;
import com.lw.help.NotificationHelper;

import net.youmi.android.offers.PointsManager;

public class BeiduoManager implements com.bb.dd.d.d {

	/**
	 * Amount read by getMoney, kept so reduceSuccess knows how much to award once the balance has
	 * been spent.
	 */
	int mPoint;
	boolean query;
	Activity mContext;
	private static BeiduoManager mManager;

	private BeiduoManager(Activity context) {
		mContext = context;

	}

	public static BeiduoManager getInstance(Activity mContext) {
		if (mManager == null)
			mManager = new BeiduoManager(mContext);
		mManager.mContext = mContext;
		return mManager;
	}

	public void onCreate() {
		BeiduoPlatform.setAppId(mContext, "", "");
		BeiduoPlatform.setActiveAppListener(new a_2() {

			@Override
			public void activeSuccess(int type, int points, String sname) {
				String s = type == 0 ? "" + points + "" : "" + type + "" + points
						+ "";
				Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void activeFailed(int errorCode, int platform, String message) {

				String s = "" + message;
				Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
			}

		});
	}

	public void start() {
		// 打开积分墙
		BeiduoPlatform.showOfferWall();
	}

	private long lastQueryTime = 0;

	public void onStart() {
		if (!query) {
			long now = System.currentTimeMillis();
			// Calls under 2000 ms apart are dropped even when no query is running; with
			// lastQueryTime 10000, a call at 11500 returns and one at 12000 proceeds.
			if (now - lastQueryTime < 2000)
				return;
			lastQueryTime = now;
			query = true;
			BeiduoPlatform.getMoney(new c() {

				@Override
				public void getSuccess(int point, String currency) {
					mPoint = point;
					// Spends the whole fetched balance, passing this instance as the callback,
					// before anything is awarded locally.
					BeiduoPlatform.reduceMoney(point, BeiduoManager.this);
				}

				@Override
				public void getFailed(int errorcode) {
					query = false;
				}
			});

		}
	}

	@Override
	public void reduceFailed(int errorCode) {
		query = false;
		// Zeroing the stored amount means nothing from this attempt is awarded later.
		mPoint = 0;
	}

	@Override
	public void reduceSuccess(int balance) {
		// The copy is awarded only when positive; a zero balance ends the cycle with no record or
		// notice.
		final int p = mPoint;
		query = false;
		if (p > 0) {
			PointsManager.getInstance(mContext).awardPoints(p);
			// Order type 16 with the new local total and the earned amount twice; the returned
			// record's message feeds the warning notification below.
			OrderInfo info = AppUtils.recordTaskOrder(mContext, 16,
					PointsManager.getInstance(mContext).queryPoints(), p,
					p);
			NoticeBuilder.create(mContext, ""+p+"",
					NoticeBuilder.NOTICE_TYPE).show();
			Toast.makeText(mContext, ""+p+"",
					Toast.LENGTH_SHORT).show();
			NotificationHelper.getInstance(mContext);
			NotificationHelper.notifyWarning(
					info.getMessage());
		}
	}

	public void onDestroy() {
		query = false;
	}
}
