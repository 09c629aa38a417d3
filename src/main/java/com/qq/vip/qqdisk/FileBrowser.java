/*
 * Lets the user walk the external storage tree in a grid and pick a file, then returns that file's
 * absolute path to the caller. browseTo is the single entry point for navigation. For a directory
 * it updates currentDirectory and refills the adapter; for a file it sets RESULT_OK with the path
 * as the Intent action and finishes. fill stores each entry's name relative to currentDirectory,
 * and the click handler rebuilds the full path by prefixing currentDirectory, so the two must stay
 * in step. Two fixed entries at the top lead back to the storage root and up to the parent
 * directory.
 */
package com.qq.vip.qqdisk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.qq.vip.qqdisk.adapter.FileBrowserAdapter;
import com.qq.vip.qqdisk.util.StorageUtil;
import com.qq.vip.qqdisk.util.Utils;

import java.io.File;

public class FileBrowser extends Activity {

	private FileBrowserAdapter aptFileBrowser;
	GridView gvFileBrowser;
	Bitmap imgCurrentDir, imgUpOneLevel;
	/**
	 * 当前显示的文件夹
	 */
	private File currentDirectory = new File(StorageUtil.getExternalRoot());
	/**
	 * Size of the root icon, used as the grid column width and as the thumbnail size for image
	 * previews.
	 */
	int width, height;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setTheme(android.R.style.Theme_Black);
		setContentView(R.layout.model_browser_file);
		// 初始化宽高

		width = Utils.getImageWidth(this, R.drawable.icon_root);
		height = Utils.getImageHeight(this, R.drawable.icon_root);
		// 配置数据
		aptFileBrowser = new FileBrowserAdapter((this));
		gvFileBrowser = (GridView) findViewById(R.id.m_browser_file_gridview);
		gvFileBrowser.setAdapter(aptFileBrowser);
		// 根据宽度平均分配
		gvFileBrowser.setColumnWidth(width);
		// 自动填充多余有效的宽度
		gvFileBrowser.setNumColumns(GridView.AUTO_FIT);
		gvFileBrowser.setOnItemClickListener(new ItemClickEvent());
		// 当前文件夹的图标文件Bitmap对象
		imgCurrentDir = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_root);
		// 上一层文件夹的图标文件Bitmap对象
		imgUpOneLevel = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_uplevel);
		// 浏览整个根目录层次
		browseToRoot();
	}

	/**
	 * 浏览外部存储根目录
	 */
	private void browseToRoot() {
		browseTo(new File(StorageUtil.getExternalRoot()));
	}

	/**
	 * 返回上一级目录
	 */
	private void upOneLevel() {
		// At the top of the file system getParent is null and the call does nothing.
		if (currentDirectory.getParent() != null)
			browseTo(currentDirectory.getParentFile());
	}

	/**
	 * 查看一个目录下面的文件
	 * 
	 * @param aDirectory
	 */
	private void browseTo(final File aDirectory) {
		setTitle(aDirectory.getAbsolutePath() + " :: "
				+ getString(R.string.app_name));
		if (aDirectory.isDirectory()) {
			// 无法列出文件时（如系统目录）返回null
			File[] files = aDirectory.listFiles();
			if (files != null) {
				// currentDirectory must change before fill, because fill cuts each entry's name
				// against it; when listing fails, the current directory and grid stay as they
				// were.
				currentDirectory = aDirectory;
				fill(aDirectory.listFiles());
			} else {
				Toast.makeText(this,
						"\u4e0d\u80fd\u6253\u5f00\u7cfb\u7edf\u76ee\u5f55!", 500)
						.show();
			}
		} else {
			// 当点击非文件夹类型的时候，把被点击项的完整路径传递回去
			setResult(RESULT_OK,
					(new Intent().setAction(aDirectory.getAbsolutePath())));
			finish();
		}
	}

	/**
	 * 把指定文件夹下的文件填充到Adapter
	 * 
	 * @param files
	 */
	private void fill(File[] files) {
		aptFileBrowser.clearAll();
		String mediaFilePath = null;
		for (File currentFile : files) {
			// 默认的文件大小为-1（表示不是文件）
			long fileSize = -1;
			// Reset on every pass so a non-image entry never inherits the previous image's preview
			// path.
			mediaFilePath = null;
			Bitmap currentIcon = null;
			if (currentFile.isDirectory()) {
				// 文件夹图标，根据不同文件夹名称来获取不同的图标
				currentIcon = Utils.getDirIcon(this, currentFile
						.getAbsolutePath());
			} else {
				// 获取文件的大小
				fileSize = currentFile.length();
				String ext = Utils.getExtension(currentFile.getName(), "")
						.toLowerCase();
				// 如果为图片类型的则加载图片本身来作为预览
				if (Utils.isImage(ext))
					mediaFilePath = currentFile.getAbsolutePath();
				currentIcon = Utils.getExtensionIcon(this, ext);

			}

			// Example: inside /sdcard, the file /sdcard/DCIM becomes the name /DCIM, keeping its
			// leading slash so the click handler can append it directly.
			int currentPathStringLenght = currentDirectory.getAbsolutePath()
					.length();
			aptFileBrowser.addItem(currentIcon, currentFile.getAbsolutePath()
					.substring(currentPathStringLenght), fileSize,
					mediaFilePath);
		}
		// Sorting happens before the two fixed entries are inserted, so they always sit at
		// positions 0 and 1.
		aptFileBrowser.sort();
		// 添加当前目录图标
		aptFileBrowser.addItem(0, imgCurrentDir, getString(R.string.current_dir), -1, null);
		// 添加一个上一层目录图标
		aptFileBrowser.addItem(1, imgUpOneLevel, getString(R.string.up_one_level), -1, null);
		aptFileBrowser.notifyDataSetChanged();
		// 更新实际缩略数据
		aptFileBrowser.updateAllMediaFile(width, height);
	}

	// 物件被按下时的处理行为
	class ItemClickEvent implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, // The AdapterView where the click happened
				View arg1, // The view within the AdapterView that was clicked
				int selectionRowID, // The position of the view in the adapter
				long arg3 // The row id of the item that was clicked
				) {
			String selectedFileString = aptFileBrowser
					.getItem(selectionRowID).fileName;
			// Fixed entries are recognized by their display string; the current-directory entry
			// jumps to the storage root rather than reloading the current folder.
			if (selectedFileString.equals(getString(R.string.current_dir))) {
				// 回到根目录
				browseToRoot();
			} else if (selectedFileString.equals(getString(R.string.up_one_level))) {
				// 返回上一层的目录
				upOneLevel();
			} else {

				// Joins the directory path and the stored relative name, for example /sdcard plus
				// /DCIM gives /sdcard/DCIM.
				File clickedFile = new File(currentDirectory
						.getAbsolutePath()
						+ aptFileBrowser
								.getItem(selectionRowID).fileName);

				browseTo(clickedFile);
			}
		}
	}
}
