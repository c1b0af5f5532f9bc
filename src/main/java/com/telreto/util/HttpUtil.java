/*
 * Sends the SDK's HTTP traffic and reports the device's network state. One instance is built
 * lazily from the application context; it reads the base address once from a bundled properties
 * resource and owns one FinalHttp client. post, postSync and download all pass their address
 * through fullUrl. Both post methods send the whole JSON object as the single form field
 * requestParams. The static network helpers all rest on getCurrentNetType, which the others only
 * translate.
 */
package com.telreto.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONObject;

/**
 * SDK的http请求：参数整体作为表单字段requestParams提交。以"/"开头的地址接在广告服务器地址之后，
 * 该地址是/assets/com.telreto.properties中的baseUrl
 */
public class HttpUtil {

	/**
	 * Form field name shared by the asynchronous and synchronous posts, so the server reads the
	 * same field whichever path sent it.
	 */
	private static final String REQUEST_PARAMS_KEY = "requestParams";
	private static final String SETTINGS = "/assets/com.telreto.properties";
	private static HttpUtil instance;
	private final FinalHttp finalHttp;
	private final String baseUrl;

	private HttpUtil(Context context) {
		finalHttp = new FinalHttp(context, true);
		Properties settings = new Properties();
		try {
			// Any failure here is caught and only logged, including a missing resource whose null
			// stream makes load throw, so construction never fails for lack of settings.
			InputStream in = HttpUtil.class.getResourceAsStream(SETTINGS);
			settings.load(in);
			in.close();
		} catch (Exception e) {
			MyLogger.jLog().d("no settings " + SETTINGS);
		}
		// Fixed for the life of the instance; with the empty default, fullUrl passes "/"-paths on
		// unprefixed.
		baseUrl = settings.getProperty("baseUrl", "");
	}

	public static synchronized HttpUtil getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context rather than the caller's stops the singleton from
			// holding an activity alive; synchronized makes concurrent first calls build only one
			// instance.
			instance = new HttpUtil(context.getApplicationContext());
		}
		return instance;
	}

	private String fullUrl(String url) {
		// Example: with baseUrl B, "/x" becomes B + "/x", while any string not starting with "/"
		// is used as given. A null url throws.
		return url.startsWith("/") ? baseUrl + url : url;
	}

	/**
	 * 异步post，结果在主线程回调
	 */
	public void post(Context context, String url, JSONObject params, AjaxCallBack callBack) {
		finalHttp.post(fullUrl(url), new AjaxParams(REQUEST_PARAMS_KEY, params.toString()), callBack);
	}

	/**
	 * 同步post，返回响应内容，失败时返回null
	 */
	public Object postSync(Context context, String url, JSONObject params) {
		try {
			// Blocks the calling thread for up to 15 seconds to connect and 15 seconds per read,
			// so Android will not allow it on the main thread.
			HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl(url)).openConnection();
			conn.setDoOutput(true);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// The same single field the async post sends, URL-encoded as UTF-8: {"a":1} goes out
			// as requestParams=%7B%22a%22%3A1%7D.
			out.write((REQUEST_PARAMS_KEY + "=" + URLEncoder.encode(params.toString(), "UTF-8")).getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, yields null just as an I/O
			// error does, so callers cannot tell the two apart.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// Read fully into memory and decoded as UTF-8, whatever charset the response declares.
			return body.toString("UTF-8");
		} catch (IOException e) {
			MyLogger.jLog().d("postSync failed: " + e);
			return null;
		}
	}

	/**
	 * 下载文件到target，进度和结果回调给callBack
	 */
	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
		return finalHttp.download(fullUrl(url), target, callBack);
	}

	public static boolean isNetworkAvailable(Context context) {
		return getCurrentNetType(context) != -1;
	}

	/**
	 * -1 无网络，2 wifi，4 2g，5 3g，6 4g，3 其他移动网络
	 */
	public static int getCurrentNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service, no active network and a network that exists but is not connected all
		// give -1.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// Wi-Fi is decided by type alone, before any subtype is looked at.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 2;
		}
		// Subtypes are grouped by generation: HSPA gives 5 and LTE gives 6. Any subtype not
		// listed, including unknown ones, falls to 3.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 4;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return 5;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return 6;
		default:
			return 3;
		}
	}

	/**
	 * 当前网络类型的名称：invalid、wifi、2g、3g、4g或mobile
	 */
	public static String getNetWorkState(Context context) {
		// 3 and any other unlisted code fall to "mobile".
		switch (getCurrentNetType(context)) {
		case -1:
			return "invalid";
		case 2:
			return "wifi";
		case 4:
			return "2g";
		case 5:
			return "3g";
		case 6:
			return "4g";
		default:
			return "mobile";
		}
	}

	public static String getOperatorName(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Gives the empty string when there is no telephony service; otherwise whatever name the
		// network reports, which may itself be empty.
		return tm == null ? "" : tm.getNetworkOperatorName();
	}
}
