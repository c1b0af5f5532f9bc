// Stand-in for android-async-http's obfuscated AsyncHttpResponseHandler: gets the reply on the main thread.
package com.c.a.a;

import org.apache.http.Header;

public abstract class g {
	/** A 2xx reply. */
	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	/** Any other status (with its body), or statusCode 0 with null headers and body when no reply came. */
	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
