/*
 * Moves points earned on the DMOfferWall wall into the local PointsManager: checkPoints reports
 * earned and consumed totals, their difference is consumed there, and the consume callback awards
 * it locally and records an order. getInstance keeps one instance, updates its Activity, and
 * overrides waitTime with the duomengWait config value when that is positive. query blocks
 * overlapping cycles, prevTime (set only after an award) spaces them by waitTime, and startQuery
 * marks the first check of a cycle.
 */
package net.youmi.android;

import android.app.Activity;
import android.widget.Toast;

import cn.dm.android.DMOfferWall;
import cn.dm.android.listener.CheckPointListener;
import cn.dm.android.model.ErrorInfo;
import cn.dm.android.model.Point;

import com.notice.widget.NoticeBuilder;
import com.lw.communication.OrderInfo;
import com.lw.help.AppUtils;
import com.lw.help.NotificationHelper;
import com.lw.parameter.ConfigParams;

import net.youmi.android.offers.PointsManager;

public class DuomenManager implements CheckPointListener {
	boolean query;
	long prevTime;
	int mPoint;
	/**
	 * Minimum milliseconds between an award and the next check; static, so one value serves the
	 * shared instance.
	 */
	static int waitTime = 10000;// 等待约10s
	Activity mContext;
	boolean startQuery;

	private static DuomenManager mManager;

	private DuomenManager(Activity c) {
		mContext = c;
	}

	public static DuomenManager getInstance(Activity mContext) {
		if (mManager == null)
			mManager = new DuomenManager(mContext);
		mManager.mContext = mContext;
		int t = ConfigParams.getIntParam("duomengWait");
		if (t > 0) {
			waitTime = t;
		}
		return mManager;
	}

	public void onStart() {
		if (!query) {
			long currentTimeMillis = System.currentTimeMillis();
			// With waitTime 10000 and prevTime 50000, a call at 55000 returns; prevTime starts at
			// 0, so a first call passes.
			if (currentTimeMillis - prevTime < waitTime) {
				query = false;
				return;
			}
			query = true;
			startQuery = true;

			DMOfferWall.getInstance(mContext).checkPoints(
					new CheckPointListener() {

						@Override
						public void onError(ErrorInfo error) {
							query = false;
							startQuery = false;
						}

						@Override
						public void onResponse(Point point) {
							// currentTimeMillis is the time captured before the request, so this
							// repeats the gap check against prevTime as it stands when the
							// response arrives.
							if (currentTimeMillis - prevTime < waitTime) {
								query = false;
								return;
							}

							// 如果是第一次查询积分，那么不管距离上次输出是多长时间都认为可以交换积分
							if (startQuery || currentTimeMillis - prevTime >= 10 * 60 * 1000) {
								startQuery = false;
								// Unspent balance is earned minus consumed, e.g. 120 earned and
								// 100 consumed gives 20 to transfer.
								mPoint = point.point - point.consumed;
								// A negative difference is recorded as a type 9 order and the
								// cycle ends without consuming anything.
								if (mPoint < 0) {
									// 向服务器发送一条异常提示
									AppUtils.recordTaskOrder(
											mContext,
											9,
											PointsManager
													.getInstance(mContext)
													.queryPoints(), mPoint,
											mPoint);
									query = false;
									return;
								}

								DMOfferWall.getInstance(mContext)
										.consumePoints(mPoint, DuomenManager.this);
							}
						}
					});
		}
	}

	public void onStop() {
		query = false;
	}

	@Override
	public void onError(ErrorInfo error) {
		query = false;
	}

	@Override
	public void onResponse(Point point) {

		// mPoint is the amount handed to consumePoints; zero means there is nothing to award.
		if (mPoint == 0) {
			query = false;
		} else {
			// Setting prevTime here starts the waitTime gap only once points have been credited.
			prevTime = System.currentTimeMillis();
			PointsManager.getInstance(mContext).awardPoints(mPoint);
			OrderInfo info = AppUtils.recordTaskOrder(mContext, 9,
					PointsManager.getInstance(mContext).queryPoints(), mPoint,
					mPoint);
			NoticeBuilder.create(mContext, ""+mPoint+"",
					NoticeBuilder.NOTICE_TYPE).show();
			Toast.makeText(mContext, ""+mPoint+"",
					Toast.LENGTH_SHORT).show();
			NotificationHelper.getInstance(mContext);
			NotificationHelper.notifyWarning(
					info.getMessage());

			// Resetting to zero keeps a repeated callback from awarding the same points twice.
			mPoint = 0;
			query = false;
		}
	}

}
