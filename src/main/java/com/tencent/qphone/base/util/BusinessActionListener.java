/*
 * Base listener for business requests that routes each response before it reaches application
 * code. onRecvResp hands verify-code challenges, verify-code timeouts and successful
 * verify-command replies to GlobalManager2, passing this listener along. Every other response goes
 * to onRecvBusinResp.
 */
package com.tencent.qphone.base.util;

import com.tencent.qphone.base.kernel.ActionListenerBase;
import com.tencent.qphone.base.kernel.GlobalManager2;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

public abstract class BusinessActionListener extends ActionListenerBase {

   /**
    * Business fail codes checked by onRecvResp; only failed responses are tested against them.
    */
   public static final int CODE_VerifyCodeTimeout = -10007;
   public static final int CODE_VerifyCode = -10000;

   public abstract void onUserOnLogin(String tag, ToServiceMsg req,
                                      FromServiceMsg resp);

   public abstract void onRecvBusinCode(int requestId, int wupRequestId, String verifySid,
                                        int svrSeqNo, byte[] picBuffer, String tips);

   public abstract void onRecvBusinCodeTimeout(FromServiceMsg resp);

   public abstract void onRecvBusinResp(ToServiceMsg req, FromServiceMsg resp);

   @Override
   public void onRecvResp(ToServiceMsg req, FromServiceMsg resp) {
      if (!resp.isSuccess()) {
         int fail_code = resp.getBusinessFailCode();
         if (fail_code == CODE_VerifyCode) {
            GlobalManager2.dispatchBusinessCode(req, resp, this);
         } else if (fail_code == CODE_VerifyCodeTimeout) {
            GlobalManager2.dispatchBusinessTimeout(resp, this);
         } else {
            onRecvBusinResp(req, resp);
         }
         return;
      } else {
         // A successful response whose command ends in ".__verify", such as "a.b.__verify", goes
         // through GlobalManager2 instead of straight to onRecvBusinResp.
         if (req.serviceCmd.endsWith(".__verify")) {
            GlobalManager2.dispatchBusinessResp(req, resp, this);
            return;
         } else {
            onRecvBusinResp(req, resp);
            return;
         }
      }
   }

}
