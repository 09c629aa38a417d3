/*
 * Runs one local-to-remote file upload as a chain of checks, dialogs and callbacks. startUpload
 * refuses with a toast when the remote folder is the root, free space is too small, the local file
 * is missing or there is no network. It can also ask for confirmation before a large upload off
 * WiFi, then calls preUpload. preUpload asks before overwriting a same-named remote file and
 * deletes it first, then triggerUpload starts the transfer. Progress messages drive the dialog
 * held in mPrDialog until completion or error, when cancelUploadProgress resets the task status
 * and closes the dialog.
 */
package com.qq.vip.qqdisk.api;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qq.vip.qqdisk.QQDiskApplication;
import com.qq.vip.qqdisk.R;
import com.qq.vip.qqdisk.common.QQDiskConstants;
import com.qq.vip.qqdisk.common.QQDiskException;
import com.qq.vip.qqdisk.helper.QQDiskErrorHelper;
import com.qq.vip.qqdisk.helper.QQDiskProtoHelper;
import com.qq.vip.qqdisk.proto.QQDiskJsonProto;
import com.qq.vip.qqdisk.util.ConfirmDialog;
import com.qq.vip.qqdisk.util.Formater;
import com.qq.vip.qqdisk.util.NetworkUtils;
import com.qq.vip.qqdisk.util.QQDiskProgressDialog;

import java.io.File;

public class UploadManager {
	/**
	 * Created once by the first getInstance call, so the app and activity passed then are kept for
	 * every later caller. Toasts and RemoteFile lookups use that stored mCtx, while dialogs use
	 * each call's ctx.
	 */
	private static UploadManager mInstance = null;
	private Activity mCtx;
	private QQDiskApplication mApp;

	public synchronized static  UploadManager getInstance(QQDiskApplication app, Activity ctx) {
		if (null == mInstance) {
			mInstance = new UploadManager(app, ctx);
		}
		return mInstance;
	}
	
	private Handler mHander = null;
	private UploadManager(QQDiskApplication app, Activity ctx) {
		mApp = app;
		mCtx = ctx;
	}

	// 点击上传按钮的处理函数
	public void startUpload(final Activity ctx, final FileInfo fi) {
		if (fi == null) return;

		// 首先判断是否位于根路径
		RemoteFile rf = RemoteFile.getInstance(mApp, mCtx);
		if (rf.atRoot()) {
			Toast.makeText(mCtx, "不能上传到根目录", Toast.LENGTH_LONG).show();
			return;
		}

		// 判断是否用户空间不足或者已经失效
		UserInfo ui = mApp.getUserInfo();
		// With no user info the free space stays 0, so any file of size zero or more is refused.
		// Equality is also refused: a file exactly as large as the free space does not pass.
		long leftSpace = 0;
		if (ui != null) {
			leftSpace = ui.getFree_space();
		}
		if (leftSpace <= fi.fileSize) {
			Toast.makeText(mCtx, "很抱歉，您的QQ硬盘剩余空间不足，请删除部分文件后再试",
					Toast.LENGTH_LONG).show();
			return;
		}

		// 然后判断待上传文件是否存在
		File srcFile = new File(fi.key);
		if (!srcFile.exists()) {
			Toast.makeText(mCtx, "目标文件不存在或不可访问", Toast.LENGTH_LONG).show();
			return;
		}

		// 判断是否有可用的网络
		if (!NetworkUtils.hasInternet(mCtx)) {
			Toast.makeText(mCtx, "网络未连接，请检查网络后再试", Toast.LENGTH_LONG).show();
			return;
		}

		// 判断是否是非wifi下上传不小于1.5M的文件
		if (mApp.getSizeNotify() && fi.fileSize >= 1572864) {
			// 判断当前网络是否是wifi
			if (!NetworkUtils.isWIFI(ctx)){
				// On mobile data, the "yes" listener continues into preUpload and the "no" button
				// has a null listener, so nothing happens. The return keeps the upload from
				// starting before the user answers.
				Dialog dlg = ConfirmDialog
						.createConfirm(
								ctx,
								"提示",
								"您正通过手机上网方式连接，上传该文件将至少耗费您"+ Formater.fileSizeToStr(fi.fileSize)+"的流量，您是否确认上传？",
								"是", "否", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										preUpload(ctx, fi);
									}
								}, null);
				dlg.show();
				return;
			} 
		}

		// 开始上传文件
		preUpload(ctx, fi);
	}

	public void preUpload(final Activity ctx, final FileInfo fi) {
		final RemoteFile rf = RemoteFile.getInstance(mApp, mCtx);

		// 首先判断是否有同名文件，如果有则弹出确认框
		final FileInfo remoteInfo = rf.getRemoteFileInfo(fi.name);
		// The same-name check uses only fi.name, looked up by RemoteFile.
		if (remoteInfo != null) {
			// 文件已存在，需要用户确认是否覆盖
			Dialog dlg = ConfirmDialog.createConfirm(ctx, "提示", "该文件已经存在，是否覆盖该文件？",
					"是", "否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// 开始删除文件
							rf.delFile(remoteInfo, new QQDiskProtoHelper.Callback() {

								@Override
								public void onSuccess(Object msgObj) {
									QQDiskJsonProto.FileDeleteRspMessage resp = (QQDiskJsonProto.FileDeleteRspMessage)msgObj;
									// A missing response or header is reported with the
									// invalid-response code, and the upload is abandoned.
									if (resp == null || resp.getRsp_header() == null){
										rf.notifyChanged(QQDiskConstants.ERR_QQDISK_INVALID_RSP);
										return;
									}
									
									int ret = resp.getRsp_header().getRet();
									// A nonzero server code is passed to listeners and the new
									// upload is not started.
									if (ret != 0) {
										rf.notifyChanged(ret);
										return;
									} 
									
									// 删除远程文件成功，可以删除本地缓存
									mApp.useSpace(-remoteInfo.fileSize);
									// 删除本地缓存
									rf.removeFileInfo(remoteInfo);
									rf.notifyChanged();
									// 开始上传文件之前的处理
									ctx.runOnUiThread(new Runnable() {	
										@Override
										public void run() {
											triggerUpload(ctx, rf, fi);
											}
									});
									
								}

								@Override
								public void onError(QQDiskException ex) {
									// A failed delete is reported by its code only; no upload
									// follows.
									rf.notifyChanged(ex.getCode());
								}
								
							});
						}
					}, null);
			dlg.show();
		} else {
			triggerUpload(ctx, rf, fi);
		}
	}

	public void triggerUpload(final Activity ctx, final RemoteFile rf,
			final FileInfo fi) {
		if (fi == null) {
			System.out.println("UploadManager triggerUpload fi null");
			return;
		}
		// Writes status 1 for this local key before the transfer; cancelUploadProgress later
		// writes 2.
		rf.replaceUploadTaskStatus(fi.key, (short) 1, null);
		final String curRemotePath = rf.getCurrentPath();
		final String targetFilePath = curRemotePath + fi.name;
		// 准备加入带progress条的Dialog
		prepareProgressDialog(ctx, fi, curRemotePath);
		// The handler is bound to the calling thread's Looper. Each message carries "pos" (bytes
		// sent so far) and "ret" (error code, 0 for none).
		rf.upload(fi.key, new Handler() { // 上传
					@Override
					public void handleMessage(Message msg) {
						long pos = msg.getData().getLong("pos");
						int ret = msg.getData().getInt("ret"); // 获取错误号
						// The position is stored on every message, including error messages.
						rf.updateFileCurSize(targetFilePath, pos);
						if (ret == 0) {
							updateUploadProgress(pos);
							// Completion is detected from the position alone. For example, with a
							// 2000-byte file, a message with pos 2000 and ret 0 sets curSize,
							// closes the dialog and shows the done toast.
							if (pos >= fi.fileSize) {
								fi.curSize = pos;
								// Success also goes through cancelUploadProgress, so status 2 is
								// written on completion as well as on cancel or error.
								cancelUploadProgress(fi);
								Toast.makeText(ctx,
										"文件“" + fi.name + "”已经上传完成",
										Toast.LENGTH_LONG).show();
							}
						} else {
							// 处理错误号
							cancelUploadProgress(fi);
							QQDiskErrorHelper.processError(ctx, ret);
						}
					}
				});
	}

	// ~ progress控制相关 *********************************************************
	private QQDiskProgressDialog mPrDialog;

	// 准备progress Dialog
	private void prepareProgressDialog(final Activity ctx, final FileInfo fi,
			String dstPath) {
		if (fi == null || dstPath == null)
			return;
		// Each upload replaces mPrDialog, so only the latest dialog is tracked.
		mPrDialog = new QQDiskProgressDialog(ctx);
		mPrDialog.setTitle("文件将被上传至当前目录");
		mPrDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mPrDialog.setFileName(fi.name);
		mPrDialog.setFileState("正在上传");
		mPrDialog.setIcon(R.drawable.icon);
		mPrDialog.setIndeterminate(false);
		// Back cannot dismiss it; only the cancel button or cancelUploadProgress closes it.
		mPrDialog.setCancelable(false);
		mPrDialog.setProgress(0);
		mPrDialog.setMax((int) fi.fileSize);
		mPrDialog.setButton("取消上传", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				cancelUploadProgress(fi);
				Toast.makeText(mCtx, "任务已取消", Toast.LENGTH_LONG).show();
			}
		});
		mPrDialog.show();
	}

	/**
	 * Shared by the cancel button, success and error paths. It updates the task status, tells
	 * RemoteFile to stop the task and refreshes the cache. Nulling mPrDialog afterwards makes
	 * later progress updates do nothing.
	 */
	private void cancelUploadProgress(FileInfo fi) {
		System.out.println("UploadManager begin to cancel upload task.");
		RemoteFile rf = RemoteFile.getInstance(mApp, mCtx);
		rf.replaceUploadTaskStatus(fi.key, (short) 2, null);
		rf.ntoifyManagerCancelUploadTask(fi.key);
		rf.refreshCache();
		if (mPrDialog != null) {
			mPrDialog.cancel();
			mPrDialog = null;
		}
	}

	private void updateUploadProgress(long pos) {
		// Messages can still arrive after the dialog was closed, so a null dialog is skipped.
		if (mPrDialog != null) {
			mPrDialog.setProgress((int) pos);
		}
	}

}
