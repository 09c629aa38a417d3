/*
 * Turns an error code from network, protocol or file-transfer code into feedback on an Activity.
 * An expired session gets a toast and a logout. Permission, timeout and task failures get dialogs,
 * socket errors get a network check, and a missing destination or failed upload address gets
 * nothing at all. Dialogs are shown on the outermost parent Activity found by getTopContext, and
 * they are skipped when the Activity is null. Unknown codes go through showUniqDialog, which keeps
 * one shared dialog so that repeated generic failures replace each other instead of stacking.
 */
package com.qq.vip.qqdisk.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.qq.vip.qqdisk.QQDiskApplication;
import com.qq.vip.qqdisk.api.FileTask;
import com.qq.vip.qqdisk.common.QQDiskConstants;
import com.qq.vip.qqdisk.proto.QQDiskJsonProtoParser;
import com.qq.vip.qqdisk.util.ConfirmDialog;
import com.qq.vip.qqdisk.util.NetworkUtils;

public class QQDiskErrorHelper {
    
    /**
     * Static, so it is shared across all activities; only showUniqDialog reads or writes it, and
     * the other show methods never cancel it.
     */
    private static Dialog mUniqDlg = null;  // 只能存在唯一的Dialog，显示新的之前取消上一个
    
    private QQDiskErrorHelper() {
    }
    /**
     * Any exception thrown while handling a code, such as one from a null Activity reaching
     * getApplication, is caught and printed here, so callers never see it.
     */
    public static void processError(Activity context, int errorcode) {
        try {
            switch (errorcode) {
                case QQDiskConstants.ERR_MSF_NOT_LOGIN:{
                    Toast.makeText(context, "您的登陆已经过期，请重新登陆后再试", Toast.LENGTH_LONG).show();
                    QQDiskApplication app = (QQDiskApplication)context.getApplication();
                    app.logout();
                    break;
                }
                
                // Four codes from two sources all mean the account cannot use the service; logout
                // happens only when the user presses the button, not when the dialog appears.
                case QQDiskJsonProtoParser.ERR_QDISK_NOT_ANDROID_WHITELIST:
                case QQDiskConstants.ERR_NOT_QQDISK_USER:
                case QQDiskJsonProtoParser.ERR_QDISK_SP_NO_USER:
                case QQDiskConstants.ERR_QQDISK_NO_READ_PRIV: {
                    QQDiskErrorHelper.showDialog(context, "温馨提示", "您不是手机QQ硬盘用户，请到http://disk.qq.com查询相关信息", "确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                QQDiskApplication app = (QQDiskApplication)context.getApplication();
                                app.logout();
        						}
        					});
        			break;
                }
                // These two codes produce no feedback at all.
                case QQDiskConstants.ERR_QQDISK_DST_FILE_NO_EXIST:
                case QQDiskJsonProtoParser.ERR_QDISK_UPLOAD_ADDR_FAIL: {
                    break;
                }
                case QQDiskConstants.ERR_QQDISK_NO_WRITE_PRIV: {
                    QQDiskErrorHelper.showDialog(context, "您不是会员用户，请到http://vip.qq.com开通后再试");
                    break;
                }
                case FileTask.ERR_SOCK_TIMEOUT:
                case FileTask.ERR_RECV_TIMEOUT:
                case FileTask.ERR_CONNECT_TIMEOUT:
                case QQDiskConstants.ERR_MSF_REQ_TIMEOUT: {
                	QQDiskErrorHelper.showDialog(context, "网络连接超时，请稍后重试");
                	break;
                }   
                // ERR_SOCK_EXCEPTION is also the code sendToServiceMsg reports when sending
                // throws. The listener only cancels the dialog.
                case FileTask.ERR_SOCK_EXCEPTION: {
                	DialogInterface.OnClickListener mNoNetworkListener = new DialogInterface.OnClickListener() {
                		@Override
                		public void onClick(DialogInterface dialog, int which) {
                			dialog.cancel();
                		}
                	};
                    NetworkUtils.checkNetwork(context, mNoNetworkListener);
                    break;
                }
                case QQDiskConstants.ERR_QQDISK_ADD_UPLOAD_TASK_FAIL: {
                    QQDiskErrorHelper.showDialog(context, "添加任务失败，请稍后再试");
                    break;
                }
                default: {
                    QQDiskErrorHelper.showUniqDialog(context, "系统繁忙，请稍后再试");
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * dialog 提示
     */
    protected static void showDialog(Activity context, String msg) {
    	context = getTopContext(context);
    	if (context != null) {
    		ConfirmDialog.createAlert(context, "错误提示", msg, "确定").show();
    	}
    }
    
    protected static void showUniqDialog(Activity context, String msg) {
    	context = getTopContext(context);
    	if (context != null) {
    		// Cancelling the previous dialog before replacing the reference means two generic
    		// failures in a row leave one dialog on screen rather than two.
    		if (QQDiskErrorHelper.mUniqDlg != null) {
    			QQDiskErrorHelper.mUniqDlg.cancel();
    		}
    		QQDiskErrorHelper.mUniqDlg = ConfirmDialog.createAlert(context, "错误提示", msg, "确定");
    		QQDiskErrorHelper.mUniqDlg.show();
    	}
    }
    
    protected static void showDialog(Activity context, String title, String message, String noText, DialogInterface.OnClickListener cancelListener) {
    	context = getTopContext(context);
    	if (context != null) {
            ConfirmDialog.createAlert(context, title, message, noText, cancelListener).show();
    	}
    }
    
    /**
     * Walks getParent until it returns null, so for an Activity embedded in a parent the dialog is
     * created on the outermost one; an Activity without a parent is returned as is.
     */
    protected static Activity getTopContext(Activity context) {
    	if (context == null) {
    		return null;
    	}
        // 向上找到最上层的组件
        for (Activity parent = context.getParent(); parent != null; parent = parent.getParent()) {
            context = parent;
        }
        return context;
    }
}
