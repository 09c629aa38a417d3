/*
 * Runs one file transfer per call to run on a worker thread, for a task loaded beforehand with
 * setTaskInfo. An upload reads the local file in 20480-byte chunks, wraps each one in a
 * StoragePlatomProto request, POSTs it over a fresh HttpURLConnection and moves the offset from
 * the parsed reply. A download sends a GET with a Range header from the saved offset and writes
 * what it receives into a random-access file. Both loops call checkIfContTask between steps, which
 * reads the status the FileTaskManager holds and saves, requeues or deletes the record on suspend
 * or stop. run maps exceptions to the ERR_ codes and ends with clearTaskInfo, so setTaskInfo must
 * precede every run.
 */
package com.qq.vip.qqdisk.api;

import android.util.Log;

import com.qq.vip.qqdisk.common.QQDiskException;
import com.qq.vip.qqdisk.helper.QQDiskProtoHelper;
import com.qq.vip.qqdisk.proto.QQDiskJsonProto;
import com.qq.vip.qqdisk.proto.QQDiskJsonProto.MessageReqHeader;
import com.qq.vip.qqdisk.proto.QQDiskJsonProto.UpdateUploadLenReqMessage.UpdateUploadLenReqBody;
import com.qq.vip.qqdisk.proto.QQDiskJsonProto.UpdateUploadLenRspMessage;
import com.qq.vip.qqdisk.proto.QQDiskJsonProtoParser;
import com.qq.vip.qqdisk.proto.QQDiskJsonProtoParser.CMD;
import com.qq.vip.qqdisk.util.UtilsMisc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

public class FileTask implements Runnable {
    /**
     * Owner of the status map, saved records, queues and progress callbacks; set once in the
     * constructor and used by every step of a transfer.
     */
    FileTaskManager manager;
    private static final String LOG_TAG = "FILE_TASK";

    /**
     * 200 * 1024 = 204800 bytes; each dis.read, for an upload reply or for download data, fills at
     * most this much.
     */
    private static final int RCV_BUF_SIZE = 200 * 1024;

    private static final int MAX_PER_UPDATE_UI_PROGRESS = 200 * 10240;
    /**
     * 50 * 10240 = 512000 bytes; sendUpdateUploadLen skips the server report while the offset is
     * no more than this past lastReportOffset.
     */
    private static final int MAX_PER_REPORT_UPLOAD_LEN = 50 * 10240;

    private static final int HTTP_RESPONSE_TIMEOUT = 5000;             //Http读写超时时间，毫秒
    private static final int HTTP_CONNECT_TIMEOUT  = 5000;             //连接超时时间，毫秒

    /**
     * Negative codes from -3001 upward that run passes to updateTaskProgress(err, cause), chosen
     * by the type of exception caught.
     */
    public static final int ERR_QQDISK_FTM_BASE = -3000;
    public static final int ERR_MALFORMED_URL   = -3001;
    public static final int ERR_IO_ERROR        = -3002;
    public static final int ERR_CONNECT_TIMEOUT = -3003;
    public static final int ERR_RECV_TIMEOUT    = -3004;
    public static final int ERR_HTTP_INVALID_PROTOCOL=-3005;
    public static final int ERR_HTTP_INVALID_METHOD=-3006;
    public static final int ERR_TASK_INTERRUPT=-3007;
    public static final int ERR_OTHER_CAUSE=-3008;
    public static final int ERR_SOCK_TIMEOUT=-3009;
    public static final int ERR_SOCK_EXCEPTION=-3010;
    public static final int ERR_NULL_POINTER=-3011;
    public static final int ERR_TASK_SUSPENDED=-3012;
    public static final int ERR_TASK_STOPPED=-3013;

    private static final String REFFER = "http://udisk.example/android";
    private static final String USER_AGENT = "QdiskAndroid1.0.0";

    /**
     * Set to true when the server reports an upload complete (flag 1) or the download stream ends;
     * both transfer loops stop on it. clearTaskInfo resets it.
     */
    private boolean finish;
    /**
     * Bytes decoded from the task's ukey hex string; filled only for uploads and sent in every
     * upload request.
     */
    private byte[] ukey;
    private short ukeyLen;
    /**
     * Offset last confirmed to the server through UPDATE_UPLOAD_LEN. It starts at the saved offset
     * and is also moved when a reply sets a new offset.
     */
    private long lastReportOffset;
    private long lastUpdateProgressOffset;
    /**
     * Wall-clock milliseconds of the last saveRecord; saveRecordLoop measures
     * SAVE_TASK_FLOW_INTERVAL from it.
     */
    private long lastSaveFlowTime;
    private static final int SAVE_TASK_FLOW_INTERVAL = 2;  // 保存任务进度的间隔，秒

    /**
     * Attempts per step on socket errors: attempts 1 to 9 retry, and the tenth failure is rethrown
     * to run.
     */
    private static final int TASK_RETRY_COUNT = 10;
    /**
     * Wait after a download SocketException. Download timeouts and all upload retries wait a fixed
     * 1000 ms instead.
     */
    private static final int TASK_RETRY_SLEEP_SECONDS = 3;  

    /**
     * 1024 bytes more than MAX_PER_READ_FILE (20480). BuildUploadReq writes the whole request for
     * one chunk into a buffer of this size.
     */
    private static final int SEND_BUF_SIZE = 21504;
    private static final int MAX_PER_READ_FILE = 20 * 1024;

    /**
     * Local file of the task: the upload source, or the download target whose ".tdl" is dropped
     * from the name on completion.
     */
    private File file;

    private static final int UPDATE_FILE_LEN_RETRY_COUNT = 3;          //更新文件写入的最大重试次数
    /**
     * Id of the thread running run, used only in log lines.
     */
    private long threadId;
    /**
     * Decoded bytes of the task's file hash hex string; uploads only, sent with each chunk.
     */
    private byte[] fileHash;
    private short fileHashLen;
    private FileTaskInfo mTaskInfo;

    /**
     * Loads a task before run. Both offsets start at the saved file offset, so a resumed transfer
     * continues from there, and the save timer starts now.
     */
    public void setTaskInfo(FileTaskInfo mTaskInfo) {
        this.mTaskInfo = mTaskInfo;
        file = new File(mTaskInfo.getFilePath());
        lastReportOffset = mTaskInfo.getFileOffset();
        lastUpdateProgressOffset = lastReportOffset;

        // Only uploads decode the file hash and ukey from their hex strings.
        if (mTaskInfo.getTaskType() == FileTaskInfo.TASK_TYPE_UPLOAD) {
            fileHash = UtilsMisc.hexStringToByteArray(mTaskInfo.getFileHash());
            fileHashLen = (short)fileHash.length;

            this.ukey = UtilsMisc.hexStringToByteArray(mTaskInfo.getUkey());
            this.ukeyLen = (short)ukey.length;
        }
        lastSaveFlowTime = System.currentTimeMillis();
    }

    /**
     * run proceeds only when the status is TASK_START; any other status makes run return without
     * opening a connection.
     */
    private boolean checkTaskInfo() {
        if (mTaskInfo.getTaskStatus() != FileTaskInfo.TASK_START) {
            return false;
        }

        return true;
    }

    /**
     * Resets every per-task field, so the same FileTask can take a new setTaskInfo; run calls this
     * in its finally block.
     */
    private void clearTaskInfo() {
        mTaskInfo = null;
        file = null;
        fileHash = null;
        fileHashLen = 0;
        lastReportOffset = 0;
        lastUpdateProgressOffset = 0;
        lastSaveFlowTime = 0;

        ukey = null;
        ukeyLen = 0;

        finish = false;
    }

    /**
     * Persists the current task info, offset included, through the manager and restarts the timer
     * that saveRecordLoop checks.
     */
    public void saveRecord(){
        manager.saveRecord(mTaskInfo);
        lastSaveFlowTime = System.currentTimeMillis();
    }

    public void saveRecordLoop(){
        // Counts whole seconds since the last save. With an interval of 2, a call 1999 ms later
        // gives 1 and is skipped, while 2000 ms gives 2 and saves.
        if (((System.currentTimeMillis() - lastSaveFlowTime) / 1000) >= SAVE_TASK_FLOW_INTERVAL) {
            saveRecord();
        }
    }
    /**
     * Reads the status the manager holds for this fileId; other code changes it there to suspend
     * or stop a running transfer.
     */
    public short getLatestTaskStatus(String fileId){
        return manager.getTaskStatus(fileId);
    }
    /**
     * Hands the task back to the manager's queue through addTaskBlock; the rejection and interrupt
     * exceptions pass to the caller.
     */
    public void pushTaskBack(FileTaskInfo taskInfo) throws RejectedExecutionException,InterruptedException{
        manager.addTaskBlock(taskInfo);

    }

    /**
     * 
     * @return -false 没有接收到停止命令，外部可继续循环上传
     *          -true
     */
    public boolean checkIfContTask(){
        short latestStatus =  0;
        // Both transfer loops call this before each attempt. It returns true when they must end:
        // on thread interrupt, on a stop or suspend in the manager's map, or on a
        // NullPointerException raised here.
        try{
            // An interrupted thread is treated as a stop: the status entry is removed, the task is
            // saved as stopped, and the caller is told to end.
            if(Thread.currentThread().isInterrupted()){
                manager.delTaskStatusMap(mTaskInfo.getFileId());
                mTaskInfo.setTaskStatus(FileTaskInfo.TASK_STOP);
                saveRecord();
                return true;
            }
            // 接下来通过map获取最新任务状态
            latestStatus = getLatestTaskStatus(mTaskInfo.getFileId());
            // Any other status lets the transfer go on.
            if(latestStatus == FileTaskInfo.TASK_SUSPEND || latestStatus == FileTaskInfo.TASK_STOP){
                // A stop deletes the status entry and the saved record, the same as a finished
                // task, so nothing is left to resume.
                if(latestStatus == FileTaskInfo.TASK_STOP){
                    // 删除任务状态,处理的逻辑跟任务完成一样
                    manager.delTaskStatusMap(mTaskInfo.getFileId());
                    manager.delRecord(mTaskInfo.getUin(), mTaskInfo.getFileId(), (short) mTaskInfo.getTaskType());
                }
                else if(latestStatus == FileTaskInfo.TASK_SUSPEND){
                    // A suspend first saves the current offset, then passes the task to the
                    // manager's suspend queue so it can resume from that offset. If the queue
                    // rejects it, only the saved record remains.
                    if(latestStatus == FileTaskInfo.TASK_SUSPEND || mTaskInfo.getTaskStatus() == FileTaskInfo.TASK_SUSPEND){
                        saveRecord();
                        try{
                            manager.addSuspendTask(mTaskInfo);
                        }
                        catch(RejectedExecutionException r1){
                            // 暂停队列不接收任务时忽略
                        }
                    }
                }
                // 设置为最新值
                mTaskInfo.setTaskStatus(latestStatus);
                return true;
            }
        }
        catch(NullPointerException n2){
            n2.printStackTrace();
            return true;
        }
        return false;
    }
    
    /**
     * Must run before getOutputStream or getInputStream, because HttpURLConnection accepts the
     * method and request properties only before it connects. A ProtocolException from
     * setRequestMethod is rethrown wrapped in QdiskMobileException.
     */
    private void setHttpHeader(HttpURLConnection http,int tasktype) throws QdiskMobileException {
        try{
            http.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
            http.setReadTimeout(HTTP_RESPONSE_TIMEOUT);
            // A download uses GET with a Range from the saved offset plus the session cookie.
            // Every other type POSTs a request body.
            if(tasktype == FileTaskInfo.TASK_TYPE_DOWNLOAD){
                http.setRequestMethod("GET");
                // The Range header asks the server for the rest of the file: with a saved offset
                // of 4096 it sends "bytes=4096-".
                http.setRequestProperty("Range", "bytes=" + mTaskInfo.getFileOffset() + "-");
                //设置Cookie
                http.setRequestProperty("Cookie", mTaskInfo.getCookieName() + "=" + mTaskInfo.getCookieValue());
            }else{
                // POST with output enabled, so the upload request body can be written through
                // getOutputStream; caches are off.
                http.setRequestMethod("POST");
                http.setReadTimeout(HTTP_RESPONSE_TIMEOUT);
                http.setDoInput(true);
                http.setDoOutput(true);
                http.setUseCaches(false);
            }
            // These headers are set for uploads and downloads alike.
            http.setRequestProperty("Accept", "*/*");
            http.setRequestProperty("User-Agent", USER_AGENT);
            http.setRequestProperty("Accept-Language", "zh-CN");
            http.setRequestProperty("Referer", REFFER);
            http.setRequestProperty("Charset", "UTF-8");
            http.setRequestProperty("Proxy-Connection", "Keep-Alive");
            http.setRequestProperty("Pragma", "no-cache");
            http.setRequestProperty("Content-type", "text/octet");
        }catch(ProtocolException pe){
            throw new QdiskMobileException( " Set HTTP Header method error,", pe);
        }
    }
    
    /**
     * Builds an UPDATE_UPLOAD_LEN JSON request: a header carrying a new message sequence from the
     * application, and a body of the pdirKey, the offset as a decimal string and the sha1
     * argument. The callback is set on the helper before sending, so this request's reply reaches
     * it.
     */
    public static void updateUploadLen(String pdirKey, String sha1, long offsetToUpdate,FileTask mTask,QQDiskProtoHelper.Callback callback) {
        QQDiskJsonProto.UpdateUploadLenReqMessage request = new QQDiskJsonProto.UpdateUploadLenReqMessage();
        //CallBack
        QQDiskProtoHelper helper = mTask.manager.getApplication().getProtoHelper();
        helper.setServiceCallback(callback);
        QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
        parser.setCmd(CMD.UPDATE_UPLOAD_LEN);
        MessageReqHeader header = parser.getMessageReqHeader(mTask.manager.getApplication().setMsgSeq());
        request.setReq_header(header);
        UpdateUploadLenReqBody body = new UpdateUploadLenReqBody(pdirKey, offsetToUpdate + "", sha1);
        request.setReq_body(body);
        helper.sendMessage(CMD.UPDATE_UPLOAD_LEN, request);
    }

    /**
     * && binds tighter than ||, so this returns early when the offset is within 512000 bytes of
     * the last report and the upload is not finished, or when the offset equals the file size.
     * With lastReportOffset 0, an offset of 409600 is skipped and 614400 is reported. An error or
     * null reply resends up to retry more times, so a count of 3 allows 4 sends in all. A success
     * records curOffset as reported.
     */
    private void sendUpdateUploadLen(final FileTask task, final FileTaskInfo taskInfo,final long curOffset,final int retry){
        if(MAX_PER_REPORT_UPLOAD_LEN >= (taskInfo.getFileOffset() - task.lastReportOffset) && !task.finish ||taskInfo.getFileOffset() == taskInfo.getFileSize()){
            return;
        }
        updateUploadLen(taskInfo.getPdirKey(), taskInfo.getFileId(), taskInfo.getFileOffset(), task, new QQDiskProtoHelper.Callback() {
            @Override
            public void onError(QQDiskException ex) {
                if(retry > 0)
                    sendUpdateUploadLen(task, taskInfo, curOffset, retry-1);
            }
            @Override
            public void onSuccess(Object result) {
                UpdateUploadLenRspMessage response = (UpdateUploadLenRspMessage) result;
                if(response == null){
                    if(retry > 0)
                        sendUpdateUploadLen(task, taskInfo, curOffset, retry-1);
                }
                else{
                    task.lastReportOffset = curOffset;
                }
            }
        });
    }
    /**
     * Applies a parsed upload reply. For flags 0 and 2, the server's next offset replaces the
     * local one whenever they differ and also becomes lastReportOffset. Flag 1 marks the upload
     * complete: finish is set, the status and record are deleted and the offset is set to the file
     * size. Other flags change nothing.
     */
    private void processUploadRsp(StoragePlatomProto spp,int readlen){
        short flag = spp.getUploadRspFlag();
        switch (flag) {
            case 0:
            case 2:
                if(mTaskInfo.getFileOffset() > spp.getUploadRspNextOffset()){
                    System.out.println("Get backwards response ,old offset "+mTaskInfo.getFileOffset()+",new offset:"+spp.getUploadRspNextOffset() );
                }
                if(mTaskInfo.getFileOffset() != spp.getUploadRspNextOffset() ){
                    System.out.println("Get response offset "+spp.getUploadRspNextOffset()+", old offset"+mTaskInfo.getFileOffset());
                    mTaskInfo.setFileOffset(spp.getUploadRspNextOffset());
                    lastReportOffset = mTaskInfo.getFileOffset();
                }
                break;
            case 1:
                finish = true;
                manager.delTaskStatusMap(mTaskInfo.getFileId());
                manager.delRecord(mTaskInfo.getUin(), mTaskInfo.getFileId(), (short) mTaskInfo.getTaskType());
                mTaskInfo.setFileOffset(mTaskInfo.getFileSize());
                System.out.println("Thread["+threadId +"] upload file "+mTaskInfo.getFilePath()+" finish");
                break;
            default:
                break;
        }
    }
    
    
    /**
     * Sends the file chunk by chunk from the saved offset. Each pass reads up to 20480 bytes,
     * sends them with retries, then reads one reply that moves the offset. run passes the stream
     * and connection arguments as null; they are replaced here and released in the finally block.
     */
    private void processUploadTask(URL url,HttpURLConnection http,RandomAccessFile raf,DataInputStream dis,DataOutputStream dos) throws FileNotFoundException,QdiskMobileException,IOException{
        int readFileLen;
        int readlen;
        
        byte[] chunk = null;
        byte[] reqbuf = null;
        byte[] rcvbuf = null;

        reqbuf = new byte[SEND_BUF_SIZE];
        chunk = new byte[MAX_PER_READ_FILE];
        rcvbuf = new byte[RCV_BUF_SIZE];
        int result;
        System.out.println("Thread["+threadId+"] start upload from position "+Long.toString(mTaskInfo.getFileOffset()));
        // Seeking to the saved offset resumes a partial upload where the last record left it.
        raf = new RandomAccessFile(file,"r");
        raf.seek(mTaskInfo.getFileOffset());
        long seq = 0;
        // One protocol object serves every chunk; seq rises by one per chunk, so the first request
        // carries 1.
        StoragePlatomProto spp = new StoragePlatomProto(1000, seq);
        //走到要保持FileOffset与raf实际偏移一致
        try {
        while(finish == false){
            // Reaching end of file ends the loop even when no reply has carried flag 1.
            if((readFileLen = raf.read(chunk, 0, MAX_PER_READ_FILE)) == -1){
                break;
            }
            if(file.exists() == false){//文件被删除
                throw new IOException();
            }
            ++seq;
            spp.setSeq(seq);
            // Each attempt closes the previous connection and opens a new one, since an
            // HttpURLConnection carries a single request.
            int retry = 1;    //当前尝试次数
            while (true) {
                try {
                    // 每次尝试前先释放上一次的连接
                    if(dis!=null){
                        dis.close();
                        dis = null;
                    }
                    if(http !=null){
                        http.disconnect();
                        http = null;
                    }
                    if(dos !=null){
                        dos.close();
                        dos = null;
                    }
                    // Checked before every attempt, so a stop, suspend or interrupt ends the
                    // upload before anything more is sent.
                    if(checkIfContTask()){
                        System.out.println("FileTask: Upload thread recieved stop cmd for file:"+mTaskInfo.getFilePath());
                        return;
                    }
                    http = (HttpURLConnection)url.openConnection();
                    setHttpHeader(http,FileTaskInfo.TASK_TYPE_UPLOAD);
                    dos = new DataOutputStream(http.getOutputStream());

                    // Returns the number of bytes written into reqbuf, or a negative value, which
                    // leaves the retry loop.
                    result = spp.BuildUploadReq(mTaskInfo.getFileSize(), fileHash, fileHashLen, mTaskInfo.getFileOffset(),
                            ukey, ukeyLen, chunk, readFileLen, reqbuf, reqbuf.length);
                    if(result<0){
                        System.out.println("BuildUploadReq fail,ret="+result);
                        break;
                    }
                    dos.write(reqbuf, 0, result);
                    dos.flush();
                    break;
                } catch (SocketException sockEx) {
                    //重试
                    sockEx.printStackTrace();
                    System.out.println("Thread["+threadId +"]task"+mTaskInfo.getTaskId()+"  upload file "+file.getAbsolutePath()+" timeout,try:"+retry+".");
                    // The tenth failure goes to run, which reports ERR_SOCK_EXCEPTION here and
                    // ERR_SOCK_TIMEOUT for the timeout branch below.
                    if (retry >= TASK_RETRY_COUNT) {
                        throw sockEx;
                    }
                    try {
                        Thread.sleep(1000);
                        // Puts raf back at the unchanged task offset; the next attempt resends the
                        // chunk already held in the buffer.
                        raf.seek(mTaskInfo.getFileOffset());
                    } catch (InterruptedException ie1) {
                        ie1.printStackTrace();
                        // Kept, so that the stop check before the next attempt sees it.
                        Thread.currentThread().interrupt();
                    }
                } catch (SocketTimeoutException ste) {
                    //重试
                    ste.printStackTrace();
                    System.out.println("Thread["+threadId +"]task"+mTaskInfo.getTaskId()+"  upload file "+file.getAbsolutePath()+" timeout2,try:"+retry+".");
                    if (retry >= TASK_RETRY_COUNT) {
                        throw ste;
                    }
                    try {
                        Thread.sleep(1000);
                        raf.seek(mTaskInfo.getFileOffset());
                    } catch (InterruptedException ie1) {
                        ie1.printStackTrace();
                        // Kept, so that the stop check before the next attempt sees it.
                        Thread.currentThread().interrupt();
                    }
                } catch (IOException ioe) {
                    // Other IO errors, a deleted file included, are not retried and go straight to
                    // run as ERR_IO_ERROR.
                    ioe.printStackTrace();
                    throw ioe;
                } catch (NullPointerException npe) {
                    System.out.println("Null Pointer:" + npe);
                    npe.printStackTrace();
                    throw npe;
                }
                retry++;
            }//while true

            while (true) {
                try {
                    // Getting the input stream completes the POST and waits up to the read timeout
                    // for the server's reply.
                    dis = new DataInputStream(http.getInputStream());
                    // Waits for the reply (up to the read timeout) even when none is buffered
                    // yet: the next chunk is read from the offset this reply moves.
                    if (dis != null) {
                        readlen = dis.read(rcvbuf, 0, rcvbuf.length);
                        if (readlen == -1) {
                            break;
                        }
                        // The status is read after the body, and parseUploadRsp is told whether it
                        // was 200, so error bodies are parsed as well.
                        int responseStatus= http.getResponseCode();

                        result = spp.parseUploadRsp(responseStatus == HttpURLConnection.HTTP_OK, rcvbuf, readlen);
                        // An unparsable reply leaves the task offset as it was.
                        if(result != 0){
                            System.out.println("Upload while recieve invalid pkt ,parseUploadRsp fail,ret:"+result);
                            break;
                        }
                        // A non-200 status ends the upload by returning normally; run then only
                        // logs the offset and reports no error code.
                        if(responseStatus != HttpURLConnection.HTTP_OK) { //server side error with response's body
                            System.out.println("Upload while recieve http status code:"+responseStatus+", server specific err code:"+spp.getUploadRspErrCode());
                            return;
                        }

                        //如果此处改变fileOffset,可能会与客户端raf指向的不一致,执行raf.seek
                        mTaskInfo.setFileOffset(mTaskInfo.getFileOffset()+readFileLen);
                        // This may overwrite the offset just advanced. With an offset of 40960 and
                        // a 20480-byte chunk it becomes 61440, but a flag-0 reply naming 40960
                        // sets it back, and the seek below reads that chunk again.
                        processUploadRsp(spp,readFileLen);
                        // Keeps raf's position equal to the task offset, whichever way the reply
                        // moved it.
                        raf.seek(mTaskInfo.getFileOffset());
                    }
                    //更新文件写入长度，如果失败次数太多，继续写下一块
                    sendUpdateUploadLen(this, mTaskInfo, mTaskInfo.getFileOffset(), UPDATE_FILE_LEN_RETRY_COUNT);
                    // Progress goes to the manager after every acknowledged chunk.
                    updateTaskProgress();
                    // A second stop check after each chunk, so a suspend takes effect without
                    // opening another connection.
                    if(checkIfContTask()){
                        // 暂停等操作
                        System.out.println("FileTask: Upload thread recieved stop cmd for file:"+mTaskInfo.getFilePath());
                        return;
                    }
                    break;
                } catch (SocketTimeoutException ste) {
                    //读超时
                    Log.i(LOG_TAG,
                            "Upload timeout, Filesize:"
                                    + mTaskInfo.getFileSize() + ", file offset:"
                                    + mTaskInfo.getFileOffset());
                    ste.printStackTrace();
                    // After a read timeout the offset is unchanged, so the seek makes the next
                    // outer pass read and resend the same chunk.
                    raf.seek(mTaskInfo.getFileOffset());
                    break;
                } catch (NullPointerException npe) {
                    System.out.println("Null Pointer:" + npe);
                    npe.printStackTrace();
                    throw npe;
                }
            }//while true
        }//while finish = false,循环读取文件
        } finally {
            // Releases the handles these loops last opened; the error paths and the stop returns
            // reach this too.
            releaseSystemResource(http, raf, dis, null);
        }
    }
    /**
     * Closes whichever handles are non-null, in the order file, connection, input, output. An
     * IOException is printed, not thrown, and it skips the closes after it.
     */
    private void releaseSystemResource(HttpURLConnection http,RandomAccessFile raf,DataInputStream dis,DataInputStream dos){
        try{
        if(raf!=null){
            raf.close();
        }
            
        if(http!=null){
            http.disconnect();
        }
        if(dis!=null){
            dis.close();
            }
        if(dos!=null){
            dos.close();
            }
        }
        catch(IOException i1){
            i1.printStackTrace();
        }
    }

    
    /**
     * Appends server data to the target file from the saved offset. Each outer pass reads one
     * buffer with up to 10 attempts, reconnecting after socket errors. When the stream ends, a
     * file whose offset equals its size has its record removed and ".tdl" dropped from its name.
     * Mode "rwd" writes file content to storage on every write.
     */
    private void processDownloadTask(URL url,HttpURLConnection http,RandomAccessFile raf,DataInputStream dis) throws FileNotFoundException,SocketTimeoutException,QdiskMobileException,IOException,SocketException{
        int readlen;
        byte[] rcvbuf = null;
        boolean failreconnect = true;
        
        rcvbuf = new byte[RCV_BUF_SIZE];
        
        // An existing file keeps the saved offset, so the download resumes into it.
        if(file.exists()){
            raf = new RandomAccessFile(file, "rwd");
        }
        else{
            raf = new RandomAccessFile(file, "rwd");
            // A new file always starts from offset 0, whatever the record said.
            mTaskInfo.setFileOffset(0);
            // A new file is sized up front by writing one byte at fileSize-1; for example, a
            // 1000000-byte download writes at 999999. An empty file has nothing to size.
            if (mTaskInfo.getFileSize() > 0) {
                raf.seek(mTaskInfo.getFileSize()-1);
                raf.write(0);
            }
        }
        try {
        while (finish == false){
            int retry = 1;    //当前尝试次数
            // An attempt that succeeds breaks out at once; only caught retryable errors reach
            // retry++ and loop again.
            while(retry <= TASK_RETRY_COUNT){
                try {
                    // Checked before every read, so a stop or suspend ends the download between
                    // buffers.
                    if(checkIfContTask()){
                        System.out.println("FileTask: Download thread recieved "+
                                (mTaskInfo.getTaskStatus()==FileTaskInfo.TASK_STOP?"STOP":"SUSPEND")
                                +" cmd for file:"+mTaskInfo.getFilePath());
                        return;
                    }
                    // True on the first pass and after each socket error: the old connection is
                    // dropped and a new Range request starts at the current offset, so bytes
                    // already written are not fetched twice.
                    if (failreconnect == true) {
                        if (dis != null) {
                            dis.close();
                            dis = null;
                        }
                        if (http != null) {
                            http.disconnect();
                            http = null;
                        }

                        http = (HttpURLConnection) url.openConnection();
                        setHttpHeader(http, mTaskInfo.getTaskType());
                        try {
                            // HttpURLConnection throws FileNotFoundException for a missing
                            // resource such as a 404; run reports it as ERR_IO_ERROR.
                            dis = new DataInputStream(http.getInputStream());
                        } catch (SocketTimeoutException ste) {
                            System.out.println("HTTP download read response timeout:" + ste);
                            ste.printStackTrace();
                            throw ste;
                        } catch (FileNotFoundException fnfe) {
                            System.out.println("Thread[" + threadId + "] Download server havae no this file" + fnfe);
                            fnfe.printStackTrace();
                            throw fnfe;
                        }

                        int code = http.getResponseCode();
                        // Only 200 or 206 continues. Any other code returns through the finally
                        // block, skipping the completion and rename steps below.
                        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                            http.disconnect();
                            System.out.println("Download file " + file.
                                    getAbsolutePath() + " fail,server return " + code);
                            return;
                        }
                        System.out.println("Thread["+threadId+"]task"+mTaskInfo.getTaskId()+" download from position "+Long.toString(mTaskInfo.getFileOffset()));
                        // Places the write position at the offset the Range request started from.
                        raf.seek(mTaskInfo.getFileOffset());
                        failreconnect = false;
                    }
                    readlen = dis.read(rcvbuf, 0, rcvbuf.length);
                    // End of stream is taken as the end of the download: finish ends the outer
                    // loop.
                    if (readlen == -1) {
                        finish=true;
                        break;
                    }

                    if (file.exists() == false) { //文件被删除
                        throw new IOException();
                    }
                    // Writing before advancing keeps the offset equal to the bytes on disk from
                    // the start of the file.
                    raf.write(rcvbuf, 0, readlen); //调用一次写增加，客户端在循环里面记录进度
                    mTaskInfo.setFileOffset(mTaskInfo.getFileOffset() + readlen);

                    // The record is saved at most every 2 seconds, while progress is reported
                    // after every read.
                    saveRecordLoop();
                    updateTaskProgress();
                    break;//if success read, go out of the loop

                } catch (SocketException sockEx) {
                    //重试
                    sockEx.printStackTrace();
                    System.out.println("Thread["+threadId +"]task"+mTaskInfo.getTaskId()+"  download file "+file.getAbsolutePath()+" timeout1,try:"+retry+".");
                    if (retry >= TASK_RETRY_COUNT) {
                        throw sockEx;
                    }
                    try{
                        Thread.sleep(TASK_RETRY_SLEEP_SECONDS*1000);
                        failreconnect = true;
                        // Restarting the save timer delays the next saveRecordLoop save by a full
                        // interval after the wait.
                        lastSaveFlowTime = System.currentTimeMillis();
                    }
                    catch(InterruptedException ie1){
                        ie1.printStackTrace();
                        // Kept, so that the stop check before the next attempt sees it.
                        Thread.currentThread().interrupt();
                    }
                } catch (SocketTimeoutException ste) {
                    //重试
                     ste.printStackTrace();
                     System.out.println("Thread["+threadId +"]task"+mTaskInfo.getTaskId()+"  download file "+file.getAbsolutePath()+" timeout2,try:"+retry+".");
                     if (retry >= TASK_RETRY_COUNT) {
                         throw ste;
                     }
                     try{
                         Thread.sleep(1000);
                         failreconnect = true;
                     }
                     catch(InterruptedException ie1){
                         ie1.printStackTrace();
                         Thread.currentThread().interrupt();
                     }
                     lastSaveFlowTime = System.currentTimeMillis();
                } catch (NullPointerException npe) {
                    System.out.println("Download Null Pointer:" + npe);
                    npe.printStackTrace();
                    throw npe;
                }
                retry++;
            }// while retry
        }//while finish = false
        } finally {
            releaseSystemResource(http, raf, dis, null);
        }

        System.out.println("Thread["+threadId+"]task"+mTaskInfo.getTaskId()+"  download file "+file.getAbsolutePath()+" finish");
        finish = true;
        // Only a complete file is finalised. For example, a size of 1000000 reached at offset
        // 1000000 deletes the record and renames "a.zip.tdl" to "a.zip"; every ".tdl" in the path
        // is removed. A shorter offset leaves the record in place.
        if(mTaskInfo.getFileSize() == mTaskInfo.getFileOffset()){
            //调用一次file.renameTo
            manager.delTaskStatusMap(mTaskInfo.getFileId());
            manager.delRecord(mTaskInfo.getUin(), mTaskInfo.getFileId(), (short) mTaskInfo.getTaskType());
            String newFilePath = mTaskInfo.getFilePath().replace(".tdl", "");
            File newfile = new File(newFilePath);
            file.renameTo(newfile);
        }
    }
    
    /**
     * Reports the current offset and the task's callback to the manager, using the upload or
     * download variant by task type.
     */
    private void updateTaskProgress(){
        if(mTaskInfo.getTaskType() == FileTaskInfo.TASK_TYPE_UPLOAD)
            manager.saveUploadSize(mTaskInfo.getFileId(),mTaskInfo.getFilePath(), mTaskInfo.getFileOffset(), mTaskInfo.getmCallback());
        else
            manager.saveDownloadSize(mTaskInfo.getFileId(), mTaskInfo.getFilePath(), mTaskInfo.getFileOffset(),mTaskInfo.getmCallback());
    }
    /**
     * Same report with an error code and cause; run calls this when a transfer fails.
     */
    private void updateTaskProgress(int err,String errCause){
        if(mTaskInfo.getTaskType() == FileTaskInfo.TASK_TYPE_UPLOAD)
            manager.saveUploadSize(mTaskInfo.getFileId(),mTaskInfo.getFilePath(), mTaskInfo.getFileOffset(), err, errCause,mTaskInfo.getmCallback());
        else
            manager.saveDownloadSize(mTaskInfo.getFileId(), mTaskInfo.getFilePath(), mTaskInfo.getFileOffset(), err, errCause,mTaskInfo.getmCallback());
    }
    /**
     * The task must still be loaded with setTaskInfo before it is run.
     */
    public FileTask(FileTaskManager m){
        finish = false;
        manager = m;
    }

    /**
     * Thread entry point: validates the task, runs the upload or download, turns each exception
     * type into an error report, and clears the task at the end.
     */
    @Override
    public void run() {
        int httpOpenFlag = 0;
        int rafOpenFlag = 0;
        int dosOpenFlag = 0;
        int disOpenFlag = 0;
        
        // These stay null here; each process method opens and releases its own connection, file
        // and streams.
        HttpURLConnection http = null;
        RandomAccessFile raf = null;
        DataOutputStream dos = null;
        DataInputStream dis = null;
        
        threadId = Thread.currentThread().getId();
        try {
            System.out.println("Thread[" + threadId + "]task process file:" + mTaskInfo.getFilePath());

            if (!checkTaskInfo()) {
                // invalid params
                System.out.println("Thread[" + threadId + "]task:" + mTaskInfo.getTaskId() + " from queue,invalid params!");
                return;
            }
            // 双向http连接
            System.out.println("Thread[" + threadId + "]task process url:" + mTaskInfo.getUrlName());
            URL url = new URL(mTaskInfo.getUrlName());
            // A download reports progress once before starting, so the listener sees the resumed
            // offset at once.
            if (mTaskInfo.getTaskType() == FileTaskInfo.TASK_TYPE_UPLOAD) {
                processUploadTask(url, http, raf, dis, dos);
            } else {
                updateTaskProgress();
                processDownloadTask(url, http, raf, dis);
            }

            System.out.println("Thread[" + threadId + "]task process url:" + mTaskInfo.getUrlName()
                    + ",filesize:" + mTaskInfo.getFileSize()
                    + ",fileoffset:" + mTaskInfo.getFileOffset());

        } catch (MalformedURLException mue) {
            // MalformedURLException and SocketTimeoutException extend IOException, so their
            // catches come before the IOException catch to keep their own error codes.
            System.out.println("Thread[" + threadId + "] url is malformed:" + mue);
            mue.printStackTrace();
            updateTaskProgress(ERR_MALFORMED_URL,mue.getMessage());
        } catch (SocketTimeoutException ste) {
          System.out.println("HTTP read response timeout1:" + ste);
          ste.printStackTrace();
          updateTaskProgress(ERR_SOCK_TIMEOUT,ste.getMessage());
        }catch (SocketException sock) {
          System.out.println("HTTP read response timeout2:" + sock);
          sock.printStackTrace();
          updateTaskProgress(ERR_SOCK_EXCEPTION,sock.getMessage());
        }catch (NullPointerException npe) {
            System.out.println("Null pointer, cry out:" + npe);
            npe.printStackTrace();
            updateTaskProgress(ERR_NULL_POINTER,npe.getMessage());
        }catch(QdiskMobileException qe){
            qe.printStackTrace();
            updateTaskProgress(ERR_OTHER_CAUSE,qe.getMessage());
        }catch (IOException io) {
            System.out.println("Thread[" + threadId + "] has IOException:" + io);
            io.printStackTrace();
            updateTaskProgress(ERR_IO_ERROR,io.getMessage());
        }catch(Exception e){
            e.printStackTrace();
            updateTaskProgress(ERR_OTHER_CAUSE,e.getMessage());
        }finally {
            try {
                if (rafOpenFlag != 0) {
                    raf.close();
                }
                if (httpOpenFlag != 0) {
                    http.disconnect();
                }
                if (disOpenFlag != 0) {
                    dis.close();
                }
                if (dosOpenFlag != 0) {
                    dos.close();
                }
                // Runs at the end of every run, whether it succeeded, stopped or failed, leaving
                // the object ready for setTaskInfo.
                clearTaskInfo();
            } catch (IOException io) {
              System.out.println("Thread upload file ,close file or stream fail,stack:"+io.getMessage());
              io.printStackTrace();
              updateTaskProgress(ERR_IO_ERROR,io.getMessage());
            }
        }
    }
}
