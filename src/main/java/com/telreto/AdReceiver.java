/*
 * Handles package added, removed and replaced broadcasts for apps recorded in the local DbApp
 * table, looked up by the package name in the Intent's data. On install it rebroadcasts the app's
 * file URL as "com.telreto.installed", posts a notice to the app's installed URL, and marks the
 * record installed with the current date. On a genuine removal it rebroadcasts
 * "com.telreto.uninstalled", posts to the uninstalled URL and deletes the stored APK file. A
 * replacement is only logged, and packages without a record are ignored.
 */
package com.telreto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telreto.bean.DbApp;
import com.telreto.dao.DbAppDao;
import com.telreto.service.AdService;
import com.telreto.util.HttpUtil;
import com.telreto.util.MyLogger;
import com.telreto.util.StringUtils;

import java.io.File;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * *******************************************
 * 广播接收器，用来处理安装卸载事件
 * 当程序安装成功时，给ADS服务器发安装通知
 * 当程序卸载成功时，给ADS服务器发卸载通知
 *
 ****/
public class AdReceiver extends BroadcastReceiver {

	/**
	 * A public no-argument constructor lets the system create the receiver when it is declared in
	 * the manifest.
	 */
	public AdReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A broadcast with no action is dropped before any database access.
		if (StringUtils.isEmpty(action))
			return;
		DbAppDao dbAppDao = new DbAppDao(context);

		if(action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			MyLogger.jLog().d( "<<-接收到安装广播->>" );
			// The data URI has the form "package:com.example.app", so its scheme-specific part is
			// "com.example.app".
			String packageName = intent.getData().getSchemeSpecificPart();
			MyLogger.jLog().d( "安装了:" + packageName + "包名的程序" );

			DbApp app = dbAppDao.findAppByPackageName(packageName);
			if (null != app) {
				// Listeners get the file URL under the extra "url". The server post runs
				// asynchronously, so the record update below does not wait for it.
				sendBroadcastWithUrl(context, app.getFileURL(), "com.telreto.installed");
				postInstalledNotice(context, app);
				// The state is stored as the enum's value, and update persists both this and the
				// install date.
				app.setState(AdService.AppState.STATE_INSTALLED.value());
				app.setInstalledDate(new Date());
				dbAppDao.update(app);
			}
		}

		if(action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			MyLogger.jLog().d( "<<-接收到卸载广播->>" );
			String packageName = intent.getData().getSchemeSpecificPart();
			MyLogger.jLog().d( "卸载了:" + packageName + "包名的程序" );
			
			DbApp app = dbAppDao.findAppByPackageName(packageName);
			// An update over an installed app also sends a removal flagged EXTRA_REPLACING; the app
			// stays installed, so that removal is ignored.
			if (app != null && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				sendBroadcastWithUrl(context, app.getFileURL(), "com.telreto.uninstalled");
				postUninstalledNotice(context, app);
				// The record is not changed on removal here; only the APK at its stored install
				// path is removed.
				deleteApkFile(app.getInstallPath());
			}
		}

		if(action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
			MyLogger.jLog().d( "<<-接受到覆盖安装->>" );
			String packageName = intent.getData().getSchemeSpecificPart();
			MyLogger.jLog().d( "覆盖安装了:" + packageName + "包名的程序" );
		}
	}
	
	private void sendBroadcastWithUrl(Context context, String url, String action) {
		Intent intent = new Intent(action);
		intent.putExtra("url", url);
		context.sendBroadcast(intent);
	}

	/*
	 * @{ 发安装成功通知给服务器
	 */
	private void postInstalledNotice(Context context, DbApp app) {
		JSONObject object = buildNoticeJson(app);
		String installedURL = app.getInstalledURL();
		// No request is made when the app has no installed URL. Only onSuccess is overridden, and
		// it casts the result to String for logging.
		if (!StringUtils.isEmpty(installedURL)) {
			HttpUtil.getInstance(context)
			.post(context, installedURL, object, new AjaxCallBack() {

				@Override
				public void onSuccess(Object result) {
					logInstallResult((String) result);
				}

				public void logInstallResult(String result) {
					MyLogger.jLog().d("安装完成，通知服务器成功！ result = " + result);
				}
			});
		}
	}
	
	/**
	 * Builds the notice body from the record's trade ID and request ID. If put throws, keys
	 * already added stay in the returned object, so a partial notice can still be posted.
	 */
	private JSONObject buildNoticeJson(DbApp app) {
		JSONObject object = new JSONObject();
		try {
			object.put("id", app.getTradeId());
			object.put("requestId", app.getRequestId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	private void deleteApkFile(String filePath) {
		// Nothing is deleted for an empty path, a missing file or a directory, and the result of
		// delete is ignored.
		if (StringUtils.isEmpty(filePath))
    		return;
		File file = new File(filePath);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	/*
	 * @{ 发卸载成功通知给服务器
	 */
	private void postUninstalledNotice(Context context, DbApp app) {
		JSONObject object = buildNoticeJson(app);
		String uninstalledURL = app.getUninstalledURL();
		// The uninstall notice mirrors the install one: it is skipped for an empty URL and only a
		// successful result is logged.
		if (!StringUtils.isEmpty(uninstalledURL)) {
			HttpUtil.getInstance(context)
			.post(context, uninstalledURL, object, new AjaxCallBack() {

				@Override
				public void onSuccess( Object result ) {
					logUninstallResult((String) result);
				}

				public void logUninstallResult(String result) {
					MyLogger.jLog().d("服务器返回卸载信息= " + result);
				}
			});
		}
	}

}
