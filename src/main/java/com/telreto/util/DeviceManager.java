/*
 * Collects and caches device details through a single eagerly created instance. getDeviceInfo
 * fills a DeviceInfo once, using the first activity passed in, with screen size and density, build
 * model, OS version, product, brand and an identifier, and returns that same object on every later
 * call. The identifier comes from getDeviceUUID, which tries the telephony device id, then the
 * Wi-Fi MAC, then the Android id, and finally a random UUID kept in shared preferences.
 */
package com.telreto.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.telreto.bean.DeviceInfo;

import java.util.UUID;

/**
 * @Description 用来得到手机设备id, 同时保存手机设备间的信息
 */
public class DeviceManager {
	private static DeviceManager instance = new DeviceManager();
	private DeviceInfo deviceInfo;

	private DeviceManager() {
	}

	public static DeviceManager getInstance() {
		return instance;
	}

	/**
	 * @Description 初始化并返回设备信息
	 */
	public synchronized DeviceInfo getDeviceInfo(Activity activity) {
		// synchronized, so concurrent first calls build only one DeviceInfo; activities passed in
		// on later calls are ignored.
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo();
			fillScreenInfo(activity, deviceInfo);
			deviceInfo.setModel(android.os.Build.MODEL);
			deviceInfo.setOs("Android"); // 操作系统名称：iOS, Android, Windows
			deviceInfo.setOsv(android.os.Build.VERSION.RELEASE);
			deviceInfo.setProduct(android.os.Build.PRODUCT);
			deviceInfo.setMake(android.os.Build.BRAND);
			deviceInfo.setId(getDeviceUUID(activity));
		}
		return deviceInfo;
	}

	/**
	 * @Description 获取屏幕各种属性信息
	 */
	private void fillScreenInfo(Activity activity, DeviceInfo deviceInfo) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored as strings, e.g. a width of 1080 pixels becomes "1080" and a density of 3.0
		// becomes "3.0".
		deviceInfo.setScreenWidth(Math.round(dm.widthPixels) + "");
		deviceInfo.setScreenHeight(Math.round(dm.heightPixels) + "");
		deviceInfo.setDensity(dm.density + "");
	}

	/**
	 * @Description 获取设备id
	 */
	public String getDeviceId(Context context) {
		String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		MyLogger.jLog().d("deviceId = " + deviceId);
		return deviceId;
	}

	public String getAndroidId(Context context) {
		return android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	}

	public String getWifiMac(Context context) {
		return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
	}

	public String getDeviceUUID(Context context) {
		// Each fallback source is tried only when the previous one gives nothing, as judged by
		// StringUtils.isEmpty.
		String uuid = getDeviceId(context);
		if (StringUtils.isEmpty(uuid)) {
			uuid = getWifiMac(context);
		}
		if (StringUtils.isEmpty(uuid)) {
			uuid = getAndroidId(context);
		}
		if (StringUtils.isEmpty(uuid)) {
			uuid = autoGenerateUUID(context);
		}
		return uuid;
	}

	public String autoGenerateUUID(Context context) {
		// The generated UUID is written once under the uuid key of the cacheMap preferences, using
		// a synchronous commit, and read back on later calls, so it stays the same until the app's
		// data is cleared.
		SharedPreferences sp = context.getSharedPreferences("cacheMap", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", "");
		if (StringUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("uuid", uuid);
			editor.commit();
		}
		return uuid;
	}
}
