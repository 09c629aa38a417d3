/*
 * Hosts two child pages, the task list and the local file list, in one FrameLayout and switches
 * between them with a pair of buttons. setCurrentTab swaps the button backgrounds and calls
 * launchActivity. launchActivity clears the container and adds the decor view of the child started
 * through the LocalActivityManager. The file page opens first, and each resume switches to the
 * task page while DownloadManager has a running task. Back shows a quit dialog whose confirm
 * button calls ThreadUtils.exitKill.
 */
package com.qq.vip.qqdisk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.qq.vip.qqdisk.api.DownloadManager;
import com.qq.vip.qqdisk.util.ConfirmDialog;
import com.qq.vip.qqdisk.util.ThreadUtils;

/**
 * 本地文件和任务管理
 */
public class LocalGroup extends ModelActivityGroup {

	/** 容器 **/
	private FrameLayout container = null;

	private Button mTaskBtn;
	private Button mLocalFileBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.local);

		container = (FrameLayout) findViewById(R.id.local_content);

		mTaskBtn = (Button) findViewById(R.id.btntask);
		mTaskBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentTab(LocalTab.TASK);
			}
		});

		mLocalFileBtn = (Button) findViewById(R.id.btnlocalfile);
		mLocalFileBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentTab(LocalTab.FILE);
			}
		});
		setCurrentTab(LocalTab.FILE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DownloadManager dm = DownloadManager.getInstance((QQDiskApplication) getApplication());
		// Overrides the file page chosen in onCreate whenever a download is still running on
		// return.
		if (dm.hasRunningTask()) {
			setCurrentTab(LocalTab.TASK);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Only the first Back press of a held key asks to quit; everything else goes to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// 退出确认对话框
			showDialog(ConfirmDialog.ID_DIALOG_QUIT_COMFIRM);
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The superclass is not consulted here, so any id other than quit-confirm yields no
		// dialog.
		Dialog dlg = null;
		switch (id) {
		case ConfirmDialog.ID_DIALOG_QUIT_COMFIRM:
			dlg = ConfirmDialog
					.createConfirm(this, "local提示", "您确定要退出吗？", "是的",
							"否，我要留下", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									ThreadUtils.exitKill();
								}
							});
			break;
		default:
			;
		}
		return dlg;
	}

	/**
	 * 切换分组的活动
	 * 
	 * @param tabType
	 */
	private void setCurrentTab(LocalTab tabType) {
		// Each case turns one button on and the other off, so exactly one appears selected.
		switch (tabType) {
		case TASK:
			setLeftButtonOn(mTaskBtn);
			setRightButtonOff(mLocalFileBtn);
			launchActivity("Task", TaskListActivity.class);
			break;
		case FILE:
			setRightButtonOn(mLocalFileBtn);
			setLeftButtonOff(mTaskBtn);
			launchActivity("File", LocalFileActivity.class);
			break;
		}
	}

	private void setRightButtonOn(Button btn) {
		btn.setBackgroundResource(R.drawable.act_local_file_on);
		btn.setTextColor(Color.WHITE);
	}

	private void setRightButtonOff(Button btn) {
		btn.setBackgroundResource(R.drawable.act_local_file_off);
		btn.setTextColor(Color.WHITE);
	}

	private void setLeftButtonOn(Button btn) {
		btn.setBackgroundResource(R.drawable.act_local_task_on);
		btn.setTextColor(Color.WHITE);
	}

	private void setLeftButtonOff(Button btn) {
		btn.setBackgroundResource(R.drawable.act_local_task_off);
		btn.setTextColor(Color.WHITE);
	}

	/**
	 * 移除所有容器里面的视图，重新添加新的视图
	 * 
	 * @param id
	 * @param cls
	 */
	private void launchActivity(String id, Class<?> cls) {
		// Clearing first keeps only one child page in the container; the string id names the child
		// within the local activity manager.
		container.removeAllViews();
		container.addView(getLocalActivityManager().startActivity(id, new Intent(this, cls))
				.getDecorView());
	}

	/**
	 * <B>DESC</B>:本地管理的选中功能页面
	 */
	private enum LocalTab {
		TASK, FILE
	}

}
