package com.qq.vip.qqdisk.common;

import java.io.Serializable;

/**
 * One account of the login history: uin, password and the two boxes of the login screen.
 * Serializable, because QQDiskLoginHelper stores the history map as one Base64 string.
 */
public class QQDiskLoginInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long uin;
	private String password = "";
	private boolean remember;
	private boolean autoLogin;

	public long getUin() {
		return uin;
	}

	public void setUin(long uin) {
		this.uin = uin;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isRemember() {
		return remember;
	}

	public void setRemember(boolean remember) {
		this.remember = remember;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	@Override
	public String toString() {
		return "uin:" + uin + ", remember:" + remember + ", autoLogin:" + autoLogin;
	}
}
