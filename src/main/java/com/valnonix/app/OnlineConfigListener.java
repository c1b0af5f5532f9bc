/*
 * Handles online configuration data from the Umeng SDK for the main activity. It updates the total
 * label with a configured point name and refreshes points when the configured login URL differs
 * from the stored one. It also schedules an update check 200 ms later unless the update parameter
 * is exactly "false".
 */
package com.valnonix.app;

import android.text.TextUtils;
import android.util.Log;

import com.andrew.lw.apollo.R;
import com.lw.parameter.Config;
import com.lw.parameter.ConfigParams;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

class OnlineConfigListener implements UmengOnlineConfigureListener {
	final MainActivity activity;

	OnlineConfigListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataReceived(JSONObject data) {
		Log.v("MainActivity", "setOnlineConfigureListener onDataReceived");
		if (data != null) {
			Log.v("MainActivity", data.toString());
			try {
				// getString throws when the key is missing, which skips every later step and only
				// logs an error.
				String pointName = data.getString("pointName");
				if (!TextUtils.isEmpty(pointName))
					activity.totalView.setText(activity.getString(R.string.current_total, pointName));
				String loginUrl = ConfigParams.getLoginUrl();
				if (!TextUtils.isEmpty(loginUrl)
						&& !Config.getLogin().equals(loginUrl)) {
					activity.refreshPoints();
				}
				Log.v("MainActivity",
						"HttpParameter.getString(update) = "
								+ ConfigParams.getParam("update"));
				// A missing update parameter still triggers the check, since only the exact text
				// false turns it off.
				if (!"false".equals(ConfigParams.getParam("update"))) {
					Log.v("MainActivity", "update");
					activity.handler.postDelayed(new UpdateRunnable(this), 200);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("MainActivity", "error!");
			}
		}
	}
}
