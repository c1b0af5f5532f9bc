// Stand-in for afinal's AjaxCallBack: what FinalHttp reports, always on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	/** Before the request is sent. */
	public void onStart() {
	}

	/** Download progress: count bytes in all (-1 when not known), current received so far. */
	public void onLoading(long count, long current) {
	}

	/** The reply: the body as a String, or the downloaded File. */
	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status, or 0 when no reply came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
