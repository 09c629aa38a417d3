/*
 * Static core of the login kernel. init must run first: it sets up the connection wrapper and
 * config store, restores the saved server list, picks a device id, starts the send and timeout
 * threads, and only then sets initialized. sendMsg frames each local request and queues it, keyed
 * in pendingMsgs by its SSO seq and scheduled for timeout. SendThread writes queued messages, and
 * TimeoutPollThread hands expired ones to TimeoutHandler. A failed send, a timeout or a reply
 * caller of removePendingMsg takes the pending entry, and the send-error and timeout paths report
 * only after winning it. dispatchResponse routes replies and uses seqToCmd to carry a command
 * through a picture-verification exchange.
 */
package com.tencent.qphone.base.kernel;

import KQQConfig.GetServerListReq;

import Security.RequestHeader;
import Security.RequestRefreshVPic;
import Security.RequestVerifyPic;
import Security.RespondAuth;
import Security.RespondHeader;
import Security.RespondRefreshVPic;
import Security.RespondVerifyPic;

import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.qq.jce.wup.UniPacket;
import com.tencent.msf.boot.config.NativeConfigStore;
import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.BusinessActionListener;
import com.tencent.qphone.base.util.CodecWarpper;
import com.tencent.qphone.base.util.EndpointKey;
import com.tencent.qphone.base.util.FromServiceMsgFactory;
import com.tencent.qphone.base.util.HelperCallbacker;
import com.tencent.qphone.base.util.MsgTransport;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class GlobalManager2
{
  /**
   * Sent as iCmdType in every server-list request built by encodeServerListReq.
   */
  private static final int defaultCmdType = 4;
  public static final int SDK_ID = 40;
  static final String TAG = "GlobalManagerImpl";
  /**
   * Config-store keys: the server's list time, the local time in ms of the last list request, and
   * the ';'-separated endpoint list.
   */
  public static final String KEY_SSO_TIME = "__loginSdk_ssotime";
  public static final String KEY_CHECK_SSO_TIME = "__loginSdk_checkssotime";
  public static final String KEY_SSO_LIST = "__loginSdk_ssolist";
  public static final String KEY_REQ = "req";
  public static final int VERSION = 1;
  static SocketConnWrapper connManager;
  static BaseApplication app;
  static int appId;
  private static String imei;
  static HelperCallbacker helperCallbacker;
  /**
   * Set true only at the end of init; sendMsg throws until then.
   */
  static AtomicBoolean initialized = new AtomicBoolean();
  /**
   * Wall-clock ms of the last server-list request, where 0 means never; init restores it from the
   * config store.
   */
  static long lastSsoCheckTime = 0L;
  private static ConfigServiceCallback serverListCallback = new ConfigServiceCallback();
  static NativeConfigStore configStore = null;
  /**
   * Bounded to 1000 entries; enqueueMsg uses offer, so a full queue makes it throw instead of
   * blocking.
   */
  private static LinkedBlockingQueue sendQueue = new LinkedBlockingQueue(1000);
  /**
   * Milliseconds passed to each sendData call by SendThread.
   */
  static int sendTimeout = 10000;
  /**
   * Starts at a random value from 0 to 999; incrementAndGet gives server-list requests their SSO
   * seq.
   */
  public static final AtomicInteger seqCounter = new AtomicInteger(new Random().nextInt(1000));
  static SendThread sendThread;
  static TimeoutPollThread timeoutThread;
  static TimeoutScheduler timeoutScheduler;
  /**
   * SSO seq to the original service command, filled when a verify code is demanded and taken back
   * when the verify reply or verify timeout arrives.
   */
  private static ConcurrentHashMap seqToCmd;
  /**
   * SSO seq to a message that was queued and has not yet been answered, failed or timed out.
   */
  static ConcurrentHashMap pendingMsgs;
  static TimeoutListener timeoutHandler;
  /**
   * lock guards the wait/notify between enqueueMsg and TimeoutPollThread; waiting is true only
   * while that thread is parked in lock.wait.
   */
  static Object lock;
  static AtomicBoolean waiting;

  /**
   * The threads are only created here; init starts them.
   */
  static
  {
    seqToCmd = new ConcurrentHashMap();
    pendingMsgs = new ConcurrentHashMap();
    sendThread = new SendThread();
    timeoutThread = new TimeoutPollThread();
    lock = new Object();
    waiting = new AtomicBoolean();
    timeoutScheduler = new TimeoutScheduler();
    timeoutHandler = new TimeoutHandler();
  }

  /**
   * Fallback device id of 15 independent decimal digits; since it is a string, leading zeros are
   * kept, e.g. "048…" stays 15 characters.
   */
  public static String generateImei()
  {
    StringBuffer digits = new StringBuffer();
    for (int i = 0; i < 15; i++)
      digits.append(new Random().nextInt(10));
    return digits.toString();
  }

  /**
   * On success a ".__verify" reply goes through dispatchBusinessResp and any other reply goes
   * straight to the listener. On failure the business fail code selects the verify-code or
   * verify-timeout path, and any other failure goes straight to the listener. RemoteException from
   * a listener is printed, not thrown on.
   */
  public static void dispatchResponse(ToServiceMsg req, FromServiceMsg resp)
  {
    if (resp.isSuccess())
    {
      // Commands ending in ".__verify" come from sendVerifyPic, so a success here ends a
      // verification.
      if (req.serviceCmd.endsWith(".__verify"))
      {
        dispatchBusinessResp(req, resp, req.actionListener);
      }
      else
      {
        try
        {
          req.actionListener.onRecvFromMsg(resp);
        }
        catch (RemoteException e)
        {
          e.printStackTrace();
        }
      }
      return;
    }
    int failCode = resp.getBusinessFailCode();
    if (failCode == BusinessActionListener.CODE_VerifyCode)
    {
      dispatchBusinessCode(req, resp, req.actionListener);
      return;
    }
    if (failCode == BusinessActionListener.CODE_VerifyCodeTimeout)
    {
      dispatchBusinessTimeout(resp, req.actionListener);
      return;
    }
    try
    {
      req.actionListener.onRecvFromMsg(resp);
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
  }

  public static void dispatchBusinessResp(ToServiceMsg req, FromServiceMsg resp, IBaseActionListener listener)
  {
    // Replaces the reply's command with the one stored for its request id and drops that entry;
    // with no entry the command is set to null.
    resp.setServiceCmd((String)seqToCmd.remove(Integer.valueOf(resp.getRequestId())));
    if ((listener instanceof BusinessActionListener))
    {
      ((BusinessActionListener)listener).onRecvBusinResp(req, resp);
      return;
    }
    try
    {
      listener.onRecvFromMsg(resp);
      return;
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Turns the reply into a verify message and records the request's command under its SSO seq, so
   * dispatchBusinessResp or dispatchBusinessTimeout can restore it later. A BusinessActionListener
   * gets the extraData fields one by one; any other listener gets the whole message.
   */
  public static void dispatchBusinessCode(ToServiceMsg req, FromServiceMsg resp, IBaseActionListener listener)
  {
    FromServiceMsg verifyMsg = buildVerifyResponse(resp);
    seqToCmd.put(req.getRequestSsoSeq(), req.serviceCmd);
    if ((listener instanceof BusinessActionListener))
    {
      ((BusinessActionListener)listener).onRecvBusinCode(verifyMsg.getRequestId(), verifyMsg.extraData.getInt("wupRequestId"), verifyMsg.extraData.getString("verifySid"), verifyMsg.extraData.getInt("verifyAppSeq"), verifyMsg.extraData.getByteArray("pic"), verifyMsg.extraData.getString("notestr"));
      return;
    }
    try
    {
      listener.onRecvFromMsg(verifyMsg);
      return;
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Same command restore as dispatchBusinessResp, but a BusinessActionListener is told the
   * verification timed out.
   */
  public static void dispatchBusinessTimeout(FromServiceMsg resp, IBaseActionListener listener)
  {
    resp.setServiceCmd((String)seqToCmd.remove(Integer.valueOf(resp.getRequestId())));
    if ((listener instanceof BusinessActionListener))
    {
      ((BusinessActionListener)listener).onRecvBusinCodeTimeout(resp);
      return;
    }
    try
    {
      listener.onRecvFromMsg(resp);
      return;
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Copies app id, request id, uin and command into a new message and fills its extraData from the
   * decoded reply body.
   */
  public static FromServiceMsg buildVerifyResponse(FromServiceMsg resp)
  {
    FromServiceMsg verifyMsg = new FromServiceMsg(resp.getAppId(), resp.getRequestId(), resp.getUin(), resp.getServiceCmd());
    UniPacket packet = new UniPacket();
    packet.setEncodeName("UTF-8");
    packet.decode(resp.getWupBuffer());
    RespondHeader header = packet.getByClass("RespondHeader", new RespondHeader());
    String verifySid = null;
    int svrSeqNo = 0;
    // header.cmd picks the body: 0 reads RespondAuth, 1 reads RespondVerifyPic and 2 reads
    // RespondRefreshVPic. Only cases 0 and 2 put "notestr". Any other value sets no fail code and
    // leaves verifySid null and svrSeqNo 0.
    switch (header.cmd)
    {
    case 0:
    {
      RespondAuth auth = packet.getByClass("RespondAuth", new RespondAuth());
      verifySid = auth.vpic_sid;
      svrSeqNo = header.getSvrSeqNo();
      verifyMsg.setBusinessFail(BaseConstants.CODE_VERIFY_CODE);
      verifyMsg.extraData.putByteArray("pic", auth.vpic_bin);
      verifyMsg.extraData.putString("notestr", auth.vpic_tips);
      break;
    }
    case 1:
    {
      RespondVerifyPic verifyPic = packet.getByClass("RespondVerifyPic", new RespondVerifyPic());
      verifySid = verifyPic.vpic_sid;
      svrSeqNo = header.getSvrSeqNo();
      verifyMsg.setBusinessFail(BaseConstants.CODE_VERIFY_CODE);
      verifyMsg.extraData.putByteArray("pic", verifyPic.vpic_bin);
      break;
    }
    case 2:
    {
      RespondRefreshVPic refreshPic = packet.getByClass("RespondRefreshVPic", new RespondRefreshVPic());
      verifySid = refreshPic.vpic_sid;
      svrSeqNo = header.getSvrSeqNo();
      verifyMsg.setBusinessFail(BaseConstants.CODE_VERIFY_CODE);
      verifyMsg.extraData.putByteArray("pic", refreshPic.vpic_bin);
      verifyMsg.extraData.putString("notestr", refreshPic.vpic_tips);
      break;
    }
    default:
      break;
    }
    // Written for every header.cmd; these are the keys dispatchBusinessCode reads back for
    // onRecvBusinCode.
    verifyMsg.extraData.putInt("verifyAppSeq", svrSeqNo);
    verifyMsg.extraData.putString("verifySid", verifySid);
    verifyMsg.extraData.putInt("wupRequestId", header.requestID);
    return verifyMsg;
  }

  public static SocketConnWrapper getConnManager()
  {
    return connManager;
  }

  public static BaseApplication getApplication()
  {
    return app;
  }

  public static int getAppId()
  {
    return appId;
  }

  public static HelperCallbacker getHelperCallbacker()
  {
    return helperCallbacker;
  }

  /**
   * Returns the queued message's SSO seq, or -1 when framing fails or the message goes through
   * MsgTransport.
   */
  public static int sendMsg(ToServiceMsg req)
    throws Exception
  {
    if (!initialized.get())
      throw new RuntimeException("must init GlobalManager at fitst");
    int ssoSeq;
    if (req.getDestServiceId().equals(""))
    {
      // refresh the SSO server list when it was never checked or is older than 12 hours
      if ((lastSsoCheckTime == 0L) || (System.currentTimeMillis() - lastSsoCheckTime > 43200000L))
        try
        {
          // A failure is only printed so the caller's own message still goes out; when the list
          // request is queued, it is ahead of that message.
          requestServerList(req.uin, 60000);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      // appId is passed twice; a null frame means encoding failed, and the message is then never
      // queued or scheduled for timeout.
      byte[] frame = CodecWarpper.encodeRequest(req.getRequestSsoSeq(), getImei(), req.serviceCmd, appId, appId, req.getUin(), (byte)0, req.getWupBuffer());
      if (frame == null)
      {
        // ActionListenerBase listeners get onSendMsgError; any other listener gets a fail message
        // carrying CODE_INVALIDREQUEST.
        if ((req.actionListener instanceof ActionListenerBase))
        {
          ((ActionListenerBase)req.actionListener).onSendMsgError(req, BaseConstants.CODE_INVALIDREQUEST);
        }
        else
        {
          FromServiceMsg failMsg = FromServiceMsgFactory.createFailMsg(req, BaseConstants.CODE_INVALIDREQUEST, BaseConstants.CODE_INVALIDREQUEST, "组包错误", null);
          try
          {
            req.actionListener.onRecvFromMsg(failMsg);
          }
          catch (RemoteException e)
          {
            e.printStackTrace();
          }
        }
        ssoSeq = -1;
      }
      else
      {
        // The frame replaces the raw buffer, so SendThread writes it unchanged.
        req.putWupBuffer(frame);
        enqueueMsg(req);
        ssoSeq = req.getRequestSsoSeq();
      }
    }
    else
    {
      // A non-empty destination skips framing, the queue, pending tracking and timeouts.
      sendToNetwork(req);
      ssoSeq = -1;
    }
    return ssoSeq;
  }

  public static void sendToNetwork(ToServiceMsg req)
    throws RemoteException
  {
    MsgTransport.send(req);
  }

  public static FromServiceMsg sendSync(ToServiceMsg req)
    throws RemoteException
  {
    return MsgTransport.sendSync(req);
  }

  /**
   * The empty destination makes sendMsg take the framed, queued path.
   */
  public static int sendRequest(int seq, int appId, byte uinType, String uin, String serviceCmd, byte[] wupBuffer, long timeout, IBaseActionListener listener)
    throws Exception
  {
    ToServiceMsg msg = new ToServiceMsg("", uin, uinType, serviceCmd);
    msg.setRequestSsoSeq(seq);
    msg.setAppId(appId);
    msg.putWupBuffer(wupBuffer);
    msg.setTimeout(timeout);
    msg.actionListener = listener;
    return sendMsg(msg);
  }

  /**
   * Takes a fresh seq from seqCounter and attaches serverListCallback, so the reply lands in
   * ConfigServiceCallback.onRecvResp.
   */
  private static void requestServerList(String uin, int timeout)
    throws Exception
  {
    byte[] wupBuffer = encodeServerListReq(uin);
    ToServiceMsg msg = new ToServiceMsg("", uin, (byte)0, "ConfigService.ClientReq");
    msg.setRequestSsoSeq(seqCounter.incrementAndGet());
    byte[] frame = CodecWarpper.encodeRequest(msg.getRequestSsoSeq(), getImei(), "ConfigService.ClientReq", appId, appId, uin, (byte)0, wupBuffer);
    msg.setAppId(appId);
    msg.putWupBuffer(frame);
    msg.setTimeout(timeout);
    msg.actionListener = serverListCallback;
    enqueueMsg(msg);
    // Reached only if enqueueMsg did not throw, so after a full queue the old check time stays and
    // the next sendMsg tries again.
    lastSsoCheckTime = System.currentTimeMillis();
    configStore.setConfig("__loginSdk_checkssotime", String.valueOf(lastSsoCheckTime));
  }

  /**
   * iLastTime is the stored server time, or 0 when none is stored; e.g. a stored "1500" is sent as
   * 1500. Integer.parseInt throws on a non-numeric value.
   */
  private static byte[] encodeServerListReq(String uin)
  {
    UniPacket packet = new UniPacket();
    packet.setRequestId(0);
    packet.setServantName("KQQ.ConfigService.ConfigServantObj");
    packet.setFuncName("ClientReq");
    packet.put("iCmdType", Integer.valueOf(defaultCmdType));
    GetServerListReq listReq = new GetServerListReq();
    ArrayList uins = new ArrayList();
    uins.add(uin);
    listReq.vUin = uins;
    String lastTime = configStore.getConfig("__loginSdk_ssotime");
    if ((lastTime == null) || (lastTime.length() == 0))
      lastTime = "0";
    listReq.iLastTime = Integer.parseInt(lastTime);
    packet.put("GetServerListReq", listReq);
    return packet.encode();
  }

  /**
   * The message is tracked before the send thread can take it, so a quick reply finds it; a full
   * queue untracks it and throws. The pending map is filled before the notify, so a woken poll
   * thread sees a non-empty map.
   */
  private static void enqueueMsg(ToServiceMsg req)
    throws RuntimeException
  {
    pendingMsgs.put(req.getRequestSsoSeq(), req);
    if (!sendQueue.offer(req))
    {
      pendingMsgs.remove(req.getRequestSsoSeq());
      throw new RuntimeException("send queue is full!");
    }
    QLog.d("GlobalManagerImpl", "add " + req + " to send");
    timeoutScheduler.schedule(req, req.getTimeout());
    synchronized (lock)
    {
      // Notify only when the poll thread is parked; otherwise it is already polling and sees the
      // new entry on its next pass.
      if (waiting.get())
        lock.notify();
      return;
    }
  }

  /**
   * Returns null once a reply, timeout or send error has taken the entry; SendThread treats null
   * as already reported.
   */
  public static ToServiceMsg removePendingMsg(int ssoSeq)
  {
    return (ToServiceMsg)pendingMsgs.remove(Integer.valueOf(ssoSeq));
  }

  private static void setImei(String value)
  {
    imei = value;
  }

  public static String getImei()
  {
    return imei;
  }

  public static void removeSeqCmd(int ssoSeq)
  {
    seqToCmd.remove(Integer.valueOf(ssoSeq));
  }

  /**
   * The ".__verify" suffix makes dispatchResponse route the reply through dispatchBusinessResp.
   * ssoSeq becomes the message's SSO sequence, and wupRequestId the packet's request id.
   */
  public static int sendVerifyPic(String servantName, String uin, int appId, int ssoSeq, int wupRequestId, String verifyCode, String verifySid, int svrSeqNo, long timeout, IBaseActionListener listener)
    throws Exception
  {
    String cmd = servantName + ".__verify";
    UniPacket packet = new UniPacket();
    packet.setServantName("test");
    packet.setFuncName("cmdstr");
    // The header's second argument is 1 here and 2 in sendRefreshVPic; the other arguments are
    // built the same way.
    packet.put("RequestHeader", new RequestHeader(1, 1, wupRequestId, svrSeqNo, uin, appId, String.valueOf(appId), "123", 0));
    packet.put("RequestVerifyPic", new RequestVerifyPic(verifySid, verifyCode));
    packet.setRequestId(wupRequestId);
    byte[] wupBuffer = packet.encode();
    // sendMsg frames the packet, so it is handed on as it is.
    return sendRequest(ssoSeq, appId, (byte)0, uin, cmd, wupBuffer, timeout, listener);
  }

  /**
   * The ".__refresh" suffix does not end in ".__verify", so dispatchResponse hands a successful
   * refresh reply straight to the listener.
   */
  public static int sendRefreshVPic(String servantName, String uin, int appId, int ssoSeq, int wupRequestId, int svrSeqNo, long timeout, IBaseActionListener listener)
    throws Exception
  {
    String cmd = servantName + ".__refresh";
    UniPacket packet = new UniPacket();
    packet.setServantName("test");
    packet.setFuncName("cmdstr");
    packet.put("RequestHeader", new RequestHeader(1, 2, wupRequestId, svrSeqNo, uin, appId, String.valueOf(appId), "123", 0));
    packet.put("RequestRefreshVPic", new RequestRefreshVPic(1, 0));
    packet.setRequestId(wupRequestId);
    byte[] wupBuffer = packet.encode();
    // sendMsg frames the packet, so it is handed on as it is.
    return sendRequest(ssoSeq, appId, (byte)0, uin, cmd, wupBuffer, timeout, listener);
  }

  public static NativeConfigStore getConfigStore()
  {
    return configStore;
  }

  /**
   * The config store is loaded before the check time and server list are read from it. initialized
   * is set last, so sendMsg cannot run before configStore, appId and imei are set.
   */
  public static void init(BaseApplication application, int appid, HelperCallbacker callbacker)
  {
    QLog.d("GlobalManagerImpl", "try init 40 LoginSdk");
    connManager = new SocketConnWrapper();
    connManager.init(application);
    PushCenterImpl.initAlarmAndReceiver(application);
    configStore = new NativeConfigStore(application);
    configStore.setSaveRootPath(LibraryLoader.getRootPath(application));
    configStore.loadConfig(application, false);
    AccountCenter.init();
    app = application;
    appId = appid;
    BaseApplication.appid = appid;
    helperCallbacker = callbacker;
    // A host that creates the Application again in the same process (a test run) inits again; the
    // threads are started once.
    if (sendThread.getState() == Thread.State.NEW)
      sendThread.start();
    if (timeoutThread.getState() == Thread.State.NEW)
      timeoutThread.start();
    String checkTime = configStore.getConfig("__loginSdk_checkssotime");
    if ((checkTime == null) || (checkTime.length() == 0))
      checkTime = "0";
    // Long.parseLong throws on a non-numeric stored value; an absent value means never checked.
    lastSsoCheckTime = Long.parseLong(checkTime);
    String str = configStore.getConfig("__loginSdk_ssolist");
    if ((str == null) || (str.length() == 0))
      str = "";
    // For example "a;b;" splits to ["a","b"], since split drops trailing empty strings. Empty
    // entries in between are skipped by the length check. An empty string gives [""], so an empty
    // list is passed to updateServerList.
    String[] entries = str.split(";");
    ArrayList endpoints = new ArrayList();
    int i = entries.length;
    for (int j = 0; j < i; j++)
    {
      str = entries[j];
      if (str.length() > 0)
        endpoints.add(EndpointKey.fromString(str));
    }
    SocketConnWrapper.updateServerList(endpoints);
    // A thrown exception and a null or empty result both lead to a random 15-digit id.
    TelephonyManager telephonyManager = (TelephonyManager)application.getSystemService("phone");
    try
    {
      setImei(telephonyManager.getDeviceId());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      setImei(generateImei());
    }
    if ((imei == null) || (imei.length() == 0))
      setImei(generateImei());
    NetStateCenter.registerNetReceiver();
    initialized.set(true);
    QLog.d("GlobalManagerImpl", "init 40 LoginSdk finished.");
  }

  /**
   * Drains the send queue forever. On a send failure, the pending entry is removed before 1009 is
   * reported, so the timeout path will not report the same message; one already timed out gets no
   * 1009. Throwable is caught so the loop keeps running.
   */
  static class SendThread extends Thread
  {
    @Override
    public void run()
    {
      while (true)
        try
        {
          ToServiceMsg msg = (ToServiceMsg)GlobalManager2.sendQueue.take();
          if (msg != null)
            try
            {
              // Messages go out one at a time in queue order, each with sendTimeout.
              GlobalManager2.getConnManager().sendData(msg.getServiceCmd(), msg.getRequestSsoSeq(), msg.getWupBuffer(), GlobalManager2.sendTimeout);
            }
            catch (Exception e)
            {
              e.printStackTrace();
              // A timeout that already took the entry has reported this message.
              if (GlobalManager2.removePendingMsg(msg.getRequestSsoSeq()) == null)
                continue;
              if ((msg.actionListener instanceof ActionListenerBase))
              {
                ((ActionListenerBase)msg.actionListener).onSendMsgError(msg, BaseConstants.CODE_SENDERROR);
              }
              else
              {
                FromServiceMsg failMsg = FromServiceMsgFactory.createFailMsg(msg, BaseConstants.CODE_SENDERROR, BaseConstants.CODE_SENDERROR, "发送错误", e.toString());
                try
                {
                  msg.actionListener.onRecvFromMsg(failMsg);
                }
                catch (RemoteException e2)
                {
                  e2.printStackTrace();
                }
              }
            }
        }
        catch (Throwable t)
        {
          t.printStackTrace();
        }
    }
  }

  // sleeps while nothing is pending, otherwise checks for timed-out messages every 500 ms
  static class TimeoutPollThread extends Thread
  {
    @Override
    public void run()
    {
      while (true)
      {
        synchronized (GlobalManager2.lock)
        {
          // The size check and wait happen under lock, and enqueueMsg takes the same lock to
          // notify after filling pendingMsgs. So an entry added between the check and the wait
          // still wakes this thread.
          if (GlobalManager2.pendingMsgs.size() == 0)
          {
            GlobalManager2.waiting.set(true);
            try
            {
              GlobalManager2.lock.wait();
            }
            catch (InterruptedException e)
            {
              e.printStackTrace();
            }
            GlobalManager2.waiting.set(false);
          }
        }
        GlobalManager2.timeoutScheduler.checkTimeout(GlobalManager2.timeoutHandler);
        try
        {
          // Expired entries are looked for at most twice a second.
          Thread.sleep(500L);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}
