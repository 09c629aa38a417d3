/*
 * Base ActivityGroup for the app's screens, supplying shared option-menu handling, the quit and
 * logout confirmation dialogs and one toast. Both the system menu and the custom OptionMenu's
 * click listener end in processOptionsItemSelected, which calls the hook methods refresh, makeDir,
 * help, logout and openPreferenceActivity. refresh and makeDir do nothing here; MainTabGroup
 * overrides them. logout only shows the dialog, and the application's logout runs when the user
 * confirms.
 */
package com.qq.vip.qqdisk;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Toast;

import com.qq.vip.qqdisk.ui.OptionMenu;
import com.qq.vip.qqdisk.ui.OptionMenuItem;
import com.qq.vip.qqdisk.util.ConfirmDialog;
import com.qq.vip.qqdisk.util.ThreadUtils;

public class ModelActivityGroup extends ActivityGroup {

	/**
	 * Log instance
	 */
	private static final CharSequence TAG = "ModelActivityGroup";

	/**
	 * Static, so one toast is shared by all groups; it is created once, with the first group's
	 * context, and showBuble only replaces its text.
	 */
	protected static Toast mToast;

	private View.OnClickListener mOptionMenuListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The custom menu is closed before the action runs; the clicked view must be an
			// OptionMenuItem, whose menu id picks the action.
			if (mOptionMenu != null) {
				mOptionMenu.dismissMenu();
			}
			int id = ((OptionMenuItem) v).getMenuId();

			ModelActivityGroup.this.processOptionsItemSelected(id);

		}
	};
	
	private OptionMenu mOptionMenu;
	
	private QQDiskApplication mApplication=null;

	private Activity mDialogContext = null;

	/**
	 * @Description: the Constructor
	 */
	public ModelActivityGroup() {
		super();
	}

	/**
	 * @param singleActivityMode
	 */
	public ModelActivityGroup(boolean singleActivityMode) {
		super(singleActivityMode);
	}

	/**
	 * 
	 * @param savedInstanceState
	 * @see android.app.ActivityGroup#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (QQDiskApplication) getApplication();
		if (mToast == null) {
			mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		String title = (String) this.getText(R.string.alert_dialog_title);

		// Activity calls this once per id and reuses the dialog on later showDialog calls; unknown
		// ids return null. Dialogs are built on getDialogContext() so they belong to the outermost
		// activity.
		switch (id) {
		case ConfirmDialog.ID_DIALOG_QUIT_COMFIRM:

			dlg = ConfirmDialog.createConfirm(this.getDialogContext(), title,
					"您确定退出QQ硬盘吗？", "确定", "取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							ThreadUtils.exitKill();
						}
					});

			break;
		case ConfirmDialog.ID_DIALOG_LOGOUT:

			dlg = ConfirmDialog.createConfirm(this.getDialogContext(), title,
					"您确定注销吗？", "确认", "取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							doLogout();
						}
					});
			break;
		default:
			break;
		}

		return dlg;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	protected void doLogout(){
		mApplication.logout();
	}

	/**
	 * 
	 * @Description: create menu event
	 * @return
	 */
	protected OptionMenu createModelOptionMenu() {
		return null;
	}
	
	/**
	 * 
	 * @param menu
	 * @return
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);

		menu.findItem(R.id.item_new).setEnabled(false);
		menu.findItem(R.id.item_refresh).setEnabled(false);

		// New and Refresh always start disabled here; subclasses enable them after calling super.
		if (mApplication.isLogin()) {
			menu.findItem(R.id.item_logout).setEnabled(true);
		} else {
			menu.findItem(R.id.item_logout).setEnabled(false);
		}
		return true;
	}

	protected void createAndShowOptionMenu() {
	}

	protected boolean processOptionsItemSelected(int menuId) {

		switch (menuId) {
		case R.id.item_new:
			makeDir();
			break;

		case R.id.item_config:
			this.openPreferenceActivity();
			break;

		case R.id.item_refresh:
			refresh();
			break;

		case R.id.item_help:
			help();
			break;
		case R.id.item_logout:
			logout();
			break;
		default:
			break;
		}

		// true is returned for every id, including ids that match no case.
		return true;
	}

	protected void refresh() {
		
	}

	protected void help() {
		startHelpActivity();
	}

	protected void makeDir() {
		
	}

	/**
	 * 显示注销确认对话框
	 */
	protected void logout() {
		this.showDialog(ConfirmDialog.ID_DIALOG_LOGOUT);

	}

	/**
	 * 
	 * @param msg
	 */
	protected void showBuble(String msg) {
		if (mToast != null) {
			mToast.setText(msg);
			mToast.show();
		}

	}

	/**
	 * 打开参数设置界面
	 */
	protected void openPreferenceActivity() {
		Intent intent = new Intent().setClass(this, QDiskPrefActivity.class);
		this.startActivityForResult(intent, 0);
	}

	protected Activity getDialogContext() {
		// Climbs getParent() up to the top-level activity; for an activity embedded in a group
		// this yields the group, which owns the window the dialog needs.
		mDialogContext = this;

		while (mDialogContext.getParent() != null) {
			mDialogContext = mDialogContext.getParent();
		}

		return mDialogContext;
	}

	protected void startHelpActivity() {
		Intent helpIntent = new Intent(this, QQDiskHelpActivity.class);

		this.startActivity(helpIntent);
	}
	
}
