/*
 * Lists the local files held by the shared LocalFile instance and lets the user open, upload or
 * delete them through taps, long presses and a context menu. A click or long press records the row
 * id in mCurrentId. Every later action, dialog and prepare step reads the file back by that id, so
 * it must be set before the menu or dialog runs. LocalFile reports changes through a Handler that
 * refreshes the adapter, and onResume asks it to refresh. Deletion goes through a confirm dialog
 * whose text is rebuilt for the current file each time it shows.
 */
package com.qq.vip.qqdisk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qq.vip.qqdisk.adapter.FileListAdapter;
import com.qq.vip.qqdisk.api.DownloadManager;
import com.qq.vip.qqdisk.api.FileInfo;
import com.qq.vip.qqdisk.api.LocalFile;
import com.qq.vip.qqdisk.api.UploadManager;
import com.qq.vip.qqdisk.helper.QQDiskErrorHelper;
import com.qq.vip.qqdisk.util.ConfirmDialog;
import com.qq.vip.qqdisk.util.MyProgressDialog;

/**
 * <B>DESC</B>:本地文件页面
 */
public class LocalFileActivity extends ModelActivityGroup {

	/**
	 * <B>DESC</B>:删除选中文件对话框id标识
	 */
	public static final int ID_DEL_CONFIRM_DIALOG = 301;

	// Member Variables
	private LocalFile mLocalFile = null;

	private FileListAdapter mLocalFileAdapter = null;

	private UploadManager mUploadManager = null;

	/**
	 * Row id of the last clicked or long-pressed item, cast to int as the index passed to
	 * LocalFile.getFileInfo.
	 */
	private long mCurrentId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_file);
		ListView list = (ListView) findViewById(R.id.listlocalfile);
		mLocalFile = LocalFile.getInstance((QQDiskApplication) getApplication());
		mLocalFileAdapter = new FileListAdapter(this, mLocalFile);

		list.setAdapter(mLocalFileAdapter);
		// Runs on the main thread whenever LocalFile reports a change, keeping the list in step
		// with its data.
		mLocalFile.setChangedListener(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mLocalFileAdapter.notifyDataSetChanged();
			}
		});
		// 将当前列表与上下文菜单绑定
		registerForContextMenu(list);
		// 单击打开文件
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				mCurrentId = id;
				openFile(mCurrentId);
			}
		});
		// 长按弹出上下文菜单
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				mCurrentId = id;
				// Returning true consumes the long press, so a plain click is not also delivered.
				parent.showContextMenu();
				return true;
			}

		});
		mUploadManager = UploadManager.getInstance((QQDiskApplication) getApplication(),
				getDialogContext());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the file list each time the page comes back to the foreground.
		LocalFile.getInstance((QQDiskApplication) getApplication()).refresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Only the first Back press of a held key opens the quit dialog; repeats and other keys go
		// to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// 退出确认对话框
			showDialog(ConfirmDialog.ID_DIALOG_QUIT_COMFIRM);
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	protected Dialog onCreateDialog(int id) {
		// The superclass is asked first, and only ids it does not build fall to this switch; the
		// quit-confirm id has no case here, so that dialog must come from the superclass.
		Dialog dlg = super.onCreateDialog(id);
		if (dlg == null) {
			String title = (String) getText(R.string.alert_dialog_title);
			switch (id) {
			case ID_DEL_CONFIRM_DIALOG:
				// This text is replaced in onPrepareDialog before every showing.
				String out = "您确定删除该文件吗？";
				dlg = ConfirmDialog.createConfirm(getDialogContext(), title, out, "确定", "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								deleteCurrentSelect();
							}
						});
				break;
			// progress dialog
			case MyProgressDialog.ID_ROUND_LOADING:
				dlg = MyProgressDialog.create(getDialogContext(), title,
						"正在准备上传，请稍候...", "确定");
				break;
			default:
				break;
			}
		}
		return dlg;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case ID_DEL_CONFIRM_DIALOG:
			// Dialogs are built once and reused, so the file name is filled in here each time; the
			// message also notes when DownloadManager reports the file as in use.
			AlertDialog alert = (AlertDialog) dialog;
			FileInfo fi = mLocalFile.getFileInfo((int) mCurrentId);
			DownloadManager dm = DownloadManager
					.getInstance((QQDiskApplication) getApplication());
			if (dm != null && dm.checkFileInUse(fi)) {
				alert.setMessage("您确定删除该文件“" + fi.name + "”吗？该文件正在下载中");
			} else {
				alert.setMessage("您确定删除“" + fi.name + "”吗?");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.item_local_open:
			openFile(mCurrentId);
			break;
		case R.id.item_upload:
			startUpload(mCurrentId);
			break;
		case R.id.item_remove:
			confirmDelete();
			break;
		}
		// Every menu item, including unknown ids, is reported as handled.
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("本地文件");
		getMenuInflater().inflate(R.menu.local_context_menu, menu);
	}

	/**
	 * 开始上传选中文件
	 */
	private void startUpload(long id) {
		// 检测上传权限
		QQDiskApplication app = (QQDiskApplication) getApplication();
		// Without an application or user info nothing happens; without upload rights, error code
		// -2002 goes to QQDiskErrorHelper instead of starting the upload.
		if (app != null && app.getUserInfo() != null) {
			if (!app.getUserInfo().checkUploadPriv()) {
				// 提示无上传权限
				QQDiskErrorHelper.processError(this, -2002);
			} else {
				FileInfo fi = mLocalFile.getFileInfo((int) id);
				mUploadManager.startUpload(getDialogContext(), fi);
			}
		}
	}

	/**
	 * 开始打开本地文件
	 */
	private void openFile(long id) {
		FileInfo fi = mLocalFile.getFileInfo((int) id);
		// An id with no matching entry is ignored.
		if (fi != null) {
			mLocalFile.openFile(this, fi.path);
		}
	}

	/**
	 * 确认删除文件
	 */
	private void confirmDelete() {
		showDialog(ID_DEL_CONFIRM_DIALOG);
	}

	/**
	 * 删除该文件
	 */
	private void deleteCurrentSelect() {
		FileInfo fi = mLocalFile.getFileInfo((int) mCurrentId);
		// 本地文件删除不支持文件夹
		if (fi.isFile()) {
			mLocalFile.delFile(fi);
		}
	}
}
