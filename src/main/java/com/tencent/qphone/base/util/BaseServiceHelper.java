/*
 * Builds outgoing service requests and answers local account queries for one app id. Each send
 * path creates a ToServiceMsg and passes it through beforeSend, which rejects an empty uin and
 * fills in app id, listener and timeout. The message is then handed to GlobalManager2, LoginHelper
 * or AccountCenter. sendMsg and sendSyncToServiceMsg also take a fresh SSO sequence number from
 * the shared counter. Query methods read AccountCenter and wrap the answer in a FromServiceMsg
 * built locally rather than sent. Instances come only from getBaseServiceHelper, because the
 * constructor is private.
 */
package com.tencent.qphone.base.util;

import KQQConfig.SDKUpgradeReq;
import KQQConfig.SignatureReq;

import android.os.RemoteException;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.kernel.AccountCenter;
import com.tencent.qphone.base.kernel.GlobalManager2;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.util.ArrayList;
import java.util.Iterator;

public class BaseServiceHelper {
   /**
    * Default listener; beforeSend puts it on any request whose actionListener is still null.
    */
   BaseActionListener callbacker;
   int appid;
   /**
    * Applied by beforeSend only to requests whose timeout is still -1.
    */
   protected long timeout = BaseConstants.DEFAULT_MSG_TIMEOUT;
   public static String tag = "BaseServiceHelper";

   private BaseServiceHelper(int appid, BaseActionListener callbacker) {
      this.appid = appid;
      this.callbacker = callbacker;
   }

   public static BaseServiceHelper getBaseServiceHelper(int appid, BaseActionListener callbacker) {
      return new BaseServiceHelper(appid, callbacker);
   }

   /**
    * Rejects a null or zero-length password before any message is built. The filled-in request
    * then goes to AccountCenter together with the password.
    */
   public void loginTencentMicBlog(String uin, byte[] password) throws Exception {
      if (password == null || password.length == 0) {
         throw new RuntimeException("login password is empty");
      }
      ToServiceMsg reqMsg = new ToServiceMsg("", uin, "baseSdk.auth.tencent.micblog");
      this.beforeSend(reqMsg);
      AccountCenter.applyLoginPassword(uin, password, reqMsg);
   }

   /**
    * Asks the config service about SDK upgrades for every locally stored account. The body is a
    * UniPacket with command type 1 and an SDKUpgradeReq. That request lists each stored uin and
    * the single app id of BaseApplication, and is encoded into the message. Uin "0" passes the
    * non-empty uin check in beforeSend.
    */
   public void checkUpgrade() throws Exception {
      ToServiceMsg msg = new ToServiceMsg("", "0", "ConfigService.ClientReq");
      UniPacket pkt = new UniPacket();
      // Drawn from the same counter that sendMsg later uses for the SSO sequence, so the packet id
      // and the SSO sequence always differ.
      pkt.setRequestId(GlobalManager2.seqCounter.incrementAndGet());
      pkt.setServantName("KQQ.ConfigService.ConfigServantObj");
      pkt.setFuncName("ClientReq");
      pkt.put("iCmdType", Integer.valueOf(1));
      SDKUpgradeReq req = new SDKUpgradeReq();
      req.cProtocolVer = 1;
      ArrayList<SimpleAccount> simpleUsers = AccountCenter.getSimpleUsers();
      ArrayList<String> uins = new ArrayList();
      Iterator items = simpleUsers.iterator();
      while (items.hasNext()) {
         SimpleAccount user = (SimpleAccount) items.next();
         uins.add(user.getUin());
      }
      req.vUin = uins;
      req.bSdkUpdateFlag = false;
      ArrayList<Integer> appids = new ArrayList();
      appids.add(Integer.valueOf(BaseApplication.appid));
      req.vAppid = appids;
      pkt.put("SDKUpgradeReq", req);
      msg.putWupBuffer(pkt.encode());
      this.beforeSend(msg);
      // beforeSend has already filled actionListener, so the wrapper wraps the helper's callbacker
      // or a listener set earlier. The later beforeSend inside sendMsg leaves it alone because it
      // is no longer null.
      msg.actionListener = new ActionListenerWrapper(msg.actionListener);
      this.sendMsg(msg);
   }

   /**
    * Sends the given signatures in a SignatureReq, plus every stored uin when AccountCenter
    * returns a list. The listener is set up front, so beforeSend in sendMsg keeps it. An empty
    * signatures array sends an empty list; a null array throws.
    */
   public void sendSignatureReq(int lcid, String[] signatures) throws Exception {
      ToServiceMsg msg = new ToServiceMsg("", "0", BaseConstants.CMD_REQ_CHECKSIGNATURE);
      msg.actionListener = this.callbacker;
      SignatureReq sreq = new SignatureReq();
      sreq.signatures = new ArrayList();
      for (int i = 0; i < signatures.length; ++i) {
         sreq.signatures.add(signatures[i]);
      }
      ArrayList<SimpleAccount> simpleAccountList = AccountCenter.getSimpleUsers();
      if (simpleAccountList != null) {
         sreq.uins = new ArrayList();
         for (SimpleAccount sa : simpleAccountList) {
            sreq.uins.add(sa.getUin());
         }
      }
      sreq.base = 1;
      sreq.lcid = lcid;
      UniPacket upkt = new UniPacket();
      upkt.setServantName("t");
      upkt.setFuncName("t");
      upkt.put("req", sreq);
      msg.putWupBuffer(upkt.encode());
      this.sendMsg(msg);
   }

   /**
    * Answers a business verify-code challenge. The throwaway ToServiceMsg only lets beforeSend
    * check the uin and resolve timeout and listener. Those values are then passed to
    * GlobalManager2 along with the ids from the challenge.
    */
   public int sendBusinessVerifyCode(String servantName, String uin, String verifyCode, String verifySid,
         int svrSeqNo, int wupRequestId, int ssoSeq) throws Exception {
      ToServiceMsg toServiceMsg = new ToServiceMsg("", uin, servantName);
      this.beforeSend(toServiceMsg);
      return GlobalManager2.sendVerifyPic(servantName, uin, this.appid, ssoSeq, wupRequestId,
            verifyCode, verifySid, svrSeqNo, toServiceMsg.getTimeout(), toServiceMsg.actionListener);
   }

   /**
    * Only the SSO sequence is used; uin is ignored.
    */
   public void cancelBusinessVerifyCode(String uin, int ssoSeq) throws Exception {
      GlobalManager2.removeSeqCmd(ssoSeq);
   }

   public int refreshBusinessVerifyPicBuffer(String servantName, String uin, String sid, int svrSeqNo,
         int wupRequestId, int ssoSeq) throws Exception {
      ToServiceMsg toServiceMsg = new ToServiceMsg("", uin, servantName);
      this.beforeSend(toServiceMsg);
      return GlobalManager2.sendRefreshVPic(servantName, uin, this.appid, ssoSeq, wupRequestId, svrSeqNo,
            toServiceMsg.getTimeout(), toServiceMsg.actionListener);
   }

   public void login(String uin, byte[] password) throws Exception {
      this.login(uin, password, false);
   }

   /**
    * Returns the value of GlobalManager2.sendMsg. Unlike the public sendMsg, this path sets the
    * SSO sequence itself and does not touch serviceName. The login start is marked in
    * AccountCenter just before sending.
    */
   public int login(String uin, byte[] password, boolean isMainUser) throws Exception {
      if (password == null || password.length == 0) {
         throw new RuntimeException("login password is empty");
      }
      ToServiceMsg reqMsg = new ToServiceMsg("", uin, "login.auth");
      this.beforeSend(reqMsg);
      byte[] buf = AccountCenter.buildLoginPacket(reqMsg.getUin(), password);
      reqMsg.putWupBuffer(buf);
      reqMsg.setRequestSsoSeq(GlobalManager2.seqCounter.incrementAndGet());
      // Running beforeSend again changes nothing, because the listener and timeout are already set
      // and the uin is unchanged.
      this.beforeSend(reqMsg);
      AccountCenter.markLoginStart(uin);
      return GlobalManager2.sendMsg(reqMsg);
   }

   public void setSimpleUser(SimpleAccount userInfo) throws Exception {
      AccountCenter.addSimpleUser(userInfo);
   }

   public SimpleAccount getMainUser() throws Exception {
      return AccountCenter.getMainUser();
   }

   public void setMainUser(String UIN) throws Exception {
      AccountCenter.setMainUser(UIN);
   }

   public void clearMainUser(String UIN) throws Exception {
      AccountCenter.clearMainUser(UIN);
   }

   /**
    * Reports status through the result code. It is CODE_OK when the account is stored and logged
    * in, and CODE_NO_LOGIN when it is missing or logged out. The same code is also the payload.
    */
   public FromServiceMsg isUserLogined(String uin) {
      SimpleAccount user = AccountCenter.getSimpleUser(uin);
      boolean ret = user != null && user.isLogined();
      FromServiceMsg fmsg = null;
      if (ret) {
         fmsg = FromServiceMsgFactory.create(uin, "login.getStatus",
               this.appid, BaseConstants.CODE_OK, 0, "", BaseConstants.CODE_OK);
      } else {
         fmsg = FromServiceMsgFactory.create(uin, "login.getStatus",
               this.appid, BaseConstants.CODE_NO_LOGIN, 0, "", BaseConstants.CODE_NO_LOGIN);
      }
      return fmsg;
   }

   public FromServiceMsg getUserList() throws RemoteException {
      ArrayList<SimpleAccount> list = AccountCenter.getSimpleUsers();
      return FromServiceMsgFactory.create("0",
            "baseSdk.auth.getAllSimpleUser", this.appid, BaseConstants.CODE_OK, 0,
            "", list);
   }

   public FromServiceMsg getSimpleUser(String uin) throws RemoteException {
      SimpleAccount account = AccountCenter.getSimpleUser(uin);
      return FromServiceMsgFactory.create(uin,
            "baseSdk.auth.getSimpleUser", this.appid, BaseConstants.CODE_OK, 0,
            "", account);
   }

   /**
    * An unknown uin still yields CODE_OK, but with a null payload instead of the sid, so callers
    * must check the payload.
    */
   public FromServiceMsg getSID(String uin) {
      SimpleAccount user = AccountCenter.getSimpleUser(uin);
      FromServiceMsg fmsg = null;
      if (user != null) {
         fmsg = FromServiceMsgFactory.create(uin,
               "login.getSid", this.appid, BaseConstants.CODE_OK, 0,
               "", user.getSid());
      } else {
         fmsg = FromServiceMsgFactory.create(uin,
               "login.getSid", this.appid, BaseConstants.CODE_OK, 0,
               "", null);
      }
      return fmsg;
   }

   public FromServiceMsg removeUser(String uin) throws Exception {
      AccountCenter.removeSimpleUser(uin);
      return FromServiceMsgFactory.create(uin,
            "baseSdk.auth.remove", this.appid, BaseConstants.CODE_OK, 0, "", null);
   }

   /**
    * The code travels in the message's extra data under "verifyCode", where the static
    * LoginHelper.sendLoginVerifyCode reads it back.
    */
   public void sendLoginVerifyCode(String uin, String verifyCode) throws Exception {
      ToServiceMsg msg = new ToServiceMsg("", uin, "login.auth");
      msg.getExtraData().putString("verifyCode", verifyCode);
      this.beforeSend(msg);
      LoginHelper.sendLoginVerifyCode(msg);
   }

   /**
    * Builds only a local CODE_OK reply; nothing is sent.
    */
   public FromServiceMsg cancelLoginVerifyCode(String uin) throws Exception {
      return FromServiceMsgFactory.create(uin,
            "login.auth", this.appid, BaseConstants.CODE_OK, 0, "", null);
   }

   public void refreshLoginVerifyCode(String uin) throws Exception {
      ToServiceMsg msg = new ToServiceMsg("", uin, "login.auth");
      this.beforeSend(msg);
      LoginHelper.referLoginVerifyCode(msg);
   }

   /**
    * Returns what GlobalManager2.sendMsg returns. Every call draws a new SSO sequence, so
    * resending the same message object gives it a new one.
    */
   public int sendMsg(ToServiceMsg msg) throws Exception {
      this.beforeSend(msg);
      if (msg.serviceName.equals("MAIN_SERVICE")) {
         msg.serviceName = "";
      }
      msg.setRequestSsoSeq(GlobalManager2.seqCounter.incrementAndGet());
      return GlobalManager2.sendMsg(msg);
   }

   public FromServiceMsg sendSyncToServiceMsg(ToServiceMsg msg) throws Exception {
      this.beforeSend(msg);
      if (msg.serviceName.equals("MAIN_SERVICE")) {
         msg.serviceName = "";
      }
      msg.setRequestSsoSeq(GlobalManager2.seqCounter.incrementAndGet());
      return GlobalManager2.sendSync(msg);
   }

   /**
    * Must run before anything reads the message's app id, listener or timeout, and throws on a
    * null or empty uin. Caller-set listener and timeout win, since they are only filled when null
    * or -1. The app id is always overwritten with this helper's.
    */
   protected void beforeSend(ToServiceMsg msg) {
      if (msg.getUin() == null || msg.getUin().length() == 0)
         throw new RuntimeException("uin is empty");
      msg.setAppId(this.appid);
      if (msg.actionListener == null) {
         msg.actionListener = this.callbacker;
      }
      if (msg.getTimeout() == -1L) {
         msg.setTimeout(this.timeout);
      }
   }

}
