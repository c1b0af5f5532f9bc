/*
 * Moves points earned on an offer wall into the app's own store. onStart queries the wall balance,
 * and a balance of at least 3 is spent in full by delete. On a successful spend, addPoint credits
 * the same amount locally, records a task order and shows a toast, notice and notification. The
 * query flag stops overlapping queries and is cleared after each spend result or by onStop.
 */
package net.youmi.android;

import android.app.Activity;
import android.widget.Toast;

import com.telreto.util.PointsManager;
import com.lw.communication.OrderInfo;
import com.lw.help.AppUtils;
import com.lw.help.NotificationHelper;
import com.notice.widget.NoticeBuilder;

public class YoumengManager  {

	// 填入之前申请的ID
	private final String app_id = "";
	private Activity mContext;
	private static YoumengManager mManager;

	private YoumengManager(Activity activity) {
		this.mContext = activity;
	}

	public static YoumengManager getInstance(Activity activity) {
		if (mManager == null)
			mManager = new YoumengManager(activity);
		return mManager;
	}

	public void show() {
		PointsManager.getInsance(mContext, app_id).showPointsWall();
	}

	boolean query;
	int mPoint;

	public void onStart() {
		if (!query) {
			query = true;
			PointsManager.getInsance(mContext, app_id).queryPoints(
					new PointsManager.OnPointsQueryListener() {
						public void onQuery(int points) {
							System.out.println("count = " + points);
							// Balances below 3 stay on the wall, e.g. 2 points only release the
							// flag.
							if (points < 3)
								query = false;
							else
								delete(points);
						}

					});
		}
	}

	final void delete(final int point) {
		PointsManager.getInsance(mContext, app_id).spendPoints(point,

		new PointsManager.OnPointsSpendListener() {
			public void onSpend(boolean success, int balance_points) {
				// 消费是否成功
				if (success) {
					mPoint = point;
					System.out.println("mPoint = " + mPoint);
					addPoint();
				}
				query = false;
			}
		});

	}

	final void addPoint() {
		if (mPoint > 0) {
			// mPoint is cleared before crediting, so a second call without a new spend credits
			// nothing.
			int point = mPoint;
			mPoint = 0;
			// Fully qualified because the imported PointsManager belongs to the wall; this one is
			// the app's local store.
			net.youmi.android.offers.PointsManager.getInstance(
					mContext).awardPoints(point);
			OrderInfo info = AppUtils.recordTaskOrder(mContext, 17,
					net.youmi.android.offers.PointsManager
							.getInstance(mContext).queryPoints(), point, point);
			String message = "" + point + "";
			NoticeBuilder.build(mContext, message,
					NoticeBuilder.NOTICE_TYPE).show();
			Toast.makeText(mContext, message,
					Toast.LENGTH_SHORT).show();
			NotificationHelper.getInstance(mContext);
			NotificationHelper.notifyWarning(info.getMessage());
		}
	}

	public void onStop() {
		query = false;
	}

}
