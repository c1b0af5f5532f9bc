// Stand-in for afinal's FinalHttp: real HTTP through HttpHandler, off the main thread, callbacks on it.
package net.tsz.afinal;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class FinalHttp {
	private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "final-http");
		t.setDaemon(true);
		return t;
	});

	/** The flag of the callers' form is accepted; every request works the same way. */
	public FinalHttp(Context context, boolean flag) {
	}

	/** A form POST of params (none when null); onSuccess gets the body as a String. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void post(String url, AjaxParams params, AjaxCallBack callBack) {
		POOL.execute(new HttpHandler<Object>(url, params, null, callBack));
	}

	/** A GET saved to target, progress through onLoading; onSuccess gets the File. */
	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(url, null, new File(target), callBack);
		POOL.execute(handler);
		return handler;
	}
}
