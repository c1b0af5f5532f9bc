/*
 * Tracks the running point total reported through the net.a.a.a calls and credits each increase to
 * the local PointsManager, recording it as a stored and sent order. onCreate passes setup values
 * and this object (as f) to b_2.a; onStart later passes it as g, and the totals that arrive set
 * the baseline in mCurrent. onEarnPoints compares each new total with mCurrent and awards the
 * difference through the Handler, and onDestory passes a null f.
 */
package net.youmi.android;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.lw.communication.DeviceManager;
import com.lw.communication.OrderInfo;
import com.lw.database.RecordDatabase;
import com.lw.help.AppUtils;
import com.lw.help.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

import net.a.a.a.f;
import net.a.a.a.g;
import net.a.a.a.i;
import net.youmi.android.offers.PointsManager;

/**
 * @ClassName: net.youmi.android.MiidiManager
 * @Description:米迪sdk接入管理类
 */
public class MiidiManager implements f, g {
	

	Context mContext;
	private static MiidiManager mMiidiManager;
	/**
	 * Last total seen, -1 until the first report; while it is -1 no increase is awarded, so the
	 * first total only sets the baseline.
	 */
	private int mCurrent = -1;
	private static final String TAG = MiidiManager.class.getSimpleName();
	private int failCount;
	private Handler mHandler;
	
	private MiidiManager(Context c){
		mContext = c;
		mHandler = new Handler();
	}
	
	public static MiidiManager getInstance(Context context){
		if (mMiidiManager == null) {
			mMiidiManager = new MiidiManager(context);
		}
		mMiidiManager.mContext = context;
		return mMiidiManager;
	}
	
	public void onCreate(){
		net.a.a.a.b_2.a(mContext, "com.lw.UserActivity");
		net.a.a.a.b_2.a(mContext, "YOUR_MIIDI_APP_ID", "");

		// 开启自动服务
		setEarnlistener();
	}
	
	/**
	 * 
	 * @Description: 注册未领取积分监听
	 * @return void
	 * @see 
	 */
	private void setEarnlistener(){
		try {
			net.a.a.a.b_2.a((f)this);
		} catch (Exception e) {
			e.printStackTrace();
			// Retries once; failCount is never reset, so later failures get no retry.
			if (failCount == 0) {
				failCount ++;
				setEarnlistener();
			}
		}
	}

	public void showWall(){
			try {
				net.a.a.a.b_2.a((i)null);
			}catch(Exception e){
				e.printStackTrace();
			}
	}

	/**
	 * 延时后在联网时查询积分
	 */
	public void onStart() {
		// Waits 2000 ms, then skips when offline or while isQuery is set; only onFailReceivePoints
		// clears isQuery.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!AppUtils.isNetworkConnected(mContext))
					return;
		
				if (!isQuery) {
					isQuery = true;
					getPoint();
				}
			}

		}, 2000L);
		
		

	}



	boolean isQuery;

	@Override
	public void onFailReceivePoints() {
		Log.e(TAG,"获取金币失败了!!!");
		isQuery = false;
	}

	@Override
	public void onReceivePoints(String currency, Integer total) {
		Log.e(TAG, "" + total);
		// Negative totals are ignored and mCurrent only rises here; a report of 30 after 50 leaves
		// 50.
		if (total >= 0) {
			if (total > mCurrent)
				mCurrent = total;
		}
	}



	final void getPoint() {
		try {
			net.a.a.a.b_2.a((g) this);
		} catch (Exception e) {
			mInitFail++;
			e.printStackTrace();
			// Retries after 1500 ms while mInitFail is below 3; three failures in a row give two
			// retries and then stop, and the counter is not reset.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mInitFail < 3)
						getPoint();
				}

			}, 1500);

		}
	}

	int mInitFail;

	@Override
	public synchronized void onEarnPoints(final String name, final String currency,
			Integer total) {
		
		Log.e(TAG, "" + name + "-" + currency + "当前总金币：" + total);
		// With mCurrent 50 and total 65, gained is 15, which is awarded as mCurrent becomes 65;
		// with mCurrent still -1 or a lower total, mCurrent just takes the total.
		final int gained = total - mCurrent;
		if (gained > 0 && mCurrent != -1) {
			mCurrent = total;
			// Runs the award, toast and database work on the thread whose Looper the Handler was
			// created with.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					/**
					 * 服务器记录添加
					 */
					addPoint(name, gained);
				}

			});
		} else {
			mCurrent = total;

		}
	}

	final void addPoint(final String name, final int point) {
		PointsManager.getInstance(mContext).awardPoints(point);
		Toast.makeText(mContext, ""+point+"",
				Toast.LENGTH_SHORT).show();
		
		// Builds the order by hand with order id 2, status 1 and the new local total, stores it to
		// get its row id, then sends it as a one-item list.
		OrderInfo o = new OrderInfo();
		o.setOrderId(2);
		o.setPoint(point);
		o.setTime(System.currentTimeMillis());
		o.setStatus(1);
		o.setMessage("通过笛子任务  " + name + "" + point + "");
		
		o.setDeviceId(DeviceManager.getInstance(mContext).getDevice().getId());
		o.setTotalPoint(PointsManager.getInstance(mContext).queryPoints());
		
		o.setId(RecordDatabase.getInstance(mContext).insertOrderRecord(o));
		
		
		List<OrderInfo> arr = new ArrayList<OrderInfo>();
		arr.add(o);
		
		
		DeviceManager.getInstance(mContext).sendOrderInfo(arr);
		
		NotificationHelper.getInstance(mContext);
		NotificationHelper.notifyWarning(
				o.getMessage());

	}
	/**
	 * @Description:析构
	 */
	public void onDestory(){
		net.a.a.a.b_2.a((f)null);
	}
}
