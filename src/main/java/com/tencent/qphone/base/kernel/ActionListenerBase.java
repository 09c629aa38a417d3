package com.tencent.qphone.base.kernel;

import android.os.RemoteException;

import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.FromServiceMsgFactory;

/**
 * A listener the kernel calls with the request beside its reply. A send error or a timeout
 * reaches onActionResult as a failure reply with that code.
 */
public abstract class ActionListenerBase implements IBaseActionListener {

	public abstract void onActionResult(FromServiceMsg msg) throws RemoteException;

	public abstract void onRecvResp(ToServiceMsg req, FromServiceMsg resp);

	public void onSendMsgError(ToServiceMsg req, int code) {
		report(FromServiceMsgFactory.createFailMsg(req, code, code, "发送错误", null));
	}

	public void onWaiteRespTimeout(ToServiceMsg req) {
		report(FromServiceMsgFactory.createFailMsg(req, BaseConstants.CODE_TIMEOUT, BaseConstants.CODE_TIMEOUT, "超时", null));
	}

	@Override
	public void onRecvFromMsg(FromServiceMsg msg) throws RemoteException {
		onActionResult(msg);
	}

	private void report(FromServiceMsg msg) {
		try {
			onActionResult(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
