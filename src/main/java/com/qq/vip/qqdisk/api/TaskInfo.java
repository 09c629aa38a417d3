package com.qq.vip.qqdisk.api;

/**
 * One row of the download list: the remote file, the bytes done and the row's state.
 */
public class TaskInfo {

	public enum TaskState {
		WAIT, DOWNLOAD, PAUSE, STOP, SUCC, FAIL
	}

	public FileInfo fileInfo = new FileInfo();

	public long currentSize;

	public TaskState state = TaskState.WAIT;

	/**
	 * Restored from a saved record (or failed): resuming asks the server for a new address.
	 */
	public boolean fromDB;

	public boolean isDownloading() {
		return state == TaskState.DOWNLOAD || state == TaskState.WAIT;
	}

	public boolean isFinish() {
		return currentSize >= fileInfo.fileSize;
	}
}
