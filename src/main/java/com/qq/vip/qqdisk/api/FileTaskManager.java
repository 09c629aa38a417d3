package com.qq.vip.qqdisk.api;

import android.os.Message;

import com.qq.vip.qqdisk.QQDiskApplication;
import com.qq.vip.qqdisk.util.QQDiskCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * Runs a FileTask for each FileTaskInfo on a small thread pool. The status map holds the command
 * for each file id (1 start, 2 stop, 3 suspend) that a running task reads between blocks; a
 * suspended task parks here until resumeTask runs it again from its offset. Progress goes to
 * the task's QQDiskCallback as a Message with "ret" (0 or an error code), "key" (the file id)
 * and "pos" (the bytes done).
 */
public class FileTaskManager {

	private static final int MAX_RUNNING_TASKS = 3;

	private QQDiskApplication mApp;

	private FileTaskInfoRecorder mRecorder;

	private ExecutorService mExecutor = Executors.newFixedThreadPool(MAX_RUNNING_TASKS,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "FileTask");
					t.setDaemon(true);
					return t;
				}
			});

	private Map<String, Short> mTaskStatusMap = new HashMap<String, Short>();

	/** The task queued or running for each file id. */
	private Map<String, FileTaskInfo> mLiveTasks = new HashMap<String, FileTaskInfo>();

	private Map<String, FileTaskInfo> mSuspendTasks = new HashMap<String, FileTaskInfo>();

	public FileTaskManager(QQDiskApplication app) {
		mApp = app;
		mRecorder = new FileTaskInfoRecorder(app);
	}

	public QQDiskApplication getApplication() {
		return mApp;
	}

	/**
	 * Refused while a task for the same file id is queued, running or suspended.
	 */
	public synchronized boolean addTask(FileTaskInfo taskInfo) {
		String fileId = taskInfo.getFileId();
		if (mLiveTasks.containsKey(fileId) || mSuspendTasks.containsKey(fileId)) {
			return false;
		}
		try {
			startTask(taskInfo);
		} catch (RejectedExecutionException e) {
			mLiveTasks.remove(fileId);
			mTaskStatusMap.remove(fileId);
			return false;
		}
		return true;
	}

	public synchronized void addTaskBlock(FileTaskInfo taskInfo) throws RejectedExecutionException,
			InterruptedException {
		startTask(taskInfo);
	}

	private void startTask(final FileTaskInfo taskInfo) {
		final String fileId = taskInfo.getFileId();
		taskInfo.setTaskStatus(FileTaskInfo.TASK_START);
		mTaskStatusMap.put(fileId, FileTaskInfo.TASK_START);
		mLiveTasks.put(fileId, taskInfo);
		final FileTask task = new FileTask(this);
		task.setTaskInfo(taskInfo);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					taskEnded(fileId, taskInfo);
				}
			}
		});
	}

	/**
	 * A task that ended without being suspended (done, stopped or failed) leaves no status, so
	 * the same file can be added again.
	 */
	private synchronized void taskEnded(String fileId, FileTaskInfo taskInfo) {
		if (mLiveTasks.get(fileId) == taskInfo) {
			mLiveTasks.remove(fileId);
			if (!mSuspendTasks.containsKey(fileId)) {
				mTaskStatusMap.remove(fileId);
			}
		}
	}

	/**
	 * A file id without a status (finished or dropped) reads as stop.
	 */
	public synchronized short getTaskStatus(String fileId) {
		Short status = mTaskStatusMap.get(fileId);
		return status == null ? FileTaskInfo.TASK_STOP : status;
	}

	public synchronized void delTaskStatusMap(String fileId) {
		mTaskStatusMap.remove(fileId);
	}

	public synchronized boolean suspendTask(String fileId) {
		Short status = mTaskStatusMap.get(fileId);
		if (!mLiveTasks.containsKey(fileId) || status == null
				|| status != FileTaskInfo.TASK_START) {
			return false;
		}
		mTaskStatusMap.put(fileId, FileTaskInfo.TASK_SUSPEND);
		return true;
	}

	/**
	 * Called by a FileTask that stopped on a suspend command. If the task was resumed meanwhile
	 * it runs on at once.
	 */
	public synchronized void addSuspendTask(FileTaskInfo taskInfo) throws RejectedExecutionException {
		String fileId = taskInfo.getFileId();
		Short status = mTaskStatusMap.get(fileId);
		if (status != null && status == FileTaskInfo.TASK_START) {
			startTask(taskInfo.clone());
		} else {
			mSuspendTasks.put(fileId, taskInfo);
		}
	}

	public synchronized boolean resumeTask(String fileId) {
		FileTaskInfo taskInfo = mSuspendTasks.remove(fileId);
		if (taskInfo != null) {
			startTask(taskInfo.clone());
			return true;
		}
		Short status = mTaskStatusMap.get(fileId);
		if (mLiveTasks.containsKey(fileId) && status != null
				&& status == FileTaskInfo.TASK_SUSPEND) {
			mTaskStatusMap.put(fileId, FileTaskInfo.TASK_START);
			return true;
		}
		return false;
	}

	/**
	 * A running task gets the stop command and drops its record itself; a suspended or saved
	 * one is dropped here.
	 */
	public synchronized boolean stopTask(long uin, String fileId, short type) {
		mSuspendTasks.remove(fileId);
		if (mLiveTasks.containsKey(fileId)) {
			mTaskStatusMap.put(fileId, FileTaskInfo.TASK_STOP);
		} else {
			mTaskStatusMap.remove(fileId);
		}
		mRecorder.delRecord(uin, fileId, type);
		return true;
	}

	public List<FileTaskInfo> getAllRecords(long uin, short type) {
		return mRecorder.getAllRecords(uin, type);
	}

	public void saveRecord(FileTaskInfo taskInfo) {
		mRecorder.saveRecord(taskInfo);
	}

	public void delRecord(long uin, String fileId, short type) {
		mRecorder.delRecord(uin, fileId, type);
	}

	public void saveUploadSize(String fileId, String filePath, long offset, QQDiskCallback cb) {
		report(cb, 0, fileId, offset);
	}

	public void saveUploadSize(String fileId, String filePath, long offset, int err,
			String errCause, QQDiskCallback cb) {
		report(cb, err, fileId, offset);
	}

	public void saveDownloadSize(String fileId, String filePath, long offset, QQDiskCallback cb) {
		report(cb, 0, fileId, offset);
	}

	public void saveDownloadSize(String fileId, String filePath, long offset, int err,
			String errCause, QQDiskCallback cb) {
		report(cb, err, fileId, offset);
	}

	private void report(QQDiskCallback cb, int ret, String fileId, long offset) {
		if (cb != null) {
			Message msg = new Message();
			msg.getData().putInt("ret", ret);
			msg.getData().putString("key", fileId);
			msg.getData().putLong("pos", offset);
			cb.onResult(msg);
		}
	}
}
