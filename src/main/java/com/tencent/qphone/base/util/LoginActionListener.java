package com.tencent.qphone.base.util;

/**
 * Listener of LoginHelper: besides the replies, told when a login cannot go on.
 */
public abstract class LoginActionListener extends BaseActionListener {

	public abstract void onLoginFailed(String uin, int code, String msg);
}
