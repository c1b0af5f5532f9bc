// Stand-in for Umeng analytics: the online parameters come from umeng_online.json on the class path
// (pointing at this machine); the statistics calls do nothing.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class MobclickAgent {
	private static JSONObject params;
	private static UmengOnlineConfigureListener listener;
	private static boolean requested;

	/**
	 * Records nothing, unlike Umeng, whose onResume and onPause track usage sessions.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * Sends nothing, unlike Umeng, which reports the error.
	 */
	public static void reportError(Context context, Throwable error) {
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener configureListener) {
		listener = configureListener;
		if (requested && listener != null)
			updateOnlineConfig(null);
	}

	/** Hands the online parameters to the listener, or to the next one set if none is yet. */
	public static void updateOnlineConfig(Context context) {
		requested = listener == null;
		if (listener != null)
			listener.onDataReceived(params());
	}

	/** The parameter's text, or "" when it is not set. */
	public static String getConfigParams(Context context, String key) {
		return params().optString(key, "");
	}

	private static synchronized JSONObject params() {
		if (params == null) {
			try (InputStream in = MobclickAgent.class.getResourceAsStream("/umeng_online.json")) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
				params = new JSONObject(out.toString("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				return new JSONObject();
			}
		}
		return params;
	}
}
