/*
 * Builds QQ Disk JSON protocol messages and reads replies: a request header is filled from the
 * client and protocol constants plus a command, a message object is serialized with Gson, and a
 * reply string is deserialized into the response class that matches the command. The command, the
 * outgoing object and the incoming JSON live in instance fields set by the constructors or
 * setters. The no-argument toJson and parseJson read those fields, so the command must be set
 * before either is called. Replies can then be checked with checkJsonRspHeader and checkJsonRsp.
 */
package com.qq.vip.qqdisk.proto;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

public class QQDiskJsonProtoParser 
{	
	// 常量
	public static final String TAG = "QQDiskJsonProtoParser:";
	
	// 协议相关
	public static final int ENCRYPT = 0;
	public static final int PROTO_VER = 1;
	public static final int CLIENT_MAIN_VER = 0xa;
	public static final int CLIENT_SUB_VER = 0x1;
	public static final int IMPORT_ACTION_ENABLE = 1;
	public static final int IMPORT_ACTION_DISABLE = 2;
	
	// 错误码定义
	public static final int SUCC = 0;
	/**
	 * Plain int codes that are not contiguous: 1006, 1009 and 1011 have no constant here, and the
	 * whitelist code sits at 2007.
	 */
	public static final int ERR_QDISK_UNKNOWN = 1000;
	public static final int ERR_QDISK_NO_CLIENTKEY = 1001;
	public static final int ERR_QDISK_NO_CLI_MAIN_VER = 1002;
	public static final int ERR_QDISK_NO_CLI_SUB_VER = 1003;
	public static final int ERR_QDISK_NO_REQ_UIN = 1004;
	public static final int ERR_QDISK_NO_ENCRYPT_OPT = 1005;
	public static final int ERR_QDISK_INVALID_PROTO_VER = 1007;
	public static final int ERR_QDISK_INVALID_CMD = 1008;
	public static final int ERR_QDISK_NOT_ANDROID_WHITELIST = 2007;
	public static final int ERR_QDISK_CLI_NONEED_UPDATE = 1010;
	public static final int ERR_QDISK_SYSTEM_UNINIALIZED = 1012;
	public static final int ERR_QDISK_SP_BUSY = 1013;
	public static final int ERR_QDISK_INTERNAL = 1014;
	public static final int ERR_QDISK_SP_CREATE_USER_FAIL = 1015;
	public static final int ERR_QDISK_SP_NO_USER = 1016;
	public static final int ERR_QDISK_INVALID_REQ  = 1017;
	public static final int ERR_QDISK_DIRS_ALREADY_LATEST  = 1018;
	public static final int ERR_QDISK_DIR_NOT_EXIST  = 1019;
	public static final int ERR_QDISK_FILE_NOT_EXIST  = 1020;
	public static final int ERR_QDISK_DIR_ALREADY_EXIST = 1021;
	public static final int ERR_QDISK_FILE_ALREADY_EXIST = 1022;
	public static final int ERR_QDISK_UPLOAD_ADDR_FAIL = 1023;
	public static final int ERR_QDISK_LOGIN_VERIFY_VAIL = 1024;
	
	// 返回检查码定义
	public static final int RSP_CHECK_SUCC = 0;
	/**
	 * These are the only two values that checkJsonRspHeader returns, and checkJsonRsp returns only
	 * the success value.
	 */
	public static final int RSP_CHECK_INVALID_RSP_HEADER = -1;
	
	// 协议类型
	public enum CMD
	{
		/**
		 * Each constant carries the string sent on the wire. toString returns it, so header
		 * building and reply checking both use it.
		 */
		QUERY_USER("query_user"),
		CLEAR_USER("clear_user"),
		CREATE_USER("create_user"),
		MODIFY_USER("mod_user"),
		IMPORT_HISTORY_DATA("import_olddata"),
		FILE_UPLOAD("file_upload"),
		UPDATE_UPLOAD_LEN("update_upload_len"),
		FILE_CONT_UPLOAD("file_cont_upload"),
		FILE_DOWNLOAD("file_download"),
		FILE_DELETE("file_delete"),
		FILE_ATTR_MODIFY("file_attr_mod"),
		FILE_MOVE("file_move"),
		FILE_COPY("file_copy"),
		DIR_CREATE("dir_create"),
		DIR_QUERY("get_dir_list"),
		DIR_ATTR_MODIFY("dir_attr_mod"),
		DIR_MOVE("dir_move"),
		DIR_DELETE("dir_delete"),
		GET_TIMESTAMP("get_timestamp");
		
		private String name;
		
		private CMD(String name)
		{
			this.name = name;
		}
		
		/**
		 * Enum constants are single shared instances, so renaming one changes the wire string for
		 * every caller in the process.
		 */
		public void setName(String name) 
		{
			this.name = name;
		}

		public String getName() 
		{
			return name;
		}
		
		@Override
		public String toString()
		{
			return this.name;
		}
	}
	
	// 成员变量
	private CMD cmd;
	private String jsonString;
	private Object messageObj;

	// 构造函数
	public QQDiskJsonProtoParser()
	{}
		
	/**
	 * Use this form for outgoing requests, which toJson() serializes.
	 */
	public QQDiskJsonProtoParser(CMD c, Object m)
	{
		this.cmd = c;
		this.messageObj = m;
	}
	
	/**
	 * Use this form for incoming replies, which parseJson() deserializes.
	 */
	public QQDiskJsonProtoParser(CMD c, String json)
	{
		this.cmd = c;
		this.jsonString = json;
	}
	
	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setCmd(CMD cmd) {
		this.cmd = cmd;
	}

	public CMD getCmd() {
		return cmd;
	}
	
	public void setMessageObj(Object messageObj) {
		this.messageObj = messageObj;
	}

	public Object getMessageObj() {
		return messageObj;
	}

	/**
	 * Uses the stored command, so it throws a NullPointerException if no command has been set. It
	 * also sets source to 1, which the other overload does not do.
	 */
	public QQDiskJsonProto.MessageReqHeader getMessageReqHeader(int msgSeq)
	{
		QQDiskJsonProto.MessageReqHeader messageReqHdr = new QQDiskJsonProto.MessageReqHeader();
		messageReqHdr.setMain_v(CLIENT_MAIN_VER);
		messageReqHdr.setSub_v(CLIENT_SUB_VER);
        messageReqHdr.setCmd(this.cmd.toString());
        messageReqHdr.setEncrypt(ENCRYPT);
        messageReqHdr.setProto_ver(PROTO_VER);
        messageReqHdr.setMsg_seq(msgSeq);
        messageReqHdr.setSource(1);
        
        return messageReqHdr;
	}
	
	/**
	 * Same as the overload above but takes the command as a parameter, and setSource is not
	 * called.
	 */
	public QQDiskJsonProto.MessageReqHeader getMessageReqHeader(CMD cmd, int msgSeq)
	{
		QQDiskJsonProto.MessageReqHeader messageReqHdr = new QQDiskJsonProto.MessageReqHeader();
		messageReqHdr.setMain_v(CLIENT_MAIN_VER);
		messageReqHdr.setSub_v(CLIENT_SUB_VER);
        messageReqHdr.setCmd(cmd.toString());
        messageReqHdr.setEncrypt(ENCRYPT);
        messageReqHdr.setProto_ver(PROTO_VER);
        messageReqHdr.setMsg_seq(msgSeq);
        
        return messageReqHdr;
	}
	
	public String toJson()
	{
		return this.toJson(this.cmd, this.messageObj);
	}
		
	/**
	 * Gson picks the output fields from the runtime class of messageObj. cmd is used only in the
	 * failure log line, so it can be null unless serialization fails.
	 */
	public String toJson(CMD cmd, Object messageObj)
	{	
		// Stays empty when Gson throws JsonIOException, so callers receive "" rather than an
		// exception.
		String json = "";
		try
		{
			// serializeNulls:根据类中的字段生成json，如果字段没有值，则json字段就写null
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.serializeNulls().create();
			json = gson.toJson(messageObj);
		}
		catch(JsonIOException e)
		{
			e.printStackTrace();	
            System.out.println(TAG + " fail to convert obj to json string from cmd:" + cmd.toString());
    	}
    	
		return json;
	}
 
	/**
	 * The stored JSON and command must both be set first: a null command makes the switch throw a
	 * NullPointerException.
	 */
	public Object parseJson()
	{
		return this.parseJson(this.cmd, this.jsonString);
	}
	
	public static Object parseJson(CMD cmd, String json)
	{
		Object message = null;
		try
		{
	        GsonBuilder builder = new GsonBuilder();
	        // Pretty printing and serializeNulls affect only Gson output, not parsing, so reading
	        // behaves as with a default Gson.
	        Gson gson = builder.serializeNulls().setPrettyPrinting().create();
	        // The command decides the target class. For example, FILE_DOWNLOAD turns the reply
	        // into a FileDownloadRspMessage, which the caller must cast back from Object.
	        switch (cmd) 
	        {	
            case QUERY_USER:
        		message = gson.fromJson(json, QQDiskJsonProto.QueryUserRspMessage.class);
                break;       
            case CLEAR_USER:
        		message = gson.fromJson(json, QQDiskJsonProto.ClearUserRspMessage.class);
                break;   
            case CREATE_USER:
        		message = gson.fromJson(json, QQDiskJsonProto.CreateUserRspMessage.class);
                break;    
            case MODIFY_USER:
        		message = gson.fromJson(json, QQDiskJsonProto.ModifyUserRspMessage.class);
                break;      
            case IMPORT_HISTORY_DATA:
        		message = gson.fromJson(json, QQDiskJsonProto.ImportHistoryDataRspMessage.class);
                break;    
            case FILE_UPLOAD:
        		message = gson.fromJson(json, QQDiskJsonProto.FileUploadRspMessage.class);
                break;  
            case UPDATE_UPLOAD_LEN:
        		message = gson.fromJson(json, QQDiskJsonProto.UpdateUploadLenRspMessage.class);
                break;    
            case FILE_CONT_UPLOAD:
        		message = gson.fromJson(json, QQDiskJsonProto.ContFileUploadRspMessage.class);
                break;   
            case FILE_DOWNLOAD:
        		message = gson.fromJson(json, QQDiskJsonProto.FileDownloadRspMessage.class);
                break;       
            case FILE_DELETE:
        		message = gson.fromJson(json, QQDiskJsonProto.FileDeleteRspMessage.class);
                break;
            case FILE_ATTR_MODIFY:
        		message = gson.fromJson(json, QQDiskJsonProto.DirAttrModifyRspMessage.class);
                break;   
            case FILE_MOVE:
        		message = gson.fromJson(json, QQDiskJsonProto.FileMoveRspMessage.class);
                break;      
            case FILE_COPY:
        		message = gson.fromJson(json, QQDiskJsonProto.FileCopyRspMessage.class);
                break;  
            case DIR_CREATE:
        		message = gson.fromJson(json, QQDiskJsonProto.DirCreateRspMessage.class);
                break;     
            case DIR_QUERY:
        		message = gson.fromJson(json, QQDiskJsonProto.DirQueryRspMessage.class);
                break;      
            case DIR_ATTR_MODIFY:
        		message = gson.fromJson(json, QQDiskJsonProto.DirAttrModifyRspMessage.class);
                break;       
            case DIR_MOVE:
        		message = gson.fromJson(json, QQDiskJsonProto.DirMoveRspMessage.class);
                break;      
            case DIR_DELETE:
        		message = gson.fromJson(json, QQDiskJsonProto.DirDeleteRspMessage.class);
                break;   
            case GET_TIMESTAMP:
        		message = gson.fromJson(json, QQDiskJsonProto.GetTimestampRspMessage.class);
                break;           
           	default:
           		System.out.println(TAG + " recieved unknown message");
        	}
    		// This line is printed after the switch for every command, including the default
    		// branch.
    		System.out.println(TAG + " parse message succ for cmd:" + cmd);
		}
		catch(JsonSyntaxException e)
		{
			e.printStackTrace();	
			System.out.println(TAG + " parse message succ for cmd:" + cmd + " has invalid syntax");
		}
		
		// Null when the JSON has invalid syntax, and Gson also yields null for null or empty
		// input. Check for null before casting the result.
		return message;
	}
	
	/**
	 * Returns RSP_CHECK_SUCC only if the header has a cmd, a non-zero msg_seq, and a cmd equal to
	 * the expected command's wire string. For example, expecting FILE_UPLOAD with header cmd
	 * "file_upload" and msg_seq 5 gives 0. The same header with msg_seq 0, or with cmd
	 * "file_move", gives -1. The sequence is not compared with the one that was sent. A null
	 * header throws a NullPointerException.
	 */
	public int checkJsonRspHeader(CMD cmd, QQDiskJsonProto.MessageRspHeader messageRspHeader)
	{
		// 判断Rsp中的项目是否齐全，防止json格式不对
		if((messageRspHeader.getCmd() != null) && (messageRspHeader.getMsg_seq() != 0))
		{
			// 判断返回消息中的cmd是否一致
			if(cmd.toString().equals(messageRspHeader.getCmd()))
			{
				return RSP_CHECK_SUCC;
			}
		}
		return RSP_CHECK_INVALID_RSP_HEADER;
	}
	
	/**
	 * Casts the reply to the class that parseJson uses for QUERY_USER, CLEAR_USER and CREATE_USER,
	 * so a mismatched object throws ClassCastException. A null reply passes, and the method
	 * returns RSP_CHECK_SUCC in every case that does not throw.
	 */
	public int checkJsonRsp(CMD cmd, Object rspObj)
	{	
		int ret = RSP_CHECK_SUCC;
		switch (cmd) 
		{	
	        case QUERY_USER:
	            QQDiskJsonProto.QueryUserRspMessage queryUserRspMsg = (QQDiskJsonProto.QueryUserRspMessage)rspObj;
	            break;       
	        case CLEAR_USER:
	        	QQDiskJsonProto.ClearUserRspMessage cleerUserRspMsg = (QQDiskJsonProto.ClearUserRspMessage)rspObj;
	            break;   
	        case CREATE_USER:
	        	QQDiskJsonProto.CreateUserRspMessage createUserRspMsg = (QQDiskJsonProto.CreateUserRspMessage)rspObj;
	            break;    	      
	       	default:
	       		System.out.println(TAG + " recieved unknown message");
	       		break;
	    	}
		return ret;
	}
	
    public static void main(String[] args) 
    {
    }
}
