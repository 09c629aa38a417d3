/*
 * Runs on the response pool for each decoded server message and routes it. A message whose
 * sequence matches a pending request belongs to that request: login-expiry codes first notify
 * AccountCenter and the listener, a 302 code drops the connection, and then the response goes to
 * an ActionListenerBase, to AccountCenter for login commands, or to the global dispatcher. A
 * message with no pending request is a push and goes to PushCenterImpl.
 */
package com.tencent.qphone.base.kernel;

import android.os.RemoteException;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BusinessActionListener;
import com.tencent.qphone.base.util.LoginActionListener;
import com.tencent.qphone.base.util.QLog;

/**
 * task for deal with response package
 *
 */
class ResponseTask implements Runnable {
    final SocketConnWrapper owner;
    final Object response;

    ResponseTask(SocketConnWrapper owner, Object response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            if (this.response != null) {
                // The SSO sequence is taken from the server's request id, which is the key used to
                // find the pending request below.
                FromServiceMsg fromServiceMsg = (FromServiceMsg) response;
                // default equal serviceSeq
                fromServiceMsg.setRequestSsoSeq(fromServiceMsg
                        .getRequestId());

                QLog.d(SocketConnWrapper.TAG, "onResponse " + fromServiceMsg);
                // Removing the pending entry means a second response with the same sequence is
                // handled as a push.
                ToServiceMsg toServiceMsg = GlobalManager2.removePendingMsg(fromServiceMsg
                        .getRequestSsoSeq());

                if (toServiceMsg == null) {
                    // push message
                    QLog.d(SocketConnWrapper.TAG, "receiced push msg " + fromServiceMsg);
                    PushCenterImpl.dispatchServiceMsg(fromServiceMsg);
                } else {
                    // Copies the caller's app id and request id onto the response so listeners see
                    // their own values.
                    fromServiceMsg.appId = toServiceMsg.getAppId();
                    fromServiceMsg.setRequestId(toServiceMsg.getRequestId());
                    // These five codes end the session; after the listener is told, the normal
                    // routing below still runs.
                    if (fromServiceMsg.getBusinessFailCode() == SocketConnWrapper.RESULT_NEED_LOGIN_12003
                            || fromServiceMsg.getBusinessFailCode() == SocketConnWrapper.RESULT_210
                            || fromServiceMsg.getBusinessFailCode() == SocketConnWrapper.RESULT_10001
                            || fromServiceMsg.getBusinessFailCode() == SocketConnWrapper.RESULT_10003
                            || fromServiceMsg.getBusinessFailCode() == SocketConnWrapper.RESULT_10004) {
                        AccountCenter.onLoginExpired(fromServiceMsg.uin);
                        if (toServiceMsg.actionListener instanceof BusinessActionListener) {
                            ((BusinessActionListener) toServiceMsg.actionListener).onUserOnLogin(fromServiceMsg.uin, toServiceMsg, fromServiceMsg);
                        } else if (toServiceMsg.actionListener instanceof LoginActionListener) {
                            ((LoginActionListener) toServiceMsg.actionListener).onLoginFailed(toServiceMsg.uin, fromServiceMsg
                                    .getBusinessFailCode(), fromServiceMsg.getBusinessFailMsg());
                        } else {
                            try {
                                toServiceMsg.actionListener.onRecvFromMsg(fromServiceMsg);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (fromServiceMsg.getBusinessFailCode() == SocketConnWrapper.RESULT_REDIRECT_302) {
                    	// Closing the socket makes the next send connect again, and disconnect
                    	// advances endpointIndex.
                    	owner.disconnect();
                    }

                    if (toServiceMsg.actionListener instanceof ActionListenerBase) {
                        ((ActionListenerBase) toServiceMsg.actionListener).onRecvResp(toServiceMsg, fromServiceMsg);
                    } else {
                        String svcCmd = toServiceMsg.getServiceCmd();
                        if (svcCmd.equals("login.auth") || svcCmd.equals("login.chgTok")) {
                            AccountCenter.onLoginResponse(fromServiceMsg, toServiceMsg.actionListener);
                        } else {
                            GlobalManager2.dispatchResponse(toServiceMsg, fromServiceMsg);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Failures are only printed, so the pool thread goes on serving other responses.
            e.printStackTrace();
        }
    }
}
