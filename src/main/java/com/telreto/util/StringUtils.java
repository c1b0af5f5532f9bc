/*
 * Null-safe emptiness check; whitespace-only strings count as non-empty.
 */
package com.telreto.util;

public class StringUtils {

	/**
	 * null或长度为0时为空
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
