/*
 * Shows the download tasks held by the shared DownloadManager in a list and lets the user pause,
 * cancel or resume one through a long-press context menu. The manager reports progress through a
 * Handler registered in onCreate. Each message carries a ret code and, for per-task results, a pos
 * index, which handleSizeChangeMessage turns into task state changes, toasts, list redraws and
 * LocalFile refreshes. Rows are updated in place by converting a list position into a child index
 * relative to the first visible row. mCurrentId carries the long-pressed row into the later
 * context menu choice.
 */
package com.qq.vip.qqdisk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.qq.vip.qqdisk.adapter.TaskListAdapter;
import com.qq.vip.qqdisk.api.DownloadManager;
import com.qq.vip.qqdisk.api.LocalFile;
import com.qq.vip.qqdisk.api.TaskInfo;
import com.qq.vip.qqdisk.helper.QQDiskErrorHelper;
import com.qq.vip.qqdisk.util.ConfirmDialog;
import com.qq.vip.qqdisk.util.NetworkUtils;

public class TaskListActivity extends ModelActivityGroup {

	public static final int ID_CANCEL_CONFIRM_DIALOG = 501;

	protected static final int STOP = 0x00010000;
	protected static final int NEXT = 0x00010001;

	/**
	 * Minimum gap in milliseconds between two list redraws triggered by ret 3 messages.
	 */
	private static final long UPDATE_INTERVAL = 1000;

	private ListView mTaskList = null;
	private DownloadManager mDownloadMgr = null;
	private TaskListAdapter mTLAdapter = null;
	/**
	 * Set by the long-click listener before the context menu opens; onContextItemSelected and the
	 * cancel confirmation read it as the task index.
	 */
	private long mCurrentId;

	private long mLastUpdateTime = 0;

	/**
	 * Login id seen when the screen was last set up; onResume compares it with the current one to
	 * spot an account switch.
	 */
	private long mUin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_list);
		mTaskList = (ListView) findViewById(R.id.list_download_task);
		mDownloadMgr = DownloadManager
				.getInstance((QQDiskApplication) getApplication());
		mTLAdapter = new TaskListAdapter(this, mDownloadMgr);
		mTaskList.setAdapter(mTLAdapter);
		// Registered here, on the UI thread, so the Handler created inside is bound to the main
		// looper and its messages are handled on that thread.
		listenSizeChanged(mDownloadMgr);
		registerForContextMenu(mTaskList);
		// The long-press stores the row id and opens the context menu itself; returning true marks
		// the long-click as handled.
		mTaskList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				mCurrentId = id;
				parent.showContextMenu();
				return true;
			}
		});

		mUin = ((QQDiskApplication) getApplication()).getLoginUin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		QQDiskApplication app = (QQDiskApplication) getApplication();
		long uin = app.getLoginUin();
		// A changed login id makes the manager relogin instead of only refreshing task states and
		// redrawing the list.
		if (mUin != uin) {
			mUin = uin;
			mDownloadMgr.relogin();
		} else {
			mDownloadMgr.refreshTaskStates();
			mTLAdapter.notifyDataSetChanged();
		}
	}

	private long getTimeSinceLastUpdate() {
		return System.currentTimeMillis() - mLastUpdateTime;
	}

	private void doneUpdateList() {
		mLastUpdateTime = System.currentTimeMillis();
	}

	/**
	 * mLastUpdateTime starts at 0, so the first check passes; after doneUpdateList, with a 1000 ms
	 * interval, a check 400 ms later returns false.
	 */
	private boolean needUpdateList() {
		return getTimeSinceLastUpdate() >= UPDATE_INTERVAL;
	}

	private void handleSizeChangeMessage(android.os.Message msg) {
		// ret picks the branch: 1 marks task pos succeeded, 3 redraws at most once per interval,
		// 2, 4 and 5 redraw at once, and any other value marks task pos failed and passes ret to
		// the error helper.
		int ret = msg.getData().getInt("ret");
		// For ret 2, LocalFile is refreshed here and the list is then redrawn in the branch below.
		if (ret == 2) {
			LocalFile.getInstance((QQDiskApplication) getApplication())
					.refresh();
		}
		if (ret == 3) {
			if (needUpdateList()) {
				mTLAdapter.notifyDataSetChanged();
				doneUpdateList();
			}
		} else if (ret == 1) {
			int pos = msg.getData().getInt("pos");
			TaskInfo ti = mDownloadMgr.getTaskInfo(pos);
			if (ti != null) {
				Toast
						.makeText(this, ti.fileInfo.name + "下载完成",
								Toast.LENGTH_SHORT).show();
				// The state is set before refreshProgressBar so the row is redrawn from the
				// updated task.
				ti.state = TaskInfo.TaskState.SUCC;

				refreshProgressBar(pos);
				LocalFile.getInstance((QQDiskApplication) getApplication())
						.refresh();
			}
		} else if (ret == 2
				|| ret == 4
				|| ret == 5) {
			mTLAdapter.notifyDataSetChanged();
		} else {
			// If getTaskInfo returns null, nothing is marked and processError is not called.
			int pos = msg.getData().getInt("pos");
			TaskInfo ti = mDownloadMgr.getTaskInfo(pos);
			if (ti != null) {
				ti.state = TaskInfo.TaskState.FAIL;
				refreshProgressBar(pos);
				LocalFile.getInstance((QQDiskApplication) getApplication())
						.refresh();

				QQDiskErrorHelper.processError(this, ret);
			}
		}
	}

	public void listenSizeChanged(DownloadManager dm) {
		Handler sizeChange = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				handleSizeChangeMessage(msg);
			}
		};
		dm.registerSizeChangeListener(sizeChange);
	}

	/**
	 * Acts only on rows on screen; sizes the bar to the task's file size and resets progress to 0.
	 */
	public void initProgressBar(int position) {
		if (positionIsVisible(position)) {
			ProgressBar progress = getProgressBar(position);
			if (progress != null) {
				TaskInfo ti = mDownloadMgr.getTaskInfo(position);
				progress.setVisibility(ProgressBar.VISIBLE);
				progress.setMax((int) ti.fileInfo.fileSize);
				progress.setProgress(0);
			}
		}

	}

	/**
	 * Redraws one row through the adapter instead of notifying the whole list; rows off screen are
	 * skipped, and any exception is printed and swallowed so message handling goes on.
	 */
	public void refreshProgressBar(int position) {
		try {
			if (positionIsVisible(position)) {
				View convertView = getItemView(position);
				if (convertView != null) {
					mTLAdapter.adjustView(position, convertView);
				}
			}
		} catch(NullPointerException e){
			System.out.println("TaskListActivity refreshProgressBar null pointer,position:"
					+ position + ", cause:" + e.getMessage());
		} catch (Exception e) {
			System.out.println("TaskListActivity refreshProgressBar exception,position:"
					+ position+ ", cause:" + e.getMessage());
		}

	}

	/**
	 * Converts a list position into a child index: with first visible row 5, position 7 gives
	 * child 2; an index below 0 or past the last child gives null.
	 */
	public View getItemView(int position) {
		int first = mTaskList.getFirstVisiblePosition();
		return mTaskList.getChildAt(position - first);
	}

	public ProgressBar getProgressBar(int position) {
		int first = mTaskList.getFirstVisiblePosition();
		View view = mTaskList.getChildAt(position - first);
		// Too few visible items and missing requested position items.
		return view == null ? null : (ProgressBar) view
				.findViewById(R.id.progress);
	}

	/**
	 * Returns false before the list exists; otherwise true for positions from the first visible
	 * row through first plus the child count.
	 */
	public boolean positionIsVisible(int position) {
		if (mTaskList == null) {
			return false;
		}
		int first = mTaskList.getFirstVisiblePosition();
		int count = mTaskList.getChildCount();
		return position >= first && position <= first + count;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first, non-repeated Back press opens the quit confirmation and is consumed; repeats
		// and other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			showDialog(ConfirmDialog.ID_DIALOG_QUIT_COMFIRM);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Returns false without acting when no task exists at the stored index.
		TaskInfo ti = mDownloadMgr.getTaskInfo((int) mCurrentId);
		if (ti == null) {
			return false;
		}
		if (item.getItemId() == R.id.item_pause_task) {
			if (mDownloadMgr.pauseTask((int) mCurrentId)) {
				Toast.makeText(this, "暂停下载“" + ti.fileInfo.name + "“",
						Toast.LENGTH_LONG).show();
			}
		} else if (item.getItemId() == R.id.item_cancel_task) {
			// A running download needs confirmation: the yes button cancels using mCurrentId as it
			// stands at click time, and no toast is shown on this path.
			if (ti.state == TaskInfo.TaskState.DOWNLOAD) {
				// show confirm dialog
				Dialog dlg = ConfirmDialog.createConfirm(getDialogContext(),
						"温馨提示", "“" + ti.fileInfo.name + "”正在下载中，您是否确定取消下载？", "是",
						"否", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								mDownloadMgr.cancelTask((int) mCurrentId);
							}
						}, null);
				dlg.show();
				return true;
			}
			if (mDownloadMgr.cancelTask((int) mCurrentId)) {
				Toast.makeText(this, "取消下载“" + ti.fileInfo.name + "“",
						Toast.LENGTH_LONG).show();
			}
		} else if (item.getItemId() == R.id.item_continue_task) {
			// Resuming needs a connection; without one a message is shown and false is returned
			// before the manager is called.
			if (!NetworkUtils.hasInternet(this)) {
				showBuble("网络未连接，请检查网络后再试");
				return false;
			}
			if (mDownloadMgr.resumeTask((int) mCurrentId)) {
				Toast.makeText(this, "恢复下载“" + ti.fileInfo.name + "“",
						Toast.LENGTH_LONG).show();
			}
		}
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("任务");
		getMenuInflater().inflate(R.menu.task_context_menu, menu);
	}
}
