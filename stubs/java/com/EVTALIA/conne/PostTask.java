// Stand-in for the Zhimeng offer wall SDK: fetches the banner data from the ad server and hands
// it to the banner view.
package com.EVTALIA.conne;

import android.content.Context;
import android.os.AsyncTask;

import com.EVTALIA.banner.AdView2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PostTask extends AsyncTask<String, Void, String> {

	public PostTask(Context context, LayoutMetrics layoutMetrics, int maxThreads) {
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			if (conn.getResponseCode() != 200)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String bannerData) {
		if (bannerData != null)
			AdView2.getInstance().loadBanner(bannerData);
	}
}
