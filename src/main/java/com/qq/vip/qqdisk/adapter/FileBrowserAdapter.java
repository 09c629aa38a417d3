/*
 * Backs a file list with FileItem entries whose row views are built once, when each item is added,
 * and then returned unchanged by getView. Rows show an icon, the name with its first slash removed
 * and a size string in bytes, KB or MB; DIRSIZE marks a folder and leaves the size blank.
 * updateAllMediaFile starts a background task that makes icons, sized to a given width and height,
 * for items with a media path. Each icon is set on its row back on the UI thread.
 */
package com.qq.vip.qqdisk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.vip.qqdisk.R;
import com.qq.vip.qqdisk.util.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileBrowserAdapter extends BaseAdapter {

	private Context mContext;

	public static final long MB_SIZE = 1024 * 1024;
	public static final int KB_SIZE = 1024;
	public static final int DIRSIZE = -1;

	/**
	 * 文件列表描述item
	 */
	public class FileItem implements Comparable<FileItem> {
		public Bitmap fileIcon;
		public String fileName;
		public long fileSize;
		private View item;
		public boolean isSelected = false;
		public String mediaFilePath;

		/**
		 * Builds the row view at once through the outer adapter's makeItem, which inflates with
		 * the adapter's context.
		 */
		public FileItem(Bitmap fileIcon, String fileName, long fileSize,
				String mediaFilePath) {
			this.fileIcon = fileIcon;
			this.fileName = fileName;
			item = makeItem(this.fileIcon, this.fileName, fileSize);
			this.mediaFilePath = mediaFilePath;
		}

		/**
		 * Orders by fileName with String.compareTo, so upper-case names sort before lower-case
		 * ones; a null name on the other item throws IllegalArgumentException.
		 */
		public int compareTo(FileItem other) {
			if (other.fileName == null) {
				throw new IllegalArgumentException();
			}
			return fileName.compareTo(other.fileName);
		}
	}

	/**
	 * 文件Item列表
	 */
	private List<FileItem> mItems = new ArrayList<FileItem>();

	public FileBrowserAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {
		return mItems.size();
	}

	public FileItem getItem(int position) {
		return mItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Sorts in place by FileItem.compareTo and does not notify the list itself.
	 */
	public void sort() {
		Collections.sort(mItems);
	}

	public void clearAll() {
		mItems.clear();
	}

	public void addItem(Bitmap fileIcon, String fileName, long fileSize,
			String mediaFilePath) {
		mItems.add(new FileItem(fileIcon, fileName, fileSize, mediaFilePath));
	}

	/**
	 * Inserts at position and shifts later items; a position outside 0..size throws
	 * IndexOutOfBoundsException.
	 */
	public void addItem(int position, Bitmap fileIcon, String fileName,
			long fileSize, String mediaFilePath) {
		mItems.add(position, new FileItem(fileIcon, fileName, fileSize,
				mediaFilePath));
	}

	private View makeItem(Bitmap fileIcon, String fileName, long fileSize) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.item_file, null);
		// 设置文件图标
		ImageView itemImage = (ImageView) itemView
				.findViewById(R.id.i_file_image);
		itemImage.setImageBitmap(fileIcon);

		// 设置文件名
		TextView itemFileName = (TextView) itemView
				.findViewById(R.id.i_file_name);
		// Drops only the first slash: "/docs/a.txt" shows as "docs/a.txt".
		String newFileName = fileName.replaceFirst("/", "");
		itemFileName.setText(newFileName);

		// 设置文件大小
		TextView itemFileSize = (TextView) itemView
				.findViewById(R.id.i_file_size);
		// -1 stays blank; below 1024 shows bytes; below 1 MB divides by 1024, so 1536 gives 1.5
		// KB; above that divides by 1048576, so 3145728 gives 3 MB, with at most two decimals each
		// time.
		String size = "";
		// 文件夹
		if (fileSize == DIRSIZE) {
			// leave empty
		} else if (fileSize < KB_SIZE) {
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(2);
			size = nf.format(fileSize) + " 字节";
		} else if (fileSize >= KB_SIZE && fileSize < MB_SIZE) {
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(2);
			size = nf.format(fileSize / (1024f)) + " KB";
		} else if (fileSize >= MB_SIZE) {
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(2);
			size = nf.format(fileSize / (1024f * 1024f)) + " MB";
		}

		itemFileSize.setText(size);

		return itemView;
	}

	/**
	 * Returns the view made when the item was added and ignores convertView, so each item keeps
	 * its own view.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = mItems.get(position).item;
		return itemView;
	}

	/**
	 * Loads icons off the UI thread; params[0] and params[1] are the width and height passed to
	 * Utils.resizeImage, and each result is published together with its FileItem.
	 */
	class AsyncLoadImage extends AsyncTask<Integer, Object, Void> {
		// Copied on the UI thread, which alone clears and refills mItems.
		private final List<FileItem> items = new ArrayList<FileItem>(mItems);

		@Override
		protected Void doInBackground(Integer... params) {
			for (int i = 0; i < items.size(); i++) {
				// Items without a media path keep the icon they were added with.
				if (items.get(i).mediaFilePath != null) {
					Bitmap icon = Utils.resizeImage(items.get(i).mediaFilePath,
							params[0], params[1]);
					publishProgress(items.get(i), icon);
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... progress) {
			// The list can be cleared or refilled while images load, so only items still listed
			// get their icon.
			if(mItems.contains(progress[0])){
			Bitmap icon = (Bitmap) progress[1];
			ImageView iconView = (ImageView) ((FileItem) progress[0]).item
					.findViewById(R.id.i_file_image);
			iconView.setImageBitmap(icon);
			}
		}
	}

	/**
	 * Each call starts a new task over a snapshot of the current items; earlier tasks are not
	 * cancelled.
	 */
	public void updateAllMediaFile(int width, int height) {
		new AsyncLoadImage().execute(width, height);
	}
}
