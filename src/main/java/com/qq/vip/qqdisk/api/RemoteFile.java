/*
 * Keeps a client-side cache of a remote disk's directory tree and sends the JSON protocol requests
 * that fill and change it. Cache entries are keyed by virtual paths, where directory paths end in
 * "/" and file paths do not. Listing starts at "/" with a user query, which may first create the
 * user, and its reply seeds the root entry; directory queries then add each child's entry and link
 * it into its parent's child list. Each request sets a callback on a proto helper just before it
 * is sent, and results reach the UI as Messages carrying a "ret" code. Uploads run on a worker
 * thread, add the new file to the cache and hand the transfer to the app's task manager, while a
 * concurrent map tracks each upload's status.
 */
package com.qq.vip.qqdisk.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.qq.vip.qqdisk.QQDiskApplication;
import com.qq.vip.qqdisk.common.QQDiskConstants;
import com.qq.vip.qqdisk.common.QQDiskException;
import com.qq.vip.qqdisk.helper.QQDiskProtoHelper;
import com.qq.vip.qqdisk.proto.QQDiskJsonProto;
import com.qq.vip.qqdisk.proto.QQDiskJsonProtoParser;
import com.qq.vip.qqdisk.util.FileListComparator;
import com.qq.vip.qqdisk.util.QQDiskCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Single shared instance (see getInstance). All UI row access goes through mData, the sorted child
 * list of mCurrentPath, which the directory-query callback and the navigation methods replace.
 */
public class RemoteFile implements FileManager {
	
	private final static String TAG = "RemoteFile";
	
	public static class FileEntry {
		FileInfo fileInfo;
		List<FileInfo> children;
		
		public FileEntry(FileInfo fi) {
			fileInfo = fi;
			children = null;
		}
	}
	
	/**
	 * Upload record keyed by the local file key returned by mClient.getFileInfo. Status 2 is read
	 * as canceled by isUploadTaskCanceled, and 1 is the default given by the two-argument
	 * replaceUploadTaskStatus. The file id is the one the server returns in its upload reply.
	 */
	public static class UploadFileTaskStatusMapObj {
		private short mTaskStatus;
		private String mFileId;
		public short getTaskStatus() {
			return mTaskStatus;
		}
		public void setTaskStatus(short mTaskStatus) {
			this.mTaskStatus = mTaskStatus;
		}
		public String getFileId() {
			return mFileId;
		}
		public void setFileId(String mFileId) {
			this.mFileId = mFileId;
		}
	}
	
	/**
	 * Used only as the ConcurrentHashMap's initial capacity, so it does not cap how many uploads
	 * can be tracked.
	 */
	private static final int MAX_TASK_STATUS_MAP = 1024;
	
	/**
	 * Cache key of the root entry; child paths are built by appending names to it.
	 */
	private final String VIRTUAL_ROOT = "/";
	
	private static RemoteFile sSingleInstance = null;

	private List<FileInfo> mData;
	private String mCurrentPath;
	private Handler mChangeHandler = null;
	/**
	 * When true, list skips the cache once; the directory-query callback clears it on both success
	 * and error.
	 */
	private boolean mIsRefresh = false;
	QQDiskHttpClient mClient = null;
	private Map<String, FileEntry> mFileSystemCache = new HashMap<String, FileEntry>();
	QQDiskApplication mApp = null;
	private QQDiskProtoHelper mProtoHelper = new QQDiskProtoHelper(null);
	private ConcurrentHashMap<String, UploadFileTaskStatusMapObj> mTaskStatusMap = null;
	private Activity mCtx = null;
	private QQDiskJsonProto.QueryUserRspMessage mQueryUserRsp;
	
	/**
	 * The app and activity from the first call are kept; later calls return the same instance and
	 * ignore their arguments.
	 */
	public static RemoteFile getInstance(QQDiskApplication app, Activity ctx) {
		if (sSingleInstance == null) {
			sSingleInstance = new RemoteFile(app, ctx);
		}
		
		return sSingleInstance;
	}
	
	private RemoteFile(QQDiskApplication app, Activity ctx) {
		mApp = app;
		mCtx = ctx;
		init();
	}
	
	/**
	 * Also run by clear(), which resets the path to "/" and replaces the HTTP client and the
	 * upload status map.
	 */
	private void init() {
		mCurrentPath = VIRTUAL_ROOT;
		  
		mClient = new QQDiskHttpClient(mApp, mCtx);
		  
		mTaskStatusMap = new ConcurrentHashMap<String, UploadFileTaskStatusMapObj>(MAX_TASK_STATUS_MAP);
	}
	
    public void setChangedListener(Handler handler) {
    	this.mChangeHandler = handler;
    }
    
    @Override
    public int getCount() {
    	return mData == null ? 0 : mData.size();
    }
    
    @Override
    public FileInfo getFileInfo(int position) {
    	// Out-of-range positions, including any position before data is loaded, give null instead
    	// of throwing.
    	if (mData == null || position < 0 || position >= getCount()) {
    		return null;
    	}
    	return mData.get(position);
    }
    
    @Override
	public void refresh() {
    	mIsRefresh = true;
		mData = getData();
		if (mData != null)
    		Collections.sort(mData, new FileListComparator());
	}
    
    /**
     * Unlike refresh, this leaves the flag off, so a cached current path is re-read from memory
     * with no request, then listeners are notified. Upload and mkDir call it after adding an
     * entry.
     */
    public void refreshCache() {
		mData = getData();
		if (mData != null)
    		Collections.sort(mData, new FileListComparator());
    	notifyChanged();
    }
    
    private List<FileInfo> getData() {
    	return list(mCurrentPath);
    }
    
    public List<FileInfo> list(String path) {
    	return list(path, false);
    }
    
    /**
     * Returns cached children when the path is loaded and no refresh is pending. Otherwise it may
     * query the user (for "/"), check privileges, and send DIR_QUERY for the path's entry. It then
     * returns at once with whatever the cache holds. The reply, on another call path, fills the
     * cache, moves mCurrentPath, replaces mData and notifies listeners.
     */
    public List<FileInfo> list(final String path, boolean bFileOnly) {
	    if (isCached(path) && !isRefresh()) {
	    	return getChildList(path);
	    }
	    
	    // Once the user reply is stored, "/" is queried like any other directory, using the root
	    // entry seeded by processQueryUserRsp.
	    if (VIRTUAL_ROOT.equals(path)) {
		    if (mQueryUserRsp == null) {
		    	queryUser(path);
		    	// No root entry exists yet, so this returns an empty list; the user-query chain
		    	// later calls refresh to load the root.
		    	return getChildList(path);
		    } 
	    }

	    if (!mApp.getUserInfo().checkUserAuthedPriv()) {
	    	System.out.println("RemoteFile user no priv to query dir.");
	    	notifyChanged(QQDiskConstants.ERR_NOT_QQDISK_USER);
	    	return null; 
	    }
	    
	    if (!mApp.getUserInfo().checkDirQueryPriv()) {
	    	System.out.println("RemoteFile user no priv to query dir.");
	    	notifyChanged(QQDiskConstants.ERR_QQDISK_NO_READ_PRIV);
	    	return null; 
	    }
	    
	    // The path must already be in the cache, added by its parent's listing or by the user
	    // query, because the request needs its key and parent key.
	    final FileInfo myInfo = getFileInfo(path);
	    if (myInfo == null) {
	    	return null;
	    }
	    
		mProtoHelper.setServiceCallback(new QQDiskProtoHelper.Callback() {
			@Override
			public void onSuccess(Object msgObj) {
				QQDiskJsonProto.DirQueryRspMessage resp = (QQDiskJsonProto.DirQueryRspMessage)msgObj; 
				
				if (resp == null || resp.getRsp_header() == null) {
					notifyChanged(QQDiskConstants.ERR_QQDISK_INVALID_RSP);
					return;
				}
				
				int ret = resp.getRsp_header().getRet();
				if (ret != 0) {
					notifyChanged(ret);
					return;
				}
				
				// On a refresh, the old children are dropped before the reply is added, so entries
				// the server no longer lists disappear.
				if (isRefresh()) {
					clearChildList(path);
					mIsRefresh = false;
				}
				addFileInfo(path, resp);		
				// The current path changes only after a successful reply, which is how changDir
				// reaches a directory that is not cached.
				mCurrentPath = path;
				
				// mData is the cache's own child list here, so sorting it also reorders the cached
				// children.
				mData = getChildList(path);
		    	Collections.sort(mData, new FileListComparator());
				// Reference comparison: toFileInfo(QueryUserRspMessage) assigns one string to key
				// and pdirKey, so this holds for the root entry. When the root holds exactly one
				// entry, the listing moves straight into it with a forced refresh, and that nested
				// reply does the notifying.
				if (myInfo.key == myInfo.pdirKey) {
					if (mData.size() == 1) {
						mIsRefresh = true;
						list(mData.get(0).path, false);
					}
				} else {
					notifyChanged();
				}
			}

			@Override
			public void onError(QQDiskException ex) {
				if (isRefresh()) {
					mIsRefresh = false;
				}
				notifyChanged(ex.getCode());
			}
		});
		
		
		// Request order is fixed: set the command, take a header with the next message sequence,
		// then a body with the directory's key and its parent's key.
		QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
		parser.setCmd(QQDiskJsonProtoParser.CMD.DIR_QUERY);

		QQDiskJsonProto.MessageReqHeader header =  parser.getMessageReqHeader(mApp.setMsgSeq());
				
		QQDiskJsonProto.DirQueryReqMessage dirQuery = new QQDiskJsonProto.DirQueryReqMessage();
		dirQuery.setReq_header(header);
		
		QQDiskJsonProto.DirQueryReqMessage.DirQueryReqBody body = new QQDiskJsonProto.DirQueryReqMessage.DirQueryReqBody(
				myInfo.key, myInfo.pdirKey);
		dirQuery.setReq_body(body);
		
		mProtoHelper.sendMessage(QQDiskJsonProtoParser.CMD.DIR_QUERY, dirQuery);
		
	    return getChildList(path);
    }
    
    /**
     * Runs after a successful user query. An unauthorized user gets an error code. A user lacking
     * user privilege goes through createUser, which queries the user again on success. Otherwise
     * the root entry is seeded with no parent, and refresh sends the first root directory query,
     * now that mQueryUserRsp is set.
     */
    private void processQueryUserRsp(final String path) {

		mApp.updateUserInfo(mQueryUserRsp.getRsp_body());
        
        UserInfo userInfo = mApp.getUserInfo();
        
        if (!mApp.getUserInfo().checkUserAuthedPriv()) {
        	System.out.println("RemoteFile user no priv to query dir.");
        	notifyChanged(QQDiskConstants.ERR_NOT_QQDISK_USER);
        	return; 
        }
        
        if (!userInfo.checkUserPriv()) {
        	createUser(path);
        	return;
        }
        
        // A null parent path keeps the root out of any parent's child list.
        addFileInfo(path, null, toFileInfo(mQueryUserRsp));
        refresh();
	}
    
    /**
     * Sends CREATE_USER. A successful reply starts queryUser again, so processQueryUserRsp
     * re-checks privileges with the new account.
     */
    public void createUser(final String path) {
		mProtoHelper.setServiceCallback(new QQDiskProtoHelper.Callback() {
			@Override
			public void onSuccess(Object msgObj) {
				QQDiskJsonProto.CreateUserRspMessage createUserRsp = (QQDiskJsonProto.CreateUserRspMessage)msgObj; 
				
				if (createUserRsp == null || createUserRsp.getRsp_header() == null) {
					notifyChanged(QQDiskConstants.ERR_QQDISK_INVALID_RSP);
					return;
				}
				
				int ret = createUserRsp.getRsp_header().getRet();
				if (ret != 0) {
					notifyChanged(ret);
					return;
				}
				
				queryUser(path);
			}

			@Override
			public void onError(QQDiskException ex) {
				ex.printStackTrace();
				notifyChanged(ex.getCode());
			}
		});
		
		QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
		parser.setCmd(QQDiskJsonProtoParser.CMD.CREATE_USER);

		QQDiskJsonProto.MessageReqHeader header =  parser.getMessageReqHeader(mApp.setMsgSeq());
		QQDiskJsonProto.CreateUserReqMessage createUserReq = new QQDiskJsonProto.CreateUserReqMessage();
		createUserReq.setReq_header(header);
		mProtoHelper.sendMessage(QQDiskJsonProtoParser.CMD.CREATE_USER, createUserReq);
    }
    
    /**
     * Sends QUERY_USER. The reply is stored in mQueryUserRsp, which list and isAvailable use to
     * tell whether the user step is done.
     */
    public void queryUser(final String path) {
		mProtoHelper.setServiceCallback(new QQDiskProtoHelper.Callback() {
			@Override
			public void onSuccess(Object msgObj) {
				mQueryUserRsp = (QQDiskJsonProto.QueryUserRspMessage)msgObj; 
				
				if (mQueryUserRsp == null || mQueryUserRsp.getRsp_header() == null) {
					notifyChanged(QQDiskConstants.ERR_QQDISK_INVALID_RSP);
					return;
				}
				
				int ret = mQueryUserRsp.getRsp_header().getRet();
				if (ret != 0) {
					notifyChanged(ret);
					return;
				}
				
				processQueryUserRsp(path);
			}

			@Override
			public void onError(QQDiskException ex) {
				ex.printStackTrace();
				notifyChanged(ex.getCode());
			}
		});
		
		QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
		parser.setCmd(QQDiskJsonProtoParser.CMD.QUERY_USER);

		QQDiskJsonProto.MessageReqHeader header =  parser.getMessageReqHeader(mApp.setMsgSeq());
		QQDiskJsonProto.QueryUserReqMessage queryUser = new QQDiskJsonProto.QueryUserReqMessage();
		queryUser.setReq_header(header);
		mProtoHelper.sendMessage(QQDiskJsonProtoParser.CMD.QUERY_USER, queryUser);
    }
    
    private boolean isRefresh() {
    	return mIsRefresh;
    }
    
    /**
     * A key with no record counts as not canceled.
     */
    private boolean isUploadTaskCanceled(String uploadFilePath) {
    	boolean result = false;
        if (!mTaskStatusMap.containsKey(uploadFilePath)) {
        	result = false;
        } else {
			UploadFileTaskStatusMapObj obj = mTaskStatusMap.get(uploadFilePath);
			result = (obj.getTaskStatus() == 2);
        }
        return result;
    }
    
    private UploadFileTaskStatusMapObj getUploadTaskStatus(String uploadFilePath) {
        if (!mTaskStatusMap.containsKey(uploadFilePath)) {
            return null;
        }
        
        return mTaskStatusMap.get(uploadFilePath);
    }
    
    /**
     * Stops the running upload only when its record shows status 2 and already has a server file
     * id. The id is set once the upload request's reply arrives, so a cancel before that point
     * leaves nothing to stop here; upload checks the status itself instead.
     */
    public void ntoifyManagerCancelUploadTask(String uploadFilePath) {
    	UploadFileTaskStatusMapObj obj = getUploadTaskStatus(uploadFilePath);
    	if (obj == null || obj.getTaskStatus() != 2) {
    		return;
    	}
    	
    	if (obj.getFileId() == null) {
    		return;
    	}
    	
    	FileTaskManager manager = mApp.getTaskManager();
    	
    	manager.stopTask(mApp.getLoginUin(), obj.getFileId(), FileTaskInfo.TASK_TYPE_UPLOAD);
    }
    
	/**
	 * Creates a record or updates an existing one. A null fileId keeps any id already stored, so a
	 * status change cannot erase it.
	 */
	public void replaceUploadTaskStatus(String uploadFilePath, short taskStatus, String fileId) {
        UploadFileTaskStatusMapObj obj;
		if (!mTaskStatusMap.containsKey(uploadFilePath)) {
			obj = new UploadFileTaskStatusMapObj();
			obj.setTaskStatus(taskStatus);
			obj.setFileId(fileId);
        } else {
        	obj = mTaskStatusMap.get(uploadFilePath);
        	obj.setTaskStatus(taskStatus);
        	if (fileId != null) {
        		obj.setFileId(fileId);
        	}
        }
		mTaskStatusMap.put(uploadFilePath, obj);
    }
	
	/**
	 * New records start with status 1. Existing records keep their status, so a cancel set earlier
	 * survives this call.
	 */
	public void replaceUploadTaskStatus(String uploadFilePath, String fileId) {
        UploadFileTaskStatusMapObj obj;
		if (!mTaskStatusMap.containsKey(uploadFilePath)) {
			obj = new UploadFileTaskStatusMapObj();
			obj.setTaskStatus((short) 1);
			obj.setFileId(fileId);
        } else {
        	obj = mTaskStatusMap.get(uploadFilePath);
        	if (fileId != null) {
        		obj.setFileId(fileId);
        	}
        }
		mTaskStatusMap.put(uploadFilePath, obj);
    }
    
	/**
	 * Builds a file path under the current directory and collapses the doubled slash. For example
	 * "/docs/" and "a.txt" give "/docs//a.txt", then "/docs/a.txt".
	 */
	protected FileInfo getRemoteFileInfo(String name) {
		String curPath = this.getCurrentPath();
		String newPath = (curPath + "/" + name).replace("//", "/");
		return this.getFileInfo(newPath);
	}
	
	/**
	 * Builds a directory path, ending in "/", so only directory entries match. For example
	 * "/docs/" and "pics" give "/docs//pics/", then "/docs/pics/".
	 */
	public boolean checkRemoteExist(String name) {
    	 String curPath = this.getCurrentPath();
 		 String newPath = (curPath + "/" + name + "/").replace("//", "/");
 		 
 		 FileInfo remoteDir = this.getFileInfo(newPath);
 		 
 		 return remoteDir != null;
	}
	
    /**
     * Returns 0 at once; every failure is reported on handler from the worker thread. The target
     * directory is captured now, so navigating during the upload does not change where the file
     * goes.
     */
    public int upload(final String path, final Handler handler) {
	    final String curPath = this.getCurrentPath();
	    
	    new Thread(new Runnable() {
	    	
			@Override
			public void run() {
			    final FileInfoJson fi = mClient.getFileInfo(path);
			    // Local directories are skipped with no message.
			    if (fi == null || fi.type.equals("dir")) {
			    	return;
			    }
    		
			    FileInfo remoteDir = getFileInfo(curPath);
			    if (remoteDir == null) {
			    	return;
			    }
    		
			    // Cancellation is checked before the request is built, just before it is sent, and
			    // again when the reply arrives.
			    if (isUploadTaskCanceled(fi.key)) {
			        System.out.println("RemoteFile upload task for file[" + curPath + "] is canceled.");
			    	return;
			    }
    		
			    QQDiskProtoHelper protoHelper = mApp.getProtoHelper();
		        final QQDiskJsonProto.FileUploadReqMessage uploadReq = new QQDiskJsonProto.FileUploadReqMessage();
		    	protoHelper.setServiceCallback(new QQDiskProtoHelper.Callback() {
		    		
		    		@Override
					public void onSuccess(Object msgObj) {
		    			QQDiskJsonProto.FileUploadRspMessage resp = (QQDiskJsonProto.FileUploadRspMessage)msgObj; 
		    			
		    			if (resp == null || resp.getRsp_header() == null) {
		    				notifyUploadError(handler, QQDiskConstants.ERR_QQDISK_INVALID_RSP);
		    				return;
		    			}
		    			
		    			int ret = resp.getRsp_header().getRet();
		    			if (ret != 0) {
		    				notifyUploadError(handler, ret);
		    				return;
		    			}
		    			
		    			// Space is counted as used once the server accepts the request, before the
		    			// cancel check that follows.
		    			mApp.useSpace(fi.size);
		    		    
		    			if (isUploadTaskCanceled(fi.key)) {
		    			    System.out.println("RemoteFile upload task for file[" + curPath + "] is canceled.");
		    			    return;
		    			}
		    			
		    			{
			    			// Storing the server file id here lets ntoifyManagerCancelUploadTask
			    			// stop the transfer later.
			    			replaceUploadTaskStatus(fi.key, resp.getRsp_body().getFile_id());
			    			// This uses curPath, the directory the upload went to, and adds no "/"
			    			// because file paths carry none.
			    			String myPath = curPath + uploadReq.getReq_body().getFile_attr().getFile_name();
			    			addFileInfo(myPath, curPath, toFileInfo(uploadReq, resp));
	    				
			    			// Re-reads mCurrentPath, which may no longer be curPath, and notifies
			    			// listeners.
			    			refreshCache();
			    			
			    			triggerUpload(fi, 0, resp.getRsp_body().getUpload_csum(), resp.getRsp_body().getUpload_svr_host(),
		    				        resp.getRsp_body().getUpload_svr_port(), uploadReq.getReq_body().getPdir_key(), uploadReq.getReq_body().getPpdir_key(), 
		    				        resp.getRsp_body().getFile_id(), uploadReq.getReq_body().getFile_sha(), handler);
		    			}
		    		}

		    		@Override
					public void onError(QQDiskException ex) {
		    			ex.printStackTrace();
		    			notifyUploadError(handler, ex.getCode());
		    		}
		    	});
		    	
			    QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
				parser.setCmd(QQDiskJsonProtoParser.CMD.FILE_UPLOAD);

				QQDiskJsonProto.MessageReqHeader header =  parser.getMessageReqHeader(mApp.setMsgSeq());
				
				uploadReq.setReq_header(header);
				QQDiskJsonProto.FileAttr fileAttr = new QQDiskJsonProto.FileAttr(
												fi.name, "", fi.modTime);
				QQDiskJsonProto.FileUploadReqMessage.FileUploadReqBody body ;

				body = new QQDiskJsonProto.FileUploadReqMessage.FileUploadReqBody(
						    remoteDir.key, remoteDir.pdirKey, fi.sha, fi.md5, fi.size, fileAttr);
			
				uploadReq.setReq_body(body);
				if (isUploadTaskCanceled(fi.key)) {
				    System.out.println("RemoteFile upload task for file[" + curPath + "] is canceled.");
				    return;
				}
				protoHelper.sendMessage(QQDiskJsonProtoParser.CMD.FILE_UPLOAD, uploadReq);	
			}}).start();
	    
    	return 0;
	}
    
    private int triggerUpload(final FileInfoJson fileInfo, long offset, String uploadChecksum, String uploadSvrAddr, int uploadSvrPort, String pdirKey,
    						   String ppdirKey, String fileId, String fileSHA, final Handler handler) {
	    System.out.println("RemoteFile begin to upload");
	    String url = "http://{server}:{port}/ftn_handler/";
	    url = url.replace("{server}", uploadSvrAddr);
	    url = url.replace("{port}", "" + uploadSvrPort);
	      
	    FileTaskInfo taskInfo = new FileTaskInfo();
	    taskInfo.setPdirKey(pdirKey).setPpdirKey(ppdirKey).setFileOffset(offset).setTaskId(0).setUin(mApp.getLoginUin())
	    	.setFileSize(fileInfo.size).setFilePath(fileInfo.key).setFileId(fileId).setFileHash(fileSHA).setUrlName(url)
	    	.setTaskType(FileTaskInfo.TASK_TYPE_UPLOAD).setTaskStatus(FileTaskInfo.TASK_START).setUkey(uploadChecksum).setmCallback(new QQDiskCallback() {

				@Override
				public void onResult(Object msg) {
					Message message = (Message)msg;
					handler.sendMessage(message);
				}});
	    
	    if (!mApp.getTaskManager().addTask(taskInfo)) {
		      System.out.println("RemoteFile fail to add Cont upload task for " + fileInfo.key);
		      notifyUploadError(handler, QQDiskConstants.ERR_QQDISK_ADD_UPLOAD_TASK_FAIL);
		      return -1;
	    }
	    
	    return 0;
    }
    
    @Override
	public String getCurrentPath() {
		return mCurrentPath;
	 }
    
    /**
     * Takes the last path segment without its slash. For example "/docs/pics/" is cut to
     * "/docs/pics", the last "/" is at 5, giving "pics/" and then "pics". For "/" the segment is
     * empty, so the result stays "/".
     */
    public String getCurrentName() {
    	int pos = mCurrentPath.substring(0, mCurrentPath.length() - 1).lastIndexOf("/");
    	String name = mCurrentPath.substring(pos + 1, mCurrentPath.length() - 1) + "/";
    	if(name.endsWith("/")&&(!name.equals("/")))
    		name = name.substring(0, name.length()-1);
		return name;
    }
    
    /**
     * Replaces any entry at this path with a new one whose children are null, so re-adding a
     * directory unloads its contents. The entry is linked into the parent unless it is the root or
     * has no parent path.
     */
    private RemoteFile addFileInfo(String path, String parentPath, FileInfo fi) {
    	
    	fi.path = path;
    	fi.parentPath = parentPath;
    	
    	mFileSystemCache.put(path, new FileEntry(fi));
    	if (!path.equals(VIRTUAL_ROOT) && parentPath != null) {
    		addFileInfoToParent(parentPath, fi);
    	}
    	
    	return this;
    }

	/**
	 * Unlinks the entry from its parent's child list and then drops its own entry; fi.parentPath
	 * is expected to have a cache entry.
	 */
	protected RemoteFile removeFileInfo(FileInfo fi) {
		if (fi == null) {
			return this;
		}
		removeFileInfoFromParent(fi);
		mFileSystemCache.remove(fi.path);
    	return this;
	}
	
	/**
	 * Drops the whole subtree first, then removes the directory from its parent's child list.
	 */
	private RemoteFile removeDirInfo(FileInfo fi) {
		removeDirInfoRecursive(fi);
		removeFileInfoFromParent(fi);
		return this;
	}

	/**
	 * Files are removed directly, and subdirectories are removed recursively. A child with the
	 * same key or path as fi is the ".." clone of fi itself; skipping it keeps the recursion from
	 * re-entering the same directory.
	 */
	private RemoteFile removeDirInfoRecursive(FileInfo fi) {
		if (fi == null || fi.path == null) {
			return this;
		}
		
		if(mFileSystemCache.containsKey(fi.path)) {
			FileEntry fe = mFileSystemCache.get(fi.path);
			if (fe == null) {
				return this;
			}
			
			if (fe.children != null) {
	    		for (int i = 0; i < fe.children.size(); i++) {
	    			FileInfo child = fe.children.get(i);
	    			if (child != null) {
	    				if (child.isFile()) {
	    					mFileSystemCache.remove(child.path);
	    				} else {
	    					if (!fi.key.equals(child.key) && !fi.path.equals(child.path)) {
	        					removeDirInfoRecursive(child);
	    					}
	    				}
	    			}
	    		}
	    		fe.children.clear();
	    		fe.children = null;
			}
			mFileSystemCache.remove(fi.path);
		}
		
		return this;
	}

	/**
	 * Removes the first child that equals fi by FileInfo.equals, then stops.
	 */
	private RemoteFile removeFileInfoFromParent(FileInfo fi) {
		FileEntry fe = mFileSystemCache.get(fi.parentPath);
		if (fe.children != null) {
			for (int i = 0; i < fe.children.size(); i++) {
				if (fi.equals(fe.children.get(i))) {
					fe.children.remove(i);
					break;
				}
			}
		}
		
		return this;
	}

	/**
	 * Records transfer progress on the cached entry; a path with no entry is ignored.
	 */
	protected RemoteFile updateFileCurSize(String path, long curSize) {
		FileEntry fe = mFileSystemCache.get(path);
		
		if (fe != null) {
			fe.fileInfo.curSize = curSize;
		}
		return this;
	}
	
	/**
	 * Adds each child from a directory-query reply. For path "/docs/", directory "pics" becomes
	 * "/docs/pics/" and file "a.txt" becomes "/docs/a.txt". Entries without a name are skipped.
	 * parentInfo supplies the parent and grandparent keys of every child.
	 */
	private RemoteFile addFileInfo(String path, QQDiskJsonProto.DirQueryRspMessage resp) {
		if (resp == null || resp.getRsp_body() == null || (resp.getRsp_body().getFiles() == null && resp.getRsp_body().getDirs() == null)) {
			return this;
		}
		
		int i;
		FileInfo parentInfo = getFileInfo(path);
		
		List<QQDiskJsonProto.DirInfo> dirs = resp.getRsp_body().getDirs();
		if (dirs != null) {
			for (i = 0; i < dirs.size(); i++) {
				QQDiskJsonProto.DirInfo dir = dirs.get(i);
				if (dir.getDir_attr() == null || dir.getDir_attr().getDir_name() == null) {
					continue;
				}
				String myPath = path + dir.getDir_attr().getDir_name() + "/";
				addFileInfo(myPath, path, toFileInfo(dirs.get(i), parentInfo));
			}
		}
		
		List<QQDiskJsonProto.FileInfo> files = resp.getRsp_body().getFiles();
		if (files != null) {
			for (i = 0; i < files.size(); i++) {
				QQDiskJsonProto.FileInfo file = files.get(i);
				if (file.getFile_attr() == null || file.getFile_attr().getFile_name() == null) {
					continue;
				}
				String myPath = path + file.getFile_attr().getFile_name();
				addFileInfo(myPath, path, toFileInfo(files.get(i), parentInfo));
			}
		}
		return this;
	}
	
	/**
	 * True only when the entry exists and its child list is loaded. A directory whose reply held
	 * no entries never gets a list, so it stays uncached and is queried on each visit.
	 */
	public boolean isCached(String path) {
		return mFileSystemCache.containsKey(path) && mFileSystemCache.get(path) != null
				&& mFileSystemCache.get(path).children != null;
	}
	
	private FileInfo getFileInfo(String path) {
		return mFileSystemCache.containsKey(path) && 
				mFileSystemCache.get(path) != null ? mFileSystemCache.get(path).fileInfo : null;
	}
	
	/**
	 * Has three outcomes. An unknown path gives a new empty list. An unloaded directory gives a
	 * new list holding only a ".." row, added when the directory is not "/" and its parent key
	 * differs from its grandparent key; directories directly under root fail that test and get
	 * none. A loaded directory gives the cache's own list, so callers that change it change the
	 * cache.
	 */
	private List<FileInfo> getChildList(String path) {
		FileEntry fe = mFileSystemCache.get(path);
		if (fe == null) {
			return new ArrayList<FileInfo>();
		}
		
		if (fe.fileInfo != null && fe.children == null) {
			List<FileInfo> tmpList = new ArrayList<FileInfo>();
			
			FileInfo parentNode = makeParentNode(fe.fileInfo);
			if (parentNode != null) {
				if (!VIRTUAL_ROOT.equals(path) && !parentNode.ppdirKey.equals(parentNode.pdirKey)) {
					tmpList.add(parentNode);
				}
			}
			
			return tmpList;
		}
		
		return fe.children;
	}
	
	private void clearChildList(String path) {
		// The children's own entries go too (the reply adds back those still there), so one
		// removed meanwhile is no longer found by checkRemoteExist or getRemoteFileInfo.
		for (FileInfo child : getChildList(path)) {
			// Skips the ".." clone, whose path is this directory's own, so the directory's entry
			// stays in the cache.
			if (!child.path.equals(path)) {
				mFileSystemCache.remove(child.path);
			}
		}
		// Setting children to null makes the next addFileInfoToParent rebuild the list, with ".."
		// first.
		mFileSystemCache.get(path).children = null;
	}
	
	/**
	 * Two entries match only when both are files with equal SHA, MD5 and size. Any exception, such
	 * as a missing hash, is caught and gives false.
	 */
	public boolean isSameFile(FileInfo f1, FileInfo f2) {
		boolean result = false;
		try {
			if (f1.type != FileInfo.FileType.FILE || f2.type != FileInfo.FileType.FILE) {
				return result;
			}
			result = f1.sha.equals(f2.sha) && f1.md5.equals(f2.md5) && f1.fileSize == f2.fileSize;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * True when f1 was created strictly before f2, using times in the form "yyyy-MM-dd HH:mm:ss".
	 * Non-files or unparsable times give false.
	 */
	public boolean isMoreFreshFile(FileInfo f1, FileInfo f2) {
		boolean result = false;
		if (f1.type != FileInfo.FileType.FILE || f2.type != FileInfo.FileType.FILE) {
			return result;
		}
		
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date f1Date = timeFormat.parse(f1.createTime);
			Date f2Date = timeFormat.parse(f2.createTime);
			
			return f1Date.before(f2Date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * The child list is created on first use, starting with the ".." row when it applies. A child
	 * whose name is already listed is not added twice. It replaces the listed one only when both
	 * have the same content, the new one has more bytes transferred and the old one was created
	 * earlier. For example, listed curSize 100 and new curSize 500 with a later creation time
	 * means the new entry replaces it.
	 */
	private RemoteFile addFileInfoToParent(String path, FileInfo chldFileInfo) {
		FileEntry fe = mFileSystemCache.get(path);
		if (fe == null) {
			return this;
		}
		
		if (fe.children == null) {
			fe.children = new ArrayList<FileInfo>();
			FileInfo parentNode = makeParentNode(fe.fileInfo);
			if (parentNode != null && !parentNode.ppdirKey.equals(parentNode.pdirKey)) {
				fe.children.add(parentNode);
			}
		}
		
		for (int i = 0; i < fe.children.size(); i++) {
			FileInfo fi = fe.children.get(i);
			if (fi.name.equals(chldFileInfo.name)) {
				if (isSameFile(fi, chldFileInfo)) {
					if(fi.curSize < chldFileInfo.curSize 
							&& isMoreFreshFile(fi, chldFileInfo)) {
						fe.children.set(i, chldFileInfo);
					}
				}
				return this;
			}
		}
		fe.children.add(chldFileInfo);
		return this;
	}
	
	/**
	 * The ".." row is a clone of the directory itself, keeping its path and keys under a new name.
	 * delete and removeDirInfoRecursive rely on that to recognize it. Null input, files and the
	 * root entry give null.
	 */
	private FileInfo makeParentNode(FileInfo fi) {
		FileInfo parentFi = null;
		if (fi == null || fi.isFile() || VIRTUAL_ROOT == fi.path) {
			return parentFi;
		}
		
		try {
			parentFi = (FileInfo) fi.clone();
			parentFi.name = "..";
			if (parentFi.createTime == null) {
				parentFi.createTime = "";
			}
		} catch(CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		return parentFi;
	}
	
	/**
	 * The key is the server's file id, and curSize starts at 0 because nothing has been
	 * transferred yet. The creation time fills both time fields, and the size is parsed from the
	 * request's size string.
	 */
	private FileInfo toFileInfo(QQDiskJsonProto.FileUploadReqMessage req, QQDiskJsonProto.FileUploadRspMessage resp) {
		FileInfo fi = new FileInfo();
		fi.name = req.getReq_body().getFile_attr().getFile_name();
		fi.note = req.getReq_body().getFile_attr().getFile_note();
		fi.type = FileInfo.FileType.FILE;
		fi.key = resp.getRsp_body().getFile_id();
		fi.pdirKey = req.getReq_body().getPdir_key();
		fi.ppdirKey = req.getReq_body().getPpdir_key();
		fi.createTime = resp.getRsp_body().getFile_ctime();
		fi.modTime = resp.getRsp_body().getFile_ctime();
		fi.curSize = 0;
		fi.fileSize = Long.parseLong(req.getReq_body().getFile_size());
		return fi;
	}
	
	private FileInfo toFileInfo(QQDiskJsonProto.DirCreateReqMessage req, QQDiskJsonProto.DirCreateRspMessage resp) {
		FileInfo fi = new FileInfo();
		fi.name = req.getReq_body().getDir_attr().getDir_name();
		fi.note = req.getReq_body().getDir_attr().getDir_note();
		fi.type = FileInfo.FileType.DIR;
		fi.key = resp.getRsp_body().getDir_key();
		fi.pdirKey = req.getReq_body().getPdir_key();
		fi.ppdirKey = req.getReq_body().getPpdir_key();
		fi.createTime = resp.getRsp_body().getDir_ctime();
		fi.modTime = resp.getRsp_body().getDir_mtime();
		return fi;
	}
	
	/**
	 * The root's key, parent key and grandparent key are all the server root key. The root tests
	 * in list and goParentDir depend on this.
	 */
	private FileInfo toFileInfo(QQDiskJsonProto.QueryUserRspMessage resp) {
		FileInfo fi = new FileInfo();
		fi.name = VIRTUAL_ROOT;
		fi.type = FileInfo.FileType.DIR;
		fi.pdirKey = fi.ppdirKey = fi.key = resp.getRsp_body().getRoot_key();
		return fi;
	}
	
	/**
	 * Keys chain upward: the parent's key becomes pdirKey and the parent's pdirKey becomes
	 * ppdirKey.
	 */
	private FileInfo toFileInfo(QQDiskJsonProto.DirInfo dir, FileInfo parentInfo) {
		FileInfo fi = new FileInfo();
		fi.name = dir.getDir_attr().getDir_name();
		fi.type = FileInfo.FileType.DIR;
		fi.key = dir.getDir_key();
		fi.createTime = dir.getDir_ctime();
		fi.modTime = dir.getDir_mtime();
		fi.pdirKey  = parentInfo.key;
		fi.ppdirKey = parentInfo.pdirKey;
		return fi;
	}
	
	/**
	 * Size fields arrive as strings and are parsed; a non-numeric value throws
	 * NumberFormatException.
	 */
	private FileInfo toFileInfo(QQDiskJsonProto.FileInfo file, FileInfo parentInfo) {
		FileInfo fi = new FileInfo();
		fi.name = file.getFile_attr().getFile_name();
		fi.type = FileInfo.FileType.FILE;
		fi.key = file.getFile_id();
		fi.curSize = Long.parseLong(file.getFile_cur_size());
		fi.fileSize = Long.parseLong(file.getFile_size());
		fi.md5 = file.getFile_md5();
		fi.sha = file.getFile_sha();
		fi.createTime = file.getFile_ctime();
		fi.modTime = file.getFile_ctime();
		fi.pdirKey  = parentInfo.key;
		fi.ppdirKey = parentInfo.pdirKey;
		return fi;
	}
	
	public boolean atRoot() {
		return mCurrentPath == VIRTUAL_ROOT;
	}
	
	/**
	 * True when the current directory's parent and grandparent keys match, which is the case
	 * directly under root and at the root itself. Needs the current path in the cache.
	 */
	public boolean atSecondRoot() {
		FileInfo current = getFileInfo(mCurrentPath);
		return current.pdirKey.equals(current.ppdirKey);
	}
	
	/**
	 * True once a user-query reply has been stored, and false again after clear().
	 */
	public boolean isAvailable() {
		return mQueryUserRsp != null;
	}
	
	/**
	 * position indexes mData, the same rows getFileInfo(int) serves. Returns true once the delete
	 * request is sent, and the reply is reported through notifyChanged.
	 */
	public boolean delete(int position) {
		FileInfo fi = getFileInfo(position);
		// The ".." row is a clone of the current directory, not a child to delete.
		if (fi == null || fi.name.equals("..")) {
			return false;
		}
		
		if (fi.isFile()) {
			delFileForUI(fi);
		} else { 
			delDirForUI(fi);
		} 
		
		return true;
	}
	
	/**
	 * Needs write privilege, a stored user reply, a current directory other than "/", and that
	 * directory's cache entry. Returns true when the request is sent, not when the directory
	 * exists. On success the new entry gets parentDir.path plus name plus "/".
	 */
	public boolean mkDir(final String name) {
		if (!mApp.getUserInfo().checkUploadPriv()) {
			notifyChanged(QQDiskConstants.ERR_QQDISK_NO_WRITE_PRIV);
			return false;
		}
		
		if (!isAvailable() || atRoot()) {
			return false;
		}
		
		final FileInfo parentDir = getFileInfo(getCurrentPath());
		if (parentDir == null) {
			return false;
		}
		
	    QQDiskProtoHelper protoHelper = mApp.getProtoHelper();
	    final QQDiskJsonProto.DirCreateReqMessage dirCreateReq = new QQDiskJsonProto.DirCreateReqMessage();
		protoHelper.setServiceCallback(new QQDiskProtoHelper.Callback() {
			@Override
			public void onSuccess(Object msgObj) {
				QQDiskJsonProto.DirCreateRspMessage resp = (QQDiskJsonProto.DirCreateRspMessage)msgObj; 
				
				if (resp == null || resp.getRsp_header() == null) {
					notifyChanged(QQDiskConstants.ERR_QQDISK_INVALID_RSP);
					return;
				}
				
				int ret = resp.getRsp_header().getRet();
				if (ret != 0) {
					notifyChanged(ret);
					return;
				}
				
				String myPath = parentDir.path + name + "/";
				addFileInfo(myPath, parentDir.path, toFileInfo(dirCreateReq, resp));
				refreshCache();
			}

			@Override
			public void onError(QQDiskException ex) {
				notifyChanged(ex.getCode());
			}
		});
		
		QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
		parser.setCmd(QQDiskJsonProtoParser.CMD.DIR_CREATE);

		QQDiskJsonProto.MessageReqHeader header =  parser.getMessageReqHeader(mApp.setMsgSeq());
		dirCreateReq.setReq_header(header);
		
		QQDiskJsonProto.DirCreateReqMessage.DirCreateReqBody body = 
				new QQDiskJsonProto.DirCreateReqMessage.DirCreateReqBody(
						parentDir.key, parentDir.pdirKey, new QQDiskJsonProto.DirAttr(name, null));
		dirCreateReq.setReq_body(body);
		protoHelper.sendMessage(QQDiskJsonProtoParser.CMD.DIR_CREATE, dirCreateReq);
		return true;
	}
	
	/**
	 * After the server confirms, the file's full size is returned to the free space, its entry is
	 * removed, and listeners are notified.
	 */
	private RemoteFile delFileForUI(final FileInfo fi) {
		delFile(fi, new QQDiskProtoHelper.Callback() {
			@Override
			public void onSuccess(Object msgObj) {
				QQDiskJsonProto.FileDeleteRspMessage resp = (QQDiskJsonProto.FileDeleteRspMessage)msgObj; 
				
				if (resp == null || resp.getRsp_header() == null) {
					notifyChanged(QQDiskConstants.ERR_QQDISK_INVALID_RSP);
					return;
				}
				
				int ret = resp.getRsp_header().getRet();
				if (ret != 0) {
					notifyChanged(ret);
					return;
				}
				
				mApp.useSpace(-fi.fileSize);
				removeFileInfo(fi);
				notifyChanged();
			}

			@Override
			public void onError(QQDiskException ex) {
				notifyChanged(ex.getCode());
			}
		});
		
		return this;
	}
	
	/**
	 * Public so other callers can delete a file with their own reply handling; the body takes
	 * parent key, grandparent key, then the file key.
	 */
	public RemoteFile delFile(FileInfo fi, QQDiskProtoHelper.Callback callback) {
	    QQDiskProtoHelper protoHelper = mApp.getProtoHelper();
	    QQDiskJsonProto.FileDeleteReqMessage delFileReq = new QQDiskJsonProto.FileDeleteReqMessage();
		protoHelper.setServiceCallback(callback);
		
		QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
		parser.setCmd(QQDiskJsonProtoParser.CMD.FILE_DELETE);

		QQDiskJsonProto.MessageReqHeader header =  parser.getMessageReqHeader(mApp.setMsgSeq());
		delFileReq.setReq_header(header);
		
		QQDiskJsonProto.FileDeleteReqMessage.FileDeleteReqBody body = 
				new QQDiskJsonProto.FileDeleteReqMessage.FileDeleteReqBody(
						fi.pdirKey, fi.ppdirKey, fi.key);
		delFileReq.setReq_body(body);
		protoHelper.sendMessage(QQDiskJsonProtoParser.CMD.FILE_DELETE, delFileReq);
		return this;
	}
	
	/**
	 * After the server confirms, the subtree leaves the cache, and the space the server reports as
	 * freed is returned.
	 */
	private RemoteFile delDirForUI(final FileInfo fi) {
		delDir(fi, new QQDiskProtoHelper.Callback() {
			@Override
			public void onSuccess(Object msgObj) {
				QQDiskJsonProto.DirDeleteRspMessage resp = (QQDiskJsonProto.DirDeleteRspMessage)msgObj; 
				
				if (resp == null || resp.getRsp_header() == null) {
					notifyChanged(QQDiskConstants.ERR_QQDISK_INVALID_RSP);
					return;
				}
				
				int ret = resp.getRsp_header().getRet();
				if (ret != 0) {
					notifyChanged(ret);
					return;
				}
				
				removeDirInfo(fi);
				mApp.useSpace(-resp.getRsp_body().getDir_freed_space());
				notifyChanged();
			}

			@Override
			public void onError(QQDiskException ex) {
				notifyChanged(ex.getCode());
			}
		});
		
		return this;
	}
	
	/**
	 * The body order here is the directory key, then its parent key, then its grandparent key,
	 * which differs from the file-delete body.
	 */
	private RemoteFile delDir(FileInfo fi, QQDiskProtoHelper.Callback callback) {
	    QQDiskProtoHelper protoHelper = mApp.getProtoHelper();
	    QQDiskJsonProto.DirDeleteReqMessage delDirReq = new QQDiskJsonProto.DirDeleteReqMessage();
		protoHelper.setServiceCallback(callback);
		
		QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
		parser.setCmd(QQDiskJsonProtoParser.CMD.DIR_DELETE);

		QQDiskJsonProto.MessageReqHeader header =  parser.getMessageReqHeader(mApp.setMsgSeq());
		delDirReq.setReq_header(header);
		
		QQDiskJsonProto.DirDeleteReqMessage.DirDeleteReqBody body = 
				new QQDiskJsonProto.DirDeleteReqMessage.DirDeleteReqBody(
						fi.key, fi.pdirKey, fi.ppdirKey );
		delDirReq.setReq_body(body);
		protoHelper.sendMessage(QQDiskJsonProtoParser.CMD.DIR_DELETE, delDirReq);
		return this;
	}

	/**
	 * Resets to the signed-out state. Dropping the user reply makes the next listing of "/" start
	 * with a user query again. init() also replaces the upload status map, so earlier upload
	 * records are lost.
	 */
	public RemoteFile clear() {
    	mFileSystemCache.clear();
    	mQueryUserRsp = null;
    	
		init();
    	mData = new ArrayList<FileInfo>();
		notifyChanged();
		return this;
	}

	/**
	 * A relative name is appended to the current path; for example "pics" from "/docs/" gives
	 * "/docs/pics/". A cached target becomes current at once and listeners are notified. Otherwise
	 * the query is sent and the path changes when its reply arrives. Returns true in both cases.
	 */
	public boolean changDir(String dirName) {
		if (dirName == "." ) {
			return false;
		}
		
	    if (dirName == "..") { // goto parent directory
	        return goParentDir();
	    }
		
	    if (!dirName.endsWith("/")) {
	    	dirName += "/";
	    }
	    
	    String path ;
	    if (dirName.startsWith("/")) { // virtual path
	    	path = dirName;
	    } else { // relative path
	    	path = mCurrentPath + dirName;
	    }
	    
	    if (isCached(path)) {
		    mData = list(path, false);
		    mCurrentPath = path;
		    notifyChanged();
	    } else {
	    	list(path, false);
	    }
	    
		return true;
	}
	
	/**
	 * Strips the last segment: "/docs/pics/" becomes "/docs/", and "/docs/" gives position 0 and
	 * becomes "/". A parent whose key equals its own parent key is the root, so it is refused and
	 * the method returns false. The parent must be in the cache.
	 */
	private boolean goParentDir() {
        if (mCurrentPath == VIRTUAL_ROOT) {
        	return false;
        }
		
	    int pos = mCurrentPath.substring(0, mCurrentPath.length() - 1).lastIndexOf("/");
	    String tmp = (pos == 0 ? VIRTUAL_ROOT : mCurrentPath.substring(0, pos) + "/");
	    FileInfo targetInfo = getFileInfo(tmp);
	    if (targetInfo.key.equals(targetInfo.pdirKey)) {
	    	return false;
	    }
	    
	    mCurrentPath = tmp;
	    mData =  list(mCurrentPath, false);
	    notifyChanged();
		return true;
	}
	  
	/**
	 * Code 0 tells listeners the data changed successfully; any other value is an error code.
	 */
	protected void notifyChanged() {
		notifyChanged(0);
	}
	
	protected void notifyChanged(int retCode) {
		if (mChangeHandler != null) {
			Message msg = new Message();
			msg.getData().putInt("ret", retCode);
			mChangeHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Sends the error on the upload's own handler, with position 0 and the return code.
	 */
	protected void notifyUploadError(Handler handler, int retCode) {
		if (handler != null) {
			Message msg = new Message();
			msg.getData().putLong("pos", 0);
			msg.getData().putInt("ret", retCode);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Click listener that takes no action for any button.
	 */
	private DialogInterface.OnClickListener mNoNetworkListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};

}
