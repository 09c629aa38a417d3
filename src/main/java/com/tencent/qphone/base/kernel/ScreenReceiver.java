package com.tencent.qphone.base.kernel;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen and alarm events for push polling: while the screen is off an alarm wakes the device
 * every wakeupIntervalMs; screen on and each alarm query pushes (throttled by queryPush).
 */
final class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			PushCenterImpl.alarmManager.set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + PushCenterImpl.wakeupIntervalMs, PushCenterImpl.wakeupIntent);
			return;
		}
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			PushCenterImpl.alarmManager.cancel(PushCenterImpl.wakeupIntent);
		}
		PushCenterImpl.queryPush(false);
	}
}
