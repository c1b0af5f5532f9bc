/*
 * Registers the device once, keeping a random uuid and the backend's id in the "device"
 * preferences, and posts JSON to three backend URLs through the shared post helper. getDevice
 * supplies the id that sendOrderInfo and order records carry. sendOrderInfo merges the database's
 * pending orders with the given ones and writes back the server ids. Because getInstance builds a
 * new object on every call, both locks are static, so calls made through different instances still
 * exclude one another.
 */
package com.lw.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lw.database.RecordDatabase;
import com.lw.parameter.Config;
import com.lw.parameter.ConfigParams;
import com.lw.receiver.ConnectivityNotifier;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import net.youmi.android.offers.PointsManager;

/**
 * Talks to the app's backend for this device: registers it once (login URL) and keeps the id it
 * gets, sends exchanges (pay URL) and earned-points orders (order URL). The URLs come from the
 * online parameters, or from Config when those are empty.
 */
public class DeviceManager {
	private static final String KEY_ID = "id";
	private static final String KEY_UUID = "uuid";
	/**
	 * Milliseconds; used for connect and read, and for how long getDevice waits for registration.
	 */
	private static final int TIMEOUT = 15000;
	private static final Object SENDING = new Object();

	private final Context context;
	private final SharedPreferences preferences;
	private final Gson gson = new Gson();

	private DeviceManager(Context context) {
		this.context = context.getApplicationContext();
		preferences = this.context.getSharedPreferences("device", Context.MODE_PRIVATE);
	}

	public static DeviceManager getInstance(Context context) {
		return new DeviceManager(context);
	}

	/**
	 * This device. The first call registers it with the backend (on a worker thread, so any thread
	 * may ask); until that succeeds the id is -1.
	 */
	public Device getDevice() {
		// Class lock, because instances are not shared and two threads must not both create a uuid
		// or both register.
		synchronized (DeviceManager.class) {
			String uuid = preferences.getString(KEY_UUID, null);
			if (uuid == null) {
				uuid = UUID.randomUUID().toString();
				// commit writes before returning, so the uuid is on disk before it is sent.
				preferences.edit().putString(KEY_UUID, uuid).commit();
			}
			Device device = new Device(preferences.getInt(KEY_ID, -1), uuid);
			// A stored id of 0 or more means already registered, so no network call is made.
			if (device.getId() >= 0)
				return device;
			final String url = url(ConfigParams.getLoginUrl(), Config.getLogin());
			final String json = gson.toJson(device);
			FutureTask<String> task = new FutureTask<String>(() -> post(url, json));
			new Thread(task).start();
			try {
				// On timeout or a failed post the exception is caught and the device comes back
				// with id -1, so the next call tries again; the worker thread is not cancelled.
				Device registered = gson.fromJson(task.get(TIMEOUT, TimeUnit.MILLISECONDS), Device.class);
				// Gson answers null for an empty body; a negative id counts as not registered.
				if (registered != null && registered.getId() >= 0) {
					preferences.edit().putInt(KEY_ID, registered.getId()).commit();
					device = new Device(registered.getId(), uuid);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return device;
		}
	}

	/** Posts the exchange to the backend; true when the backend took it. Blocks. */
	public boolean sendExchange(ExchangeEntity entity) {
		try {
			String answer = post(url(ConfigParams.getPayUrl(), Config.getPay()), gson.toJson(entity));
			// parseBoolean is true only for "true" in any letter case; any other body, such as "1"
			// or "ok", counts as refused.
			return Boolean.parseBoolean(answer.trim());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Posts, on a worker thread, the orders that RecordDatabase still holds as pending and then the
	 * given ones of other statuses, and stores the server id the backend answers for each. The
	 * main screen, when it listens, shows the new records and balance.
	 */
	public void sendOrderInfo(final List<OrderInfo> orders) {
		// The refresh is posted to the main thread at once and does not wait for the send below.
		new Handler(Looper.getMainLooper()).post(() -> ConnectivityNotifier.getInstance().notifyRefresh());
		new Thread(() -> {
			// One send at a time, so that the next one reads the server ids this one stores.
			synchronized (SENDING) {
				try {
					RecordDatabase database = RecordDatabase.getInstance(context);
					// getDevice may block here for up to TIMEOUT while registering; an
					// unregistered device passes -1.
					List<OrderInfo> all = database.getPendingOrders(getDevice().getId(),
							PointsManager.getInstance(context).queryPoints());
					// Given orders of status 1 are stored records: read above while still pending.
					for (OrderInfo order : orders)
						if (order.getStatus() != 1)
							all.add(order);
					if (all.isEmpty())
						return;
					String answer = post(url(ConfigParams.getOrderUrl(), Config.getOrder()), gson.toJson(all));
					// Server ids pair with orders by position: serverIds[0] belongs to all.get(0).
					// Extra ids or extra orders are skipped by the bound below.
					long[] serverIds = gson.fromJson(answer, long[].class);
					for (int i = 0; i < all.size() && i < serverIds.length; i++)
						database.updateServerId(all.get(i).getId(), serverIds[i]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static String url(String online, String builtIn) {
		// An empty or null online value falls back: url("", "x") gives "x".
		return TextUtils.isEmpty(online) ? builtIn : online;
	}

	/** POSTs the JSON and answers the response body; throws on any failure. */
	private static String post(String url, String json) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			// The body is written and its stream closed before getResponseCode sends the request
			// and reads the status.
			try (OutputStream out = connection.getOutputStream()) {
				out.write(json.getBytes("UTF-8"));
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new java.io.IOException("HTTP " + connection.getResponseCode() + " from " + url);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				// read returns -1 at the end of the body, which ends the loop.
				for (int n; (n = in.read(buffer)) > 0;)
					body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} finally {
			// Disconnect runs on success and on every throw above.
			connection.disconnect();
		}
	}
}
