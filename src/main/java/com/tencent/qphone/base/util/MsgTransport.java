package com.tencent.qphone.base.util;

import android.os.RemoteException;

import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.kernel.GlobalManager2;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Carries a message to its destination service. MAIN_SERVICE (and, for sendSync, no destination)
 * is the network through GlobalManager2; no other sub service is present in this process, so a
 * message for one is answered with 1003.
 */
public class MsgTransport {

	public static void send(ToServiceMsg msg) throws RemoteException {
		if (!BaseConstants.MAIN_SERVICE.equals(msg.getDestServiceId())) {
			if (msg.actionListener != null) {
				msg.actionListener.onRecvFromMsg(noService(msg));
			}
			return;
		}
		msg.serviceName = "";
		sendToMain(msg);
	}

	/**
	 * Sends and waits for the reply; the timeout path answers 1002 if none comes.
	 */
	public static FromServiceMsg sendSync(ToServiceMsg msg) throws RemoteException {
		if (msg.getDestServiceId().length() > 0 && !BaseConstants.MAIN_SERVICE.equals(msg.getDestServiceId())) {
			return noService(msg);
		}
		msg.serviceName = "";
		final FromServiceMsg[] reply = new FromServiceMsg[1];
		final CountDownLatch latch = new CountDownLatch(1);
		msg.actionListener = new IBaseActionListener() {
			@Override
			public void onRecvFromMsg(FromServiceMsg from) {
				reply[0] = from;
				latch.countDown();
			}
		};
		sendToMain(msg);
		try {
			latch.await(msg.getTimeout() + 1000L, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return reply[0] != null ? reply[0] : FromServiceMsgFactory.createFailMsg(msg, BaseConstants.CODE_TIMEOUT, BaseConstants.CODE_TIMEOUT, "超时", null);
	}

	private static void sendToMain(ToServiceMsg msg) throws RemoteException {
		try {
			GlobalManager2.sendMsg(msg);
		} catch (Exception e) {
			throw new RemoteException(e.toString());
		}
	}

	private static FromServiceMsg noService(ToServiceMsg msg) {
		return FromServiceMsgFactory.createFailMsg(msg, BaseConstants.CODE_NO_SERVICE_FOUND,
				BaseConstants.CODE_NO_SERVICE_FOUND, "no service " + msg.getDestServiceId(), null);
	}
}
