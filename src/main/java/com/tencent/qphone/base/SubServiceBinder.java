/*
 * Binder stub that passes each incoming message to its BaseSubService. One-way sends go to
 * onToServiceMsg, and synchronous sends return onSyncRespMsg's reply to the caller.
 */
package com.tencent.qphone.base;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseService;
import com.tencent.qphone.base.remote.ToServiceMsg;

/**
 * The binder of a BaseSubService: hands each message to the service.
 */
class SubServiceBinder extends IBaseService.Stub {
	final BaseSubService service;

	SubServiceBinder(BaseSubService service) {
		this.service = service;
	}

	@Override
	public void sendToServiceMsg(ToServiceMsg msg) {
		service.onToServiceMsg(msg);
	}

	@Override
	public FromServiceMsg sendSyncToServiceMsg(ToServiceMsg msg) {
		return service.onSyncRespMsg(msg);
	}
}
