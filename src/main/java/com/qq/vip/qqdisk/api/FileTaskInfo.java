/*
 * Describes one upload or download transfer task: the local file, its size and resume offset,
 * directory keys, and the credentials or cookie the transfer needs, plus a callback. The three
 * argument-taking constructors set taskType to upload or download and taskStatus to TASK_START.
 * The no-argument form leaves every field at its default and is filled through setters. Each
 * setter returns this, so calls can be chained, e.g. new
 * FileTaskInfo().setFileId(id).setFileSize(n).
 */
package com.qq.vip.qqdisk.api;

import com.qq.vip.qqdisk.util.QQDiskCallback;

public class FileTaskInfo {
	private int taskId;

	private String urlName;

	/* 绝对路径 */
	private String filePath;
	private long fileSize;
	/**
	 * Bytes already transferred; FileTaskInfoRecorder stores and reloads it together with
	 * fileSize.
	 */
	private long fileOffset;
	private String fileHash;
	private String cgiUrl;

	private String cookieName;

	private String cookieValue;

	private String pdirKey;

	private String ppdirKey;

	private int reqType;
	private long fileOwner;
	private String ukey;
	private String fileId;
	private String skey;
	private long uin;
	
	// 任务类型
	private int taskType;
	// 任务状态
	private short taskStatus;

	/**
	 * Values for taskType; taskType is an int while these are shorts, so they widen when compared.
	 */
	public static final short TASK_TYPE_UPLOAD = 1;
	public static final short TASK_TYPE_DOWNLOAD = 2;

	/**
	 * Values for taskStatus; each argument-taking constructor starts a task at TASK_START.
	 */
	public static final short TASK_START = 1;
	public static final short TASK_STOP = 2;
	public static final short TASK_SUSPEND = 3;
	public static final short TASK_RESUME = 4;

	private QQDiskCallback mCallback;

	public static void clear(FileTaskInfo fileTaskInfo){
	}
	
	/**
	 * Leaves taskType and taskStatus at 0, which matches none of the constants above, until the
	 * setters are called.
	 */
	public FileTaskInfo(){
	}
	
	/**
	 * 上传构造函数
	 */
	public FileTaskInfo(String urlName, String filePath, String fileHash,String ukey, long fileSize, long fileOffset,
			String skey, long uin,String cgiUrl, QQDiskCallback mCallback) {
		// Upload task that carries its own skey, uin and cgiUrl; taskId starts at 0.
		this.urlName = urlName;
		this.filePath = filePath;
		this.fileOffset = fileOffset;
		this.fileSize = fileSize;
		this.fileHash = fileHash;
		this.ukey = ukey;

		this.taskId = 0;
		this.taskStatus = TASK_START;
		this.taskType = TASK_TYPE_UPLOAD;

		this.skey = skey;
		this.uin = uin;
		this.cgiUrl = cgiUrl;
		
		this.mCallback = mCallback;

	}
	
	public FileTaskInfo(String urlName, String filePath, String fileHash,String ukey,long fileSize, long fileOffset,
			 QQDiskCallback mCallback) {
		// Upload task without skey, uin or cgiUrl, which stay null or 0 until set through their
		// setters.
		this.urlName = urlName;
		this.filePath = filePath;
		this.fileOffset = fileOffset;
		this.fileSize = fileSize;
		this.fileHash = fileHash;
		this.ukey = ukey;
		
		this.taskId = 0;
		this.taskStatus = TASK_START;
		this.taskType = TASK_TYPE_UPLOAD;
		

		this.mCallback = mCallback;

	}

	/**
	 * 下载构造函数
	 */
	public FileTaskInfo(String urlName, String filePath, long fileSize,
			long fileOffset, String cookieName, String cookieValue,
			QQDiskCallback mCallback) {
		// Download task identified by a cookie name and value; taskId is not assigned here and
		// keeps its default 0.
		this.urlName = urlName;
		this.filePath = filePath;
		this.fileOffset = fileOffset;
		this.fileSize = fileSize;

		this.cookieName = cookieName;
		this.cookieValue = cookieValue;

		this.taskStatus = TASK_START;
		this.taskType = TASK_TYPE_DOWNLOAD;

		this.mCallback = mCallback;

	}

	public String getPdirKey() {
		return pdirKey;
	}

	public FileTaskInfo setPdirKey(String pdirKey) {
		this.pdirKey = pdirKey;
		return this;
	}

	public String getPpdirKey() {
		return ppdirKey;
	}

	public FileTaskInfo setPpdirKey(String ppdirKey) {
		this.ppdirKey = ppdirKey;
		return this;
	}

	public String getFileId() {
		return fileId;
	}

	public FileTaskInfo setFileId(String fileId) {
		this.fileId = fileId;
		return this;
	}

	public String getFileHash() {
		return fileHash;
	}

	public FileTaskInfo setFileHash(String fileHash) {
		this.fileHash = fileHash;
		return this;
	}

	public int getReqType() {
		return reqType;
	}

	public FileTaskInfo setReqType(int reqType) {
		this.reqType = reqType;
		return this;
	}

	public long getFileOwner() {
		return fileOwner;
	}

	public FileTaskInfo setFileOwner(long fileOwner) {
		this.fileOwner = fileOwner;
		return this;
	}

	public long getFileSize() {
		return fileSize;
	}

	public FileTaskInfo setFileSize(long fileSize) {
		this.fileSize = fileSize;
		return this;
	}

	public long getFileOffset() {
		return fileOffset;
	}

	public FileTaskInfo setFileOffset(long fileOffset) {
		this.fileOffset = fileOffset;
		return this;
	}

	public String getFilePath() {
		return filePath;
	}

	public FileTaskInfo setFilePath(String filePath) {
		this.filePath = filePath;
		return this;
	}

	public String getUrlName() {
		return urlName;
	}

	public FileTaskInfo setUrlName(String urlName) {
		this.urlName = urlName;
		return this;
	}

	public String getUkey() {
		return ukey;
	}

	public FileTaskInfo setUkey(String ukey) {
		this.ukey = ukey;
		return this;
	}

	public String getSkey() {
		return skey;
	}

	public FileTaskInfo setSkey(String skey) {
		this.skey = skey;
		return this;
	}

	public long getUin() {
		return uin;
	}

	public FileTaskInfo setUin(long uin) {
		this.uin = uin;
		return this;
	}

	public String getCgiUrl() {
		return cgiUrl;
	}

	public FileTaskInfo setCgiUrl(String cgiUrl) {
		this.cgiUrl = cgiUrl;
		return this;
	}

	public String getCookieName() {
		return cookieName;
	}

	public FileTaskInfo setCookieName(String cookieName) {
		this.cookieName = cookieName;
		return this;
	}

	public String getCookieValue() {
		return cookieValue;
	}

	public FileTaskInfo setCookieValue(String cookieValue) {
		this.cookieValue = cookieValue;
		return this;
	}

	public int getTaskId() {
		return taskId;
	}

	public FileTaskInfo setTaskId(int taskId) {
		this.taskId = taskId;
		return this;
	}

	public int getTaskType() {
		return taskType;
	}

	public FileTaskInfo setTaskType(int taskType) {
		this.taskType = taskType;
		return this;
	}

	public short getTaskStatus() {
		return taskStatus;
	}

	public FileTaskInfo setTaskStatus(short taskStatus) {
		this.taskStatus = taskStatus;
		return this;
	}

	public QQDiskCallback getmCallback() {
		return mCallback;
	}

	public FileTaskInfo setmCallback(QQDiskCallback mCallback) {
		this.mCallback = mCallback;
		return this;
	}

	/**
	 * 克隆FileTaskInfo
	 */
	@Override
	public FileTaskInfo clone() {
		// Copies field by field into a fresh instance; strings and the callback are shared
		// references, so the copy and the original report to the same callback.
		FileTaskInfo f = new FileTaskInfo();
		f.cookieName = this.cookieName;
		f.cookieValue = this.cookieValue;
		f.fileHash = this.fileHash;
		f.fileId = this.fileId;
		f.fileOffset = this.fileOffset;
		f.fileOwner = this.fileOwner;
		f.filePath = this.filePath;
		f.fileSize = this.fileSize;
		f.pdirKey = this.pdirKey;
		f.ppdirKey = this.ppdirKey;
		f.reqType = this.reqType;
		f.taskId = this.taskId;
		f.taskStatus = this.taskStatus;
		f.taskType = this.taskType;
		f.ukey = this.ukey;
		f.urlName = this.urlName;
		f.skey = skey;
		f.uin = uin;
		f.cgiUrl = cgiUrl;
		f.mCallback = this.mCallback;
		return f;
	}
	
	public static void main(String[] args) {
	}
}
