/*
 * A background service driven by intents whose "type" extra either starts an APK download for an
 * AdServer, stops the current download, or opens the ad screen. Only one download runs at a time,
 * guarded by the downloading flag. Progress is shown in an ongoing notification and broadcast
 * together with the file URL. A finished file goes to AppManager for install, is reported to the
 * offer's monitor URL, is recorded in the database, and then the monitor service starts.
 * Incomplete-file and network-data failures restart the download, other failures broadcast an
 * error action, and the service starts itself again when destroyed.
 */
package com.telreto.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.telreto.AdActivity;
import com.telreto.bean.AdClient;
import com.telreto.bean.AdServer;
import com.telreto.bean.AppInfo;
import com.telreto.bean.DbApp;
import com.telreto.dao.DbAppDao;
import com.telreto.exception.FileIncompleteException;
import com.telreto.exception.NetworkDataException;
import com.telreto.util.AppManager;
import com.telreto.util.HttpUtil;
import com.telreto.util.MD5;
import com.telreto.util.MyLogger;
import com.telreto.util.StringUtils;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AdService extends Service {

	/**
	 * Values of the "type" intent extra read in onStartCommand.
	 */
	public final static int START_DOWNLOAD = 1;
	public final static int STOP_DOWNLOAD = 2;
	public final static int SHOW_ADVERT = 3;
	/**
	 * Subdirectory name created under the cache directory in initParams.
	 */
	public final static String DOWNLOAD_DIR = "com.telreto.download";

	/**
	 * Handle of the latest download, kept so stopDownload can halt it.
	 */
	private HttpHandler<File> downloadHandler;
	private NotificationManager notificationManager;
	private HttpUtil httpUtil;
	/**
	 * Set when a download starts and cleared only by cancelNotification; while it is true,
	 * downloadAPK ignores new requests.
	 */
	private boolean downloading = false;

	/**
	 * Counter that gives each download its own notification id.
	 */
	private int notificationId;
	private AppManager appManager;
	private String downloadDir;

	@Override
	public void onCreate() {
		super.onCreate();
		initParams();
	}

	private void initParams() {

		httpUtil = HttpUtil.getInstance(this);
		notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		appManager = AppManager.getInstance(this);

		File dir = getDownloadDir(DOWNLOAD_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		this.downloadDir = dir.getAbsolutePath();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		MyLogger.jLog().d("adservice onStartCommand");
		if (intent != null) {
			// -1 matches no case, so the intent is ignored.
			int type = intent.getIntExtra("type", -1);
			AdServer adServer = (AdServer) intent.getSerializableExtra("adServer");
			switch (type) {
			case START_DOWNLOAD:
				try {
					downloadAPK(adServer);
				} catch (RuntimeException e) {// 链接为空或不是APK链接
					e.printStackTrace();
					broadcastUrl(adServer.getAdvert().getFileURL(), "com.telreto.error");
				}
				break;
			case STOP_DOWNLOAD:
				stopDownload();
				break;
			case SHOW_ADVERT:
				startAdActivity(adServer);
				break;
			}
		}
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	private void stopDownload() {
		if (downloadHandler != null) {
			downloadHandler.stop();
		}
	}

	public void startAdActivity(AdServer adServer) {
		Intent intent = new Intent(this, AdActivity.class);
		intent.putExtra("adServer", adServer);
		// A service has no task of its own, so the activity needs a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MyLogger.jLog().d("AdService onDestroy");
		// Destroying the service starts it again at once.
		restartService();
	}
	
	private void restartService(){
		Intent intent = new Intent(this,AdService.class);
		startService(intent);
	}

	public void downloadAPK(final AdServer adServer) {
		if (adServer == null || downloading) {
			return;
		}
		
		String fileURL = adServer.getAdvert().getFileURL();

		if (StringUtils.isEmpty(fileURL)) {
			throw new RuntimeException("fileUrl为空！");
		} else if (!isApkUrl(adServer)) {
			throw new IllegalArgumentException("不是APK下载链接");
		}
		String apkName = buildApkName(adServer);
		String apkPath = downloadDir + File.separator + apkName;

		int id;
		// A pre-increment, so the first download gets id 1.
		if (notificationId >= Integer.MAX_VALUE) {
			id = 0;
		} else {
			id = ++notificationId;
		}

		downloading = true;//onStart回调前再来的下载请求也被忽略
		MyAjaxCallBack callBack = new MyAjaxCallBack(adServer, id);
		// The handler is kept for stopDownload. The callback carries this download's offer and
		// notification id.
		downloadHandler = httpUtil.download(fileURL, apkPath, callBack);
	}

	/**
	 * For example, an empty app name with a URL ending "/game.apk" gives "game.apk". A non-empty
	 * trade id then replaces it with the MD5 of tradeId+name plus ".apk".
	 */
	private String buildApkName(AdServer adServer) {

		String appName = adServer.getAdvert().getAppName();
		String appURL = adServer.getAdvert().getFileURL();
		String tradeId = adServer.getAdvert().getId();

		if (StringUtils.isEmpty(appName)) {
			appName = appURL.substring(appURL.lastIndexOf("/") + 1);
		}
		if(!StringUtils.isEmpty(tradeId)){
			appName = MD5.getMD5(tradeId+appName) + ".apk";
		}
		
		MyLogger.jLog().d("apk下载名字：" + appName);
		return appName;
	}
	
	private boolean isApkUrl(AdServer adServer) {

		// The URL is trimmed and lowercased first, so "X.APK " is also accepted.
		return adServer.getAdvert().getFileURL().trim().toLowerCase(Locale.CHINA).endsWith(".apk");
	}

	class MyAjaxCallBack extends AjaxCallBack<File> {

		/**
		 * Created in onStart; updateProgressNotification relies on it existing.
		 */
		private NotificationCompat.Builder builder;
		private int notificationId;
		private AdServer adServer;

		public MyAjaxCallBack(AdServer adServer, int notificationId) {
			this.notificationId = notificationId;
			this.adServer = adServer;
		}

		@Override
		public void onLoading(long count, long current) {
			
			float percent = updateProgressNotification(count, current);
			broadcastProgress(percent);
		}

		private void broadcastProgress(float percent) {
			
			Intent intent = new Intent("com.telreto.downloading");
			intent.putExtra("percent", percent);
			intent.putExtra("url", adServer.getAdvert().getFileURL());
			sendBroadcast(intent);
		}

		private float updateProgressNotification(long count, long current) {
			
			// For example, current 512 of count 2048 gives 25.0.
			float percent = (float) current / count * 100f;

			PendingIntent pendIntent = PendingIntent.getActivity(AdService.this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);

			builder.setProgress((int) count, (int) current, false);
			builder.setContentText(String.format("%.2f", percent) + "%");
			builder.setContentIntent(pendIntent);
			Notification notification = builder.build();
			notification.icon = android.R.drawable.stat_sys_download;
			// FLAG_NO_CLEAR keeps the notification until cancelNotification removes it.
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notificationManager.notify(notificationId, notification);

			return percent;
		}
		
		@Override
		public void onSuccess(File t) {
			onDownloaded(t);
		}

		@Override
		public void onStart() {
			
			downloading = true;
			
			String appName = adServer.getAdvert().getAppName();
			if(StringUtils.isEmpty(appName)){
				// Falls back to the file name used on disk.
				appName = buildApkName(adServer);
			}
			showStartNotification(appName);
		}

		private void showStartNotification(String appName) {
			
			PendingIntent pendIntent = PendingIntent.getActivity(
					AdService.this, 0, new Intent(),
					PendingIntent.FLAG_CANCEL_CURRENT);
			builder = new NotificationCompat.Builder(AdService.this)
			.setContentTitle(appName)
			.setSmallIcon(android.R.drawable.stat_sys_download)
			.setContentText("loading...").setContentIntent(pendIntent);
			Notification notification = builder.build();
			notification.icon = android.R.drawable.stat_sys_download;
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notificationManager.notify(notificationId, notification);
		}

		public void onDownloaded(File install) {
			if (install == null) {
				cancelNotification();
				broadcastUrl(adServer.getAdvert().getFileURL(),"com.telreto.error");
			} else {
				MyLogger.jLog().d("onSuccess"+install.toString());
				try {
					// If install throws, the notification is cancelled, an error is broadcast, and
					// reporting and the database save are skipped.
					appManager.installAPK(install);
				} catch (Exception e) {
					e.printStackTrace();
					cancelNotification();
					broadcastUrl(adServer.getAdvert().getFileURL(),"com.telreto.error");
					return;
				}
				// Order: broadcast the success, report it, save the record, then clear the busy
				// flag and start monitoring.
				broadcastUrl(adServer.getAdvert().getFileURL(), "com.telreto.downloaded");
				
				reportDownloaded();
				
				AppInfo info = appManager.getAppInfoByAPKFile(install);
				DbApp app = buildDbApp(install,info);

				DbAppDao dao = new DbAppDao(AdService.this);
				// Deduplicated by package name, so an existing row is kept as it is.
				if(dao.findAppByPackageName(app.getPackageName()) == null){
					dao.save(app);
				}

				cancelNotification();
				startMonitorService(AppMonitorService.TYPE_MONITOR_START);
			}
		}

		private DbApp buildDbApp(File install, AppInfo info) {
			
			DbApp app = new DbApp();
			// Combines the offer's ids and monitor URLs with the name and package parsed from the
			// APK. The state starts at STATE_DOWNLOAD, not yet activated.
			app.setId(AdClient.autoGenerateId());
			app.setTradeId(adServer.getId());
			app.setRequestId(adServer.getRequestId());
			app.setFileURL(adServer.getAdvert().getFileURL());
			app.setInstalledURL(adServer.getAdvert().getMonitorInstalledAppURL());
			app.setUninstalledURL(adServer.getAdvert().getMonitorUninstalledAppURL());
			app.setActivatedAppURL(adServer.getAdvert().getMonitorActivatedAppURL());
			app.setAppName(info.getName());
			app.setInstallPath(install.getAbsolutePath());
			app.setPackageName(info.getPakageName());
			
			app.setOnceActivate(false);
			app.setDownloadDate(new Date());
			app.setState(AppState.STATE_DOWNLOAD.value());
			return app;
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// Cancelling first clears downloading; otherwise the retry in downloadAPK would be
			// ignored.
			cancelNotification();
			if (t instanceof FileIncompleteException ) {
				downloadAPK(adServer);
			}else if(t instanceof NetworkDataException ){
				downloadAPK(adServer);
			}else {
				broadcastUrl(adServer.getAdvert().getFileURL(), "com.telreto.error");
			}
			t.printStackTrace();
		}

		private void cancelNotification() {

			notificationManager.cancel(notificationId);
			downloading = false;
		}

		private void reportDownloaded() {
			
			String downloadedURL = adServer.getAdvert().getMonitorDownloadedURL();
			MyLogger.jLog().d("downloadedURL = " + downloadedURL);
			
			// Skipped when there is no monitor URL. The body uses the same id and requestId fields
			// as Notifier.
			if (!StringUtils.isEmpty(downloadedURL)) {
				JSONObject json = new JSONObject();
				try {
					json.put("id", adServer.getId());
					json.put("requestId", adServer.getRequestId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				httpUtil.post(AdService.this, downloadedURL, json,new AjaxCallBack<String>(){

					@Override
					public void onSuccess(String result) {
						onReportSuccess(result);
					}
					
					public void onReportSuccess(String result) {
						MyLogger.jLog().d("已经下载完成,通知服务器成功！result = " + result);
					}
				});
			}
		}
	}

	public void startMonitorService(int type) {
		Intent serviceIntent = new Intent(this, AppMonitorService.class);
		serviceIntent.putExtra(AppMonitorService.TYPE, type);
		startService(serviceIntent);
	}

	/**
	 * The action string carries the outcome, and receivers match the row by the url extra.
	 */
	private void broadcastUrl(String url,String type) {
		Intent intent = new Intent(type);
		intent.putExtra("url", url);
		sendBroadcast(intent);
	}
	
	private File getDownloadDir(String dirName) {
		
		// Uses the external cache when storage is mounted, otherwise the internal cache.
		String cacheDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? getExternalCacheDir().getPath() : getCacheDir().getPath();
		return new File(cacheDir + File.separator + dirName);
	}

	/**
	 * Scans all running services for this class name.
	 */
	public static boolean isRunning(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		boolean isRunning = false;
		for (int i = 0; i < serviceList.size(); i++) {
			String name = serviceList.get(i).service.getClassName();
			if (name.equals(AdService.class.getName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * The int value is what buildDbApp stores as a DbApp state.
	 */
	public enum AppState {

		STATE_DOWNLOAD(1), 
		STATE_INSTALLED(2),
		STATE_DOWNLOADING(3);
		
		private int value;
		
		private AppState(int value){
			this.value = value;
		}
		
		public int value() {
			return value;
		}
	}
}
