/*
 * Runs in the background and, once a minute, checks whether each app stored by DbAppDao is
 * running, then reports openings to a server. A Timer thread does the scan and hands each
 * qualifying app to a shared single worker thread. That thread posts the app's trade id, request
 * id and first-open time, and on a success result writes the open times back to the database. An
 * app not yet activated gets a first report; after that, a report is sent when its last open time
 * falls on an earlier calendar day. The running flag, set through start intents, gates the scan,
 * and a destroyed service starts itself again.
 */
package com.telreto.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.telreto.AppMonitorReceiver;
import com.telreto.bean.DbApp;
import com.telreto.bean.ResultBean;
import com.telreto.dao.DbAppDao;
import com.telreto.util.AppManager;
import com.telreto.util.DateUtil;
import com.telreto.util.HttpUtil;
import com.telreto.util.MyLogger;
import com.telreto.util.ResultUtil;
import com.telreto.util.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 应用监听服务，如果有应用程序启动并运行，就给http中的ads通知，监听服务一直运行
 */
public class AppMonitorService extends Service {

	private DbAppDao dao;
	private HttpUtil http;
	/**
	 * Values read from the TYPE extra by onStartCommand: START sets running to true and STOP sets
	 * it to false; any other value, including the default 0 when the extra is absent, leaves
	 * running unchanged.
	 */
	public static final int TYPE_MONITOR_START = 1;
	public static final int TYPE_MONITOR_STOP = 2;
	public static final String TYPE = "type";
	private Timer timer;
	/**
	 * volatile because it is written on the thread that delivers onStartCommand and read by the
	 * timer thread; it starts true, so scans run without any start intent.
	 */
	private volatile boolean running = true;
	private final static String timerName = "monitorService_timer";
	/**
	 * 60,000 ms, so a scan repeats every minute after the first, which the zero delay in
	 * initParams runs at once.
	 */
	private final static int monitorInterval = 1000 * 60;
	/**
	 * Static, so every notification from every instance of the service runs one at a time on the
	 * same worker thread, in the order the timer queued them.
	 */
	private static ExecutorService executor = Executors.newSingleThreadExecutor();
	private Object lock = new Object();

	private AppMonitorReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MyLogger.jLog().d("oncreate");
		initParams();
		registerScreenReceiver();
	}

	private void initParams() {
		dao = new DbAppDao(this);
		http = HttpUtil.getInstance(this);
		timer = new Timer(timerName);
		timer.schedule(new MyTimerTask(), 0, monitorInterval);
	}

	private Object postActivation(DbApp app) {
		JSONObject params = buildParams(app);
		MyLogger.jLog().d("parmas = " + params.toString());
		// Blocks until the server answers, so it is called only from OpenNotifyRunnable on the
		// executor's worker thread, never from the main thread.
		return http.postSync(this, app.getActivatedAppURL(), params);

	}

	private JSONObject buildParams(DbApp app) {
		JSONObject params = new JSONObject();
		// A JSONException is only printed, so the caller can get an object missing the keys after
		// the failing put. Times are sent in whole seconds by integer division, e.g. 90,500 ms
		// becomes 90, and a null first-open time is replaced by the current time.
		try {
			params.put("id", app.getTradeId());
			params.put("requestId", app.getRequestId());
			//时间转换成秒，传递到服务器上
			params.put("firstOpenTime", app.getFirstOpenTime() == null ? (new Date().getTime() / 1000) : app
					.getFirstOpenTime().getTime() / 1000);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * @param intent
	 *            可能为空
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLogger.jLog().d("onStartCommand");
		// A null intent, which the platform can deliver when it restarts the service, skips the
		// flag change and returns 0 instead of the superclass's value.
		int result = 0;
		if (intent != null) {
			synchronized (lock) {
				switch (intent.getIntExtra(TYPE, 0)) {
				case TYPE_MONITOR_START:
					running = true;
					break;
				case TYPE_MONITOR_STOP:
					running = false;
					break;
				}
			}
			result = super.onStartCommand(intent, flags, startId);
		}
		return result;
	}

	@Override
	public void onDestroy() {
		MyLogger.jLog().d("onDestroy");
		super.onDestroy();
		// The timer is cancelled and the screen receiver unregistered before restarting, so this
		// instance stops polling and leaks no receiver.
		close();
		restartService();
	}

	private void close() {
		// Relies on onCreate having created the timer and registered the receiver; afterwards
		// timer is null, so this runs once per instance.
		timer.cancel();
		timer = null;
		unregisterReceiver(receiver);
	}
	private void restartService() {
		Intent intent = new Intent(this, AppMonitorService.class);
		// Starts a fresh instance whose onStartCommand sees the START type and sets running to
		// true.
		intent.putExtra(TYPE, TYPE_MONITOR_START);
		startService(intent);
	}
	
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Checked once per tick, so a STOP intent takes effect from the next tick, and a scan
			// already past this check finishes.
			if (running) {
				List<DbApp> apps = dao.findAllApps();
				for (DbApp app : apps) {
					boolean isAppRuning = AppManager.isAppRuning(AppMonitorService.this, app.getPackageName());
					if (isAppRuning) {
						
						MyLogger.jLog().d("打开了应用：" + app.getPackageName());

						//如果该应用还没有激活过
						if (!app.isOnceActivate()) {
							// true marks a first activation: on success the runnable also stores
							// the first-open time and sets the activated flag.
							executor.execute(new OpenNotifyRunnable(app,true));
						}else{
							//如果已经激活过了，就判断是否是第二天
							//如果是第二天，就通知服务器
							if (DateUtil.isNextDay(app.getLastOpenTime())) {
								executor.execute(new OpenNotifyRunnable(app,false));
							}
						}
					} else {
						MyLogger.jLog().d("该应用没有在运行 = " + app.getPackageName());
					}
				}
			}
		}

	}

	/**
	 * Carries one app to the worker thread. The row is written only when the response parses to a
	 * success result, so an empty or failed response leaves the app eligible again on the next
	 * tick.
	 */
	class OpenNotifyRunnable implements Runnable {

		DbApp app;
		boolean isFirstOpen;
		
		public OpenNotifyRunnable(DbApp app,boolean isFirstOpen)
		{
			this.app = app;
			this.isFirstOpen = isFirstOpen;
		}

		@Override
		public void run() {
			if (app != null) {
				Object result = postActivation(app);// 通知服务器，服务器返回ok，就更新app对应的数据库
				if (!StringUtils.isEmpty((String) result)) {
					ResultBean bean = ResultUtil.getResult((String) result);
					if (bean.isSuccess()) {// 如果通知成功，就更新应用最后打开日期
						MyLogger.jLog().d("打开应用通知服务器成功 = " + result);
						// On a first activation the same timestamp becomes both the first and the
						// last open time, so the two match in the database.
						Date openTime = new Date();
						if (isFirstOpen) {//如果是首次激活
							app.setFirstOpenTime(openTime);
							app.setOnceActivate(true);
						}
						//更新数据库
						app.setLastOpenTime(openTime);
						dao.update(app);
					}
				}
			}
		}
	}

	/**
	 * Registered for screen on and off; close unregisters it when the service is destroyed.
	 */
	private void registerScreenReceiver() {
		receiver = new AppMonitorReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(receiver, intentFilter);
	}
}
