package com.tencent.qphone.base.kernel;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

/**
 * Reply to a push query: the pushes it carries and the next poll interval.
 */
final class QueryActionListener extends BaseActionListener {

	@Override
	public void onActionResult(FromServiceMsg resp) {
		PushCenterImpl.onQueryPushResp(resp);
	}
}
