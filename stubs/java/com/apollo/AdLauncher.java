// Stand-in for the Apollo offer wall SDK: showing the wall only shows a toast.
package com.apollo;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class AdLauncher {

	public static void init(Context context, String appKey) {
	}

	public static void showOffers(Activity activity) {
		Toast.makeText(activity, "Apollo offer wall", Toast.LENGTH_SHORT).show();
	}

	public static void queryPoints(Context context, AdCallback callback) {
		a_2.a(context, callback);
	}
}
