/*
 * Handles the Umeng update check result for the main activity. An available update opens the
 * update dialog. No update, no Wi-Fi and timeout each show a toast only when the check was manual.
 * Each toast also resets manualCheck, so later automatic checks stay silent until the next manual
 * one.
 */
package com.valnonix.app;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateListener implements UmengUpdateListener {
	final MainActivity activity;

	UpdateListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	/*
	 * @see com.umeng.update.UmengUpdateListener#onUpdateReturned(int,
	 * com.umeng.update.UpdateResponse)
	 */
	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		switch (updateStatus) {
		case 0: // has update
			UmengUpdateAgent.showUpdateDialog(activity,
					updateInfo);
			break;
		case 1: // has no update
			if (activity.manualCheck) {
				Toast.makeText(activity, "已经是最新版本", Toast.LENGTH_SHORT)
						.show();
				activity.manualCheck = false;
			}
			break;
		case 2: // none wifi
			if (activity.manualCheck) {
				Toast.makeText(activity, "没有wifi连接， 只在wifi下更新",
						Toast.LENGTH_SHORT).show();
				activity.manualCheck = false;
			}
			break;
		case 3: // time out
			if (activity.manualCheck) {
				Toast.makeText(activity, "超时", Toast.LENGTH_SHORT).show();
				activity.manualCheck = false;
			}
			break;
		}
	}
}
