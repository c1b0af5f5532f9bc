// Stand-in for the Zhimeng offer wall SDK: the banner data's address and the screen's width.
package com.EVTALIA.util;

import android.content.Context;

public class ScreenUtils {

	public static String serverUrl = "http://p.adserver.example/sys/banner.php";

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
