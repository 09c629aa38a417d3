package com.qq.vip.qqdisk.api;

/**
 * Wraps a failure of a file transfer (for example a bad HTTP method) in one exception type.
 */
public class QdiskMobileException extends Exception {

	private static final long serialVersionUID = 1L;

	public QdiskMobileException(String message, Throwable cause) {
		super(message, cause);
	}
}
