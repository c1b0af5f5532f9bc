package net.youmi.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Handles an activation result broadcast: for type 2 it awards ZhimengManager points when result
 * is 1, then calls realeseLock whatever the result.
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 通过intent获得激活状态
		Bundle bundle = intent.getExtras();
		int ret = bundle.getInt("result");
		int type = bundle.getInt("type");

		if (type == 2) {
			if (ret == 1) {
				ZhimengManager.getInstance(context).addPoint();

			}
			ZhimengManager.getInstance(context).realeseLock();
		}
	}
}
