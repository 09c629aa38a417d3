package com.tencent.qphone.base.remote;

import android.os.RemoteException;

/**
 * Receives the reply (or the failure standing in for it) of a sent ToServiceMsg.
 */
public interface IBaseActionListener {
	void onRecvFromMsg(FromServiceMsg msg) throws RemoteException;
}
