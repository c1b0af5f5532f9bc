/*
 * Reads the exchange tables from resources, masks and formats values for display, and records
 * earned points. recordTaskOrder builds the message, and recordMessageOrder stores the order
 * through RecordDatabase and hands it to DeviceManager, which sends it with the other pending
 * orders.
 */
package com.lw.help;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.andrew.lw.apollo.R;
import com.lw.communication.DeviceManager;
import com.lw.communication.OrderInfo;
import com.lw.database.RecordDatabase;
import com.lw.parameter.ConfigParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the screens and the wall managers.
 */
public class AppUtils {

	/** Phone credit amounts in yuan. */
	public static int[] getPhoneArray(Context context) {
		return getIntArray2(context, R.array.exchange_phone);
	}

	/** Points each phone credit amount costs. */
	public static int[] getPhoneValues(Context context) {
		return getIntArray2(context, R.array.exchange_phone_value);
	}

	/** Amounts in yuan for Alipay and Tenpay. */
	public static int[] getCoastArray(Context context) {
		return getIntArray2(context, R.array.exchange_coast);
	}

	/** Points each Alipay or Tenpay amount costs. */
	public static int[] getCoastValues(Context context) {
		return getIntArray2(context, R.array.exchange_coast_value);
	}

	/** An integer-array resource, or a string-array of numbers. */
	public static int[] getIntArray2(Context context, int resId) {
		TypedArray array = context.getResources().obtainTypedArray(resId);
		int[] values = new int[array.length()];
		for (int i = 0; i < values.length; i++)
			values[i] = array.getInt(i, 0);
		// recycle hands the TypedArray back, so it must come after the last read.
		array.recycle();
		return values;
	}

	/** The name of the points from the online parameters, else the built-in one. */
	public static String getPointName(Context context) {
		String name = ConfigParams.getPointName();
		return TextUtils.isEmpty(name) ? context.getString(R.string.point_name) : name;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager and no active network both count as not connected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any failure, such as the package not being found, gives an empty name.
			return "";
		}
	}

	public static String formatTime(long time) {
		// A new formatter on every call, because SimpleDateFormat is not thread-safe; the device's
		// time zone applies.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}

	/** Hides the middle of a number: 13812345678 becomes 138****5678. */
	public static String maskPhone(String number) {
		if (number == null || number.length() < 3)
			return number;
		// Eight or more characters keep 3 in front and 4 behind. Shorter numbers keep length/3 on
		// each side, so "12345" gives "1****5".
		int head = number.length() >= 8 ? 3 : number.length() / 3;
		int tail = number.length() >= 8 ? 4 : head;
		return number.substring(0, head) + "****" + number.substring(number.length() - tail);
	}

	/** Turns \\uXXXX escapes into their characters. */
	public static String fromUnicodeEscape(String text) {
		if (text == null)
			return null;
		StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
				try {
					result.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
					// Skipping 5 here and 1 in the loop passes over all six escape characters.
					i += 5;
					continue;
				} catch (NumberFormatException e) {
				}
			}
			result.append(c);
		}
		return result.toString();
	}

	/** Records points earned by a task and sends the record to the backend. */
	public static OrderInfo recordTaskOrder(Context context, int orderId, int totalPoint, int point,
			int taskPoint) {
		// The message is the task_order_message resource filled with taskPoint and the point name.
		return recordMessageOrder(context, orderId, totalPoint, point,
				context.getString(R.string.task_order_message, taskPoint, getPointName(context)));
	}

	/** Writes an order record with the message and sends it to the backend. */
	public static OrderInfo recordMessageOrder(Context context, int orderId, int totalPoint,
			int point, String message) {
		DeviceManager manager = DeviceManager.getInstance(context);
		OrderInfo info = new OrderInfo();
		info.setOrderId(orderId);
		info.setPoint(point);
		info.setTime(System.currentTimeMillis());
		// Status 1 marks a stored record, so sendOrderInfo does not add this object again; it
		// sends the order as read from the database's pending orders.
		info.setStatus(1);
		info.setMessage(message);
		info.setTotalPoint(totalPoint);
		// May block while the device registers; the id is -1 if registration fails.
		info.setDeviceId(manager.getDevice().getId());
		// The row id is set before sending, so the server id can later be written to this row.
		info.setId(RecordDatabase.getInstance(context).insertOrderRecord(info));
		List<OrderInfo> orders = new ArrayList<OrderInfo>();
		orders.add(info);
		manager.sendOrderInfo(orders);
		return info;
	}
}
