package com.tencent.qphone.base.util;

import android.os.RemoteException;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;

/**
 * A plain listener: every reply, failure or timeout arrives at onActionResult. It is not a
 * kernel ActionListenerBase, so login replies reach it through AccountCenter.
 */
public abstract class BaseActionListener implements IBaseActionListener {

	public abstract void onActionResult(FromServiceMsg msg) throws RemoteException;

	@Override
	public void onRecvFromMsg(FromServiceMsg msg) throws RemoteException {
		onActionResult(msg);
	}
}
