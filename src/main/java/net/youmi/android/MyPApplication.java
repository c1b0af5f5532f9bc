/*
 * Application subclass whose callback parses pay results delivered to the GuomobApplication parent
 * and credits each paid entry to the local PointsManager. The result has its unicode escapes
 * decoded, Gson reads it into the nested GuomobResponse classes, and when Flag is 1 each entry
 * with a positive Number is awarded, recorded as a type 15 message order, toasted and notified.
 */
package net.youmi.android;

import android.widget.Toast;

import cn.guomob.android.intwal.GuomobApplication;
import cn.guomob.android.intwal.ReqCallBack;

import com.google.gson.Gson;
import com.lw.help.AppUtils;
import com.lw.help.NotificationHelper;

import java.util.List;

import net.youmi.android.offers.PointsManager;

public class MyPApplication extends GuomobApplication {
	static String mLastResult;
	@Override
	public ReqCallBack getReqCallBack() {
		return new ReqCallBack() {

			@Override
			public void onSuccess(String result) {
				// A result identical to the last one is skipped so a repeat does not credit twice;
				// mLastResult is static and shared by every callback.
				if (mLastResult != null && mLastResult.equals(result))
					return;
				mLastResult = result;
				String s = AppUtils.fromUnicodeEscape(result);
				try {
					GuomobResponse r = new Gson().fromJson(s, GuomobResponse.class);
					if (r.GUOMOB.Flag == 1) {
						List<GuomengInfo> pays = r.GUOMOB.Pay;
						for (int i = 0; i < pays.size(); i++) {
							GuomengInfo pay = pays.get(i);
							if (pay.Number > 0) {
								// Number is a float cast down, so 12.7 awards 12 and a positive
								// value below 1 passes the check but awards 0.
								addPoint(pay.Title, pay.AdsId, (int) pay.Number);
							}
						}

					}
				} catch (Exception e) {
					// Parse errors, or a missing GUOMOB or Pay field causing a
					// NullPointerException, are caught here and only printed.
					e.printStackTrace();
				}
			}

			@Override
			public void onFail() {

			}
		};
	}

	/**
	 * Field names match the JSON keys exactly because Gson maps fields by name.
	 */
	class GuomobResponse {
		GuomobPayload GUOMOB;
	}

	class GuomobPayload {
		int Flag;
		List<GuomengInfo> Pay;
	}

	class GuomengInfo {

		String Title;
		String AdsId;
		float Number;

	}

	final void addPoint(String title, String id, int point) {
		PointsManager.getInstance(this).awardPoints(point);
		String s = "" + title
				+ ""
				+ point + "";
		AppUtils.recordMessageOrder(this, 15,
				PointsManager.getInstance(this).queryPoints(), point, s);
		Toast.makeText(this, s, Toast.LENGTH_SHORT)
				.show();
		/** 
		 * 通知用户获得积分
		 */
		NotificationHelper.getInstance(this);
		NotificationHelper.notifyWarning(
				s);

	}

}
