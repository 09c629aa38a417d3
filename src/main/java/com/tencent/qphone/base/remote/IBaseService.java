package com.tencent.qphone.base.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What a bound sub service offers: take a message, or answer one at once.
 */
public interface IBaseService extends IInterface {
	void sendToServiceMsg(ToServiceMsg msg) throws RemoteException;

	FromServiceMsg sendSyncToServiceMsg(ToServiceMsg msg) throws RemoteException;

	/**
	 * The binder a sub service hands out from onBind; callers in this process use it directly.
	 */
	public static abstract class Stub extends Binder implements IBaseService {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
