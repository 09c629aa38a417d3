/*
 * Builds replies on this side without a server frame. Both methods call setBusinessFail before
 * assigning resultCode, because setBusinessFail would otherwise overwrite the caller's resultCode
 * with the generic failure code.
 */
package com.tencent.qphone.base.util;

import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

/**
 * Replies made on this side: create carries a value under its command's attribute; createFailMsg
 * answers a request with a failure.
 */
public class FromServiceMsgFactory {

	public static FromServiceMsg create(String uin, String serviceCmd, int appId, int resultCode,
			int businessFailCode, String failMsg, Object value) {
		FromServiceMsg msg = new FromServiceMsg(appId, 0, uin, serviceCmd);
		// A zero code stores no failure, so the message keeps resultCode as given and carries no
		// fail code.
		if (businessFailCode != 0) {
			msg.setBusinessFail(businessFailCode, failMsg);
		}
		msg.resultCode = resultCode;
		// The key is the command, for example "login.getStatus", so the receiver looks up the
		// value by the command it sent.
		msg.addAttribute(serviceCmd, value);
		return msg;
	}

	public static FromServiceMsg createFailMsg(ToServiceMsg req, int resultCode, int businessFailCode,
			String failMsg, String error) {
		// Copies the request's ids so the listener can match this failure to its request; on a
		// timeout, ActionListenerBase passes CODE_TIMEOUT for both codes.
		FromServiceMsg msg = new FromServiceMsg(req.getAppId(), req.getRequestId(), req.getUin(), req.getServiceCmd());
		msg.setRequestSsoSeq(req.getRequestSsoSeq());
		msg.setBusinessFail(businessFailCode, failMsg);
		msg.resultCode = resultCode;
		if (error != null) {
			msg.extraData.putString(BaseConstants.EXTRA_ERROR, error);
		}
		return msg;
	}
}
