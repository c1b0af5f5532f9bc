// Stand-in for the Guomob offer wall SDK: showing the wall only shows a toast; a task done on
// it is reported to the application as the SDK's unicode-escaped JSON.
package cn.guomob.android.intwal;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class OpenIntegralWall {

	private static OpenIntegralWall instance;
	private final Activity activity;

	private OpenIntegralWall(Activity activity) {
		this.activity = activity;
	}

	public static void init(Activity activity) {
		instance = new OpenIntegralWall(activity);
	}

	public static OpenIntegralWall getInstance() {
		return instance;
	}

	public void show() {
		Toast.makeText(activity, "Guomob offer wall", Toast.LENGTH_SHORT).show();
	}

	public void onUnbind() {
	}

	/** A task done on the wall: its pay is reported to the application's callback. */
	public static void earn(String title, String adsId, int number) {
		JsonObject pay = new JsonObject();
		pay.addProperty("Title", title);
		pay.addProperty("AdsId", adsId);
		pay.addProperty("Number", number);
		JsonArray pays = new JsonArray();
		pays.add(pay);
		JsonObject result = new JsonObject();
		result.addProperty("Flag", 1);
		result.add("Pay", pays);
		JsonObject response = new JsonObject();
		response.add("GUOMOB", result);
		StringBuilder escaped = new StringBuilder();
		for (char c : response.toString().toCharArray())
			escaped.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		GuomobApplication.current.getReqCallBack().onSuccess(escaped.toString());
	}
}
