/*
 * Moves offer-wall scores into the app's own points store. onCreate registers an AcceptScore
 * callback with the wall, show opens the wall and onDestroy unbinds it. When the wall reports a
 * result string, the callback parses it into score messages, turns each score into whole points
 * and hands it to addPoint. addPoint credits the points, records an order and tells the user with
 * a toast and a notification.
 */
package net.youmi.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lw.help.AppUtils;
import com.lw.help.NotificationHelper;
import com.qidian.intwal.QDOpenWall;
import com.qidian.intwal.QDScoreCallBack;
import com.qidian.intwal.ScoreAdMsg;
import com.qidian.intwal.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.youmi.android.offers.PointsManager;

public class QidianManager {

	private static QidianManager mManager;
	boolean query;


	public static QidianManager getInstance() {
		if (mManager == null)
			mManager = new QidianManager();
		return mManager;
	}

	public void onCreate(Activity activity) {
		QDOpenWall.init(activity, new AcceptScore(activity), 1);
	}

	public void show() {
		QDOpenWall.getInstance().show();
	}

	public void onDestroy() {
		QDOpenWall.getInstance().onUnbind();
	}

	static class AcceptScore implements QDScoreCallBack {
		/**
		 * Static, so an identical result string is ignored across every callback instance, not
		 * just this one.
		 */
		private static String mLastResult;
		
		private Activity mContext;
		public AcceptScore(Activity context) {
			this. mContext = context;
		}

		@Override
		public void onSuccess(Context ctx, String result) {
			Log.e("interface.result", "scoremsg=" + result);
			ArrayList<ScoreAdMsg> scorelist = Utils.getScoreMsgList(result);
			try {
				// A result equal to the previous one is skipped, so a repeated delivery is
				// credited once; any different string is credited in full.
				if (mLastResult == null || !mLastResult.equals(result)) {
					mLastResult = result;
					for (int index = 0; index < scorelist.size(); index++) {
						ScoreAdMsg scoremsg = scorelist.get(index);
						if (scoremsg != null) {
							// Scores arrive as text and may hold a fraction that the cast drops,
							// e.g. "12.7" gives 12. A malformed score throws into the catch and
							// stops the remaining entries, while mLastResult already holds this
							// string.
							int point = (int) Float.parseFloat(scoremsg
									.getScore());
							addPoint(scoremsg.getName(), scoremsg.getId(),
									point);

						}
					}
				}
			} catch (Exception e) {
				MobclickAgent.reportError(mContext, e);
			}
		}

		/**
		 * Points are credited before the order is recorded, so the balance passed in already
		 * includes them.
		 */
		private void addPoint(String name, String id, int point) {
			PointsManager.getInstance( mContext).awardPoints(
					point);
			String  message =name+""+point ;
			AppUtils.recordMessageOrder(mContext, 19,
					PointsManager.getInstance( mContext).queryPoints(),point,
					message);
			Toast.makeText(mContext,message,
					Toast.LENGTH_SHORT).show();
			NotificationHelper.getInstance( mContext);
			NotificationHelper.notifyWarning(message);
		}

	}

}
