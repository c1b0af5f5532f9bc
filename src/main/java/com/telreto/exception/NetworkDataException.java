/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.telreto.exception;

/**
 * 网络返回的数据有误
 */
public class NetworkDataException extends Exception {

	public NetworkDataException(String message) {
		super(message);
	}
}
