package com.qq.vip.qqdisk;

import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.qq.vip.qqdisk.api.FileTaskManager;
import com.qq.vip.qqdisk.api.UserInfo;
import com.qq.vip.qqdisk.common.QQDiskConstants;
import com.qq.vip.qqdisk.common.QQDiskLog;
import com.qq.vip.qqdisk.common.QQDiskLoginInfo;
import com.qq.vip.qqdisk.helper.QQDiskLoginHelper;
import com.qq.vip.qqdisk.helper.QQDiskProtoHelper;
import com.qq.vip.qqdisk.proto.QQDiskJsonProto;
import com.tencent.qphone.base.kernel.GlobalManager2;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qphone.base.util.HelperCallbacker;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The program's start: starts the MSF SDK and holds the state the screens share (login, uin,
 * message sequence, the shared proto helper, the transfer manager and the disk user info).
 */
public class QQDiskApplication extends BaseApplication {

	private static final String TAG = "QQDiskApplication";

	private static QQDiskApplication sInstance = null;

	private QQDiskLoginHelper mQQDiskLoginHelper;

	private boolean mIsLogin = false;

	private long mLoginUin = 0;

	private AtomicInteger mMsgSeq = new AtomicInteger(0);

	private QQDiskProtoHelper mProtoHelper;

	private FileTaskManager mTaskManager;

	private UserInfo mUserInfo = null;

	private Handler mLogoutHandler = null;

	/**
	 * The SDK's connection and network events; the default hooks only log.
	 */
	static class QQDiskHelperCallbacker extends HelperCallbacker {
		@Override
		public void onInvaildSign() {
			QQDiskLog.e(TAG, "MSF refused the app signature");
		}
	}

	public static QQDiskApplication getQQDiskApplication() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		GlobalManager2.init(this, QQDiskConstants.MSF_APPID, new QQDiskHelperCallbacker());
		mQQDiskLoginHelper = new QQDiskLoginHelper(this);
		mProtoHelper = new QQDiskProtoHelper(null);
		mTaskManager = new FileTaskManager(this);
	}

	public QQDiskLoginHelper getQQDiskLoginHelper() {
		return mQQDiskLoginHelper;
	}

	public boolean isLogin() {
		return mIsLogin;
	}

	/**
	 * The uin is the one the login helper saved last.
	 */
	public void setLoginStatus(boolean status) {
		QQDiskLoginInfo last = mQQDiskLoginHelper.getLastLogin();
		mIsLogin = status;
		mLoginUin = (status && last != null) ? last.getUin() : 0;
	}

	public long getLoginUin() {
		return mLoginUin;
	}

	/**
	 * Takes the next message sequence.
	 */
	public int setMsgSeq() {
		return mMsgSeq.incrementAndGet();
	}

	public int getMsgSeq() {
		return mMsgSeq.get();
	}

	public QQDiskProtoHelper getProtoHelper() {
		return mProtoHelper;
	}

	public FileTaskManager getTaskManager() {
		return mTaskManager;
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void updateUserInfo(QQDiskJsonProto.QueryUserRspMessage.QueryUserRspBody diskInfo) {
		mUserInfo = new UserInfo(mLoginUin, diskInfo);
	}

	/**
	 * Adds size (negative when freed) to the used space of the disk info.
	 */
	public void useSpace(long size) {
		if (mUserInfo != null) {
			mUserInfo.setUsed_space(mUserInfo.getUsed_space() + size);
		}
	}

	/**
	 * Whether the large file transfer notice is on (QDiskPrefActivity's default preferences).
	 */
	public boolean getSizeNotify() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				getString(R.string.pref_large_file_transfer_notify), false);
	}

	public void setLogoutListen(Handler handler) {
		mLogoutHandler = handler;
	}

	/**
	 * Ends the session in the SDK and here, then tells the logout listener with "ret" 0.
	 */
	public void logout() {
		if (mLoginUin != 0) {
			try {
				BaseServiceHelper.getBaseServiceHelper(QQDiskConstants.MSF_APPID, null).removeUser(
						String.valueOf(mLoginUin));
			} catch (Exception e) {
				QQDiskLog.e(TAG, "logout", e);
			}
		}
		mQQDiskLoginHelper.clearLastLogin();
		setLoginStatus(false);
		mUserInfo = null;
		if (mLogoutHandler != null) {
			Message msg = new Message();
			msg.getData().putInt("ret", 0);
			mLogoutHandler.sendMessage(msg);
		}
	}
}
