/*
 * Moves a balance reported through com.apollo calls into the local PointsManager: onResume starts
 * a request with a_2.a, gTMS passes a positive amount back to a_2.a, and sMS awards that amount
 * locally and builds, stores and sends an order record. query blocks overlapping cycles and
 * prevTime drops resumes within 1000 ms of the last started one.
 */
package net.youmi.android;

import android.app.Activity;
import android.widget.Toast;

import com.apollo.a_2;
import com.apollo.f;
import com.apollo.g;
import com.notice.widget.NoticeBuilder;
import com.lw.communication.DeviceManager;
import com.lw.communication.OrderInfo;
import com.lw.database.RecordDatabase;
import com.lw.help.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

import net.youmi.android.offers.PointsManager;

/**
 * - 首先，查询当前用户的appwall可提供积分 - 当appwall可以提供积分时（积分值>0 ），开始领取
 */
public class PointManager implements f, g {

	private static PointManager mPointManager;
	/**
	 * Static and replaced only by non-null arguments to getInstance; the constructor ignores its
	 * parameter, so this is where the Activity is set.
	 */
	private static Activity mContext;

	private PointManager(Activity c) {
	}

	public static PointManager getInstance(Activity mContext) {
		if (mPointManager == null)
			mPointManager = new PointManager(mContext);
		if (mContext != null)
			PointManager.mContext = mContext;

		return mPointManager;
	}

	public void onStop() {
		query = false;
	}

	public void startGuard() {
	}

	boolean query;
	long prevTime;

	public void onResume() {

		System.out.println("getTotalMoney query =" + query);
		long current = System.currentTimeMillis();
		if (query)
			return;
		// With prevTime 5000, a resume at 5800 returns and one at 6000 proceeds, setting prevTime
		// to 6000; skipped calls leave prevTime alone.
		if (current - prevTime < 1000)
			return;
		else
			prevTime = current;

		query = true;

		a_2.a(mContext, this);
	}

	@Override
	public void gTMF(String message) {
		System.out.println("");
		query = false;

	}

	private long mPoint;

	@Override
	public void gTMS(String name, long points) {
		System.out.println("points = " + points);
		// Zero or negative amounts end the cycle here with no second request.
		if (points > 0) {
			mPoint = points;
			// points is narrowed to int for this call while mPoint keeps the long value.
			a_2.a(mContext, (int) points, this);
		}else{
			query = false;
		}
	}

	@Override
	public void sMF(String message) {
		// when failed callback
		System.out.println("");
		query = false;
	}

	@Override
	public void sMS(long balance) {
		// mPoint holds the amount from gTMS; zero means nothing to award.
		if (mPoint == 0) {
			query = false;


			return;
		} else {

			PointsManager.getInstance(mContext).awardPoints((int) mPoint);

			Toast.makeText(mContext,""+mPoint+"",
					Toast.LENGTH_SHORT).show();

			NoticeBuilder.create(mContext, ""+mPoint+"",
					NoticeBuilder.NOTICE_TYPE).show();

			int earned = (int) mPoint;
			// Clearing mPoint before the records are written stops a repeated sMS from crediting
			// the same amount.
			mPoint = 0;
			OrderInfo o = new OrderInfo();
			// Order id 1, status 1, with the local total read after the award; the row id from
			// insertOrderRecord is set on the order before it is sent.
			o.setOrderId(1);
			o.setPoint(earned);

			o.setTime(System.currentTimeMillis());
			o.setStatus(1);
			o.setMessage("通过乐乐任务获取"+earned+"");
			o.setDeviceId(DeviceManager.getInstance(mContext).getDevice()
					.getId());
			o.setTotalPoint(PointsManager.getInstance(mContext).queryPoints());
			o.setId(RecordDatabase.getInstance(mContext).insertOrderRecord(o));
			List<OrderInfo> arr = new ArrayList<OrderInfo>();
			arr.add(o);
			DeviceManager.getInstance(mContext).sendOrderInfo(arr);
			query = false;
			
			NotificationHelper.getInstance(mContext);
			NotificationHelper.notifyWarning(
					o.getMessage());
		}
	}

}
