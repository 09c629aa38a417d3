/*
 * Reports progress for one task to an IDonwloadListener, tagged with the id given at construction,
 * which DownloadManager's listener methods treat as a list index. run only calls testProcess,
 * which moves from the task's currentSize in 100 equal steps of fileSize / 100, reports each one,
 * and then reports SUCC, or FAIL if interrupted.
 */
package com.qq.vip.qqdisk.api;

import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Simulates the download progress of a task and reports it to the listener.
 */
class DownloadThread implements Runnable {

	/**
	 * The final result passed to notifyFinish; DownloadManager maps it to TaskState and RET_
	 * values.
	 */
	public enum Code {
		SUCC, FAIL
	}

	public interface IDonwloadListener {
		public void updateFileSize(int id, long curSize);

		public void notifyFinish(int id, Code code);
	}

	private int mId = -1;
	private IDonwloadListener mListener = null;
	private TaskInfo mTaskInfo = null;

	public DownloadThread(int id, TaskInfo ti, IDonwloadListener listener) {
		super();
		this.mId = id;
		this.mListener = listener;
		this.mTaskInfo = ti;
	}

	@Override
	public void run() {
		testProcess();
	}

	/**
	 * Reads the response in 1024-byte chunks, reports the running byte total after each write and
	 * reports SUCC at end of stream; any exception reports FAIL.
	 */
	private void testDownload() {
		try {
			String targetUrl = "http://10.0.2.2:28080/qqfolder/resources/glyphish-icons.psd";

			URL url = new URL(targetUrl);
			HttpURLConnection httpconn = (HttpURLConnection) url
					.openConnection();
			if (httpconn.getResponseCode() == 200) {
				InputStream is = httpconn.getInputStream();
				byte[] buffer = new byte[1024];
				int offset = 0;
				int curSize = 0;
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/glyphish-icons.psd";
				File f = new File(path);
				RandomAccessFile targetfile = new RandomAccessFile(f, "rw");
				while ((offset = is.read(buffer, 0, 1024)) != -1) {
					targetfile.write(buffer, 0, offset);
					curSize += offset;
					notifySizeChanged(curSize);
				}
				notifyFinish(Code.SUCC);
				targetfile.close();
				is.close();
			}
			httpconn.disconnect();
		} catch (Exception e) {
			notifyFinish(Code.FAIL);
			e.printStackTrace();
			return;
		}

	}

	/**
	 * With fileSize 1000 the step is 10, so a run starting at 0 reports 0, 10 and so on up to 1000
	 * over about 10 seconds; integer division makes fileSize 150 advance 1 per step.
	 */
	private void testProcess() {
		int times = 100;
		long totalSize = mTaskInfo.fileInfo.fileSize;
		int step = (int) (totalSize / times);
		long curSize = mTaskInfo.currentSize;

		notifySizeChanged(curSize);

		for (int i = 0; i < times; i++) {
			curSize += step;
			notifySizeChanged(curSize);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				notifyFinish(Code.FAIL);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		notifyFinish(Code.SUCC);

	}

	private void notifySizeChanged(long currentSize) {
		if (mListener != null)
			mListener.updateFileSize(mId, currentSize);
	}

	private void notifyFinish(Code code) {
		if (mListener != null)
			mListener.notifyFinish(mId, code);
	}

}
