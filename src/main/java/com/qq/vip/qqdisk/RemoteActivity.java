/*
 * Shows the remote disk's current folder as a list and lets the user browse it, download files,
 * delete entries, create folders and upload gallery pictures or camera photos. Taps and long
 * presses record the chosen row in mCurrentId and the menu kind in mContextType. Menus and dialogs
 * then hand the work to RemoteFile, DownloadManager or UploadManager. RemoteFile reports finished
 * operations through the Handler registered in onCreate, which closes any open progress dialog,
 * refreshes the adapter and updates the title and path bar. Most actions first check network and
 * user privileges and report a refusal with showBuble.
 */
package com.qq.vip.qqdisk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.vip.qqdisk.adapter.FileListAdapter;
import com.qq.vip.qqdisk.api.DownloadManager;
import com.qq.vip.qqdisk.api.FileInfo;
import com.qq.vip.qqdisk.api.LocalFile;
import com.qq.vip.qqdisk.api.RemoteFile;
import com.qq.vip.qqdisk.api.UploadManager;
import com.qq.vip.qqdisk.helper.QQDiskErrorHelper;
import com.qq.vip.qqdisk.ui.OptionMenu;
import com.qq.vip.qqdisk.ui.OptionMenuItem;
import com.qq.vip.qqdisk.util.ConfirmDialog;
import com.qq.vip.qqdisk.util.Formater;
import com.qq.vip.qqdisk.util.MyProgressDialog;
import com.qq.vip.qqdisk.util.NetworkUtils;
import com.qq.vip.qqdisk.util.StorageUtil;
import com.qq.vip.qqdisk.util.UtilsMisc;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RemoteActivity extends ModelActivityGroup {

	private static final CharSequence TAG = "RemoteActivity"; 
	
	/**
	 * Dialog ids passed to showDialog. onCreateDialog asks super first, so an id that the base
	 * class also builds gets the base class's dialog instead of these.
	 */
	public static final int ID_DEL_CONFIRM_DIALOG = 401;
	public static final int ID_DELETING_DIALOG = 402;
	public static final int ID_CREATING_DIALOG = 403;
	public static final int ID_FILE_EXIST_DIALOG = 404;
	public static final int ID_PREPARE_LOADING = 405;
	
	/**
	 * Row id of the last tapped or long-pressed list item. Context menus, dialog texts, download
	 * and delete all use it as the index into mRemoteFile, so it must be set before any of them
	 * runs.
	 */
	private QQDiskApplication mApplication;
	private RemoteFile mRemoteFile;
	private long mCurrentId;
	private ListView mRemoteList = null;
	private FileListAdapter mRemoteFileAdapter;
	/**
	 * References to created progress dialogs, kept so result handlers can check isShowing before
	 * calling dismissDialog. dismissDialog throws for an id that was never shown.
	 */
	private Dialog mLoadingDialog = null;
	private Dialog mPrepareDialog = null;
	private Dialog mDeletingDialog = null;
	private Dialog mCreatingDialog = null;
	/**
	 * Target file for the camera app, set in takePicture and read back when the TAKE_PICTURE
	 * result arrives.
	 */
	private String mTmpPicPath = "";
	
	private TextView mMainTitle;
	private TextView mNavBar;
	
	private String mTitle;

	/**
	 * Selects which menu onCreateContextMenu builds: LIST for the file list, UPLOAD for the upload
	 * button. Both views are registered for context menus, so this field must be set just before
	 * each showContextMenu call.
	 */
	private ContextType mContextType;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	private static final int SELECT_PICTURE = 1;
	private static final int SELECT_ANYFILE = 2;
	private static final int TAKE_PICTURE = 3;
	
	private UploadManager mUploadManager = null;

	private DialogInterface.OnClickListener mNoNetworkListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.remote);

		mApplication = (QQDiskApplication) getApplication();

		mRemoteList = (ListView) findViewById(R.id.list_remote_file);

		mRemoteFile = RemoteFile.getInstance(mApplication, this);
		mRemoteFileAdapter = new FileListAdapter(this,  mRemoteFile);
		mRemoteFileAdapter.setTimeTitle("上传时间：");

		mRemoteList.setAdapter(mRemoteFileAdapter);
		
		registerForContextMenu(mRemoteList);

		// A long press on the ".." entry gets no menu but is still consumed, so no click follows
		// it.
		mRemoteList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
					long id) {
				mCurrentId = id;
				FileInfo fi = mRemoteFile.getFileInfo((int)mCurrentId);
				if (fi.name.equals("..")) {
				} else {
					mContextType = ContextType.LIST;
					parent.showContextMenu();
				}
				return true;
			}
		});

		mRemoteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				mCurrentId = id;
				openFile(parent, position);
			}
		});
		
		// One handler serves refresh, directory change, delete and mkdir, because RemoteFile
		// reports every change through this listener.
		mRemoteFile.setChangedListener(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handleRemoteFileChange(msg);
			}
		});
		
		mMainTitle = (TextView) findViewById(R.id.mainTitle);
		mNavBar = (TextView) findViewById(R.id.remotetext);
		setNavBar(mRemoteFile.getCurrentPath());
		setQQDiskTitle(mRemoteFile.getCurrentName());
		
		Button btnUpload = (Button)findViewById(R.id.btnupload);
		registerForContextMenu(btnUpload);
		btnUpload.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				triggerUpload(v);
			}

		});
		
		btnUpload.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				triggerUpload(v);
				return true;
			}
			
		});
		
		// Shared title for all dialogs built in onCreateDialog, so it must be loaded before any
		// showDialog call.
		mTitle = (String) getText(R.string.alert_dialog_title);
		
		mUploadManager = UploadManager.getInstance(mApplication, getDialogContext());
		
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Loads the root listing only when at root with nothing cached, so returning to the
		// activity with a cached listing triggers no network load and no relogin.
		if (mRemoteFile.atRoot()) { // 根目录
			if (!mRemoteFile.isCached(mRemoteFile.getCurrentPath())) { // 缓存没有数据
				openRootDir();
				
				DownloadManager  dm = DownloadManager.getInstance( (QQDiskApplication)getApplication() );
				dm.relogin();
			}
		}
		
	}

	/**
	 * Reads the result code from the message's "ret" extra, where 0 means success. Any showing
	 * progress dialog is closed first, because the handler cannot tell which operation finished.
	 * On success the title and path bar follow the new current folder. Any other code goes to
	 * QQDiskErrorHelper.
	 */
	private void handleRemoteFileChange(Message msg) {
		int ret = msg.getData().getInt("ret");
		
		// 收到通知后关闭仍在显示的进度框
		if (mLoadingDialog!=null && mLoadingDialog.isShowing()) {
			dismissDialog(MyProgressDialog.ID_ROUND_LOADING);
		}
		if (mDeletingDialog!=null && mDeletingDialog.isShowing()) {
			dismissDialog(ID_DELETING_DIALOG);
		}
		if (mCreatingDialog!=null && mCreatingDialog.isShowing()) {
			dismissDialog(ID_CREATING_DIALOG);
		}
		
		mRemoteFileAdapter.notifyDataSetChanged();
		
		if (ret == 0) {
			setQQDiskTitle(mRemoteFile.getCurrentName());
			setNavBar(mRemoteFile.getCurrentPath());
		} else {
            QQDiskErrorHelper.processError(this, ret);
		}
	}

	/**
	 * Shows the loading dialog before refreshing; handleRemoteFileChange closes it when RemoteFile
	 * reports back. Without network nothing is sent and no dialog appears.
	 */
	public void refreshFileList() {
		if (!NetworkUtils.hasInternet(this)) {
			showBuble("网络未连接，请检查网络后再试");
			return;
		} else {
			showDialog(MyProgressDialog.ID_ROUND_LOADING);
			mRemoteFile.refresh(); //参数都不需要，就当层目录
		}
	}
	
	// 如果是根目录或二级目录，就弹出退出确认框；否则切到上级目录
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled, so a held key does not repeat the action. The event is
		// consumed on every level, so Back never falls through to the default finish here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mRemoteFile.atRoot()) { // 当前是根目录
				showDialog(ConfirmDialog.ID_DIALOG_QUIT_COMFIRM);
			} else if (mRemoteFile.atSecondRoot()) { //当前是二级目录
				showDialog(ConfirmDialog.ID_DIALOG_QUIT_COMFIRM);
			} else {
				goParentDir();
			}
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		// Dialogs the base class knows take precedence; only ids it returns null for are built
		// below.
		Dialog dlg = super.onCreateDialog(id);
		if ( dlg != null)
			return dlg;
		
		switch (id) {
		case ConfirmDialog.ID_DIALOG_ALERT:
			dlg = ConfirmDialog.createAlert(this, mTitle,
					"网络繁忙，请稍后再试", "确定");
			break;

		case ConfirmDialog.ID_DIALOG_INPUT:
			dlg = ConfirmDialog.createInput(this, "新建文件夹",
					"请输入新建文件夹名", "确定", "取消",
					new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							String dirName = ConfirmDialog.getLastInputValue();
							QQDiskApplication app = (QQDiskApplication) getApplication();
							// The input is checked in order: empty, then too long, then a name
							// clash in the current folder. A name whose length equals
							// getFilename_max_len is already refused; with a maximum of 10, at
							// most 9 characters pass.
							if (dirName.equals("")) {
								showBuble("抱歉，不可以创建空文件夹");
							} else if (dirName.length() >= app.getUserInfo().getFilename_max_len()) {
								showBuble("抱歉，文件夹名称太长");
							} else if (mRemoteFile.checkRemoteExist(dirName)) {
								showBuble("“" + ConfirmDialog.getLastInputValue()
										+ "”文件夹名称有冲突，请重新输入");
							} else {
								makeDirOnCurrentPath(dirName);
							}
						}
					});
			break;

		case MyProgressDialog.ID_ROUND_LOADING:
			mLoadingDialog = MyProgressDialog.create(this, mTitle,
					"正在读取列表，请稍候...", "确定");
			dlg = mLoadingDialog;
			break;

		case ID_DEL_CONFIRM_DIALOG:
			dlg = ConfirmDialog.createConfirm(this, mTitle,
					"您确定删除该文件吗？", "确定", "取消",
					new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							deleteCurrentSelect();
						}
					});
			break;

		case ID_DELETING_DIALOG:
			mDeletingDialog = MyProgressDialog.create(this, mTitle,
					"正在删除，请稍候...", "确定");
			dlg = mDeletingDialog;
			break;

		case ID_CREATING_DIALOG:
			mCreatingDialog = MyProgressDialog.create(this, mTitle,
					"正在创建目录，请稍候...", "确定");
			dlg = mCreatingDialog;
			break;

		case ID_FILE_EXIST_DIALOG:
			dlg = ConfirmDialog.createConfirm(this, mTitle,
					"文件有同名，您是否确定覆盖该文件？", "确定", "取消",
					new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The containment check is repeated at confirm time because the chosen
							// row could change while the dialog is open.
							if (!isDownloadDstInCurrentDir()) {
								showBuble("文件名称非法，无法下载");
								return;
							}
							File fileNoExt = new File(getDownloadDstPath());
							File fileWithExt = new File(getDownloadDstPath() + '.'
									+ "tdl");
							// Both the finished file and its ".tdl" partial are removed. The
							// download starts only if each is absent or was deleted, so a failed
							// delete quietly cancels it.
							if ((!fileNoExt.exists() || fileNoExt.delete())
									&& (!fileWithExt.exists() || fileWithExt.delete())) {
								triggerDownload();
							}
						}
					}, null);
			break;

		case ID_PREPARE_LOADING:
			mPrepareDialog = MyProgressDialog.create(this, mTitle,
					"正在添加下载任务，请稍候...", "确定");
			dlg = mPrepareDialog;
			break;
			
		default:
			dlg = null;
		}

		// The progress dialogs are removed on dismiss, so each later showDialog builds a fresh
		// one. The stored field keeps the old object, but its isShowing is then false.
		switch (id) {
		case MyProgressDialog.ID_ROUND_LOADING:
		case ID_DELETING_DIALOG:
		case ID_CREATING_DIALOG:
		case ID_PREPARE_LOADING:
			dlg.setOnDismissListener(new DialogInterface.OnDismissListener(){

				public void onDismiss(DialogInterface dialog) {
					removeDialog(id);
				}
				
			});
			break;
		}
		
		return dlg;
	}

	@Override
	protected void onPrepareDialog(final int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		// The selected row is looked up for every dialog, although only the delete and overwrite
		// texts use it.
		FileInfo fi = mRemoteFile.getFileInfo((int)mCurrentId);
		AlertDialog alert;
		switch (id) {
		case ConfirmDialog.ID_DIALOG_INPUT:
			// Clears the folder-name field so a reused input dialog does not show the previous
			// name.
			ConfirmDialog.getLastEdit().setText("");
			break;
			
		case ID_DEL_CONFIRM_DIALOG:
			alert = (AlertDialog) dialog;
			if (fi.isFile()) {
				alert.setMessage("您确定删除“" + fi.name + "”吗?");
			} else {					
				alert.setMessage("您确定删除" + fi.name
						+ "目录及其包含的子目录和文件吗?");
			}
			break;

		case ID_FILE_EXIST_DIALOG:
			alert = (AlertDialog) dialog;
			alert.setMessage("文件“" + fi.name + "”已经存在，是否覆盖该文件？");
			break;
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Items that need the network share one check. Any other item falls through to the second
		// switch unchecked.
		switch (item.getItemId()) {
		case R.id.item_remove:
		case R.id.item_open:
		case R.id.item_download:
		case R.id.item_take_photo:
		case R.id.item_gallery:			
			if (!NetworkUtils.hasInternet(this)) {
				showBuble("网络未连接，请检查网络后再试");	
				return true;
			}		
			
		}
		
		switch (item.getItemId()) {
		case R.id.item_remove:
			confirmDelete();
			break;
		case R.id.item_open:
			FileInfo fi = mRemoteFile.getFileInfo((int)mCurrentId);
			// Open acts on folders only; the list menu hides it for files anyway.
			if (fi != null && fi.type == FileInfo.FileType.DIR) {
				changeDir((int)mCurrentId);
			}
			break;
		case R.id.item_download:
			startDownload();
			break;
		case R.id.item_take_photo:
			takePicture();
			break;
		case R.id.item_gallery:
			selectPicture();
			break;
		}
		
		return true;
	}

	/**
	 * Joins the local folder from LocalFile with the remote name. For example, a current path "/"
	 * and name "a.txt" give "//a.txt", which the replace turns into "/a.txt".
	 */
	private String getDownloadDstPath() {
		FileInfo fi = mRemoteFile.getFileInfo((int)mCurrentId);

		LocalFile lf = LocalFile.getInstance(mApplication);
		String curDir = lf.getCurrentPath();

		return (curDir + '/' + fi.name).replace("//", "/");
	}

	/**
	 * Canonicalises both paths and requires the target to lie under the folder plus a trailing
	 * separator. Example: folder "/sdcard/dl" and name "../x" give "/sdcard/x", which does not
	 * start with "/sdcard/dl/", so the result is false. Any IOException also counts as outside.
	 */
	private boolean isDownloadDstInCurrentDir() {
		String curDir = LocalFile.getInstance(mApplication).getCurrentPath();
		try {
			String base = new File(curDir).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			String target = new File(getDownloadDstPath()).getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private void preDownload() {
		if (!isDownloadDstInCurrentDir()) {
			showBuble("文件名称非法，无法下载");
			return;
		}
		String dst = getDownloadDstPath();
		String dstNew = dst;
		String ext = Formater.getFileExt(dst);
		// dstNew is the partial ".tdl" file of an earlier download, unless the file's own
		// extension is "tdl"; the overwrite confirm deletes both.
		if (!ext.equals("tdl")) {
			dstNew = dst + '.' + "tdl";
		}
		// If neither the file nor its partial exists, the download starts at once; otherwise the
		// user must confirm the overwrite first.
		if (!(new File(dst)).exists() && !(new File(dstNew)).exists()) {
			triggerDownload();
		} else {
			showDialog(ID_FILE_EXIST_DIALOG);
		}
	}

	/**
	 * The prepare dialog stays up until DownloadManager answers through the handler. fi is
	 * captured when the call is made, so the message names the file that was requested even if
	 * mCurrentId changes in the meantime.
	 */
	private void triggerDownload() {
		DownloadManager downloadMgr = DownloadManager.getInstance((QQDiskApplication) getApplication());
		final FileInfo fi = mRemoteFile.getFileInfo((int)mCurrentId);
		showDialog(ID_PREPARE_LOADING);
		downloadMgr.startDownload(fi, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (mPrepareDialog != null && mPrepareDialog.isShowing()) {
					dismissDialog(ID_PREPARE_LOADING);
				}

				int ret = msg.getData().getInt("ret");
				if (0 == ret) {
					showBuble("添加“" + fi.name + "”到任务列表成功");
				} else {
					showBuble("添加“" + fi.name + "”到任务列表失败");
				}
			}
		});
	}

	/**
	 * Checks run in order: download privilege, network, completeness of the remote file, SD card
	 * space, whether the file is already queued, then the mobile-data warning. Each refusal
	 * returns without queuing. Missing application or user info also returns, silently.
	 */
	private void startDownload() {
		QQDiskApplication app = (QQDiskApplication) getApplication();
		if(app != null && app.getUserInfo() != null){
			if(!app.getUserInfo().checkDownloadPriv()){//下载权限判断
				QQDiskErrorHelper.processError(this, -2002);
				return;
			}
		}else{
			return;
		}
		
		if (!NetworkUtils.hasInternet(this)) {
			showBuble("网络未连接，请检查网络后再试");
			return;
		}

		FileInfo fi = mRemoteFile.getFileInfo((int)mCurrentId);
		// A remote file whose stored curSize is below its fileSize is refused as incomplete.
		if (fi.fileSize > fi.curSize) {
			showBuble("“" + fi.name + "”文件不完整，无法下载");
			return;
		}

		// Free space equal to the file size is already refused; more is required.
		if (StorageUtil.getSDCardFreeSpace() <= fi.fileSize) {
			showBuble("SD卡剩余空间不足，请删除部分文件后再试");
			return;
		}

		DownloadManager downloadMgr = DownloadManager.getInstance((QQDiskApplication) getApplication());
		if (downloadMgr.checkRemoteFileInUse(fi)) {
			showBuble("“" + fi.name + "”已经在任务列表中");
			return;
		}
		
		// Warns when the size notice is on, the file has at least 1572864 bytes and the connection
		// is not Wi-Fi. This dialog is built and shown directly, outside onCreateDialog, and "yes"
		// continues to preDownload.
		if (app.getSizeNotify() && fi.fileSize >= 1572864 && !NetworkUtils.isWIFI(this)) {
			Dialog dlg = ConfirmDialog.createConfirm(this, mTitle,
					"您正通过手机上网方式连接，下载该文件将至少耗费您" + Formater.fileSizeToStr(fi.fileSize) + "的流量，"
							+ "您是否确认下载？", "是",
					"否", new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							preDownload();
						}
					}, null);
			dlg.show();
			return;
		}

		preDownload();
	}

	/**
	 * Needs write privilege, a non-root folder and network; only then does the upload button show
	 * its menu.
	 */
	private void triggerUpload(View v){
		QQDiskApplication app = (QQDiskApplication) getApplication();
		if(app != null && app.getUserInfo() != null){
			if(!app.getUserInfo().checkUserWritePriv()){//上传权限判断
				QQDiskErrorHelper.processError(this, -2003);
				return;
			}
		}else{
			return;
		}
		
		if(mRemoteFile.atRoot()){
			showBuble("不能上传到根目录");
			return;
		}
		
		if (!NetworkUtils.hasInternet(this)) {
			showBuble("网络未连接，请检查网络后再试");
			return;
		}
		
		mContextType = ContextType.UPLOAD;
		v.showContextMenu();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if(mContextType == ContextType.LIST){
			createListContextMenu(menu, v, menuInfo);
		}else if(mContextType == ContextType.UPLOAD){
			createUploadContextMenu(menu, v, menuInfo);
		}
	}
	
	@Override
	protected OptionMenu createModelOptionMenu() {
		OptionMenu optionMenu = super.createModelOptionMenu();
		
		OptionMenuItem optNew = optionMenu.findItem(R.id.item_new);
		OptionMenuItem optRefresh = optionMenu.findItem(R.id.item_refresh);
		if(mRemoteFile != null && mRemoteFile.isAvailable()){
			optNew.setEnable(true);
			optRefresh.setEnable(true);
		}else{
			optNew.setEnable(false);
			optRefresh.setEnable(false);
		}
		
		OptionMenuItem optLogout = optionMenu.findItem(R.id.item_logout);
        if (mApplication.isLogin())
            optLogout.setEnable(true);
        else
            optLogout.setEnable(false);
		
		return optionMenu;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		if(mRemoteFile != null && mRemoteFile.isAvailable()){
			menu.findItem(R.id.item_new).setEnabled(true);
			menu.findItem(R.id.item_refresh).setEnabled(true);
		}else{
			menu.findItem(R.id.item_new).setEnabled(false);
			menu.findItem(R.id.item_refresh).setEnabled(false);
		}
		
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result other than cancel is processed, so a failed pick with a null intent can still
		// reach the branches below.
		if(resultCode == Activity.RESULT_CANCELED){
			return;
		}
		
		if (SELECT_PICTURE == requestCode) {
			if(data != null){
				Uri selectedImageUri = data.getData();
				if(selectedImageUri != null){
					String selectedImagePath;  
					String selectedImageUriScheme = selectedImageUri.getScheme(); 
					
					// A file URI already holds the path. A content URI is resolved through
					// MediaStore in getPath. Any other scheme is refused, because UploadManager
					// takes a local File.
					if(selectedImageUriScheme.equals(ContentResolver.SCHEME_FILE)){
						selectedImagePath = selectedImageUri.getPath();
					}else if (selectedImageUriScheme.equals(ContentResolver.SCHEME_CONTENT)){
						selectedImagePath = getPath(selectedImageUri);
					}else{
						showBuble("获取待上传图片路径失败");
						return;
					}
					mUploadManager.startUpload(this, new FileInfo(new File(selectedImagePath)));
				}
			}
		}else if(SELECT_ANYFILE == requestCode){
			Uri selectedUri = data.getData();
			if(selectedUri != null){
				String selectedUriScheme = selectedUri.getScheme();
				String selectedFilePath;
				if(selectedUriScheme.equals(ContentResolver.SCHEME_FILE)){
					selectedFilePath = selectedUri.getPath();
				}else if(selectedUriScheme.equals(ContentResolver.SCHEME_CONTENT)){
					selectedFilePath = getPath(selectedUri);
				}else{
					showBuble("获取待上传文件路径失败");
					return;
				}
				mUploadManager.startUpload(this, new FileInfo(new File(selectedFilePath)));
			}
		}else if(TAKE_PICTURE == requestCode){
			// The camera wrote to mTmpPicPath, set in takePicture just before launching.
			mUploadManager.startUpload(this, new FileInfo(new File(mTmpPicPath)));
		}
	}
	
	/**
	 * Looks up the DATA column for the URI and returns its value from the first row. It is used
	 * for content URIs from the picker.
	 */
	public String getPath(Uri uri) {
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	private void createListContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("网络");
		
		FileInfo fi = mRemoteFile.getFileInfo((int)mCurrentId);
		
		getMenuInflater().inflate(R.menu.remote_context_menu, menu);
		
		// Files offer download but not open; folders offer open but not download.
		if(fi.type == FileInfo.FileType.FILE){ //如果当前是文件
			menu.findItem(R.id.item_open).setVisible(false);
			menu.findItem(R.id.item_download).setVisible(true);
		}else{ //当前是文件夹
			menu.findItem(R.id.item_open).setVisible(true);
			menu.findItem(R.id.item_download).setVisible(false);
		}
	}
	
	private void createUploadContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo){
		menu.setHeaderTitle("选择上传");
		getMenuInflater().inflate(R.menu.upload_menu, menu);
	}

	@Override
	protected void refresh() {
		refreshFileList();		
	}

	@Override
	protected void makeDir() {
		QQDiskApplication app = (QQDiskApplication) getApplication();
		if(!app.getUserInfo().checkUserWritePriv()){//写权限判断
			showBuble("您不是QQ会员用户，请到http://member.example开通后再试");
			return;
		}
		if(!NetworkUtils.hasInternet(this)){
			showBuble("网络未连接，请检查网络后再试");
			return;
		}
		if(mRemoteFile.atRoot()){
			showBuble("抱歉，不能在该文件夹下创建子文件夹");
			return;
		}else{
			//目录层级限制
			String curPath = mRemoteFile.getCurrentPath().replace("//", "/");
			char [] curPathChars = curPath.toCharArray();
			int count = 0;
            int curPathSize = curPathChars.length;
			for (int i = 0; i < curPathSize; i ++){
				if (curPathChars[i] == '/'){
					count ++;
				}
			}
			if (count > app.getUserInfo().getDir_level_max()){ //路径中'/'的个数超过允许的目录层级
				showBuble("抱歉，文件夹层数超过限制");
				return;
			}
			
			showDialog(ConfirmDialog.ID_DIALOG_INPUT);
			// Runs after showDialog, so it acts on the input field of the dialog just shown or
			// prepared.
			ConfirmDialog.getLastEdit().setFocusable(true);
		}
	}
	
	private boolean selectPicture(){
    	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    	intent.setType("image/*");
    	
    	showBuble("正前往选择图片");

    	startActivityForResult(Intent.createChooser(intent, "请选择图片"), SELECT_PICTURE); 
    	
    	return true;
    }
    
    private boolean selectAnyFile(){
    	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    	intent.setType("*/*");
    	
    	showBuble("正前往选择文件");

    	try {
    		startActivityForResult(Intent.createChooser(intent, "请选择文件"), SELECT_ANYFILE);
    	}catch(ActivityNotFoundException e){
    		e.printStackTrace();
			showBuble("请安装相关文件管理器APP后再试");
    	}
    	
    	return true;
    }
    
    private void takePicture(){
    	showBuble("正前往拍照");
    	
    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//启动照相程序    
    	Date curDate = new Date();
    	// The name is built as "photo_" plus the time in yyyy-MM-dd_HHmmss plus ".jpg", so shots
    	// taken in different seconds get different files. It is appended straight onto
    	// getPicturePath without adding a separator.
    	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
    	String filename = "photo_" + timeFormat.format(curDate) + ".jpg";
    	mTmpPicPath = LocalFile.getInstance((QQDiskApplication) getApplication()).getPicturePath() + filename;
    	intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTmpPicPath))); 
    	
    	startActivityForResult(intent, TAKE_PICTURE);
    }
	
	private void setQQDiskTitle(String msg) {
		if (mMainTitle != null) {
			// The root path "/" shows the fixed app title instead of a bare slash.
			if (msg.equals("/")) {
				mMainTitle.setText("QQ硬盘");
			} else {
				mMainTitle.setText(msg);
			}
		}
	}
	
	private void setNavBar(String msg) {
		if (mNavBar != null) {
			mNavBar.setText(msg);
		}
	}
	
	private void openRootDir() {
		if (!NetworkUtils.hasInternet(this)) {
			showBuble("网络未连接，请检查网络后再试");
			return;
		} else {
			showDialog(MyProgressDialog.ID_ROUND_LOADING);
			mRemoteFile.refresh(); //参数都不需要，就当层目录
		}
	}
	
	/**
	 * Files are ignored. For folders, the loading dialog appears only when the target is not
	 * cached and is not "..". The directory change is requested by name, and its result arrives
	 * through the change handler.
	 */
	private void changeDir(int position) {
		if (!NetworkUtils.hasInternet(this)) {
			showBuble("网络未连接，请检查网络后再试");
			return;
		} 
		
		FileInfo fi = mRemoteFile.getFileInfo(position);
		if (fi.type == FileInfo.FileType.FILE) {
			return;
		} else {
			if (!mRemoteFile.isCached(fi.path) && !fi.path.equals("..")) {
				showDialog(MyProgressDialog.ID_ROUND_LOADING); //返回上级时，不需要显示 读取列表对话框
			} 
            mRemoteFile.changDir(fi.name);
		}
	}
	
	private void goParentDir() {
		mRemoteFile.changDir("..");
	}
	
	protected void deleteCurrentSelect() {
		// The deleting dialog is shown only when RemoteFile accepts the request; the change
		// handler later closes it.
		if (mRemoteFile.delete((int)mCurrentId)) {
			showDialog(ID_DELETING_DIALOG);
		}
	}

	/**
	 * Repeats the network and root checks because the input dialog can be confirmed after
	 * conditions changed. The name must also pass UtilsMisc.IsFileNameOK before the creating
	 * dialog and mkDir run. A null or empty name does nothing.
	 */
	protected void makeDirOnCurrentPath(String name) {
		if (!NetworkUtils.hasInternet(this)) {
			showBuble("网络未连接，请检查网络后再试");
		} else if (name != null && !name.equals("")) {
			if (mRemoteFile.atRoot()) {
				showBuble("不能在根目录创建文件夹");
			} else if(UtilsMisc.IsFileNameOK(name)){
				showDialog(ID_CREATING_DIALOG);
				mRemoteFile.mkDir(name);
			}else{
				showBuble("文件夹名称非法，不能包含\\、/、*、?、(、)等符号");
			}
		}
	}
	
	/**
	 * Checks network, write privilege and whether a download task still uses the entry before
	 * asking for confirmation. The actual delete waits for the confirm dialog's button.
	 */
	private void confirmDelete(){
		if (!NetworkUtils.hasInternet(this)) {
			showBuble("网络未连接，请检查网络后再试");
			return;
		}
		
		QQDiskApplication app = (QQDiskApplication) getApplication();
		if(app != null && app.getUserInfo() != null){
			if(!app.getUserInfo().checkUserWritePriv()){//写权限判断
				QQDiskErrorHelper.processError(this, -2003);
				return;
			}
		}else{
			return;
		}
		
		FileInfo fi = mRemoteFile.getFileInfo((int)mCurrentId);
		DownloadManager downloadMgr = DownloadManager.getInstance((QQDiskApplication) getApplication());
		if (downloadMgr.checkRemoteFileInUse(fi)) {
			if(fi.isFile()){
				showBuble("您的文件正在使用中，请删除相关下载任务后再试");
			}else{
				showBuble("您的文件夹正在使用中，请删除相关下载任务后再试");
			}
			
			return;
		}
		showDialog(ID_DEL_CONFIRM_DIALOG);
	}
	
	/**
	 * A tap on a file opens the list menu, the same as a long press. A tap on a folder, including
	 * "..", changes into it.
	 */
	private void openFile(AdapterView<?> parent, int position){		
		FileInfo fi = mRemoteFile.getFileInfo(position);
		if (fi.isFile()) {
			mContextType = ContextType.LIST;
			parent.showContextMenu();
		} else {
			changeDir(position);
		}
	}
	
	enum ContextType{
		LIST, UPLOAD
	}
}
