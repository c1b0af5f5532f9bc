// Stand-in for the Qidian offer wall SDK: showing the wall only shows a toast; a task done on
// it is reported to the score callback.
package com.qidian.intwal;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class QDOpenWall {

	private static QDOpenWall instance;
	private final Activity activity;
	private final QDScoreCallBack callBack;

	private QDOpenWall(Activity activity, QDScoreCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
	}

	public static void init(Activity activity, QDScoreCallBack callBack, int mode) {
		instance = new QDOpenWall(activity, callBack);
	}

	public static QDOpenWall getInstance() {
		return instance;
	}

	public void show() {
		Toast.makeText(activity, "Qidian offer wall", Toast.LENGTH_SHORT).show();
	}

	public void onUnbind() {
	}

	/** A task done on the wall: its score is reported to the callback. */
	public void earn(String id, String name, float score) {
		JsonObject msg = new JsonObject();
		msg.addProperty("id", id);
		msg.addProperty("name", name);
		msg.addProperty("score", String.valueOf(score));
		JsonArray result = new JsonArray();
		result.add(msg);
		callBack.onSuccess(activity, result.toString());
	}
}
