package com.qq.vip.qqdisk.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Transfer progress dialog whose message shows the file name and its state.
 */
public class QQDiskProgressDialog extends ProgressDialog {

	private String mFileName = "";
	private String mFileState = "";

	public QQDiskProgressDialog(Context context) {
		super(context);
	}

	public void setFileName(String name) {
		mFileName = name;
		setMessage(mFileName + "\n" + mFileState);
	}

	public void setFileState(String state) {
		mFileState = state;
		setMessage(mFileName + "\n" + mFileState);
	}
}
