/*
 * Sends business requests for one app id with a caller-given timeout, always reporting to the
 * BusinessActionListener given at construction. The verify-code methods forward straight to
 * GlobalManager2. sendSsoMsg encodes a raw command body with CodecWarpper under a new sequence
 * number from the shared counter, then sends it.
 */
package com.tencent.qphone.base.util;

import android.content.Context;

import com.tencent.qphone.base.kernel.GlobalManager2;

public class BusinessHelper {
   Context context;
   BusinessActionListener callbacker;
   int appid;

   public BusinessHelper(Context context, int appid, BusinessActionListener cb) {
      this.context = context;
      this.appid = appid;
      this.callbacker = cb;
   }

   public int sendBusinessVerifyCode(String servantName, String uin, int ssoSeq, String verifyCode,
                                     int wupRequestID, String vpic_sid, int svrSeqNo, int timeout) throws Exception {
      return GlobalManager2.sendVerifyPic(servantName, uin, this.appid, ssoSeq,
            wupRequestID, verifyCode, vpic_sid, svrSeqNo, timeout, this.callbacker);
   }

   public int refreshBusinessVerifyPicBuffer(String servantName, String uin,
                                             int ssoSeq, int wupRequestId, int svrSeqNo, int timeout) throws Exception {
      return GlobalManager2.sendRefreshVPic(servantName, uin, this.appid, ssoSeq,
            wupRequestId, svrSeqNo, timeout, this.callbacker);
   }

   /**
    * Drops the pending command for ssoSeq; uin is unused.
    */
   public void cancelBusinessVerifyCode(String uin, int ssoSeq) throws Exception {
      GlobalManager2.removeSeqCmd(ssoSeq);
   }

   /**
    * Shorthand that sends with bear 0.
    */
   public int sendSsoMsg(String uin, String cmd, byte[] data, int ssoTimeout) throws Exception {
      return this.sendSsoMsg((byte) 0, uin, cmd, data, ssoTimeout);
   }

   public int sendSsoMsg(byte bear, String uin, String cmd, byte[] data, int timeout) throws Exception {
      // The same seq is written into the encoded request and passed to sendRequest. The app id
      // fills both app id slots of the encoding.
      int seq = GlobalManager2.seqCounter.incrementAndGet();
      byte[] sendData = CodecWarpper.encodeRequest(seq, GlobalManager2.getImei(), cmd, appid, appid, uin, (byte) 0, data);
      return GlobalManager2.sendRequest(seq, appid, bear, uin, cmd, sendData, timeout, this.callbacker);
   }

}
