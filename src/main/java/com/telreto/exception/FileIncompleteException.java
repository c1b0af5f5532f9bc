/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.telreto.exception;

/**
 * 下载的文件不完整
 */
public class FileIncompleteException extends Exception {

	public FileIncompleteException(String message) {
		super(message);
	}
}
