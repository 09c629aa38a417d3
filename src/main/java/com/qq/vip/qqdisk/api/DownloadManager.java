/*
 * Keeps the in-memory list of download tasks for the logged-in user and moves each one through the
 * WAIT, DOWNLOAD, PAUSE, STOP, SUCC and FAIL states. The list is rebuilt from the task manager's
 * stored download records. A new download goes startDownload, then prepareDownload, which sends a
 * FILE_DOWNLOAD request; on a zero reply ret, triggerDownload adds the task to mData and gives the
 * FileTaskManager a FileTaskInfo holding the server URL and cookie. That manager's callback
 * reports progress back by file key. Changes reach the one registered handler as Messages carrying
 * "ret" and usually "pos", the task's list index.
 */
package com.qq.vip.qqdisk.api;

import android.os.Handler;
import android.os.Message;

import com.qq.vip.qqdisk.QQDiskApplication;
import com.qq.vip.qqdisk.api.DownloadThread.Code;
import com.qq.vip.qqdisk.api.TaskInfo.TaskState;
import com.qq.vip.qqdisk.common.QQDiskConstants;
import com.qq.vip.qqdisk.common.QQDiskException;
import com.qq.vip.qqdisk.helper.QQDiskProtoHelper;
import com.qq.vip.qqdisk.helper.QQDiskProtoHelper.Callback;
import com.qq.vip.qqdisk.proto.QQDiskJsonProto;
import com.qq.vip.qqdisk.proto.QQDiskJsonProto.FileDownloadReqMessage;
import com.qq.vip.qqdisk.proto.QQDiskJsonProto.FileDownloadRspMessage;
import com.qq.vip.qqdisk.proto.QQDiskJsonProto.MessageReqHeader;
import com.qq.vip.qqdisk.proto.QQDiskJsonProtoParser;
import com.qq.vip.qqdisk.proto.QQDiskJsonProtoParser.CMD;
import com.qq.vip.qqdisk.util.Formater;
import com.qq.vip.qqdisk.util.QQDiskCallback;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager implements DownloadThread.IDonwloadListener {

	private QQDiskApplication mApp = null;
	/**
	 * Created lazily under the class lock in getInstance; the app passed on any later call is
	 * ignored.
	 */
	private static DownloadManager singleInstance = null;
	/**
	 * The index of a task in this list is the "pos" used in handler messages and the position
	 * argument of the task methods; a removal shifts every later index down by one.
	 */
	private List<TaskInfo> mData = null;
	/**
	 * The single receiver of all list notifications; registering replaces the previous one, and
	 * while it is null no notify method sends anything.
	 */
	private Handler mSizeChangedHandler = null;
	/**
	 * Values sent under "ret"; RET_NEW goes out when the list as a whole changes (construction,
	 * logout, relogin, new download), and error codes from the server or task manager may also
	 * appear under the same key.
	 */
	public static final int RET_SUCC = 1;
	public static final int RET_FAIL = -1;
	public static final int RET_PAUSE = 5;
	public static final int RET_STOP = 4;
	public static final int RET_NEW = 2;
	public static final int RET_CONTINUE = 3;

	public synchronized static DownloadManager getInstance(QQDiskApplication app) {
		if (singleInstance == null) {
			singleInstance = new DownloadManager(app);
		}
		return singleInstance;
	}

	/**
	 * No handler can be registered yet on a fresh instance, so the notifyRefresh call here sends
	 * nothing.
	 */
	private DownloadManager(QQDiskApplication app) {
		mApp = app;
		refresh();
		if (getCount() > 0) {
			notifyRefresh(RET_NEW);
		}
	}

	public abstract class DownloadMgrCallback {
		public abstract void onSuccess(Message msg);
	}

	public void logout() {
		removeAllTasksInfo();
		notifyRefresh(RET_NEW);
	}

	public void relogin() {
		refresh();
		notifyRefresh(RET_NEW);
	}

	public int getCount() {
		return (mData == null) ? 0 : mData.size();
	}

	/**
	 * True only when path starts with subPath once "//" is collapsed to "/"; for example "/a/b" in
	 * "/a/b/c" gives indexOf 0, so true.
	 */
	public boolean checkDirNameInPath(String subPath, String path) {
		path = path.replace("//", "/");
		subPath = subPath.replace("//", "/");
		int pos = path.indexOf(subPath);
		if (pos != 0)
			return false;
		else
			return true;
	}

	/**
	 * A remote file or directory counts as in use when an active (not STOP or SUCC) task matches
	 * it by key, has it as parent path, pdirKey or ppdirKey, or, for a directory, lies below its
	 * full path; false when fi has no key.
	 */
	public boolean checkRemoteFileInUse(FileInfo fi) {
		if (fi.key == null)
			return false;
		int listCount = mData.size();
		if (listCount <= 0)
			return false;

		for (int i = 0; i < listCount; i++) {
			TaskInfo taskInfo = mData.get(i);
			FileInfo fileInfo = taskInfo.fileInfo;
			if (fileInfo == null || fileInfo.key == null)
				continue;

			boolean ret = false;
			// The do/while(false) lets each test leave at its first match, so ret holds true as
			// soon as any rule matches.
			do {
				ret = fileInfo.key.equals(fi.key);
				if (ret)
					break;

				ret = fi.path.equals(fileInfo.parentPath);
				if (ret)
					break;

				ret = fi.key.equals(fileInfo.pdirKey);
				if (ret)
					break;

				ret = fi.key.equals(fileInfo.ppdirKey);
				if (ret)
					break;

				if (fi.isDir()) {
					String oldFileDir = fi.parentPath + "/" + fi.name;
					ret = checkDirNameInPath(oldFileDir, fileInfo.parentPath);
				}

			} while (false);
			if (!ret)
				continue;

			if (taskInfo.state != TaskState.STOP
					&& taskInfo.state != TaskState.SUCC)
				return true;
		}
		return false;
	}

	/**
	 * Local paths are compared with the ".tdl" suffix stripped from fi, so the partial file
	 * "/sd/a.txt.tdl" counts as the task's "/sd/a.txt".
	 */
	public boolean checkFileInUse(FileInfo fi) {

		int listCount = mData.size();
		if (listCount <= 0)
			return false;

		for (int i = 0; i < listCount; i++) {
			TaskInfo taskInfo = mData.get(i);
			String src = taskInfo.fileInfo.path.replace("//", "/");
			String dst = fi.path.replace("//", "/");

			String dstNew = dst;
			if (Formater.getFileExt(dst).equals("tdl")) {
				dstNew = dst.replace(".tdl", "");
			}
			if (src.equals(dst) || src.equals(dstNew)) {
				if (taskInfo.state != TaskState.STOP
						&& taskInfo.state != TaskState.SUCC)
					return true;
			}
		}
		return false;
	}

	public boolean hasRunningTask() {
		if (mData != null) {
			for (TaskInfo ti : mData) {
				if (ti.isDownloading())
					return true;
			}
		}
		return false;
	}

	public TaskInfo getTaskInfo(int position) {
		if (mData != null && position >= 0 && position < getCount())
			return mData.get(position);
		return null;
	}

	public void removeTaskInfo(int position) {
		if (mData != null && position >= 0 && position < getCount())
			mData.remove(position);
	}

	public void removeAllTasksInfo() {
		mData.clear();
	}

	public void refresh() {
		mData = getData();
	}

	/**
	 * A task that has reached its size, such as 1024 of 1024 bytes, is marked SUCC whatever its
	 * previous state.
	 */
	public synchronized void refreshTaskStates() {
		if (mData != null) {
			for (TaskInfo ti : mData) {
				if (ti.currentSize >= ti.fileInfo.fileSize
						&& ti.state != TaskState.SUCC) {
					ti.state = TaskState.SUCC;
				}
			}
		}
	}

	public void update() {

	}

	/**
	 * Each stored record becomes a PAUSE task with fromDB set, which makes resumeTask fetch a
	 * fresh URL through prepareDownload instead of resuming in the task manager.
	 */
	private List<TaskInfo> getData() {
		FileTaskManager manager = mApp.getTaskManager();

		List<TaskInfo> list = new ArrayList<TaskInfo>();
		List<FileTaskInfo> listOld = manager.getAllRecords(mApp.getLoginUin(),
				FileTaskInfo.TASK_TYPE_DOWNLOAD);

		int listOldCount = listOld.size();
		if (listOld == null || listOldCount <= 0)
			return list;

		for (int i = 0; i < listOldCount; i++) {

			FileTaskInfo oldTaskInfo = listOld.get(i);
			TaskInfo taskInfo = new TaskInfo();
			taskInfo.state = TaskState.PAUSE;
			taskInfo.fromDB = true;
			taskInfo.currentSize = oldTaskInfo.getFileOffset();
			taskInfo.fileInfo.fileSize = oldTaskInfo.getFileSize();
			taskInfo.fileInfo.pdirKey = oldTaskInfo.getPdirKey();
			taskInfo.fileInfo.key = oldTaskInfo.getFileId();

			String dstpath = oldTaskInfo.getFilePath();

			if (Formater.getFileExt(dstpath).equals("tdl")) {
				dstpath = dstpath.replace(".tdl", "");
			}
			// For "/sd/x/a.txt.tdl" this gives path "/sd/x/a.txt", name "a.txt" and parentPath
			// "/sd/x"; a path without '/' leaves name and path empty.
			int fileNamePos = dstpath.lastIndexOf('/');
			if ((fileNamePos >= 0)) {
				taskInfo.fileInfo.name = dstpath
						.substring(fileNamePos + 1);
				taskInfo.fileInfo.path = dstpath;
				taskInfo.fileInfo.parentPath = dstpath.substring(0,
						fileNamePos);
			} else {
				taskInfo.fileInfo.name = "";
				taskInfo.fileInfo.path = "";
			}
			list.add(taskInfo);
		}
		return list;

	}

	public void registerSizeChangeListener(Handler handler) {
		mSizeChangedHandler = handler;
	}

	/**
	 * Called by DownloadThread; sets the task's final state and reports RET_SUCC or RET_FAIL for
	 * its index.
	 */
	@Override
	public void notifyFinish(int position, Code code) {

		if (mSizeChangedHandler != null) {
			Message msg = new Message();
			msg.getData().putInt("pos", position);

			TaskInfo ti = getTaskInfo(position);
			if (code == Code.SUCC) {
				ti.state = TaskState.SUCC;
				msg.getData().putInt("ret", RET_SUCC);
			} else if (code == Code.FAIL) {
				ti.state = TaskState.FAIL;
				msg.getData().putInt("ret", RET_FAIL);
			}

			mSizeChangedHandler.sendMessage(msg);
		}
	}

	/**
	 * The message is sent only while position still indexes a task in the list.
	 */
	public void notifyFinish(int position, int ret) {
		if (mSizeChangedHandler != null) {
			Message msg = new Message();
			msg.getData().putInt("pos", position);

			TaskInfo ti = getTaskInfo(position);

			if (ti != null) {
				msg.getData().putInt("ret", ret);
				mSizeChangedHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * In addition, the key must still resolve to this same index among active tasks, so a report
	 * for a task that moved or finished is not sent.
	 */
	public void notifyFinish(int position, String key, int ret) {
		if (mSizeChangedHandler != null) {
			Message msg = new Message();
			msg.getData().putInt("pos", position);

			TaskInfo ti = getTaskInfo(position);

			if (ti != null && position == getPositionByKey(key)) {
				msg.getData().putInt("ret", ret);
				mSizeChangedHandler.sendMessage(msg);
			}
		}
	}

	public void notifyRefresh(int ret) {
		sendRet(mSizeChangedHandler, ret);
	}

	/**
	 * PAUSE and STOP are kept so a late size report does not revive the task; "ret" is RET_SUCC
	 * once size reaches fileSize, otherwise RET_CONTINUE.
	 */
	@Override
	public void updateFileSize(int position, long size) {
		if (mSizeChangedHandler != null) {

			TaskInfo ti = getTaskInfo(position);

			ti.currentSize = size;
			if (ti.state != TaskState.PAUSE && ti.state != TaskState.STOP)
				ti.state = TaskState.DOWNLOAD;

			Message msg = new Message();
			msg.getData().putInt("pos", position);
			if (size >= ti.fileInfo.fileSize) {
				msg.getData().putInt("ret", RET_SUCC);
			} else {
				msg.getData().putInt("ret", RET_CONTINUE);
			}
			mSizeChangedHandler.sendMessage(msg);
		}
	}

	/**
	 * a is the existing list entry; a matching key blocks a new task only while a is WAIT,
	 * DOWNLOAD or PAUSE, so finished, failed or stopped entries allow a new download of the same
	 * file.
	 */
	private boolean isDuplicated(TaskInfo a, TaskInfo b) {
		if (a.fileInfo.key.equals(b.fileInfo.key)) {
			if (a.state == TaskState.DOWNLOAD || a.state == TaskState.WAIT
					|| a.state == TaskState.PAUSE)
				return true;
		}
		return false;
	}

	synchronized boolean addTask(TaskInfo ti) {
		for (int i = 0; i < mData.size(); i++) {
			if (isDuplicated(mData.get(i), ti)) {
				return false;
			}
		}
		mData.add(ti);
		return true;
	}

	/**
	 * Returns 0 only when the file exists and is writable.
	 */
	public int checkDownloadFile(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return QQDiskConstants.ERR_QQDISK_DST_FILE_NO_EXIST;
		} else if (!file.canWrite()) {
			return QQDiskConstants.ERR_QQDISK_DST_FILE_NO_ACCESS;
		} else {
			return 0;
		}
	}

	/**
	 * Both paths are made canonical, so a name such as "../x" resolves outside dir and gives
	 * false; an IOException also gives false.
	 */
	private static boolean isInDir(String dir, String name) {
		try {
			String base = new File(dir + "/").getCanonicalPath();
			String target = new File(dir + "/" + name)
					.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Sets fi.path under the current local directory and creates the ".tdl" partial file at full
	 * length; an existing one is kept so its data can be resumed.
	 */
	private boolean touchDownloadDstFile(FileInfo fi) {
		LocalFile lf = LocalFile.getInstance(mApp);
		String curDir = lf.getCurrentPath();
		String fname = fi.name;
		if (!isInDir(curDir, fname))
			return false;
		fi.path = (curDir + "/" + fname).replace("//", "/");
		String dstPath = fi.path + "." + "tdl";

		File dstFile = null;
		try {
			dstFile = new File(dstPath);
			if (dstFile.isFile() && dstFile.exists())
				return true;

			RandomAccessFile randomFile = new RandomAccessFile(dstFile, "rwd");
			try {
				// Writing one byte at fileSize - 1 sets the length; for fileSize 1000 the byte
				// goes to offset 999 and the file is 1000 bytes long.
				randomFile.seek(fi.fileSize - 1);
				randomFile.write(0);
			} finally {
				randomFile.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Directories are refused with RET_FAIL. The new WAIT task joins mData only in triggerDownload
	 * after the server replies, while the partial file is created on its own thread alongside the
	 * request.
	 */
	public synchronized boolean startDownload(final FileInfo fi,
			final Handler addTaskFinishHandler) {

		if (fi.isDir()) {
			sendRet(addTaskFinishHandler, RET_FAIL);
			return false;
		}

		final TaskInfo ti = new TaskInfo();
		ti.fileInfo = fi;
		ti.currentSize = 0;
		ti.state = TaskState.WAIT;

		sendRet(mSizeChangedHandler, RET_NEW);

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!touchDownloadDstFile(fi)) {
				}
			}
		}).start();

		// Position -1 marks a new task that is not yet in the list.
		return prepareDownload(ti, -1, addTaskFinishHandler);
	}

	/**
	 * Returns false, and tells addTaskFinishHandler, when download privilege is missing.
	 */
	private boolean prepareDownload(final TaskInfo ti, final int position,
			final Handler addTaskFinishHandler) {

		if (mApp.getUserInfo() == null || !mApp.getUserInfo().checkDownloadPriv()) {
			sendRet(addTaskFinishHandler, RET_FAIL);
			return false;
		}

		QQDiskProtoHelper protoHelper = mApp.getProtoHelper();
		final QQDiskJsonProto.FileDownloadReqMessage downloadReq = new FileDownloadReqMessage();
		protoHelper.setServiceCallback(new Callback() {
			@Override
			public void onSuccess(Object msgObj) {

				// The caller's handler gets 0 for any reply, including one whose header carries an
				// error ret.
				sendRet(addTaskFinishHandler, 0);

				FileDownloadRspMessage resp = (FileDownloadRspMessage) msgObj;
				if (null == resp || null == resp.getRsp_header())
					return;
				if (resp.getRsp_header().getRet() != 0) {
					System.out
							.println("DownloadManager fail to request download file,ret:"
									+ resp.getRsp_header().getRet());

					// getPositionByKey returns -2 when the key is absent, so a failed new task
					// (position -1) is never reported, and a resumed task is reported only if it
					// still sits at the same index.
					int oldPos = getPositionByKey(ti.fileInfo.key);

					if (oldPos == position)
						notifyFinish(position, resp.getRsp_header().getRet());

				} else {
					triggerDownload(ti, downloadReq, resp, position);
				}
			}

			@Override
			public void onError(QQDiskException ex) {
				sendRet(addTaskFinishHandler, RET_FAIL);

				int oldPos = getPositionByKey(ti.fileInfo.key);

				if (oldPos == position)
					notifyFinish(position, ex.getCode());
			}
		});

		QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
		CMD cmd = QQDiskJsonProtoParser.CMD.FILE_DOWNLOAD;
		parser.setCmd(cmd);

		// request header
		MessageReqHeader header = parser.getMessageReqHeader(mApp.setMsgSeq());
		downloadReq.setReq_header(header);
		// request body
		QQDiskJsonProto.FileDownloadReqMessage.FileDownloadReqBody body = new QQDiskJsonProto.FileDownloadReqMessage.FileDownloadReqBody(
				ti.fileInfo.pdirKey, ti.fileInfo.key);
		downloadReq.setReq_body(body);

		protoHelper.sendMessage(cmd, downloadReq);
		return true;
	}

	/**
	 * New tasks are checked against the current directory again and added unless duplicated;
	 * resumed tasks are already in the list. Restored tasks clear fromDB, report RET_CONTINUE and
	 * resume at currentSize in their existing ".tdl" file.
	 */
	private boolean triggerDownload(final TaskInfo ti,
			final FileDownloadReqMessage downloadReq,
			final FileDownloadRspMessage resp, final int position) {

		if (!ti.fromDB
				&& !isInDir(LocalFile.getInstance(mApp).getCurrentPath(),
						ti.fileInfo.name))
			return false;
		if (position < 0 && !addTask(ti)) // for continue task,already in list
			return false;
		FileInfo fi = ti.fileInfo;

		LocalFile lf = LocalFile.getInstance(mApp);
		String curDir = lf.getCurrentPath();
		String fname = fi.name;

		FileTaskManager manager = mApp.getTaskManager();
		final FileTaskInfo taskInfo = new FileTaskInfo();

		String dstPath;
		if (!ti.fromDB) {
			taskInfo.setFileOffset(0);
			fi.path = (curDir + "/" + fname).replace("//", "/");
			dstPath = fi.path + "." + "tdl";
		} else {
			ti.fromDB = false;
			notifyFinish(position, RET_CONTINUE);
			taskInfo.setFileOffset(ti.currentSize);
			if (Formater.getFileExt(fi.path).equals("tdl"))
				dstPath = fi.path;
			else
				dstPath = fi.path + "." + "tdl";
		}

		System.out.println("RemoteFile begin to download");

		String http_pattern = "http://{server}:{port}/ftn_handler/{enctry_url}/";
		String http_url = http_pattern
				.replace("{server}", resp.getRsp_body().getDl_svr_host())
				.replace("{port}", Integer.toString(resp.getRsp_body()
						.getDl_svr_port()))
				.replace("{enctry_url}",
						resp.getRsp_body().getDl_encrypt_url());

		taskInfo.setCookieName(resp.getRsp_body().getDl_cookie_name())
				.setCookieValue(resp.getRsp_body().getDl_cookie_value())
				.setTaskId(0).setUin(mApp.getLoginUin()).setFilePath(dstPath)
				.setUrlName(http_url).setFileId(fi.key)
				.setFileSize(fi.fileSize).setPdirKey(fi.pdirKey)
				.setTaskType(FileTaskInfo.TASK_TYPE_DOWNLOAD).setTaskStatus(FileTaskInfo.TASK_START)
				.setmCallback(new QQDiskCallback() {
					@Override
					public void onResult(Object obj) {

						// In this message "pos" carries the byte count reached, not a list index.
						Message msg = (Message) obj;
						int ret = msg.getData().getInt("ret");
						String key = msg.getData().getString("key");
						long curSize = msg.getData().getLong("pos");

						// The index is looked up by key on each report because removals shift
						// positions; -2 means the task was stopped, finished or removed.
						int taskIndex = getPositionByKey(key);

						if (taskIndex < 0) {
							// task may be stopped or finished
							return;
						}

						if (ret == 0) {
							// A late report must not put a paused or stopped task back into DOWNLOAD.
							if (curSize == mData.get(taskIndex).currentSize
									&& mData.get(taskIndex).state != TaskState.PAUSE
									&& mData.get(taskIndex).state != TaskState.STOP) {
								mData.get(taskIndex).state = TaskState.DOWNLOAD;
							}
							mData.get(taskIndex).currentSize = curSize;
							if (mData.get(taskIndex).isFinish()) {
								notifyFinish(taskIndex, RET_SUCC);
							} else {
								updateFileSize(taskIndex, curSize);
							}
						} else {
							System.out
									.println("DownloadManager recieved message from download task,ret:"
											+ ret);
							notifyFinish(taskIndex, ret);
						}
					}
				});

		if (!manager.addTask(taskInfo)) {
			System.out.println("RemoteFile fail to add Download task for "
					+ dstPath);
			return false;
		}
		return true;
	}

	// Download or Wait -> Pause
	public synchronized boolean pauseTask(int position) {

		TaskInfo ti = getTaskInfo(position);

		if (ti == null || ti.fileInfo == null) {
			return false;
		}
		if (ti.state != TaskState.WAIT && ti.state != TaskState.DOWNLOAD) {
			return false;
		}

		// The state changes before the manager is asked to suspend, so progress reports that are
		// still in flight leave the task paused.
		ti.state = TaskState.PAUSE;
		notifyFinish(position, RET_PAUSE);
		
		FileTaskManager manager = mApp.getTaskManager();
		return manager.suspendTask(ti.fileInfo.key);
	}

	// Succ or Fail -> removed from the list only
	// Wait, Download or Pause -> Stop, removed from the list and the task manager
	public synchronized boolean cancelTask(int position) {

		TaskInfo ti = getTaskInfo(position);

		if (ti == null || ti.fileInfo == null) {
			return false;
		}

		// SUCC and FAIL entries are only removed from the list; false is returned even though the
		// removal happened.
		if (ti.state == TaskState.SUCC || ti.state == TaskState.FAIL) {
			ti.state = TaskState.STOP;
			notifyFinish(position, RET_STOP);
			removeTaskInfo(position);
			return false;
		}

		if (ti.state != TaskState.WAIT && ti.state != TaskState.DOWNLOAD
				&& ti.state != TaskState.PAUSE) {
			return false;
		}

		ti.state = TaskState.STOP;
		// The notification goes out before removal so "pos" still names this entry's index.
		notifyFinish(position, RET_STOP);

		FileTaskManager manager = mApp.getTaskManager();
		// The key is read before removal because the entry leaves the list on the next line.
		String fileId = ti.fileInfo.key;
		removeTaskInfo(position);
		return manager
				.stopTask(mApp.getLoginUin(), fileId, FileTaskInfo.TASK_TYPE_DOWNLOAD);

	}

	// Pause or Fail -> Wait; failed tasks and tasks restored from db request
	// the download url again
	public synchronized boolean resumeTask(int position) {

		TaskInfo ti = getTaskInfo(position);

		if (ti == null || ti.fileInfo == null) {
			return false;
		}

		if (ti.state != TaskState.PAUSE && ti.state != TaskState.FAIL) {
			return false;
		}

		FileInfo fileInfo = ti.fileInfo;

		System.out.println("DM:resumeTask for path:" + fileInfo.path);
		// A missing or unwritable partial file resets the offset to 0.
		int ret = checkDownloadFile(fileInfo.path + "." + "tdl");
		if (ret != 0) {
			ti.currentSize = 0;
			System.out.println("DM:resumeTask for path:" + fileInfo.path
					+ ",check filepath ret:" + ret);
		}
		// A failed task is handled like one restored from storage, so its download URL is
		// requested again.
		if (ti.state == TaskState.FAIL)
			ti.fromDB = true;

		ti.state = TaskState.WAIT;
		notifyFinish(position, RET_CONTINUE);

		if (!ti.fromDB) {
			FileTaskManager manager = mApp.getTaskManager();
			return manager.resumeTask(ti.fileInfo.key);
		} else // task failed or was restored from db
			return prepareDownload(ti, position, null);
	}

	/**
	 * Returns -2 when no active (not STOP or SUCC) task has the key.
	 */
	private int getPositionByKey(String key) {
		for (int i = 0; i < mData.size(); i++) {
			TaskInfo taskInfo = mData.get(i);
			if (taskInfo.fileInfo.key.equals(key)) {
				if (taskInfo.state != TaskState.STOP
						&& taskInfo.state != TaskState.SUCC)
					return i;
			}

		}
		return -2;

	}

	/**
	 * Used for list-wide or caller-specific results, so the message carries "ret" only, with no
	 * "pos".
	 */
	private void sendRet(Handler handler, int ret) {
		if (handler != null) {
			Message msg = new Message();
			msg.getData().putInt("ret", ret);
			handler.sendMessage(msg);
		}
	}
}
