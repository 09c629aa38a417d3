/*
 * Shows download tasks as list rows: the count and each item come from the DownloadManager by
 * position, and a ViewHolder cached in each row's tag holds its child views. getView inflates or
 * reuses a row, sets a default thumbnail and the file name, then lets the task's state pick a
 * helper that sets the status text, progress bar and size text. The public adjustView(position,
 * view) reruns only that state step on an existing row, so one row's progress can be refreshed
 * without rebinding it.
 */
package com.qq.vip.qqdisk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qq.vip.qqdisk.R;
import com.qq.vip.qqdisk.api.DownloadManager;
import com.qq.vip.qqdisk.api.TaskInfo;
import com.qq.vip.qqdisk.util.Formater;

public class TaskListAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater mInflater; 
	private DownloadManager downloadManager;
	/**
	 * The adapter keeps no task list of its own, so every count and item lookup reads the
	 * manager's current contents.
	 */
	public TaskListAdapter(Context context,DownloadManager dwnldMgr) {
		this.ctx = context;
		this.downloadManager=dwnldMgr;
		this.mInflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return downloadManager.getCount();
	}

	@Override
	public Object getItem(int position) {
		return downloadManager.getTaskInfo(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when tasks are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView=initConvertView(convertView);
		ViewHolder  viewHolder=getViewHolder(convertView);
			TaskInfo ti=(TaskInfo)getItem(position);	
			// The default thumbnail is set on every bind because rows are recycled; only
			// finishDownload replaces it, with the file's own thumbnail.
			Formater.loadImageByPath(ctx, viewHolder.img,Formater.getBreakThumb());
			viewHolder.fileName.setText(ti.fileInfo.name);
			adjustView(viewHolder, ti);
		return convertView;
	}
	/**
	 * 重新调整convertView
	 */
	public View adjustView(int position,View convertView)
	{
		// Unlike getView, this leaves the name and thumbnail untouched and updates only the
		// state-dependent views.
		ViewHolder viewHolder=getViewHolder(convertView);
		TaskInfo ti=(TaskInfo)getItem(position);
		adjustView(viewHolder, ti);
		return convertView;
	}
	private  View initConvertView(View convertView)
	{
		if(convertView==null)
		{
			// Inflated with a null parent only when no recycled row is passed in, so reused rows
			// skip inflation.
			convertView=mInflater.inflate(R.layout.task_list_item, null);
		}
		return convertView;
	}
	private ViewHolder getViewHolder(View convertView)
	{
		ViewHolder viewHolder=null;
		try {
			if(convertView==null)return null;
			// findViewById runs once per inflated row; after that the holder is read back from the
			// tag. Any exception is swallowed, leaving either null or a holder filled only up to
			// the failing lookup.
			viewHolder=(ViewHolder)convertView.getTag();
			if(viewHolder==null)
			{
				viewHolder=new ViewHolder();
				viewHolder.img=(ImageView)convertView.findViewById(R.id.img);
				viewHolder.fileName=(TextView)convertView.findViewById(R.id.file_name);
				viewHolder.state=(TextView)convertView.findViewById(R.id.state);
				viewHolder.fileSize=(TextView)convertView.findViewById(R.id.file_size);
				viewHolder.progress=(ProgressBar)convertView.findViewById(R.id.progress);
				convertView.setTag(viewHolder);
			}
			
		} catch (Exception e) {
		}
		return viewHolder;
	}
	/**
	 * 根据不同的状态调整view
	 */
	private  ViewHolder adjustView(ViewHolder holder,TaskInfo ti)
	{
		// A state not listed here falls to default, so the row keeps whatever text and bar the
		// recycled view already had.
		switch (ti.state) {
		case WAIT:
			waitForDownload(holder, ti);
			break;
		case DOWNLOAD:
			showDownloading(holder, ti);
			break;
		case SUCC:
			finishDownload(holder, ti);
			break;
		case FAIL:
			failDownloading(holder, ti);
			break;
		case PAUSE:
			pauseDownload(holder, ti);
			break;
		case STOP:
			cancelDownload(holder, ti);
			break;
		default:
			break;
		}
		return holder;
	}
	/**
	 * 等待下载
	 */
	private ViewHolder waitForDownload(ViewHolder holder,TaskInfo ti)
	{
		holder.state.setText("等待下载");
		holder.progress.setVisibility(ProgressBar.GONE);
		holder.fileSize.setText(Formater.fileSizeToStr(ti.currentSize)+"/"+Formater.fileSizeToStr(ti.fileInfo.fileSize));
		return holder;
	}
	
	/**
	 * 正在下载
	 */
	private ViewHolder showDownloading(ViewHolder holder,TaskInfo ti)
	{
		holder.state.setText("正在下载");
		holder.progress.setVisibility(ProgressBar.VISIBLE);
		// The bar's max is the total file size and its progress is currentSize, so the bar is full
		// when currentSize reaches fileSize.
		holder.progress.setMax((int)ti.fileInfo.fileSize);
		holder.progress.setProgress((int)ti.currentSize);
		holder.fileSize.setText(Formater.fileSizeToStr(ti.currentSize)+"/"+Formater.fileSizeToStr(ti.fileInfo.fileSize));
		return holder;
	}
	
	/**
	 * 下载失败
	 */
	private ViewHolder failDownloading(ViewHolder holder,TaskInfo ti)
	{
		holder.state.setText("下载失败");	
		holder.progress.setVisibility(ProgressBar.VISIBLE);
		holder.progress.setMax((int)ti.fileInfo.fileSize);
		holder.progress.setProgress((int)ti.currentSize);
		holder.fileSize.setText(Formater.fileSizeToStr(ti.currentSize)+"/"+Formater.fileSizeToStr(ti.fileInfo.fileSize));
		return holder;
	}
	
	/**
	 * 下载完成
	 */
	private ViewHolder finishDownload(ViewHolder holder,TaskInfo ti)
	{
		// Besides updating views, this copies currentSize into the task's FileInfo, so binding a
		// finished row changes the data model.
		ti.fileInfo.curSize=ti.currentSize;
		holder.progress.setVisibility(ProgressBar.GONE);
		holder.state.setText("下载完成");
		// A finished task shows only the total size rather than current over total.
		holder.fileSize.setText(Formater.fileSizeToStr(ti.fileInfo.fileSize));
		Formater.loadImageByPath(ctx, holder.img,Formater.decideThumbUrl(ti.fileInfo));
		return holder;
	}
	
	/**
	 * 取消下载
	 */
	private ViewHolder cancelDownload(ViewHolder holder,TaskInfo ti)
	{
		holder.progress.setVisibility(ProgressBar.GONE);
		holder.state.setText("下载取消");
		// A cancelled task hides the bar and shows only the total size, like a finished one.
		holder.fileSize.setText(Formater.fileSizeToStr(ti.fileInfo.fileSize));
		return holder;
	}
	/**
	 * 暂停下载
	 */
	private ViewHolder pauseDownload(ViewHolder holder,TaskInfo ti)
	{
		holder.progress.setVisibility(ProgressBar.GONE);
		holder.state.setText("下载暂停");
		// A paused task keeps partial progress visible, the same as a failed one.
		holder.progress.setVisibility(ProgressBar.VISIBLE);
		holder.progress.setMax((int)ti.fileInfo.fileSize);
		holder.progress.setProgress((int)ti.currentSize);
		holder.fileSize.setText(Formater.fileSizeToStr(ti.currentSize)+"/"+Formater.fileSizeToStr(ti.fileInfo.fileSize));	
		return holder;
	}
	
	
	
	
	/**
	 * Holds one row's child views, built by getViewHolder and stored as the row's tag.
	 */
	static class ViewHolder {
		public ImageView img;
		public TextView fileName;
		public TextView state;
		public TextView fileSize;
		public ProgressBar progress;
    }
	

}
