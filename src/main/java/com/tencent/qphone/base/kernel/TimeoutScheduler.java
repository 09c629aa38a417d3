package com.tencent.qphone.base.kernel;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers when each scheduled item runs out; checkTimeout hands every item past its deadline
 * to the listener once and forgets it.
 */
class TimeoutScheduler {
	private final ConcurrentHashMap<Object, long[]> deadlines = new ConcurrentHashMap<Object, long[]>();

	void schedule(Object item, long timeout) {
		deadlines.put(item, new long[] { System.currentTimeMillis() + timeout, timeout });
	}

	void checkTimeout(TimeoutListener listener) {
		long now = System.currentTimeMillis();
		for (Iterator<Map.Entry<Object, long[]>> it = deadlines.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Object, long[]> entry = it.next();
			if (entry.getValue()[0] <= now) {
				it.remove();
				try {
					listener.onTimeout(entry.getKey(), entry.getValue()[1]);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}
}
