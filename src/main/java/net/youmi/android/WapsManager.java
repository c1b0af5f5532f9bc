/*
 * Moves a user's offer-wall balance into the app's points store. onResume asks the wall for the
 * balance, with this object as notifier. A positive total is spent in full. When that spend
 * succeeds, the same amount is credited locally, saved as an order record and passed to the device
 * manager. The toast, notice and notification are posted through the handler. The query flag
 * blocks overlapping requests and is cleared on every failure and completion path.
 */
package net.youmi.android;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.lw.communication.DeviceManager;
import com.lw.communication.OrderInfo;
import com.lw.database.RecordDatabase;
import com.lw.help.NotificationHelper;
import com.notice.widget.NoticeBuilder;

import java.util.ArrayList;
import java.util.List;

import net.youmi.android.offers.PointsManager;

	public class WapsManager implements UpdatePointsNotifier {
		private static WapsManager mManager;

		private WapsManager(Activity activity) {
			mContext = activity;
		}

		/**
		 * A new instance is made only when none exists or the static context is unset; otherwise
		 * the existing one is returned without taking the new activity.
		 */
		public static WapsManager getInstance(Activity activity) {
			if (mManager == null||mContext==null)
				mManager = new WapsManager(activity);
			return mManager;
		}

		boolean query;
		long mPoint;
		/**
		 * Static and written by the constructor, so building a new instance replaces the context
		 * that every callback reads.
		 */
		static Activity mContext;

		public void onStop() {

		}

		public void startGuard() {

		}

		/**
		 * A default Handler binds to the looper of the thread that builds the instance, so posted
		 * work runs there.
		 */
		Handler mHandler = new Handler();

		public void onResume() {
			System.out.println("getTotalMoney query ="+query);
			if (!query) {
				query = true;
				AppConnect.getInstance(mContext).getPoints(this);
			}
		}

		@Override
		public void getUpdatePoints(String currencyName, int pointTotal) {
			System.out.println("pointTotal = " + pointTotal);
			// Stored so the spend callback credits the amount requested here, not the value that
			// callback receives.
			mPoint=pointTotal;
			if (pointTotal > 0) {
				AppConnect.getInstance(mContext).spendPoints(pointTotal,
						new UpdatePointsNotifier() {

							@Override
							public void getUpdatePointsFailed(String error) {
								mPoint=0;
								query=false;
							}

							@Override
							public void getUpdatePoints(String currencyName, int pointTotal) {
								PointsManager.getInstance(mContext)
										.awardPoints((int) mPoint);
								// Copied to a final local and mPoint is zeroed before posting, so
								// the posted task uses this amount whatever mPoint becomes.
								final int earned=(int) mPoint;
								mPoint=0;
								final OrderInfo info = new OrderInfo();
								info.setOrderId(3);
								info.setPoint(earned);
								info.setTime(System.currentTimeMillis());
								info.setStatus(1);
								info.setMessage("通过旺旺任务获取"+earned+"");
								info.setDeviceId(DeviceManager.getInstance(mContext).getDevice().getId());
								info.setTotalPoint(PointsManager.getInstance(mContext).queryPoints());
								// The id stored on info is the one returned by the database
								// insert.
								info.setId(RecordDatabase.getInstance(mContext).insertOrderRecord(info));
								final List<OrderInfo>infos=new ArrayList<OrderInfo>();
								infos.add(info);
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(mContext,earned+"",
												Toast.LENGTH_SHORT).show();
										NoticeBuilder.build(mContext, earned+"",
												NoticeBuilder.NOTICE_TYPE).show();
										DeviceManager.getInstance(mContext).sendOrderInfo(infos);
										NotificationHelper.getInstance(mContext);
										NotificationHelper.notifyWarning(info.getMessage());
									}
								});


								query=false;
							}

						});
			}
			else
				query=false;

		}

		@Override
		public void getUpdatePointsFailed(String error) {
			query=false;
		}

		

	}
