package com.tencent.qphone.base.util;

import android.app.Application;
import android.content.Context;

import com.tencent.qphone.base.kernel.GlobalManager2;

/**
 * The Application an SDK app extends; GlobalManager2.init takes it and sets the app id.
 */
public class BaseApplication extends Application {
	public static int appid;

	public static int getApplicationAppid() {
		return appid;
	}

	public static Context getContext() {
		return GlobalManager2.getApplication();
	}

	public static HelperCallbacker getApplicationHelperCallbacker() {
		return GlobalManager2.getHelperCallbacker();
	}
}
