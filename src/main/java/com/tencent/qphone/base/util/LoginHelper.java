/*
 * Builds login, token and verify-code packets through AccountCenter and sends them for one app id.
 * Each send uses a caller-given timeout and the LoginActionListener from construction. Instance
 * methods wrap the packet in a new message or pass it to sendRequest, drawing a fresh sequence
 * number from the shared counter. The static variants reuse a prepared message, taking uin,
 * command, app id and listener from it. A null packet means nothing is sent: the int methods
 * return -1, and login and the token methods also call onLoginFailed with CODE_INVALIDREQUEST.
 */
package com.tencent.qphone.base.util;

import android.content.Context;

import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.kernel.AccountCenter;
import com.tencent.qphone.base.kernel.GlobalManager2;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.util.HashMap;

public class LoginHelper {
   Context context;
   LoginActionListener callbacker;
   int appid;
   AccountCenter accountCenter;

   public LoginHelper(Context context, int appid, LoginActionListener callbacker) {
      this.context = context;
      this.appid = appid;
      this.callbacker = callbacker;
   }

   public int login(String uin, byte[] password, int timeout) throws Exception {
      // Stays -1 unless a packet was built; otherwise holds the result of GlobalManager2.sendMsg.
      int ret = -1;
      byte[] buf = AccountCenter.buildLoginPacket(uin, password);
      if (buf != null) {
         ToServiceMsg reqMsg = new ToServiceMsg("", uin, (byte) 0, "login.auth");
         reqMsg.setAppId(appid);
         reqMsg.putWupBuffer(buf);
         reqMsg.setTimeout(timeout);
         reqMsg.actionListener = this.callbacker;
         reqMsg.setRequestSsoSeq(GlobalManager2.seqCounter.incrementAndGet());
         ret = GlobalManager2.sendMsg(reqMsg);
      } else {
         this.callbacker.onLoginFailed(uin, BaseConstants.CODE_INVALIDREQUEST, "组装登录包错误");
      }
      return ret;
   }

   /**
    * Sends token data under "login.auth"; the result of sendRequest is not returned.
    */
   public void changeToken(String uin, int toktype, HashMap tokens, int timeout) throws Exception {
      byte[] buf = AccountCenter.buildTokenPacket(uin, toktype, tokens);
      if (buf != null) {
         int seq = GlobalManager2.seqCounter.incrementAndGet();
         GlobalManager2.sendRequest(seq, this.appid,
               (byte) 0, uin, "login.auth",
               buf, timeout, this.callbacker);
      } else {
         this.callbacker.onLoginFailed(uin, BaseConstants.CODE_INVALIDREQUEST, "组装凭据包错误");
      }
   }

   /**
    * Same as changeToken except that the command is "login.chgTok".
    */
   public void changeTokenAfterLogin(String uin, int toktype, HashMap tokens, int timeout) throws Exception {
      byte[] buf = AccountCenter.buildTokenPacket(uin, toktype, tokens);
      if (buf != null) {
         int seq = GlobalManager2.seqCounter.incrementAndGet();
         GlobalManager2.sendRequest(seq, this.appid,
               (byte) 0, uin, "login.chgTok",
               buf, timeout, this.callbacker);
      } else {
         this.callbacker.onLoginFailed(uin, BaseConstants.CODE_INVALIDREQUEST, "组装凭据包错误");
      }
   }

   public int sendLoginVerifyCode(String uin, String verifyCode, int timeout) throws Exception {
      int ret = -1;
      // The packet is built with BaseApplication's app id, while the message itself carries this
      // helper's appid.
      byte[] buf = AccountCenter.buildVerifyPacket(uin, verifyCode, "login.auth",
            BaseApplication.getApplicationAppid(), this.callbacker);
      if (buf != null) {
         ToServiceMsg reqMsg = new ToServiceMsg("", uin, (byte) 0, "login.auth");
         reqMsg.setAppId(appid);
         reqMsg.putWupBuffer(buf);
         reqMsg.setTimeout(timeout);
         reqMsg.actionListener = this.callbacker;
         reqMsg.setRequestSsoSeq(GlobalManager2.seqCounter.incrementAndGet());
         ret = GlobalManager2.sendMsg(reqMsg);
      }
      return ret;
   }

   /**
    * Sends a prepared message such as the one from BaseServiceHelper.sendLoginVerifyCode. The code
    * must be in its extra data under "verifyCode", and its uin, command, app id and listener must
    * already be set. A null packet returns -1 without any callback.
    */
   public static int sendLoginVerifyCode(ToServiceMsg msg) throws Exception {
      int ret = -1;
      byte[] buf = AccountCenter.buildVerifyPacket(msg.getUin(), msg.getExtraData().getString("verifyCode"),
            msg.serviceCmd, msg.getAppId(), msg.actionListener);
      if (buf != null) {
         msg.putWupBuffer(buf);
         msg.setRequestSsoSeq(GlobalManager2.seqCounter.incrementAndGet());
         ret = GlobalManager2.sendMsg(msg);
      }
      return ret;
   }

   /**
    * Unlike login, a null packet here only returns -1 and does not call the listener.
    */
   public int referLoginVerifyCode(String uin, int timeout) throws Exception {
      int ret = -1;
      byte[] buf = AccountCenter.buildReferPacket(uin, "login.auth", this.appid, this.callbacker);
      if (buf != null) {
         ToServiceMsg reqMsg = new ToServiceMsg("", uin, (byte) 0, "login.auth");
         reqMsg.setAppId(appid);
         reqMsg.putWupBuffer(buf);
         reqMsg.setTimeout(timeout);
         reqMsg.actionListener = this.callbacker;
         reqMsg.setRequestSsoSeq(GlobalManager2.seqCounter.incrementAndGet());
         ret = GlobalManager2.sendMsg(reqMsg);
      }
      return ret;
   }

   /**
    * Static form used by BaseServiceHelper.refreshLoginVerifyCode; it fills the given message's
    * body and sequence, then sends it.
    */
   public static int referLoginVerifyCode(ToServiceMsg msg) throws Exception {
      int ret = -1;
      byte[] buf = AccountCenter.buildReferPacket(msg.getUin(), msg.serviceCmd,
            msg.getAppId(), msg.actionListener);
      if (buf != null) {
         msg.putWupBuffer(buf);
         msg.setRequestSsoSeq(GlobalManager2.seqCounter.incrementAndGet());
         ret = GlobalManager2.sendMsg(msg);
      }
      return ret;
   }

}
