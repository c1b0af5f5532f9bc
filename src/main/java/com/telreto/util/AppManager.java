/*
 * Package queries and install launch. getInstance wraps the application context in a new
 * AppManager on every call, and the instance methods turn the app's own PackageInfo, or an APK
 * archive's, into AppInfo. installAPK opens the system installer. The static helpers check whether
 * a package is installed and whether a running process has exactly the package's name.
 */
package com.telreto.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.telreto.bean.AppInfo;

import java.io.File;
import java.util.List;

/**
 * 应用信息、安装与运行状态
 */
public class AppManager {

	private final Context context;

	private AppManager(Context context) {
		this.context = context;
	}

	public static AppManager getInstance(Context context) {
		return new AppManager(context.getApplicationContext());
	}

	/**
	 * 本应用的信息
	 */
	public AppInfo getAppInfo() {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return toAppInfo(pi);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * APK文件中应用的信息，文件不是APK时为null
	 */
	public AppInfo getAppInfoByAPKFile(File apk) {
		PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
		if (pi == null) {
			return null;
		}
		// getApplicationLabel loads resources from these paths, so they must point at the archive
		// file for the label to come from the APK.
		pi.applicationInfo.sourceDir = apk.getAbsolutePath();
		pi.applicationInfo.publicSourceDir = apk.getAbsolutePath();
		return toAppInfo(pi);
	}

	private AppInfo toAppInfo(PackageInfo pi) {
		AppInfo info = new AppInfo();
		CharSequence label = pi.applicationInfo == null ? null
				: context.getPackageManager().getApplicationLabel(pi.applicationInfo);
		// Falls back to the package name when there is no label.
		info.setName(label == null ? pi.packageName : label.toString());
		info.setPakageName(pi.packageName);
		info.setVersionName(pi.versionName);
		info.setVersionCode(pi.versionCode);
		return info;
	}

	/**
	 * 打开系统安装界面
	 */
	public void installAPK(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the stored context is the application context, not an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		// A null or empty name returns false without querying the package manager.
		if (StringUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 该包名的进程正在运行
	 */
	public static boolean isAppRuning(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Matches processName exactly, so a process named com.x:remote does not count for
				// com.x.
				if (process.processName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}
}
