// Stand-in for Umeng's update SDK: the latest version is the online setting "latestVersion",
// compared with the app's versionCode; the result goes to the listener on the main thread.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/**
	 * Ignored here, unlike Umeng's SDK, where it turns incremental updates on or off.
	 */
	public static void setDeltaUpdate(boolean delta) {
	}

	public static void forceUpdate(Context context) {
		int current;
		try {
			current = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			current = 0;
		}
		int latest;
		try {
			latest = Integer.parseInt(MobclickAgent.getConfigParams(context, "latestVersion"));
		} catch (NumberFormatException e) {
			latest = current;
		}
		final int status = latest > current ? 0 : 1;
		final UpdateResponse response = status == 0 ? new UpdateResponse(latest) : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onUpdateReturned(status, response);
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本")
				.setMessage("最新版本：" + response.versionCode)
				.setPositiveButton("以后再说", null).show();
	}
}
