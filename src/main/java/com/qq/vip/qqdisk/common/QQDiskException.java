package com.qq.vip.qqdisk.common;

/**
 * Error raised by the QQDisk layers: a code from QQDiskConstants (or a server code), a message
 * and, for MSF replies, the FromServiceMsg as extend data.
 */
public class QQDiskException extends Exception {

	private static final long serialVersionUID = 1L;

	private int mCode;

	private Object mExtendData;

	public QQDiskException(int code) {
		this(code, null);
	}

	public QQDiskException(int code, String message) {
		super(message);
		mCode = code;
	}

	public int getCode() {
		return mCode;
	}

	public void setExtendData(Object extendData) {
		mExtendData = extendData;
	}
}
