// Stand-in for Gson's obfuscated JsonSyntaxException: thrown by k.a on bad JSON.
package com.b.a;

public class F extends RuntimeException {
	public F(Throwable cause) {
		super(cause);
	}
}
