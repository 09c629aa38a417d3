package com.qq.vip.qqdisk.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.qq.vip.qqdisk.QQDiskApplication;
import com.qq.vip.qqdisk.util.FileListComparator;
import com.qq.vip.qqdisk.util.Formater;
import com.qq.vip.qqdisk.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's own folder on external storage (the app's files folder when none is mounted),
 * created when missing: downloads land here and the local list shows it.
 */
public class LocalFile implements FileManager {

	private static final String APP_DIR = "netdisk";

	private static LocalFile sInstance = null;

	private String mCurrentPath;

	private List<FileInfo> mData = new ArrayList<FileInfo>();

	private Handler mChangedHandler = null;

	public synchronized static LocalFile getInstance(QQDiskApplication app) {
		if (sInstance == null) {
			sInstance = new LocalFile(app);
		}
		return sInstance;
	}

	private LocalFile(QQDiskApplication app) {
		String root = StorageUtil.getExternalRoot();
		if (root == null) {
			root = StorageUtil.getAppStorageRoot(app);
		}
		mCurrentPath = root + "/" + APP_DIR;
		refresh();
	}

	public void setChangedListener(Handler handler) {
		mChangedHandler = handler;
	}

	@Override
	public FileInfo getFileInfo(int pos) {
		if (pos < 0 || pos >= mData.size()) {
			return null;
		}
		return mData.get(pos);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public String getCurrentPath() {
		return mCurrentPath;
	}

	/**
	 * Where a taken photo is saved before its upload; ends with a separator.
	 */
	public String getPicturePath() {
		return mCurrentPath + File.separator;
	}

	public boolean isDirEmpty() {
		String[] names = new File(mCurrentPath).list();
		return names == null || names.length == 0;
	}

	/**
	 * Re-reads the folder and tells the changed listener.
	 */
	@Override
	public synchronized void refresh() {
		File dir = new File(mCurrentPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		List<FileInfo> data = new ArrayList<FileInfo>();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				data.add(new FileInfo(f));
			}
		}
		Collections.sort(data, new FileListComparator());
		mData = data;
		if (mChangedHandler != null) {
			mChangedHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Opens a file with the viewer the system offers for its type.
	 */
	public void openFile(Activity ctx, String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return;
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				Formater.getFileExt(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		try {
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(ctx, "没有可以打开该文件的程序", Toast.LENGTH_LONG).show();
		}
	}

	public void delFile(FileInfo fi) {
		new File(fi.path).delete();
		refresh();
	}
}
