/*
 * Shows the launch screen for 900 ms, then opens MainTabGroup and finishes itself so Back does not
 * return to the launch screen. If the activity is already finishing when the delay ends, nothing
 * is opened.
 */
package com.qq.vip.qqdisk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class LaunchActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch);
		// 延时启动主界面
		startMainTabActivity();
	}

	/*
	 * 启动主页中无缝切换Activity
	 */
	private void startMainTabActivity() {
		// 延迟900毫秒后执行
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Left with Back meanwhile: the main screen is not opened.
				if (LaunchActivity.this.isFinishing()) {
					return;
				}
				Intent mainIntent = new Intent(LaunchActivity.this,
						MainTabGroup.class);
				LaunchActivity.this.startActivity(mainIntent);
				// 关闭启动页
				LaunchActivity.this.finish();
			}

		}, 900);
	}
}
