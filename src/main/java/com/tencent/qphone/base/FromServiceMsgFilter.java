package com.tencent.qphone.base;

import com.tencent.qphone.base.remote.FromServiceMsg;

/**
 * Decides whether a reply reaches a FilterAwareListener.
 */
public interface FromServiceMsgFilter {
	boolean accept(FromServiceMsg msg);
}
