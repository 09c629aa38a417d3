/*
 * Collects shared constants for the messaging framework: command strings sent as service commands,
 * names of intent extras and attributes, result codes, connection and push status values, and the
 * default request timeout. Most are final; the two signature commands and the wait interval are
 * plain static fields, so other code can reassign them at runtime. BaseSubService and SendHandler
 * read DEFAULT_MSG_TIMEOUT as the initial per-service timeout.
 */
package com.tencent.qphone.base;

public class BaseConstants {
	/**
	 * Not final, so these two command names can be replaced at runtime and every reader sees the
	 * new value.
	 */
	public static String CMD_REQ_CHECKSIGNATURE = "PhSigLcId.Check";
	public static String CMD_REQ_SIGNATURE_APPID = "PhSigLcId.Check.lcid";
	/**
	 * 30000 ms is 30 s. BaseSubService, BaseServiceHelper and the push register and query requests
	 * all start from this value, so changing it changes each of them.
	 */
	public static final long DEFAULT_MSG_TIMEOUT = 30000L;
	/**
	 * The key and the attribute tags that follow all start with double underscores, which keeps
	 * them apart from ordinary business keys in the same map.
	 */
	public static final String KEY_OLDSERVICECMD = "__old.serviceCmd";

	public static final String Attribute_SET_VERIFY_SRCLISTENER = "__base_tag_.verify.srcListener";

	public static final String Attribute_TAG_BUS_REFVER = "__base_tag_businessRefVer";
	public static final String Attribute_TAG_BUS_SUBVER = "__base_tag_businessSubVer";
	public static final String Attribute_TAG_NEEDCALLBACK = "__base_tag_needCallback";

	// 启动userc 后N 毫秒没有数据下来，就尝试切换userc 通道
	public static long waitDataIntervTime = 180000;

	/**
	 * Connection kinds: -1 means no connection, 0 mobile, 1 Wi-Fi; code testing for "connected"
	 * can check value >= 0.
	 */
	public static final int CONN_STATE_NONE = -1;
	public static final int CONN_STATE_MOBILE = 0;
	public static final int CONN_STATE_WIFI = 1;

	//主进程类名！！！
	public static final String MAIN_SERVICE = "MAIN_SERVICE";

	public static final String META_SERVICE_ID = "SERVICE_ID";
	public static final String META_SERVICE_VERSION = "SERVICE_VERSION";
	public static final String META_SERVICE_NAME = "SERVICE_NAME";

	public static final String EXTRA_PUSHMSG = "pushMsgs";

	public static final String Attribute_TAG_UPGRADEAPP =
			"__base_tag_updateAppIds";

	public static final String EXTRA_ERROR = "errorstring";
	public static final String EXTRA_ACTIONCODE = "action";

	public static final String EXTRA_PUSHID = "pushId";

	/**
	 * The three push ids are 1, 2 and 4, distinct powers of two, so they can be OR-ed into one
	 * mask without overlap, e.g. MSG | MAIL = 5.
	 */
	public static final long PUSHID_MSG = 1;
	public static final long PUSHID_QZONE = 2;
	public static final long PUSHID_MAIL = 4;

	public static final String RECEIVE_FLAG = "receive_flag";

	public static final String EXTRA_WUP = "wup";

	//LOGIN CMD，UI相关
	public static final String CMD_LOGIN_AUTH = "login.auth";
	/**
	 * The ".ui" variant shares the "login.auth" prefix, so code that matches commands by prefix
	 * must test the longer name first.
	 */
	public static final String CMD_LOGIN_AUTH_UI = "login.auth.ui";

	public static final String CMD_LOGIN_STATUS = "login.getStatus";

	//Msf Push 相关
	public static final String CMD_MSF_REGISTERPUSH =
			"baseSdk.Msf.RegisterPush";
	/**
	 * Register and unregister commands come in pairs; a push registered with one should be undone
	 * with its matching counterpart.
	 */
	public static final String CMD_MSF_UNREGISTERPUSH =
			"baseSdk.Msf.UnregisterPush";

	// extra 
	public static final String EXTRA_UIN = "uin";

	/**
	 * Keys for the sequence numbers and sid that travel with a verify-code exchange, one key for
	 * each sequence source.
	 */
	public static final String EXTRA_WUP_SEQ = "wupRequestId";

	public static final String EXTRA_VERIFY_SEQ =
			"verifyAppSeq";
	public static final String EXTRA_VERIFY_SSOSEQ = "verifySsoSeq";

	public static final String EXTRA_VERIFY_WUPSEQ = "verifyWupSeq";

	public static final String EXTRA_VERIFY_SID = "verifySid";

	public static final String EXTRA_FAIL_CODE = "fail_code";

	//remote线程相关
	public static final int CMD_CHK_UPDATE = 0;

	//WTlogin相关

	public static final String UIN_NOUIN = "0";
	/**
	 * Login-related command names share no single prefix, so they cannot be routed by one prefix
	 * match.
	 */
	public static final String CMD_CHANGETOKEN = "login.chgTok";
	public static final String CMD_LOGIN_ACCOUNTS_UI = "baseSdk.accounts.ui";

	/**
	 * Declared as a byte, so it fits byte-typed account-type fields without a cast.
	 */
	public static final byte UINTYPE_QQ = 0;

	//微博登录相关
	public static final String CMD_LOGIN_MICBLOG_SESSIONKEY = "baseSdk.auth.microBlogSessionKey";

	public static final String CMD_LOGIN_TENCENT_MICBLOG = "baseSdk.auth.tencent.micblog";

	// verify code
	public static final String CMD_LOGIN_CANCEL_VERIFYCODE = "baseSdk.cancel.verifyCode";
	public static final String CMD_LOGIN_SUBMIT_VERIFYCODE = "baseSdk.send.verifyCode";
	public static final String CMD_LOGIN_REFER_VERIFYCODE = "baseSdk.refer.verifyCode";

	//cmd
	public static final String CMD_MSF_PING = "baseSdk.Mul.Ping";
	public static final String CMD_MSF_REGISTERAPP =
			"baseSdk.Mul.PingCallback";

	public static final String CMD_GET_SID = "login.getSid";


	//Service按业务类型
	public static final String FLAG_SUB_SERVICE =
			"com.tencent.qphone.base.subservice";


	//=============WTlogin==============================================
	//错误码(方向是底层->业务)
	public static final int CODE_FAIL = 1001;
	/**
	 * Codes 1000 to 1009 report transport and service results with 1000 meaning success; the 2001
	 * to 2008 range reports login and verify-code outcomes.
	 */
	public static final int CODE_TIMEOUT = 1002;
	//服务没有启动
	public static final int CODE_NO_SERVICE_FOUND = 1003;
	//载入子Service错误
	public static final int CODE_LOAD_SERVICE_FAIL = 1004;
	//异常
	public static final int CODE_EXCEPITON = 1005;
	/**
	 * Callers comparing results should use these names, since the numbers carry no order beyond
	 * their range.
	 */
	public static final int CODE_BASESERVICENOTFOUND = 1006;
	public static final int CODE_INVALIDREQUEST = 1007;
	public static final int CODE_QUEUEFULL = 1008;
	public static final int CODE_SENDERROR = 1009;
	public static final int CODE_OK = 1000;
	public static final int CODE_NO_LOGIN = 2001;
	//需要验证码
	public static final int CODE_VERIFY_CODE = 2002;
	//提交验证码超时
	public static final int CODE_VERIFY_CODETIMEOUT = 2003;
	//本地已启动,不需再加载
	public static final int CODE_SUBSERVICE_START = 2004;
	//验证码错误
	public static final int CODE_PASS_ERROR = 2005;
	//用户手动取消
	public static final int CODE_USERCANCEL = 2006;
	//用户尚未注册 
	public static final int CODE_USER_REGISTER = 2007;
	//用户尚未开通登陆业务
	public static final int CODE_USER_GRAYFAIL = 2008;


	//EXTRA(方向是主进程->客户端)
	//登录的错误信息，放到error
	//登录成功时，返回用户的mainID,String 类型
	public static final String EXTRA_MAINUser = "mainUser";

	//mainUser相关
	//是否主账号的key，Boolean类型,默认false
	public static final String SIMPLEACCOUNT_TAG_MainUser =
			"__mainUser";

	//用户昵称的key,String类型
	public static final String SIMPLEACCOUNT_TAG_NICKNAME =
			"__nickName";

	//==================================================

	//=====验证码=================
	//验证码
	public static final String EXTRA_VERIFYCODE = "verifyCode";
	/**
	 * Extra keys carried alongside verifyCode when a verify code or password is submitted.
	 */
	public static final String EXTRA_PWD_TYPE = "pwd_type";
	public static final String EXTRA_PWD_MD5 = "pwd_md5";
	//验证码图片
	public static final String EXTRA_VERIFY_PIC = "pic";


	/**
	 * 设置是否分享登录，boolean类型,默认false 
	 */
	public static final String SIMPLEACCOUNT_TAG_IsShare =
			"__isShare";


	/**
	 * Broadcast action names; receivers must register for exactly these strings to hear main-user,
	 * login and logout changes.
	 */
	public static final String INTENT_MAIN_USER_CHANGED = "com.tencent.msf.intent.main_user.changed";
	public static final String INTENT_LOGIN = "com.tencent.msf.intent.login";
	public static final String INTENT_LOGOUT = "com.tencent.msf.intent.logout";

	//==================================================

	public static final String CMD_CONFIG_CLIENTREQ = "ConfigService.ClientReq";

	public static final String CMD_CONNBASE = "baseSdk.app.connBase";


	//检查升级
	public static final String CMD_CONFIG_APPCHECKUPDATE = "ConfigService.ClientReq";
	/**
	 * Extra key for the note text shown with a verify prompt.
	 */
	public static final String EXTRA_VERIFY_NOTE = "notestr";

	//判断服务是否启动了
	public static final String CMD_CHECKSTARTED = "baseSdk.app.isStarted";
	/**
	 * Permission name; broadcasts guarded by it reach only receivers that hold it.
	 */
	public static final String MSF_PERMISSION_ACCOUNT_NOTICE =
			"com.tencent.msf.permission.ACCOUNT_NOTICE";
	//=====MSF 用户信息接入点======
	public static final String CMD_CLEAR_MAINACCOUNT = "baseSdk.auth.removeMainUser";
	/**
	 * Account commands all start with "baseSdk.auth.", letting a handler route them by that
	 * prefix.
	 */
	public static final String CMD_GET_MAINACCOUNT = "baseSdk.auth.getMainUser";

	public static final String CMD_GET_ALLSIMPLEACCOUNT = "baseSdk.auth.getAllSimpleUser";

	public static final String CMD_GET_SIMPLEACCOUNT = "baseSdk.auth.getSimpleUser";

	public static final String CMD_SET_MAINACCOUNT = "baseSdk.auth.setMainUser";

	public static final String CMD_SET_SIMPLEACCOUNT = "baseSdk.auth.setSimpleUser";

	public final static String CMD_REMOVE_ACCOUNT = "baseSdk.auth.remove";

	/**
	 * 发挥推送相关cmd，业务方不应该关心。
	 */
	public static final String CMD_MSF_REGISTER_CMD_PUSH = "baseSdk.Msf.RegisterCmdPush";
	/**
	 * Push command names in the "baseSdk.Msf." namespace, kept separate from the plain register
	 * and unregister pair declared above.
	 */
	public static final String CMD_MSF_UNREGISTER_CMD_PUSH = "baseSdk.Msf.UnregisterCmdPush";
	public static final String CMD_MSF_QUERYPUSH = "baseSdk.Msf.QueryPush";
	public static final String CMD_MSF_PUSHRESP = "baseSdk.Msf.PushResp";

	public static final String SERVICE_RECEIVER = "com.tencent.qphone.base.receiver";

	/**
	 * 设置是否显示验证码框
	 */
	public static final String CMD_SET_VERIFY_POP = "baseSdk.verify.pop";
	/**
	 * These start with a dot so they can be appended directly to a command name, e.g. "login.auth"
	 * + ".__verify" gives "login.auth.__verify".
	 */
	public static final String CMD_SUFFIX_SEND_VERIFY_CODE =
			".__verify";
	public static final String CMD_SUFFIX_REFRESH_VERIFY_CODE =
			".__refresh";
	public static final String CMD_SUFFIX_CANCEL_VERIFY_CODE =
			"baseSdk.Msf.cancleVerifyCode";

	/**
	 * Push status codes are not in declaration order: online 11, offline 21, away 31, invisible
	 * 41.
	 */
	public static final int PUSH_STATUS_ONLINE = 11;
	public static final int PUSH_STATUS_AWAY = 31;
	public static final int PUSH_STATUS_OFFLINE = 21;
	public static final int PUSH_STATUS_INVISIBLE = 41;

	public static final String EXTRA_PUSH_STATUS = "__extra_push_status";

	public static final String SERVICE_BROADCAST = "Service_Broadcast";
	public static final String MINI_SDK = "";
}
