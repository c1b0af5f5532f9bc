// Stand-in for zxing's obfuscated WriterException, thrown by QrCodeEncoder.
package com.b.b;

public class w extends Exception {
	public w(String message) {
		super(message);
	}

	public w(Throwable cause) {
		super(cause);
	}
}
