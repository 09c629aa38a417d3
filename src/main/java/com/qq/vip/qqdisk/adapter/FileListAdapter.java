/*
 * Shows the entries of a FileManager in a list, reading the count and each entry from it on every
 * call, so the list follows whatever the manager holds at the time. Rows reuse views through a
 * ViewHolder and show a thumbnail chosen by Formater, the name, a size for files only and a time
 * label.
 */
package com.qq.vip.qqdisk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.vip.qqdisk.R;
import com.qq.vip.qqdisk.api.FileInfo;
import com.qq.vip.qqdisk.api.FileManager;
import com.qq.vip.qqdisk.util.Formater;

public class FileListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private FileManager fileManager;
	private Context ctx;
	/**
	 * Prefix for the date text; setTimeTitle replaces it and returns this so calls can chain.
	 */
	private String mTimeTitle = "创建时间：";

	public FileListAdapter(Context context, FileManager fileManager) {
		this.ctx = context;
		this.mInflater = LayoutInflater.from(context);
		this.fileManager = fileManager;
	}

	public int getCount() {
		return fileManager.getCount();
	}

	public Object getItem(int pos) {
		return fileManager.getFileInfo(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View convertView, ViewGroup group) {
		ViewHolder holder;
		// A new row is inflated and its child views cached in a ViewHolder tag; a recycled row
		// reuses the tag and skips the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.local_file_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
			holder.downloadTime = (TextView) convertView
					.findViewById(R.id.download_time);
			holder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FileInfo fi = (FileInfo) getItem(pos);
		// Every text and the image are set again on each call because a recycled row still shows
		// the previous entry.
		String url = Formater.decideThumbUrl(fi);
		Formater.loadImageByPath(ctx, holder.img, url);
		holder.fileName.setText(fi.name);

		if (fi.isDir()) {
			// Folders show no size; files show curSize as formatted by Formater.
			holder.fileSize.setText("");
		} else {
			holder.fileSize.setText(Formater
					.fileSizeToStr(fi.curSize));
		}
		// Keeps the first ten characters of createTime, so createTime must be non-null and at
		// least ten characters long or substring throws.
		holder.downloadTime.setText(mTimeTitle
				+ fi.createTime.substring(0, 10));
		// The parent-folder entry ".." shows the go-up label in place of the date.
		if (fi.isDir() && fi.name.equals("..")) {
			if (fi.name.equals("..")) {
				holder.downloadTime.setText("向上一级");
			}
		}
		return convertView;
	}

	static class ViewHolder {
		public ImageView img;
		public TextView fileName;
		public TextView downloadTime;
		public TextView fileSize;
	}
	
	public FileListAdapter setTimeTitle(String timeStr) {
		// A null title is ignored and the current prefix kept.
		if (timeStr != null) {
			mTimeTitle = timeStr;
		}

		return this;
	}
}
