/*
 * Forwards every reply unchanged to the wrapped listener, so a subclass can override onRecvFromMsg
 * and still reach that listener through the field.
 */
package com.tencent.qphone.base.util;

import android.os.RemoteException;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;

/**
 * Passes each reply on to the listener it wraps.
 */
public class ActionListenerWrapper implements IBaseActionListener {
	final IBaseActionListener listener;

	public ActionListenerWrapper(IBaseActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onRecvFromMsg(FromServiceMsg msg) throws RemoteException {
		// Exceptions from the wrapped listener, RemoteException included, pass straight to the
		// caller.
		listener.onRecvFromMsg(msg);
	}
}
