/*
 * Keeps an application context in a static field and posts each warning as a new notification;
 * tapping it opens NotificationActivity with the text. All state is static, so the instance that
 * getInstance returns carries none.
 */
package com.lw.help;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valnonix.app.NotificationActivity;

/**
 * Posts status-bar notices; tapping one opens NotificationActivity with its message. The context
 * is set once (setContext, init or getInstance) before notifyWarning.
 */
public class NotificationHelper {
	private static final String CHANNEL = "notice";
	private static final NotificationHelper instance = new NotificationHelper();
	private static Context context;
	/**
	 * Serves as both notification id and PendingIntent request code. Distinct codes keep
	 * FLAG_UPDATE_CURRENT from overwriting an earlier notice's PendingIntent, and so its message.
	 */
	private static int nextId = 1;

	public static void setContext(Context context) {
		NotificationHelper.context = context.getApplicationContext();
	}

	public static void init(Context context) {
		setContext(context);
	}

	public static NotificationHelper getInstance(Context context) {
		setContext(context);
		return instance;
	}

	/**
	 * synchronized keeps two callers from taking the same id.
	 */
	public static synchronized void notifyWarning(String message) {
		// Warnings sent before a context is set are dropped silently.
		if (context == null)
			return;
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, NotificationActivity.class);
		intent.putExtra(NotificationActivity.EXTRA_MESSAGE, message);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int id = nextId++;
		PendingIntent pending = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		// From API 26 a notice needs a channel; creating one that already exists only updates it,
		// so doing this on every call is allowed.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL,
					context.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		// setAutoCancel removes the notice once it is tapped.
		builder.setSmallIcon(android.R.drawable.stat_sys_warning)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(message).setContentIntent(pending).setAutoCancel(true);
		manager.notify(id, builder.build());
	}
}
