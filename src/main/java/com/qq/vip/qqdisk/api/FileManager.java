/*
 * Positional file listing: entry count, indexed entries, current path and refresh.
 */
package com.qq.vip.qqdisk.api;

public interface FileManager {

	FileInfo getFileInfo(int pos);

	int getCount();

	String getCurrentPath();

	void refresh();

}
