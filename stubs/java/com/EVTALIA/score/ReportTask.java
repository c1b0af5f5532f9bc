// Stand-in for the Zhimeng offer wall SDK: reports a finished download (app name and key) to
// the ad server.
package com.EVTALIA.score;

import android.content.Context;
import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ReportTask extends AsyncTask<String, Void, Void> {

	private final String appName;
	private final String key;

	public ReportTask(Context context, String appName, String key) {
		this.appName = appName;
		this.key = key;
	}

	@Override
	protected Void doInBackground(String... urls) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(("appname=" + URLEncoder.encode(appName, "UTF-8") + "&key="
					+ URLEncoder.encode(key, "UTF-8")).getBytes("UTF-8"));
			out.close();
			conn.getResponseCode();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
