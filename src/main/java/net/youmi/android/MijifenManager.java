/*
 * Fetches the current balance through MijiConnect, spends all of it there, and when the spend
 * succeeds awards the same amount locally through the Handler, recording an order and notifying.
 * The query flag keeps one fetch-and-spend in flight and is cleared by the failure callbacks,
 * onStop, or once the award has run. getInstance keeps the Activity of its first call.
 */
package net.youmi.android;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.notice.widget.NoticeBuilder;
import com.lw.communication.OrderInfo;
import com.lw.help.AppUtils;
import com.lw.help.NotificationHelper;
import com.miji.MijiConnect;
import com.miji.MijiNotifier;
import com.miji.MijiSpendPointsNotifier;

import net.youmi.android.offers.PointsManager;

public class MijifenManager implements MijiSpendPointsNotifier{

	Activity mContext;
	private static MijifenManager mManager;
	int mPoint;
	boolean query;
	private Handler mHandler = new Handler();
	private MijifenManager(Activity c) {
		mContext = c;
		
	}

	public static MijifenManager getInstance(Activity mContext) {
		if (mManager == null)
			mManager = new MijifenManager(mContext);
		return mManager;
	}
	




	public void onStart() {
		if (!query) {
			query = true;

			MijiConnect.getInstance().getPoints(new MijiNotifier() {

				@Override
				public void getUpdatePointsFailed(String error) {
					query = false;
				}

				@Override
				public void getUpdatePoints(String currency, int points) {
					// The whole fetched balance is spent; a zero is passed on too, and
					// getSpendPointsResponse then just ends the cycle.
					mPoint = points;

					MijiConnect.getInstance().spendPoints(mPoint,
							MijifenManager.this);
				}

			});

		}
	}
	
	

	public void onStop() {
		query = false;
	}




	@Override
	public void getSpendPointsResponse(String currency, int balance) {
		// Locks on the shared instance, the only one getInstance creates.
		synchronized (mManager) {
			if (mPoint == 0) {
				query = false;
			} else {
				// The posted task reads mPoint when it runs, then zeroes it and clears query, so a
				// new onStart cannot begin before the credit is done.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						PointsManager.getInstance(mContext).awardPoints(mPoint);
						// Order type 11, with the new local total and the amount twice.
						OrderInfo info = AppUtils.recordTaskOrder(mContext, 11,
								PointsManager.getInstance(mContext).queryPoints(), mPoint, mPoint);
						NoticeBuilder.create(mContext, ""+mPoint+"",
								NoticeBuilder.NOTICE_TYPE).show();
						Toast.makeText(mContext, ""+mPoint+"",
								Toast.LENGTH_SHORT).show();
						NotificationHelper.getInstance(mContext);
						NotificationHelper.notifyWarning(
								info.getMessage());
						mPoint = 0;
						query = false;
					}

				});
			}
		}
	}

	@Override
	public void getSpendPointsResponseFailed(String error) {
		query = false;
	}

}
