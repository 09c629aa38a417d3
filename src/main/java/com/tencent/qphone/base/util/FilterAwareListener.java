package com.tencent.qphone.base.util;

import android.os.RemoteException;

import com.tencent.qphone.base.FromServiceMsgFilter;
import com.tencent.qphone.base.remote.FromServiceMsg;

/**
 * A listener whose replies pass its filter first; with no filter every reply passes.
 */
public abstract class FilterAwareListener extends BaseActionListener {
	private FromServiceMsgFilter filter;

	public FromServiceMsgFilter getFilter() {
		return filter;
	}

	public void setFilter(FromServiceMsgFilter filter) {
		this.filter = filter;
	}

	@Override
	public void onRecvFromMsg(FromServiceMsg msg) throws RemoteException {
		if (filter == null || filter.accept(msg)) {
			onActionResult(msg);
		}
	}
}
