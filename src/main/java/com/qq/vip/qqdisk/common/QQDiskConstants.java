package com.qq.vip.qqdisk.common;

/**
 * Shared constants. The ERR_ codes count down from two bases. ERR_MSF_BASE is -1000, so
 * ERR_MSF_NOT_LOGIN is -1001 and ERR_MSF_OTHER is -1010. ERR_QQDISK_BASE is -2000, so
 * ERR_NOT_QQDISK_USER is -2001 and ERR_QQDISK_SRC_FILE_EXISTED is -2015. New codes must stay
 * inside their own range so they do not clash with the other base.
 */
public class QQDiskConstants {

    /**
     * Service command put on every ToServiceMsg that QQDiskProtoHelper builds.
     */
    public static final String SERVICE_CMD = "QQDiskSvc.Main";
    
    public final static int RCODE_OK              = 0;     // 正常（协议请求返回码）
    public final static int RCODE_SYSBUSY         = -1;    // 系统繁忙
    public final static int RCODE_FAILURE         = 10001; // Service处理失败
    /**
     * 1002 is also the MSF result code (BaseConstants.CODE_TIMEOUT) that QQDiskProtoHelper maps
     * to ERR_MSF_REQ_TIMEOUT.
     */
    public final static int RCODE_TIMEOUT         = 1002;  // 超时（超时重试）
    public final static int RCODE_NONETWORK       = 10002; // 客户端没有网路
    public final static int RCODE_D2EXPIRED       = -10001;// 本地票据过期
    public final static int RCODE_D2EXPIRED203    = 203;   // 后台票据过期
    /**
     * QQDiskProtoHelper's result switch matches 2001, 2002 and 2003 as BaseConstants' codes, so
     * changing them here does not change that handling.
     */
    public final static int RCODE_NOLOGIN         = 2001;  // 尚未登陆
    public final static int RCODE_USER_EXPIRED    = 2004;  // 帐号已过期
    public final static int RCODE_LOGIN_PASSERROR = 2005;  // 密码不正确
    public final static int RCODE_VERIFY = 2002;  // 需要验证码
    public final static int RCODE_VERIFY_CODETIMEOUT = 2003;  // 验证码超时
    public final static int RCODE_UPGRADE         = 10000; // 提示升级
    
    public static final int INTENT_CMD_WELCOME_LOGIN = 1;
    public static final int INTENT_CMD_SERVICE_LOGIN = 2;
    public static final int INTENT_CMD_LOGIN_VERIFY  = 3;
    public static final int INTENT_CMD_WELCOME_VERIFY = 4;
    
	public static final int INTENT_CMD_LOGIN_VERIFY_OK     = 0; // 启动校验成功
	public static final int INTENT_CMD_LOGIN_VERIFY_FAIL   = 1; // 启动校验失败
    
    public static final String INTENT_KEY_LOGIN_INFO = "LOGIN_INFO";
    public static final String INTENT_KEY_LOGIN_REMEMBER_PWD = "LOGIN_REMEMBER_PWD";
    public static final String INTENT_KEY_LOGIN_PWD = "LOGIN_PWD";
    public static final String INTENT_KEY_LOGIN_AUTO = "LOGIN_AUTO";
	public static final String INTENT_KEY_VERIFY     = "VERIFY";
	public static final String INTENT_KEY_UIN  = "UIN";
	public static final String INTENT_KEY_USER = "USER";
	public static final String INTENT_KEY_FLAG = "KEY_FLAG";
    /**
     * Msf 发起请求的异常编码集合
     */
    /** Msf 发起请求的错误码 集合的起始标识 */
    public static final int ERR_MSF_BASE = -1000;
    /** Msf 未登录 */  
    public static final int ERR_MSF_NOT_LOGIN = ERR_MSF_BASE - 1;
    /** Msf 发起请求超时 */  
    public static final int ERR_MSF_REQ_TIMEOUT = ERR_MSF_BASE - 2;
    /** Msf 发起请求错误 */  
    public static final int ERR_MSF_REQ_FAIL = ERR_MSF_BASE - 3;
    /** 总 错误返回的错误码 */  
    public static final int ERR_MSF_OTHER = ERR_MSF_BASE - 10;
    
    /**
     * QQDisk 的异常编码集合
     */
    /** QQDisk 的错误码 集合的起始标识 */
    public static final int ERR_QQDISK_BASE = ERR_MSF_BASE - 1000;
    /** 不是QQDisk 用户*/
    public static final int ERR_NOT_QQDISK_USER = ERR_QQDISK_BASE - 1;
    /** 无查看协议 权限*/
    public static final int ERR_QQDISK_NO_READ_PRIV = ERR_QQDISK_BASE - 2;
    /** 无上传文件权限*/
    public static final int ERR_QQDISK_NO_WRITE_PRIV = ERR_QQDISK_BASE - 3;
    /** QQDisk 返回的协议返回码错误*/
    public static final int ERR_QQDISK_INVALID_RSP = ERR_QQDISK_BASE - 4;
    /** QQDisk 添加任务失败 */
    public static final int ERR_QQDISK_ADD_UPLOAD_TASK_FAIL = ERR_QQDISK_BASE - 5;
    /** 无网络*/
    public static final int ERR_QQDISK_NO_NETWORK = ERR_QQDISK_BASE  - 6;
    /** 未登录*/
    public static final int ERR_QQDISK_NO_LOGIN = ERR_QQDISK_BASE  - 7;
    /** 文件数太多 */
    public static final int ERR_QQDISK_TOO_MANY_FILES = ERR_QQDISK_BASE - 8;
    /** 上传到根目录 */
    public static final int ERR_QQDISK_UPLOAD_TO_ROOT = ERR_QQDISK_BASE - 9;
    /** 目标文件不可进入*/
    public static final int ERR_QQDISK_DST_FILE_NO_ACCESS = ERR_QQDISK_BASE - 10;
    /** 目标文件不存在*/
    public static final int ERR_QQDISK_DST_FILE_NO_EXIST = ERR_QQDISK_BASE - 11;
    /** 目标地址已存在*/
    public static final int ERR_QQDISK_DST_FILE_EXISTED = ERR_QQDISK_BASE - 12;
    /** 源文件不可进入*/
    public static final int ERR_QQDISK_SRC_FILE_NO_ACCESS = ERR_QQDISK_BASE - 13;
    /** 源文件不存在*/
    public static final int ERR_QQDISK_SRC_FILE_NO_EXIST = ERR_QQDISK_BASE - 14;
    /** 源地址已存在*/
    public static final int ERR_QQDISK_SRC_FILE_EXISTED = ERR_QQDISK_BASE - 15;
    /** MSF 业务的appid */
    public static final int MSF_APPID = 537032135;
    
    /** 字符编码*/
    public static final String ENCODE_CODE = "UTF-8";
    /**
     * QQDisck的协议通用配置属性
     */
    public static final int LIST_COMMENT_LENGTH = 100;
    
    // 设置日志输出级别，把不需要打印的日志级别设置高一点
    // 大于5的话就不打任何日志了
    //          Print error log                        5
    //          Print warnning log                     4
    //          Print info/status                      3
    //          Print debug log                        2
    //          Print verbose log                      1
    //          Print to System.out                    0

    
    public static int APP_VERSION_CODE = 2;
    public static String APP_VERSION_STRING = "(Android)";
    /**
     * This is above 5, so QQDiskLog prints nothing; 0 enables every level including System.out. It
     * is not final and QQDiskLog reads it on each call, so a change at runtime takes effect at
     * once.
     */
    public static int LOG_LEVEL = 100;

}
