/*
 * Moves files between the device and the disk service over HTTP, and builds the record that
 * describes a local file. getFileInfo turns a path into a FileInfoJson with its MD5 and SHA1
 * hashes. upload and download each start a thread that runs one of the inner Runnables. The upload
 * thread posts the file in chunks of up to 10240 bytes, builds each request with
 * StoragePlatomProto, and resumes at the offset the server returns. It also reports the uploaded
 * length through updateUploadLen, which sends a JSON request on its own thread. The download
 * thread issues a ranged GET and writes the reply into the local file; both threads send progress
 * or error Messages carrying "pos" and "ret".
 */
package com.qq.vip.qqdisk.api;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.qq.vip.qqdisk.QQDiskApplication;
import com.qq.vip.qqdisk.common.QQDiskException;
import com.qq.vip.qqdisk.helper.QQDiskProtoHelper;
import com.qq.vip.qqdisk.proto.QQDiskJsonProto;
import com.qq.vip.qqdisk.proto.QQDiskJsonProtoParser;
import com.qq.vip.qqdisk.util.HashSumCalc;
import com.qq.vip.qqdisk.util.NetworkUtils;
import com.qq.vip.qqdisk.util.ThreadUtils;
import com.qq.vip.qqdisk.util.UtilsMisc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class QQDiskHttpClient {
	
	
	/**错误码定义*/
	public static final int ERR_MALFORMED_URL             = 1;    //服务器url有误
	/**
	 * Codes placed under "ret" in the error Messages of both transfer threads; progress Messages
	 * put 0 there instead, so a nonzero "ret" always marks a failure.
	 */
	public static final int ERR_IO_ERROR                  = 2;	//手机io有误
	public static final int ERR_CONNECT_TIMEOUT           = 3;    //连接超时
	public static final int ERR_RECV_TIMEOUT	           = 4;    //接收超时
	public static final int ERR_HTTP_INVALID_PROTOCOL     = 5;    //http协议错误
	public static final int ERR_HTTP_INVALID_METHOD       = 6;    //http方法错误
	public static final int ERR_TASK_INTERRUPT		       = 7;    //任务中断
	public static final int ERR_OTHER_CAUSE               = 8;    //其他原因
	public static final int ERR_SOCK_TIMEOUT     		   = 9;    //socket超时
	public static final int ERR_NULL_POINTER              = 16;   //空指针
	
	//接收缓冲区定义
	private static final int RCV_BUF_SIZE = 2048;
	//发送缓冲区大小
	private static final int SEND_BUF_SIZE = 11264;
	//块读取文件长度最大为10K
	private static final int MAX_PER_READ_FILE = 10240;
	//上报已上传长度的间隔，当大于此值时立即上报
	private static final int MAX_PER_REPORT_UPLOAD_LEN = 1024 * 50;
	//刷新上传进度条的下限
	private static final int MIN_PROGRESS_UPLOAD_LEN = 1024 * 1;
	//上报已上传长度失败时重试次数
	private static final int UPDATE_FILE_LEN_RETRY_COUNT = 3;
	//任务失败时重试次数
	private static final int TASK_RETRY_COUNT = 10;
	
	/**
	 * Read timeout applied to every upload and download connection; a reply slower than this
	 * raises SocketTimeoutException, which both threads treat as retryable.
	 */
	private static final int HTTP_RESPONSE_TIMEOUT = 3 * 1000;
	
	/**
	 * Connect timeout for the same connections, set alongside the read timeout in setUploadHeader
	 * and setDownloadHeader.
	 */
	private static final int     HTTP_CONNECT_TIMEOUT = 5 * 1000;// 5s

	/**
	 * Sent as the User-Agent header by setCommonHttpHeader on every transfer request.
	 */
	private static final String  USER_AGENT = "QdiskAndroid1.0.0";
	
	/**
	 * Sent as the Referer header by setCommonHttpHeader.
	 */
	private static final String  REFFER = "http://udisk.qq.com/android";
	
	/**
	 * Login number that goes into the "uin=" cookie of every upload and download request.
	 */
	private long mUin = 0;
	
	/**
	 * Login key that goes into the "skey=" cookie of every upload and download request.
	 */
	private String mSkey = "";

	/**
	 * Takes the application from the QQDiskApplication singleton and uses it as the context too,
	 * so updateUploadLen can reach the proto helper and check the network.
	 */
	public QQDiskHttpClient (long myuin, String myskey){
		this.mUin = myuin;
		this.mSkey = myskey;
		this.mApp = QQDiskApplication.getQQDiskApplication();
		this.mCtx = mApp;
	}
	
	/**
	 * Keeps the given application and context; the uin and skey fields are not set here.
	 */
	public QQDiskHttpClient(QQDiskApplication app, Context _ctx) {
	    this.mApp = app;
		this.mCtx = _ctx;
	}
	
	
	//网络对话框监听器
	private DialogInterface.OnClickListener mNoNetworkListener = new DialogInterface.OnClickListener() {
		// Given to NetworkUtils.checkNetwork in updateUploadLen; whichever dialog button is
		// pressed, ThreadUtils.exitKill is called.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ThreadUtils.exitKill();
		}
	};
	
	private QQDiskApplication mApp = null;
	private Context mCtx = null;
	private Gson	gson = new Gson();	// for json parse
	
    /**
     * Applies the headers that upload and download share; each caller builds its own cookie
     * string, and the download cookie also carries the server-given name and value.
     */
    private static void setCommonHttpHeader(HttpURLConnection http, String cookies)
    {
    	http.setRequestProperty("Accept",     "*/*");
        http.setRequestProperty("User-Agent", USER_AGENT);
        http.setRequestProperty ("Accept-Language", "zh-CN");
        http.setRequestProperty ("Referer", REFFER); //设置Refer
        http.setRequestProperty ("Charset", "UTF-8");//设置编码为UTF-8
        http.setRequestProperty ("Pragma", "no-cache");//http1.0以下不留存cache
        http.setRequestProperty ("Content-type", "text/octet");//内容为文件流
        http.setRequestProperty ("Cookie", cookies);
    }
    
	
	/**
	 * 根据文件本地路径创建FileInfoJson对象
	 * @param filePath 文件的绝对路径
	 * @return
	 */
	public FileInfoJson getFileInfo(String filePath) {
		// Stays null if building or hashing fails, so callers get null rather than an exception.
		FileInfoJson fileInfo = null;
		
		try {
			// fileInfoToJSON fills the path, name, times and size and leaves "md5" and "sha"
			// empty; the two puts below overwrite them, and each hash reads the whole file once.
			JSONObject jsonFileInfo = fileInfoToJSON(new File(filePath));
			String fileMD5 = HashSumCalc.getHash(filePath, "MD5");
			String fileSha = HashSumCalc.getHash(filePath, "SHA1");
			jsonFileInfo.put("md5", fileMD5);
			jsonFileInfo.put("sha", fileSha);
			
			// Gson maps the JSON keys onto the fields of FileInfoJson, so the key names used above
			// must match those fields.
			fileInfo = gson.fromJson(jsonFileInfo.toString(), FileInfoJson.class);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return fileInfo;
	}
	
	
	/**
	 * 上传数据
	 * @param srcFileInfo 源文件信息
	 * @param dstFileInfo 目标文件信息
	 * @param uploadRequest 上传请求
	 * @param handler 上传进度消息处理对象
	 */
	public Thread upload(FileInfoJson srcFileInfo, QQDiskJsonProto.FileUploadRspMessage dstFileInfo,
				QQDiskJsonProto.FileUploadReqMessage uploadRequest, Handler handler) {
		// 获取上传线程实例，并启动
		QQDiskUploadThread newUploadTask = new QQDiskUploadThread(srcFileInfo, dstFileInfo, uploadRequest, mSkey, handler);
		// The Runnable is built with the caller's skey argument, but setUploadHeader reads the
		// outer mSkey for its cookie.
		Thread thread = new Thread(newUploadTask);

		// The thread starts at once and is returned so the caller can interrupt it; doUpload
		// checks for interruption before each chunk.
		thread.start();
		
		return thread;
	}
	
	
	/**
	 * 下载数据
	 * @param filePath 文件路径
	 * @param downloadRequest 下载请求
	 * @param downloadResponse 下载请求的应答
	 * @param downcallback 下载回调接口对象
	 */
	public Thread download(String filePath, QQDiskJsonProto.FileDownloadReqMessage downloadRequest, 
			QQDiskJsonProto.FileDownloadRspMessage downloadResponse, DownloadManager.DownloadMgrCallback downcallback) {
		// 获取下载线程实例，并启动
		QQDiskDownloadThread newDownloadTask = new QQDiskDownloadThread(filePath,
				downloadRequest, downloadResponse, downcallback);
		// Started at once; its progress and errors come back through downcallback, not a Handler.
		Thread thread = new Thread(newDownloadTask);
		
		thread.start();
		
		return thread;
	}
	
	
	/**
	 * QQDisk上传线程
	 */
	public class QQDiskUploadThread implements Runnable {
		/**
		 * Next byte of the source file to send; it is kept across retries and may be moved by the
		 * server's next offset in processUploadRsp.
		 */
		private long            fileOffset;
		/**
		 * Bytes decoded from the hex upload_csum of the upload reply and sent with every chunk
		 * request.
		 */
		private byte[] 	        ukey;                /* 上传通道校验和 */
		private short 	        ukeyLen;             /* 上传通道校验和长度 */
		/**
		 * Offset at the last successful length report; sendUpdateUploadLen uses it with a
		 * 51200-byte gap and updateTaskProgress with a 1024-byte gap.
		 */
		private long 	        lastReportOffset;    /*上次上报已上传长度的位置*/
		/**
		 * SHA1 of the whole source file as bytes, decoded from srcFileInfo.sha and sent with every
		 * chunk.
		 */
		private byte[] 	        fileHash;
		private short 	        fileHashLen;
		/**
		 * Set to TASK_START in the constructor; checkTaskInfo compares against it before every
		 * attempt.
		 */
		private short	        taskStatus;
		private FileInfoJson 	       srcFileInfo;
		private QQDiskJsonProto.FileUploadReqMessage mUploadRequest;
		private QQDiskJsonProto.FileUploadRspMessage mUploadInfo;
		private String targetUrl;		 	        		/*    文件传输旅行的URL */
		private Handler   mHandler = null;
		/**
		 * Set once the offset reaches the file size or the server reports completion; it ends both
		 * the retry loop in run and the chunk loop in doUpload.
		 */
		private boolean finish = false;
		private long threadId = 0;
		
		
		/**
		 * 
		 * @param srcFileInfo 源文件信息
		 * @param dstFileInfo 目标文件信息
		 * @param uploadRequest 上传请求
		 * @param skey 登录skey
		 * @param handler 上传进度消息处理对象
		 */
		public QQDiskUploadThread(FileInfoJson srcFileInfo, 
				QQDiskJsonProto.FileUploadRspMessage dstFileInfo, QQDiskJsonProto.FileUploadReqMessage uploadRequest, String skey,
				Handler handler) {
			this.srcFileInfo = srcFileInfo;
			this.mUploadInfo = dstFileInfo;
			this.mUploadRequest = uploadRequest;
			this.mHandler = handler;
			
			this.fileOffset = 0;
			// Hex text becomes raw bytes, and the length is cast to short because BuildUploadReq
			// takes a short length.
			this.ukey = UtilsMisc.hexStringToByteArray(mUploadInfo.getRsp_body().getUpload_csum());
			this.ukeyLen = (short) ukey.length;
			this.fileHash = UtilsMisc.hexStringToByteArray(srcFileInfo.sha);
			this.fileHashLen = (short)(fileHash.length);
			this.lastReportOffset = 0;
			this.taskStatus = TASK_START;
			
			init();
		}
		
		public void init() {
			// 为上传线程初始化
			targetUrl = "http://{server}:{port}/ftn_handler/".replace("{server}", mUploadInfo.getRsp_body().getUpload_svr_host())
					.replace("{port}", mUploadInfo.getRsp_body().getUpload_svr_port()+"");
		}
		
		
		@Override
		public void run() {
			Thread thread = Thread.currentThread();
			threadId = thread.getId();
			// With 10 the loop makes at most 10 attempts; the log line prints 10 on the first try
			// and 1 on the last, because the decrement happens in the test.
			int retryCount = TASK_RETRY_COUNT; //retry connect
			
			try {
	    		while (retryCount-- > 0 && !finish) {
	    			
	    			System.out.println("Thread["+threadId+"]task process file:" + srcFileInfo.key + ", try:"+(retryCount + 1));
	    			// An invalid status still uses up one of the attempts, so the loop ends after
	    			// ten such passes.
	    			if(!checkTaskInfo()) {
	    				System.out.println("Thread["+threadId+"]task0 from queue,invalid params!");			
	    				
	    			} else {
	    				System.out.println("Thread["+threadId+"]task process url:"+targetUrl);
	    				
						 try{
	    	    				// Each attempt reopens the file and resumes at fileOffset, so
	    	    				// bytes already accepted are not sent again.
	    	    				doUpload();
						 } catch (SocketTimeoutException e) {
							 System.out.println("HTTP read response timeout:" + e);
							 updateTaskProgress(ERR_SOCK_TIMEOUT, e.getMessage());
						 }
	    			}
	    		}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				updateTaskProgress(ERR_MALFORMED_URL, e.getMessage());
			} catch (InterruptedException e) {
				System.out.println("Upload Thread[" + Thread.currentThread().getId() + "] has been canceled!");
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
				updateTaskProgress(ERR_NULL_POINTER, e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				updateTaskProgress(ERR_IO_ERROR, e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				updateTaskProgress(ERR_OTHER_CAUSE, e.getMessage());
			}
		}
		
		
		//释放远程数据交互使用的系统资源
		private void releaseUploadSystemResource(HttpURLConnection http, RandomAccessFile randomFile,
				InputStream inStream, OutputStream outStream){
			// An IOException on one close skips the closes after it and is reported as
			// ERR_IO_ERROR.
			try {
				if(randomFile != null){
					randomFile.close();
				}
				if(http != null){
					http.disconnect();
				}
				if(inStream != null){
					inStream.close();
				}
				if(outStream != null){
					outStream.close();
				}
			} catch (IOException e1) {
				System.out.println("Thread upload file ,close file or stream fail,stack:"+e1.getMessage());
				e1.printStackTrace();
				updateTaskProgress(ERR_IO_ERROR, e1.getMessage());
			}
		}
		
		/**
		 * Sends one POST per chunk, opening a new connection each time, and after each chunk
		 * parses the reply, updates progress and reports the uploaded length.
		 */
		private void doUpload() throws FileNotFoundException,SocketTimeoutException, IOException, QdiskMobileException, InterruptedException {
			HttpURLConnection http;
			DataInputStream inStream;
			DataOutputStream outStream;
			// sendBuf is 1024 bytes larger than a full chunk; that is the room BuildUploadReq has
			// beyond the chunk data, and it is told the size through SEND_BUF_SIZE.
			byte[] readFileBuf = new byte[MAX_PER_READ_FILE];
   		 	byte[] sendBuf = new byte[SEND_BUF_SIZE];
			byte []rcvBuf = new byte[RCV_BUF_SIZE];
			
			http = null;
			inStream = null;
			outStream = null;
			
			System.out.println("Thread["+threadId+"] start upload from position " + Long.toString(this.fileOffset));
   		 	URL url = new URL(targetUrl);
   		 
   		 	// srcFileInfo.key is the absolute path that fileInfoToJSON stored, so the file is
   		 	// opened by its full path.
   		 	RandomAccessFile randomFile = new RandomAccessFile(new File(srcFileInfo.key), "r");
   		 	randomFile.seek(this.fileOffset);
   		 	long seq  = 0;// 请求序号从0开始
   		 	
   		 	int ret;
   		 	int readFileLen;
   		 	StoragePlatomProto storageProto = new StoragePlatomProto(1007, seq);
   		 
   		 	// The file stays open for every chunk and is closed once the loop ends, however it ends.
   		 	try {
   		 	while (!finish) {
   		 		// Reads at most 10240 bytes at the current position, which the seeks keep equal to
   		 		// fileOffset.
   		 		readFileLen = randomFile.read(readFileBuf, 0, MAX_PER_READ_FILE);
   		 		//已经读到文件最后
				if (readFileLen == -1){
					break;
				}
				//文件尚未上传完
				if(this.fileOffset < srcFileInfo.size){
					//关闭上次的连接
					if(inStream != null){
						inStream.close();
						inStream = null;
					}
					if(http != null){
						http.disconnect();
						http = null;
					}
					if(outStream != null){
						outStream.close();
						outStream = null;
					}
					
					// Checked once per chunk; the InterruptedException passes through the outer
					// finally, which closes the file, and reaches run.
					if(Thread.currentThread().isInterrupted()){
						System.out.println("Thread["+threadId+"] has been canceled ");
						//触发系统资源释放
						releaseUploadSystemResource(http,randomFile,inStream,outStream);
						throw new InterruptedException();
					}
					
					// getOutputStream connects using the headers set just before, which is why
					// setUploadHeader must run first.
					http = (HttpURLConnection) url.openConnection();
					setUploadHeader(http);
					
					outStream = new DataOutputStream(http.getOutputStream());
					
					// A non-negative ret is the number of bytes of the built request in sendBuf; a
					// negative ret stops the upload without an error Message.
					ret = storageProto.BuildUploadReq(srcFileInfo.size, fileHash, fileHashLen,
								this.fileOffset, ukey, ukeyLen, readFileBuf,
								readFileLen, sendBuf, SEND_BUF_SIZE);
			   		 
					if (ret >= 0) {
						// The offset moves past the chunk before the reply is read, so a lost
						// reply does not make the same chunk go out again.
						this.fileOffset += readFileLen;
						//重新设置文件开始读取的偏移
						randomFile.seek(this.fileOffset);
						outStream.write(sendBuf, 0, ret);
						
						outStream.flush();
					} else {
						System.out.println("BuildUploadReq fail,ret="+ret);
						break;
					}
				} else {
					finish = true;
					break;
				}
				
				//获取HTTP连接返回数据
				try{
	   				// getInputStream waits for the server's reply to the chunk just written; a
	   				// read timeout is caught below and the loop goes on to the next chunk.
	   				inStream = new DataInputStream(http.getInputStream());
	   				// Waits for the reply (up to the read timeout) even when none is buffered yet.
	   				if(inStream != null){
						// Reads at most 2048 bytes in one call; on end of stream the reply is
						// skipped, but the finally block below still reports and releases.
						ret = inStream.read(rcvBuf, 0, RCV_BUF_SIZE);
						if (ret == -1){
							continue;
						}
		   				int httpStatus = http.getResponseCode();
   						// The parser is told whether the status was 200; a nonzero result skips
   						// this reply and goes on to the next chunk.
   						ret = storageProto.parseUploadRsp(httpStatus == HttpURLConnection.HTTP_OK, rcvBuf, ret);
						if (ret != 0) {
							System.out.println("Upload while recieve invalid pkt ,parseUploadRsp fail,ret:"+ret);
							continue;
						}
						if (httpStatus != HttpURLConnection.HTTP_OK) {
							System.out.println("Upload while recieve http status code:"+httpStatus
									+", server specific err code:"+storageProto.getUploadRspErrCode());
							// A non-200 status leaves finish false, so after the finally blocks
							// close everything, run starts another attempt from fileOffset.
							return;
						}
						processUploadRsp(storageProto);
	   				}
	   				//更新上传进度后,判断是否手动终止上传进程
   					System.out.println("Upload update progress bar, fileid:"+mUploadInfo.getRsp_body().getFile_id()
	   						+" ,filepath:"+srcFileInfo.key+" ,offset:"+fileOffset);
					updateTaskProgress();
					//上报已上传长度
					sendUpdateUploadLen(fileOffset, UPDATE_FILE_LEN_RETRY_COUNT);
	   				
	   				if(breakTaskNow()){
	   					return;
	   				}
				}catch (SocketTimeoutException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					System.out.println("Null Pointer:"+e);
					e.printStackTrace();
					// Rethrown so run reports ERR_NULL_POINTER; the finally block still reports
					// progress and releases first.
					throw e;
				} finally {
					//防止循环重连
	   				if (this.fileOffset >= srcFileInfo.size){
						finish = true;
					}
	   				//执行上报
					sendUpdateUploadLen(fileOffset, UPDATE_FILE_LEN_RETRY_COUNT);
	   				//更新上传进度,防止掉线后最后的进度条无法更新
					updateTaskProgress();
					// The file is passed as null so it stays open for the next chunk; only the
					// outer finally closes it.
					releaseUploadSystemResource(http,null,inStream,outStream);
				}
   		 	}
   		 	} finally {
   		 		randomFile.close();
   		 	}
		}
		
		//设置上传http header信息
		private void setUploadHeader(HttpURLConnection http) throws ProtocolException {
			// POST with both output for the chunk and input for the reply; caching is off so every
			// reply comes from the server.
			http.setRequestMethod("POST");
			http.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
			http.setReadTimeout(HTTP_RESPONSE_TIMEOUT);
			http.setDoInput(true);
			http.setDoOutput(true);
			http.setUseCaches(false);
			String cookies = "uin="+mUin+";skey="+mSkey;
			QQDiskHttpClient.setCommonHttpHeader(http, cookies);
		}
		
		
		/**
		 * Flags 0 and 2 take the server's next offset and count it as already reported; flag 1
		 * marks the whole file done; any other flag changes nothing. For example, after sending up
		 * to 20480 a next offset of 10240 sets both fileOffset and lastReportOffset to 10240.
		 */
		private void processUploadRsp(StoragePlatomProto storageProto) {
			short flag;
			flag = storageProto.getUploadRspFlag();
			System.out.println("Thread ["+threadId+"] upload file "+ srcFileInfo.key + " recieve flag "+flag);
			switch(flag) {
				case 0:
				case 2:
					/* no break! */
					if(fileOffset != storageProto.getUploadRspNextOffset()){
						this.fileOffset = storageProto.getUploadRspNextOffset();
						this.lastReportOffset = fileOffset;
					}
	                break;
	            case 1:
	            	finish = true;
	            	this.fileOffset = srcFileInfo.size;
	            	System.out.println("Thread["+threadId+"] upload file "+ srcFileInfo.key + " finish");
	                break;
			}
		}
		
		/**
		 * Sends only when more than 51200 bytes lie past lastReportOffset or the upload is
		 * finished: with lastReportOffset 0, an offset of 51200 is not sent but 61440 is. Each
		 * failure retries with one fewer, so a start of 3 allows at most 4 requests; the request
		 * carries fileOffset at call time, while curOffset is what lastReportOffset takes on
		 * success.
		 */
		public void sendUpdateUploadLen(final long curOffset,final int retry){
			if((MAX_PER_REPORT_UPLOAD_LEN < (fileOffset - lastReportOffset))
					|| finish){
				updateUploadLen(mUploadRequest.getReq_body().getPdir_key(),
						mUploadInfo.getRsp_body().getFile_id(),fileOffset,
						new QQDiskProtoHelper.Callback() {
							
							@Override
							public void onSuccess(Object o) {
								QQDiskJsonProto.UpdateUploadLenRspMessage rsp = (QQDiskJsonProto.UpdateUploadLenRspMessage)o;
								if(rsp != null && rsp.getRsp_header().getRet() == 0){
									lastReportOffset = curOffset;
								} else if(retry > 0){
									sendUpdateUploadLen(curOffset, retry - 1);
								}
							}
							
							@Override
							public void onError(QQDiskException e) {
								if(retry > 0){
									sendUpdateUploadLen(curOffset, retry - 1);
								}
							}
						});
			}
		}
		
		//是否需要终止本次上传，当前总是返回false
		public boolean breakTaskNow(){
			return false;
		}
		
		
		/**
		 * Only TASK_START lets an attempt run.
		 */
		private boolean checkTaskInfo() {
			if(taskStatus != TASK_START) {
				return false;
			} else {
				return true;
			}
		}

		//刷新已上传文件的进度条，上传了一定量数据或上传完成时刷新
		private void updateTaskProgress(){
			// Posts only when more than 1024 bytes lie past lastReportOffset (the last length
			// report, not the last progress Message) or when finished; with lastReportOffset 0 and
			// fileOffset 10240 a Message is sent.
			if(MIN_PROGRESS_UPLOAD_LEN < (fileOffset - lastReportOffset)
					|| finish){
				Message msg = new Message();
				msg.getData().putLong("pos", this.fileOffset);
				msg.getData().putInt("ret", 0);
				
				mHandler.sendMessage(msg);
			}
		}
		
		//手机端上传异常错误时调用
		private void updateTaskProgress(int errorCode, String msgContent){

			Message msg = new Message();
			msg.getData().putLong("pos", this.fileOffset);
			msg.getData().putInt("ret", errorCode);
			msg.getData().putString("msg", msgContent);
			
			mHandler.sendMessage(msg);
		}
	
		
	}
	
	
	/**
	 * 更新文件已上传的大小
	 * @param pdirKey 文件所属目录ID
	 * @param fileId 上传文件ID
	 * @param bytes  已经上传文件已长度
	 * @param cb 结果回调接口对象
	 */
	public void updateUploadLen(final String pdirKey, final String fileId, final long bytes, 
		final QQDiskProtoHelper.Callback  cb) {
		// The callback set on the shared proto helper forwards onService, onSuccess and onError to
		// cb; the request itself is sent on a new thread below.
		QQDiskProtoHelper protoHelper = mApp.getProtoHelper();
		final QQDiskJsonProto.UpdateUploadLenReqMessage updateLenReq = new QQDiskJsonProto.UpdateUploadLenReqMessage();

		protoHelper.setServiceCallback(new QQDiskProtoHelper.Callback() {

			@Override
			public void onService() {
				cb.onService();
			}

			@Override
			public void onSuccess(Object msg) {
				cb.onSuccess(msg);
			}

			@Override
			public void onError(QQDiskException e) {
				cb.onError(e);
			}
		});

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Without a network cb gets an error with code -1 and nothing is sent; the
				// listener decides what the dialog's button does.
				if (!NetworkUtils.checkNetwork(mCtx,mNoNetworkListener)) {
					cb.onError(new QQDiskException(-1));
					return;
				}

				QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
				QQDiskJsonProtoParser.CMD cmd = QQDiskJsonProtoParser.CMD.UPDATE_UPLOAD_LEN;

				parser.setCmd(cmd);

				// The request header is built by the parser for the UPDATE_UPLOAD_LEN command,
				// using the value that mApp.setMsgSeq returns.
				QQDiskJsonProto.MessageReqHeader header = parser.getMessageReqHeader(mApp.setMsgSeq());

				updateLenReq.setReq_header(header);
				QQDiskJsonProto.UpdateUploadLenReqMessage.UpdateUploadLenReqBody body = 
					new QQDiskJsonProto.UpdateUploadLenReqMessage.UpdateUploadLenReqBody(pdirKey,""+bytes,fileId);
				updateLenReq.setReq_body(body);

				protoHelper.sendMessage(cmd, updateLenReq);
			}
		}).start();
	}

	/**
	 * 转换文件对象为JSON对象
	 * @param file 文件对象
	 * @return
	 */
	private static JSONObject fileInfoToJSON(File file){
		// Keys match the fields of FileInfoJson; if a put fails, the object is returned with only
		// the keys set before the failure.
		JSONObject jsonFileInfo = new JSONObject();
		String fileKey;
		
		try {
			/*文件关键字key为文件全路径*/
			fileKey = file.getAbsolutePath();
			// Directory keys end in "/", so "/sdcard/a" becomes "/sdcard/a/" while a file path
			// stays as it is.
			if (file.isDirectory() && !fileKey.endsWith("/")) {
				fileKey = fileKey + "/";
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			jsonFileInfo.put("type", file.isDirectory() ? "dir" : "file");
			jsonFileInfo.put("key", fileKey);
			jsonFileInfo.put("name", file.getName());
			jsonFileInfo.put("note", file.getName());
			jsonFileInfo.put("pdir_key", "");
			jsonFileInfo.put("ppdir_key", "");
			jsonFileInfo.put("shared", 0);
			// Both the creation and the modification time come from lastModified, in the pattern
			// above.
			jsonFileInfo.put("createTime", sdf.format(new Date(file.lastModified())));
			jsonFileInfo.put("modTime", sdf.format(new Date(file.lastModified())));
			
			
			
			// 目录设置
			if(file.isDirectory()) {
				// Directories get size 0 and no "sha" or "md5" keys, which getFileInfo then adds
				// from the hashes.
				jsonFileInfo.put("size", 0);
				jsonFileInfo.put("curSize", 0);
			} else {
				// 文件设置
				jsonFileInfo.put("size", file.length());
				jsonFileInfo.put("curSize", file.length());
				jsonFileInfo.put("sha", "");
				jsonFileInfo.put("md5", "");
				jsonFileInfo.put("createTime", sdf.format(new Date(file.lastModified())));
				jsonFileInfo.put("modTime", sdf.format(new Date(file.lastModified())));
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonFileInfo;
	}
	
	
	
	
	/**
	 * The transfer threads only ever set TASK_START and compare against it; the other values are
	 * not used by the code here.
	 */
	public static final short TASK_START = 1;
	public static final short TASK_STOP = 2;
	public static final short TASK_SUSPEND = 3;
	public static final short TASK_RESUME = 4;
	
	/**
	 * QQDisk 下载线程
	 */
	public class QQDiskDownloadThread implements Runnable {
		private String mDstPath;
		/**
		 * Bytes written to the local file so far; it sets the Range start and the file seek, and
		 * it carries over between retries.
		 */
		private long fileOffset = 0;
		private short taskStatus;
		private QQDiskJsonProto.FileDownloadReqMessage mPreDownloadReq;
		private QQDiskJsonProto.FileDownloadRspMessage mPreDownloadResp;
		private String targetUrl;		 	        		/*    文件传输旅行的URL */
		private DownloadManager.DownloadMgrCallback mCallback = null;
		private boolean finish = false;
		private long threadId = 0;
		
		
		/**
		 * 
		 * @param dstPath 本地保存文件的全路径
		 * @param downloadRequest 下载请求
		 * @param downloadResponse 下载请求的应答
		 * @param callback 下载回调接口对象
		 */
		public QQDiskDownloadThread(String dstPath, 
				QQDiskJsonProto.FileDownloadReqMessage downloadRequest, QQDiskJsonProto.FileDownloadRspMessage downloadResponse,
				DownloadManager.DownloadMgrCallback callback) {
			this.mDstPath = dstPath; //保存文件全路径
			this.mPreDownloadReq = downloadRequest;
			this.mPreDownloadResp = downloadResponse;
			this.mCallback = callback;
			this.taskStatus = TASK_START;
			
			init();
		}
		
		public void init() {
			// 为下载线程初始化
			targetUrl = "http://{server}:{port}/ftn_handler/{enctry_url}/"
					.replace("{server}", mPreDownloadResp.getRsp_body().getDl_svr_host())
					.replace("{port}", Integer.toString(mPreDownloadResp.getRsp_body().getDl_svr_port()))
					.replace("{enctry_url}", mPreDownloadResp.getRsp_body().getDl_encrypt_url());
		}
		
		
		@Override
		public void run() {
			Thread thread = Thread.currentThread();
			this.threadId = thread.getId();
			int retryCount = TASK_RETRY_COUNT; //retry connect
			

    		// At most 10 attempts; finish becomes true only after the reply stream has been read
    		// to its end.
    		while (retryCount-- > 0 && !finish) {
    			
    			System.out.println("Thread["+threadId+"]task process file:" + mDstPath + ", try:"+(retryCount + 1));
    			if(!checkTaskInfo()) {
    				System.out.println("Thread["+threadId+"]task0 from queue,invalid params!");			
    				
    			} else {
    				System.out.println("Thread["+threadId+"]task process url:"+targetUrl);
    				
					 try{
	    					doDownload();
	    					
					 }
				 	catch(MalformedURLException e) {
    					e.printStackTrace();
    					
    					updateTaskProgress(ERR_MALFORMED_URL, e.getMessage());
				    } catch (SocketTimeoutException e) {
    					// 接收超时
    					e.printStackTrace();
				    } catch (FileNotFoundException e) {
    					// 文件没有找到，说明下载地址失效
    					e.printStackTrace();
    				} catch(QdiskMobileException e) {
    					e.printStackTrace();
    				} catch(IOException e) {
    					e.printStackTrace();
    				}
    			}
    		}
    		// Every try failed: the caller is told, as for a malformed url.
    		if (!finish) {
    			updateTaskProgress(ERR_IO_ERROR, "download failed");
    		}
		}
		
		
		
		//设置下载http header信息
		private void setDownloadHeader(HttpURLConnection http) throws ProtocolException {
			http.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
			http.setReadTimeout(HTTP_RESPONSE_TIMEOUT);
			http.setRequestMethod("GET");
			// Asks for the rest of the file from fileOffset, for example "bytes=4096-" after 4096
			// bytes have been saved; the server may answer 206.
			http.setRequestProperty("Range", "bytes="+this.fileOffset+"-");	
			http.setDoInput(true);
			http.setDoOutput(false); // output would turn the GET into a POST
			http.setUseCaches(false);
			// Beyond uin and skey, the cookie carries the name and value that the download reply
			// supplied.
			String cookies = "uin="+mUin+";skey="+mSkey+";"+mPreDownloadResp.getRsp_body().getDl_cookie_name()+"="+mPreDownloadResp.getRsp_body().getDl_cookie_value();
			QQDiskHttpClient.setCommonHttpHeader(http, cookies);
		}
		
		
		private void doDownload() throws FileNotFoundException, QdiskMobileException, IOException {
			HttpURLConnection http;
			DataInputStream inStream;
			int readlen;
			
			http = (HttpURLConnection) new URL(targetUrl).openConnection();			
			setDownloadHeader(http);
			
			byte []rcvExtraBuf = new byte[RCV_BUF_SIZE];
			
			
			inStream = null;
			/* 获取HTTP连接返回数据 */
			try{
   				//可能抛出 java.io.FileNotFoundException exception
   				inStream = new DataInputStream(http.getInputStream());
			}catch (SocketTimeoutException e) {
				System.out.println("HTTP download read response timeout:" + e);
		    	e.printStackTrace();
		    	return;
			}catch (FileNotFoundException e) {
				System.out.println("Thread["+threadId+"] Download server havae no this file" + e);
				e.printStackTrace();
				
				return;
			}
			
			
			int httpStatusCode = http.getResponseCode();
			
			// Any status other than 200 or 206 ends this attempt without writing and without
			// setting finish.
			if(httpStatusCode != HttpURLConnection.HTTP_OK && httpStatusCode != HttpURLConnection.HTTP_PARTIAL) {
				http.disconnect();
				
				System.out.println("Download file " + mDstPath + " fail,server return " + httpStatusCode);
			} else {
				System.out.println("Thread["+threadId+"] download from position " + Long.toString(this.fileOffset));
				
				//下载的文件会不连续，写文件模式设置
				RandomAccessFile randomFile = new RandomAccessFile(new File(mDstPath), "rwd");
				randomFile.seek(this.fileOffset); // 读取断点处的字节
				
				// 获取http返回的数据流，保存到文件中
				try {
					while(true) {
						// Each read of up to 2048 bytes is written at the current offset, advances
						// fileOffset and fires one progress callback.
						readlen = inStream.read(rcvExtraBuf, 0, RCV_BUF_SIZE);
						if(readlen == -1) {
							break;
						} else {
							randomFile.write(rcvExtraBuf, 0, readlen);
							this.fileOffset += readlen;
							
							updateTaskProgress(); // 更新下载进度
						}
						
						if(breakTaskNow()){
		   					//让循环跳出
		   					break;
		   				}
					}
					
					System.out.println("Thread["+threadId+"]download file "+ mDstPath + "finish");
					finish = true;
				
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				}
				finally {
					http.disconnect();
					randomFile.close();
				}
			}

		}
		
		//是否需要终止本次下载，当前总是返回false
		private boolean breakTaskNow(){
			return false;
		}
		
		private boolean checkTaskInfo() {
			if(taskStatus != TASK_START) {
				return false;
			} else {
				return true;
			}
		}


		//刷新下载进度
		private void updateTaskProgress(){
			// Progress goes to the download manager as a Message with "key", "pos" and "ret" 0,
			// once for each block written.
			if (mCallback != null) {
				Message msg = new Message();
				msg.getData().putString("key", mPreDownloadReq.getReq_body().getFile_id());  // 将file_id作为key唯一标识进行回调
				msg.getData().putLong("pos", this.fileOffset);
				msg.getData().putInt("ret", 0);
				
				mCallback.onSuccess(msg);
			}
		}
		
		//下载异常错误时调用
		private void updateTaskProgress(int errorCode, String msgContent){

			Message msg = new Message();
			msg.getData().putLong("pos", this.fileOffset);
			msg.getData().putInt("ret", errorCode);
			msg.getData().putString("msg", msgContent);
			msg.getData().putString("key", mPreDownloadReq.getReq_body().getFile_id());  // 将file_id作为key唯一标识进行回调
			
			mCallback.onSuccess(msg);
		}
		
	}

}
