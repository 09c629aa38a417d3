/*
 * Sends messages on behalf of one incoming request, using that request's appid and its owning sub
 * service. Both send methods apply the same defaults: force the source appid when known, fill an
 * unset timeout from the service, attach the service's default filter, and stamp a new sequence
 * number from the shared counter. They differ only in route: sendMsg clears serviceName and goes
 * through GlobalManager2, sendSubService goes through MsgTransport.
 */
package com.tencent.qphone.base;

import com.tencent.qphone.base.kernel.GlobalManager2;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.FilterAwareListener;
import com.tencent.qphone.base.util.MsgTransport;

public class SendHandler {

	int srcAppid;
	BaseSubService sub;

	public SendHandler(int appid, BaseSubService s) {
		srcAppid = appid;
		sub = s;
	}

	public void sendMsg(ToServiceMsg msg) throws Exception {
		// Overwrites any appid already on the message, so replies always carry the original
		// requester's id unless that was -1.
		if (srcAppid != -1) {
			msg.setAppId(srcAppid);
		}
		// -1 means unset; the service timeout, 30000 ms by default, is used, e.g. a message left
		// at -1 ends up with 30000.
		if (msg.getTimeout() == -1L) {
			msg.setTimeout(sub.timeout);
		}
		if (msg.getActionListener() != null &&
				msg.getActionListener() instanceof FilterAwareListener) {
			FilterAwareListener fal =
					(FilterAwareListener) msg.getActionListener();
			if (fal.getFilter() == null && sub.fromServiceMsgFilter != null) {
				fal.setFilter(sub.fromServiceMsgFilter);
			}
		}
		// The counter is shared across all handlers, so each sent message gets a new, increasing
		// sequence number.
		msg.setRequestSsoSeq(GlobalManager2.seqCounter.incrementAndGet());
		// Blanked so the message is not addressed to a named service on this route.
		msg.serviceName = "";
		GlobalManager2.sendMsg(msg);
	}

	public void sendSubService(ToServiceMsg msg) throws Exception {
		if (srcAppid != -1) {
			msg.setAppId(srcAppid);
		}
		if (msg.getTimeout() == -1L) {
			msg.setTimeout(sub.timeout);
		}
		if (msg.getActionListener() != null &&
				msg.getActionListener() instanceof FilterAwareListener) {
			FilterAwareListener fal =
					(FilterAwareListener) msg.getActionListener();
			if (fal.getFilter() == null && sub.fromServiceMsgFilter != null) {
				fal.setFilter(sub.fromServiceMsgFilter);
			}
		}
		msg.setRequestSsoSeq(GlobalManager2.seqCounter.incrementAndGet());
		MsgTransport.send(msg);
	}
}
