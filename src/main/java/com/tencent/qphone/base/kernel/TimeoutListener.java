package com.tencent.qphone.base.kernel;

/**
 * Called by TimeoutScheduler for an item whose time ran out.
 */
interface TimeoutListener {
	void onTimeout(Object item, long timeout);
}
