package com.qq.vip.qqdisk.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks on the active network of ConnectivityManager.
 */
public class NetworkUtils {

	public static boolean hasInternet(Context ctx) {
		NetworkInfo info = getActiveNetwork(ctx);
		return info != null && info.isConnected();
	}

	public static boolean isWIFI(Context ctx) {
		NetworkInfo info = getActiveNetwork(ctx);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Without a network an activity shows the no-network alert, whose button runs listener.
	 * The alert is posted to the UI thread, so this may be called from any thread.
	 */
	public static boolean checkNetwork(Context ctx, final DialogInterface.OnClickListener listener) {
		if (hasInternet(ctx)) {
			return true;
		}
		if (ctx instanceof Activity) {
			final Activity act = (Activity) ctx;
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ConfirmDialog.createAlert(act, "错误提示", "网络未连接，请检查网络后再试", "确定",
							listener).show();
				}
			});
		}
		return false;
	}

	private static NetworkInfo getActiveNetwork(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
