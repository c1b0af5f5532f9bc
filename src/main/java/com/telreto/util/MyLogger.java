/*
 * One shared instance whose d method writes each message to Android's debug log.
 */
package com.telreto.util;

import android.util.Log;

/**
 * SDK日志，标签为telreto
 */
public class MyLogger {

	private static final MyLogger logger = new MyLogger();

	public static MyLogger jLog() {
		return logger;
	}

	public void d(String msg) {
		Log.d("telreto", msg);
	}
}
