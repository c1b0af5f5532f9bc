/*
 * onStart creates an l for the context and registers an m callback. A positive score from that
 * callback is held in mPoint and passed to scoreManager.b. addPoint later credits the held amount
 * to the local points store, records a task order and notifies the user. query blocks repeat
 * requests until the score is non-positive or realeseLock is called.
 */
package net.youmi.android;

import android.content.Context;
import android.widget.Toast;

import com.EVTALIA.score.l;
import com.EVTALIA.score.m;
import com.lw.communication.OrderInfo;
import com.lw.help.AppUtils;
import com.lw.help.NotificationHelper;

import net.youmi.android.offers.PointsManager;

public class ZhimengManager {

	private static ZhimengManager mManager;

	private ZhimengManager(Context context) {
		this.mContext = context;
	}

	public static ZhimengManager getInstance(Context context) {
		if (mManager == null)
			mManager = new ZhimengManager(context);
		return mManager;
	}

	private Context mContext;

	int mPoint;
	boolean query;

	public void onStart() {

		if (!query) {
			query = true;
			final l scoreManager = new l(mContext);
			scoreManager.a(new m() {

				public void query(double score) {
					// The double is truncated into mPoint, e.g. 4.9 gives 4 and 0.5 gives 0, which
					// releases the flag; b still receives the untruncated score.
					mPoint = (int) score;
					if (mPoint <= 0) {
						query = false;
					} else {
						scoreManager.b(score);

					}
				}

			});
		}

	}

	public void realeseLock() {
		query = false;
	}

	/**
	 * Credits the held mPoint and then clears it, so calling again without a new score does
	 * nothing.
	 */
	public void addPoint() {
		if (mPoint > 0) {
			PointsManager.getInstance( mContext).awardPoints(
					mPoint);
			OrderInfo info = AppUtils.recordTaskOrder(mContext, 13,
					PointsManager.getInstance( mContext).queryPoints(), mPoint,
					mPoint);
			String message = "" + mPoint + "";
			Toast.makeText(mContext,message,
					Toast.LENGTH_SHORT).show();
			NotificationHelper.getInstance( mContext);
			NotificationHelper.notifyWarning(info.getMessage());
			mPoint = 0;
		}

	}

}
