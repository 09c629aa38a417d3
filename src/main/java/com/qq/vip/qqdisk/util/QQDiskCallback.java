/*
 * Base callback whose result, success and error hooks do nothing until a subclass overrides them.
 */
package com.qq.vip.qqdisk.util;

import com.qq.vip.qqdisk.common.QQDiskException;

public class QQDiskCallback {

	public void onResult(Object Obj) {
	}

	public void onSuccess(Object Obj) {
	}

	public void onError(QQDiskException ex) {
	}
}
