/*
 * Shows the preference screen from R.xml.qdiskoptions and writes the current user's uin and free
 * space into the summary of the user-info preference.
 */
package com.qq.vip.qqdisk;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.qq.vip.qqdisk.api.UserInfo;
import com.qq.vip.qqdisk.util.Formater;

public class QDiskPrefActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.qdiskoptions);
		// 显示QQ硬盘用户信息
		displayUserInfo();
	}
	
	/**
	 * 显示用户信息
	 */
	private void displayUserInfo() {
		String uin = "未知";
		String space = "未知";
		QQDiskApplication app = (QQDiskApplication)getApplication();
		UserInfo ui = app.getUserInfo();
		// Without user info both fields stay 未知; otherwise the template's ${UIN} and ${SPACE}
		// placeholders take the uin and the formatted free space.
		if(ui != null){
			uin = Long.toString(ui.getUin());
			space = Formater.fileSizeToStr(ui.getFree_space());
		}
		Preference ps = findPreference(getResources().getString(R.string.pref_user_info));
		ps.setSummary(
				getResources().
					getString(R.string.pref_user_info_template)
						.replace("${UIN}", uin)
						.replace("${SPACE}", space)
		);
	}
}
