/*
 * Hosts the app's main screen: a two-button tab bar above a frame into which embedded activities
 * (local files, remote files or login) are started through the LocalActivityManager, with their
 * decor views swapped in. setCurrentTab does the switching and keeps mCurrentTab, which then gates
 * the menus, refresh, makeDir and Back handling. The Remote tab shows the remote list only when
 * the application reports a login. Otherwise it shows the login screen and records LOGIN, so a
 * later tap runs the check again. A logout message from the application clears remote state and
 * reruns that check.
 */
package com.qq.vip.qqdisk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qq.vip.qqdisk.api.DownloadManager;
import com.qq.vip.qqdisk.api.LocalFile;
import com.qq.vip.qqdisk.api.RemoteFile;
import com.qq.vip.qqdisk.api.UploadManager;
import com.qq.vip.qqdisk.common.QQDiskLoginInfo;
import com.qq.vip.qqdisk.helper.QQDiskLoginHelper;
import com.qq.vip.qqdisk.ui.OptionMenu;
import com.qq.vip.qqdisk.ui.OptionMenuItem;
import com.qq.vip.qqdisk.util.ConfirmDialog;

/**
 * 主要功能，界面框架等
 */
public class MainTabGroup extends ModelActivityGroup {
	/**
	 * Tabs type
	 */
	enum Tab {
		/**
		 * LOGIN marks that the Remote button is showing the login screen instead of the remote
		 * list.
		 */
		LOCAL, REMOTE, LOGIN, OTHER
	}

	private static final String TAG = "MainTabGroup";

	static final int DIALOG_PAUSED_ID = 0;

	private QQDiskApplication mApplication = null;

	private RemoteFile mRemoteFile = null;

	/**
	 * Which tab is shown; it starts null, is set to LOGIN in onCreate and is read by
	 * setCurrentTab, onCreateOptionsMenu and isRemoteOnTop.
	 */
	private Tab mCurrentTab;

	private QQDiskLoginHelper mQQDiskLoginHelper = null;

	private QQDiskLoginInfo mLastLogin;

	// Local Activity Id
	private static final String ACT_ID_LOCAL = "Local";

	// Remote Activity Id
	private static final String ACT_ID_REMOTE = "Remote";

	// Login Activity Id
	private static final String ACT_ID_LOGIN = "Login";

	/** 创建对话框 ID */
	public static final int ID_CREATING_DIALOG = 501;

	// ***************UI Component*******************/
	/** Local Image */
	private ImageView mLocalImg;

	/** Remote Image */
	private ImageView mRemoteImg;

	private Button mLocalBtn;

	private LinearLayout mTabsPanel;

	private Button mRemoteBtn;

	/** Content */
	private FrameLayout container = null;

	// ***************UI Component*******************/
	/**
	 * 注销监听
	 */
	private Handler mLogoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is registered with the application in onCreate through setLogoutListen;
			// every message goes to handleLogout, which acts only when its ret value is 0.
			handleLogout(msg);
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView below, or the framework throws; the flag
		// keeps the status bar while the title bar is removed.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		this.setContentView(R.layout.main_tab_group);

		container = (FrameLayout) findViewById(R.id.content);

		mTabsPanel = (LinearLayout) findViewById(R.id.groupbutton);

		// setup Local
		mLocalImg = (ImageView) findViewById(R.id.imgLocal);
		mLocalBtn = (Button) findViewById(R.id.btnlocal);
		mLocalBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setCurrentTab(Tab.LOCAL);

			}
		});

		// setup Remote
		mRemoteImg = (ImageView) findViewById(R.id.imgRemote);
		mRemoteBtn = (Button) findViewById(R.id.btnremote);
		mRemoteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setCurrentTab(Tab.REMOTE);

			}
		});

		mApplication = (QQDiskApplication) getApplication();
		mApplication.setLogoutListen(mLogoutHandler);
		mRemoteFile = RemoteFile.getInstance(mApplication, this);
		UploadManager.getInstance(
				mApplication,this);
		mQQDiskLoginHelper = mApplication.getQQDiskLoginHelper();

		// Seeding LOGIN makes the next call pass the mCurrentTab != tabType check, so the first
		// screen is chosen by the login test in the REMOTE case.
		mCurrentTab = Tab.LOGIN;
		setCurrentTab(Tab.REMOTE);
	}

	/**
	 * Set the current Tab to display
	 * 
	 * @param tabType
	 */
	void setCurrentTab(Tab tabType) {
		// Reselecting the shown tab does nothing; e.g. tapping Local while on LOCAL starts no
		// activity. LOGIN and OTHER fall to the default case and change nothing.
		if (mCurrentTab != tabType) {
			switch (tabType) {
			case LOCAL:
				launchActivity(ACT_ID_LOCAL, LocalGroup.class);

				setButtonOn(mLocalBtn, mLocalImg);
				setButtonOff(mRemoteBtn, mRemoteImg);
				mCurrentTab = tabType;
				break;
			case REMOTE:
				// Login is read again on every switch, so the same Remote tap can lead to either
				// screen.
				boolean loginStatus = ((QQDiskApplication) getApplication())
						.isLogin();
				if (loginStatus) {
					showTabs();
					mCurrentTab = tabType;
					setButtonOn(mRemoteBtn, mRemoteImg);
					setButtonOff(mLocalBtn, mLocalImg);
					launchActivity(ACT_ID_REMOTE, RemoteActivity.class);
				} else {
					// Not logged in: the panel may hide, and LOGIN rather than REMOTE is recorded,
					// so tapping Remote again is not skipped and repeats this test after a login.
					toggleTabs();
					mCurrentTab = Tab.LOGIN;
					setButtonOn(mRemoteBtn, mRemoteImg);
					setButtonOff(mLocalBtn, mLocalImg);
					launchActivity(ACT_ID_LOGIN, QQDiskLoginActivity.class);
				}
				break;

			default:
				// no need care
				break;
			}
		}
	}

	/**
	 * Show tabs panel
	 */
	private void showTabs() {
		if (this.mTabsPanel != null) {
			this.mTabsPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hide or show tabs according local files dir empty
	 */
	private void toggleTabs() {
		if (this.mTabsPanel != null) {
			LocalFile localFile = LocalFile.getInstance(mApplication);
			// With an empty local directory the whole tab bar is taken out of layout (GONE),
			// leaving only the login screen; otherwise both tabs stay reachable.
			if (localFile.isDirEmpty()) {
				this.mTabsPanel.setVisibility(View.GONE);
			} else {
				this.mTabsPanel.setVisibility(View.VISIBLE);
			}
		}
	}

	Tab getCurrentTab() {
		return mCurrentTab;
	}

	/**
	 * Set any button turn on
	 * 
	 * @param btn
	 * @param img
	 */
	private void setButtonOn(Button btn, ImageView img) {
		int textColor = this.getResources().getColor(
				R.color.act_main_tab_selected_txt);

		btn.setBackgroundResource(R.drawable.act_main_tab_current);
		btn.setTextColor(textColor);
		// The icon's enabled state pairs it with the selected button; setButtonOff disables it
		// again.
		img.setEnabled(true);
	}

	/**
	 * Set any button turn off
	 * 
	 * @param btn
	 */
	private void setButtonOff(Button btn, ImageView img) {
		int textColor = this.getResources().getColor(
				R.color.act_main_tab_unselected_txt);

		btn.setBackgroundResource(R.drawable.act_main_tab_unselected);
		btn.setTextColor(textColor);
		img.setEnabled(false);
	}

	/**
	 * Show new activity to take the place of current
	 * 
	 * @param action
	 * @param cls
	 */
	private void launchActivity(String action, Class<?> cls) {
		// Only one embedded screen is attached at a time: the old decor view is removed before the
		// new one is added.
		this.container.removeAllViews();
		// The id string names the embedded activity in the LocalActivityManager; getRemoteActivity
		// later looks up the remote screen by ACT_ID_REMOTE.
		View d = this.getLocalActivityManager().startActivity(
				action,
				new Intent(this, cls)).getDecorView();
		this.container.addView(d);
	}

	/**
	 * Redirect to QQDiskLoginActivity
	 */
	private void redirectToLoginActivity() {
		Intent loginIntent = new Intent(this, QQDiskLoginActivity.class);

		// load the last login info
		mLastLogin = mQQDiskLoginHelper.getLastLogin();
		// A missing record or a uin of 0 sends no UIN extra, so the login screen opens without a
		// preset account.
		if (mLastLogin != null && 0L != mLastLogin.getUin()) {
			loginIntent.putExtra("UIN",
					mLastLogin.getUin());
		} else {
			System.out.println("Remote no history login info");
		}

		this.startActivity(loginIntent);
		// finish() ends this group, so Back from the login screen does not come back here.
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// super has inflated the menu and disabled New and Refresh; the test here is != LOCAL, so
		// on the LOGIN tab as well they follow mRemoteFile.isAvailable().
		if (mCurrentTab != Tab.LOCAL && null != mRemoteFile
				&& mRemoteFile.isAvailable()) {
			menu.findItem(R.id.item_new).setEnabled(true);
			menu.findItem(R.id.item_refresh).setEnabled(true);
		} else {
			menu.findItem(R.id.item_new).setEnabled(false);
			menu.findItem(R.id.item_refresh).setEnabled(false);
		}

		boolean loginStatus = ((QQDiskApplication) getApplication())
				.isLogin();

		// Config is only ever disabled here, never enabled, so when logged in it keeps the state
		// the inflated menu gives it.
		if (!loginStatus) {
			menu.findItem(R.id.item_config).setEnabled(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return this.processOptionsItemSelected(item.getItemId());
	}

	@Override
	protected void refresh() {
		// Refresh and makeDir reach RemoteActivity only when isRemoteOnTop holds; REMOTE is set
		// only in the branch that launches it under ACT_ID_REMOTE.
		if (this.isRemoteOnTop()) {
			this.getRemoteActivity().refresh();
		}
	}

	@Override
	protected void makeDir() {
		if (this.isRemoteOnTop()) {
			this.getRemoteActivity().makeDir();
		}
	}

	protected void handleLogout(Message msg) {
		int ret = msg.getData().getInt("ret");
		// Only ret 0 acts: remote listing and download state are dropped, and mCurrentTab is
		// forced to LOGIN so setCurrentTab(REMOTE) is not skipped and runs the login test again.
		if (ret == 0) {
			this.mRemoteFile.clear();
			DownloadManager downloadManager = DownloadManager.getInstance(mApplication);
			downloadManager.logout();
			mCurrentTab = Tab.LOGIN;
			setCurrentTab(Tab.REMOTE);
		}
	}

	/**
	 * Back comes to onKeyDown here before the embedded screen that holds the focus (the login
	 * screen would end the process at once).
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Down events go to onKeyDown; any other Back action, such as the up event, is
			// consumed by returning true and never reaches the embedded activity.
			return event.getAction() != KeyEvent.ACTION_DOWN || onKeyDown(event.getKeyCode(), event);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean hasBeenHandled = false;
		// A repeated Back (repeat count above 0) goes to super. When the remote list is the
		// current embedded activity it receives the key; on any other screen, Local and login
		// included, the quit confirmation is shown.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (this.getRemoteActivity() == this.getLocalActivityManager()
					.getCurrentActivity()) {
				this.getRemoteActivity().onKeyDown(keyCode, event);
				hasBeenHandled = true;
			} else {
				showDialog(ConfirmDialog.ID_DIALOG_QUIT_COMFIRM);
				hasBeenHandled = true;
			}
		} else {
			hasBeenHandled = super.onKeyDown(keyCode, event);
		}
		return hasBeenHandled;
	}

	@Override
	protected OptionMenu createModelOptionMenu() {
		OptionMenu optionMenu = super.createModelOptionMenu();
		OptionMenuItem optNew = optionMenu.findItem(R.id.item_new);
		OptionMenuItem optRefresh = optionMenu.findItem(R.id.item_refresh);
		// This is stricter than onCreateOptionsMenu: New and Refresh need the REMOTE tab itself,
		// not just a tab other than LOCAL.
		if (!isRemoteOnTop()) {
			optNew.setEnabled(false);
			optRefresh.setEnabled(false);
		} else {
			optNew.setEnable(true);
			optRefresh.setEnable(true);
		}
		OptionMenuItem optLogout = optionMenu.findItem(R.id.item_logout);
		if (mApplication.isLogin()) {
			optLogout.setEnable(true);
		} else {
			optLogout.setEnable(false);
		}

		return optionMenu;

	}

	protected boolean isRemoteOnTop() {
		// True only on the REMOTE tab with a non-null, available RemoteFile; the LOGIN tab never
		// counts.
		if (this.mCurrentTab == Tab.REMOTE && null != this.mRemoteFile
				&& this.mRemoteFile.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	protected RemoteActivity getRemoteActivity() {
		// The cast is of the activity registered under ACT_ID_REMOTE; it is null if launchActivity
		// has not started it yet.
		return (RemoteActivity) this.getLocalActivityManager().getActivity(
				ACT_ID_REMOTE);
	}

	@Override
	public void onActivityResult(int reqCode, int resCode,
			Intent data) {
		super.onActivityResult(reqCode, resCode, data);
	}

	/**
	 * Whether the large file transfer notify preference is set
	 * 
	 * @return
	 */
	public boolean isRestrain() {
		// The key comes from a string resource, and false is returned when it was never stored in
		// that preferences file.
		String preKey = (String) this
				.getText(R.string.pref_large_file_transfer_notify);
		SharedPreferences settings = getSharedPreferences(
				"com.qq.vip.qqdisk_preferences", android.content.Context.MODE_PRIVATE);
		// 默认是false
		boolean restrain = settings.getBoolean(preKey, false);
		return restrain;
	}

}
