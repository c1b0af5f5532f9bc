/*
 * Turns screen-off and screen-on broadcasts into stop and start commands for AppMonitorService.
 * Each command travels as an int extra under AppMonitorService.TYPE in a startService intent, and
 * any other action is logged and ignored.
 */
package com.telreto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telreto.service.AppMonitorService;
import com.telreto.util.MyLogger;

/**
 * 灭屏时停止、亮屏时开始应用监控
 */
public class AppMonitorReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		MyLogger.jLog().d("AppMonitorReceiver " + action);
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			startMonitorService(context, AppMonitorService.TYPE_MONITOR_STOP);
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			startMonitorService(context, AppMonitorService.TYPE_MONITOR_START);
		}
	}

	/**
	 * @param type AppMonitorService.TYPE_MONITOR_START或TYPE_MONITOR_STOP
	 */
	public static void startMonitorService(Context context, int type) {
		// Public and static so other code can send the same command. On a running service each
		// call delivers another start request, which the service reads through the type extra.
		Intent intent = new Intent(context, AppMonitorService.class);
		intent.putExtra(AppMonitorService.TYPE, type);
		context.startService(intent);
	}
}
