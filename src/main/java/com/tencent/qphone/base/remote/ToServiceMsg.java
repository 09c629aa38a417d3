/*
 * Describes one outgoing request: the target service and command, the account, the encoded wup
 * payload and the listener for the reply. Callers fill in the fields before sending;
 * AccountCenter.applyLoginPassword sets the buffer and SSO seq this way.
 * FromServiceMsgFactory.createFailMsg copies appId, requestId, uin, command and seq from a request
 * when it answers that request with a failure.
 */
package com.tencent.qphone.base.remote;

import android.os.Bundle;

/**
 * A request: the destination service (empty for the network), the account, the command and its
 * wup buffer. appId and timeout start at -1, meaning unset.
 */
public class ToServiceMsg {
	public String serviceName;
	public String serviceCmd;
	public String uin;
	public byte uinType;
	public IBaseActionListener actionListener;
	public Bundle extraData = new Bundle();
	private int appId = -1;
	private long timeout = -1L;
	/**
	 * Stays -1 until a sequence is assigned, for example from seqCounter. createFailMsg copies it,
	 * so a failure for a request that never got a seq carries -1.
	 */
	private int requestSsoSeq = -1;
	/**
	 * Stays 0 until set; createFailMsg reuses it as the failure reply's requestId.
	 */
	private int requestId;
	/**
	 * Empty rather than null until putWupBuffer is called.
	 */
	private byte[] wupBuffer = new byte[0];
	private boolean needCallback = true;

	public ToServiceMsg(String serviceName, String uin, String serviceCmd) {
		// uinType defaults to 0.
		this(serviceName, uin, (byte) 0, serviceCmd);
	}

	public ToServiceMsg(String serviceName, String uin, byte uinType, String serviceCmd) {
		this.serviceName = serviceName;
		this.uin = uin;
		this.uinType = uinType;
		this.serviceCmd = serviceCmd;
	}

	public String getDestServiceId() {
		return serviceName;
	}

	public String getServiceCmd() {
		return serviceCmd;
	}

	public String getUin() {
		return uin;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public int getRequestSsoSeq() {
		return requestSsoSeq;
	}

	public void setRequestSsoSeq(int seq) {
		this.requestSsoSeq = seq;
	}

	public int getRequestId() {
		return requestId;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public byte[] getWupBuffer() {
		return wupBuffer;
	}

	public void putWupBuffer(byte[] buf) {
		this.wupBuffer = buf;
	}

	public IBaseActionListener getActionListener() {
		return actionListener;
	}

	public Bundle getExtraData() {
		return extraData;
	}

	public void setNeedCallback(boolean need) {
		this.needCallback = need;
	}

	@Override
	public String toString() {
		// The payload, listener and extras are left out, so logging a request does not dump its
		// buffer.
		return "ToServiceMsg[" + serviceName + "," + uin + "," + serviceCmd + ",appId=" + appId
				+ ",ssoSeq=" + requestSsoSeq + ",requestId=" + requestId + ",timeout=" + timeout + "]";
	}
}
