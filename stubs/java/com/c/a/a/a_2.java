// Stand-in for android-async-http's obfuscated AsyncHttpClient: real HTTP off the main thread, replies to g on the main thread.
package com.c.a.a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a_2 {
	private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "async-http");
		t.setDaemon(true);
		return t;
	});

	/** POST of the entity with the given content type. */
	public void a(Context context, String url, HttpEntity entity, String contentType, g handler) {
		send("POST", url, entity, contentType, handler);
	}

	/** GET. */
	public void b(String url, g handler) {
		send("GET", url, null, null, handler);
	}

	private void send(final String method, final String url, final HttpEntity entity,
			final String contentType, final g handler) {
		final Handler main = new Handler(Looper.getMainLooper());
		POOL.execute(() -> {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				conn.setRequestMethod(method);
				if (entity != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", contentType);
					try (OutputStream out = conn.getOutputStream()) {
						entity.writeTo(out);
					}
				}
				final int code = conn.getResponseCode();
				final Header[] headers = headersOf(conn);
				final byte[] body = readAll(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
				conn.disconnect();
				main.post(() -> {
					if (code >= 200 && code < 300) {
						handler.onSuccess(code, headers, body);
					} else {
						handler.onFailure(code, headers, body, new IOException("HTTP " + code));
					}
				});
			} catch (final Exception e) {
				main.post(() -> handler.onFailure(0, null, null, e));
			}
		});
	}

	private static Header[] headersOf(HttpURLConnection conn) {
		List<Header> list = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
			if (e.getKey() != null) {
				for (String v : e.getValue()) {
					list.add(new BasicHeader(e.getKey(), v));
				}
			}
		}
		return list.toArray(new Header[0]);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			try (InputStream is = in) {
				byte[] buf = new byte[8192];
				for (int n; (n = is.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
			}
		}
		return out.toByteArray();
	}
}
