/*
 * Moves a currency SDK's balance into the app's points store. onCreate initialises the SDK and
 * registers a listener that credits each gifted amount. onResume fetches the balance on a
 * background thread and spends it in full through spend. The query flag keeps a second fetch from
 * starting while one is pending. It is cleared by a gift, a non-positive balance, a failed spend
 * or onDestroy.
 */
package net.youmi.android;

import android.app.Activity;
import android.widget.Toast;

import com.lw.communication.OrderInfo;
import com.lw.help.AppUtils;
import com.lw.help.NotificationHelper;
import com.notice.widget.NoticeBuilder;
import com.wG1Tpb.OzZZeZA9b.FOsaIW8j.HibiscusDaoInit;
import com.wG1Tpb.OzZZeZA9b.FOsaIW8j.HibiscusDaoInitState;

import net.youmi.android.offers.PointsManager;

public class ShouxinManager {

	private static ShouxinManager mManager;

	Activity mContext;

	private ShouxinManager(Activity context) {
		this.mContext = context;
	}

	/**
	 * The shared instance is always rebound to the latest activity, so later callbacks and SDK
	 * calls use the newest context.
	 */
	public static ShouxinManager getInstance(Activity context) {
		if (mManager == null)
			mManager = new ShouxinManager(context);
		mManager.mContext = context;
		return mManager;
	}

	boolean query;

	public void onCreate() {
		// 初始化
		HibiscusDaoInit.InitHibiscusPara("YOUR_APP_ID", "", mContext);
		// 绑定状态监听
		HibiscusDaoInit.SetHibiscusManager(new HibiscusDaoInitState() {
			// 获赠木槿花事件
			public void onHibiscusPlus(int uAddCnt) {
				// Clearing the flag here lets the next onResume start a new fetch.
				query = false;
				PointsManager.getInstance(mContext).awardPoints(
						uAddCnt);
				// Runs after the award, so the total recorded with the order already includes the
				// gift.
				OrderInfo info = AppUtils.recordTaskOrder(mContext, 14,
						PointsManager.getInstance(mContext).queryPoints(), uAddCnt,
						uAddCnt);
				String message = "" + uAddCnt + "";
				NoticeBuilder.build(mContext, message,
						NoticeBuilder.NOTICE_TYPE).show();
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				NotificationHelper.getInstance(mContext);
				NotificationHelper.notifyWarning(info.getMessage());

			}

			public void onHibiscusAdd(int uTotalCnt) {

				System.out.println("onHibiscusAdd = " + uTotalCnt);
			}
		});
	}

	public void onResume() {
		HibiscusDaoInit.setHibiscus(mContext);
		if (!query) {
			query = true;
			// The balance call runs off the calling thread, and the flag stays set until a later
			// step clears it.
			new Thread(new Runnable() {

				@Override
				public void run() {
					String send;
					int uRet = HibiscusDaoInit.getHibiscuskers(mContext);
					// A zero or negative balance leaves nothing to move, so the flag is released.
					// A positive one is spent whole, e.g. 30 leads to spend(30).
					if (uRet <= 0) {
						query = false;
					} else if (uRet == -1) {
						send = "failed" + "\n" + String.valueOf(uRet);
						System.out.println(send);
					} else {
						send = "Succuss \n" + String.valueOf(uRet);
						spend(uRet);
						System.out.println(send);

					}
				}
			}).start();

		}
	}

	public void onDestroy() {
		query = false;
	}

	/**
	 * Sets the amount and then sends it. Only a result of -1 releases the query flag here.
	 */
	final void spend(int amount) {
		// 配置木槿花费数
		HibiscusDaoInit.setSpendHibiscus(mContext, amount);

		int uRet = HibiscusDaoInit.sendHibiscuscakers(mContext);
		String log;
		if (uRet == -1) {
			query = false;
			log = "failed" + "\n" + String.valueOf(uRet);
		} else
			log = "Succuss \n" + String.valueOf(uRet);

		System.out.println(log);

	}

}
