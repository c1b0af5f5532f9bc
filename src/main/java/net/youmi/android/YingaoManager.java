/*
 * Transfers an ad SDK's score balance into the app's points. onStart fetches the total
 * asynchronously and spends all of it, with this object as the spend listener. ConsumptionSuccess
 * then credits the spent amount on the handler's thread, records a task order and shows a toast,
 * notice and notification. onCreate registers this object for add-score events, which are only
 * logged. The query flag stops overlapping transfers.
 */
package net.youmi.android;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.lw.communication.OrderInfo;
import com.lw.help.AppUtils;
import com.lw.help.NotificationHelper;
import com.notice.widget.NoticeBuilder;
import com.winad.android.offers.AddScoreListener;
import com.winad.android.offers.SpendScoreListener;
import com.winad.android.offers.TotalScoreListenter;

import net.youmi.android.offers.PointsManager;

public class YingaoManager implements AddScoreListener,SpendScoreListener{

	private static YingaoManager mYingaoManager;

	private YingaoManager(Activity activity) {
		this.mContext = activity;
		mHandler = new Handler();
	}

	/**
	 * The first instance is kept; an activity passed in by a later call is ignored.
	 */
	public static YingaoManager getInstance(Activity context) {
		if (mYingaoManager == null)
			mYingaoManager = new YingaoManager(context);
		return mYingaoManager;
	}

	Activity mContext;
	Handler mHandler;
	boolean query;

	public void onCreate() {
		com.winad.android.offers.AdManager
				.setAddScoreListener(mContext, this);
	}

	public void onStart() {
		if(!query){
			query=true;
			com.winad.android.offers.AdManager
			.getAsyncAllScore(mContext,new TotalScoreListenter() {
				
				@Override
				public void getTotalSore(int totalSore) {
					// The whole total is spent, even zero. A zero spend credits nothing because
					// ConsumptionSuccess acts only on a positive amount, so query then stays set
					// until onStop or a failure.
					com.winad.android.offers.AdManager.spendScore(mContext, totalSore, YingaoManager.this);
				}
			});
		}
	}


	@Override
	public void addScoreFaild(String message) {

		System.out.println("addScoreFaild");
	}

	@Override
	public void addScoreSucceed(int total, int added, String message) {
		System.out.println("addScoreSucceed");
	}

	@Override
	public void ConsumptionLose(String message) {
		query=false;
	}

	@Override
	public void ConsumptionSuccess(int total, final int spent) {
		// Only a positive spend is credited. The flag is released inside the posted task after the
		// credit, so no new transfer starts before it finishes.
		if(spent>0){
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					PointsManager.getInstance( mContext).awardPoints(
							spent);
					OrderInfo info = AppUtils.recordTaskOrder(mContext, 8,
							PointsManager.getInstance( mContext).queryPoints(), spent,
							spent);
					String message = "" + spent + "";
					NoticeBuilder.build( mContext, message,
							NoticeBuilder.NOTICE_TYPE).show();
					Toast.makeText(mContext, message,
							Toast.LENGTH_SHORT).show();
					NotificationHelper.getInstance( mContext);
					NotificationHelper.notifyWarning(info.getMessage());
					query=false;
				}
			});
			
		}
	}

	/**
	 * Releasing the flag here lets the next onStart begin a transfer even if the last one never
	 * reported back.
	 */
	public void onStop() {
		query=false;
	}

	

}
