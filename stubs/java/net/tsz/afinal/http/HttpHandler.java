// Stand-in for afinal's HttpHandler: one request run off the main thread (a form POST, or a GET saved to a file), callbacks on the main thread.
package net.tsz.afinal.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class HttpHandler<T> implements Runnable {
	/**
	 * The progress interval is fixed here; afinal's AjaxCallBack lets the caller choose whether
	 * and how often onLoading is called, and this stub offers no way to do that.
	 */
	private static final long PROGRESS_INTERVAL_MS = 500;

	private final String url;
	private final AjaxParams params;
	private final File target;
	private final AjaxCallBack<T> callBack;
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile boolean stopped;
	private volatile HttpURLConnection connection;

	/** A POST of params (none when null), or with a target a GET whose body is saved there. */
	public HttpHandler(String url, AjaxParams params, File target, AjaxCallBack<T> callBack) {
		this.url = url;
		this.params = params;
		this.target = target;
		this.callBack = callBack;
		main.post(() -> callBack.onStart());
	}

	/** Aborts the request; its callback then gets onFailure. */
	public void stop() {
		stopped = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		int code = 0;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			if (stopped) {
				throw new IOException("stopped");
			}
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (target == null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = conn.getOutputStream()) {
					if (params != null) {
						out.write(params.toFormString().getBytes("UTF-8"));
					}
				}
			}
			code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code);
			}
			final Object result;
			if (target == null) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(conn.getInputStream(), body, -1);
				result = body.toString("UTF-8");
			} else {
				File parent = target.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
				long count = conn.getContentLengthLong();
				long got;
				// The file is always written afresh; afinal can also resume a partial download
				// from where the existing file ends, which this stub never does.
				try (OutputStream out = new FileOutputStream(target)) {
					got = copy(conn.getInputStream(), out, count);
				}
				if (count >= 0 && got != count) {
					throw new IOException("incomplete download: " + got + " of " + count + " bytes");
				}
				result = target;
			}
			conn.disconnect();
			if (stopped) {
				throw new IOException("stopped");
			}
			main.post(() -> callBack.onSuccess((T) result));
		} catch (final Exception e) {
			final int errorNo = code;
			final String message = stopped ? "stopped" : e.getMessage();
			main.post(() -> callBack.onFailure(e, errorNo, message));
		}
	}

	/** Copies in to out; with a download (count given) reports progress now and then and at the end. */
	private long copy(InputStream in, OutputStream out, long count) throws IOException {
		boolean download = target != null;
		long current = 0;
		long last = SystemClock.uptimeMillis();
		try (InputStream is = in) {
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) != -1;) {
				if (stopped) {
					throw new IOException("stopped");
				}
				out.write(buf, 0, n);
				current += n;
				long now = SystemClock.uptimeMillis();
				if (download && now - last >= PROGRESS_INTERVAL_MS) {
					last = now;
					progress(count, current);
				}
			}
		}
		if (download) {
			progress(count, current);
		}
		return current;
	}

	private void progress(final long count, final long current) {
		main.post(() -> callBack.onLoading(count, current));
	}
}
