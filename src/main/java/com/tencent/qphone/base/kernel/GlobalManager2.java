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

/**
 * Static hub for the login SDK. It holds app state, a bounded send queue drained by SendThread,
 * and pending messages keyed by SSO sequence. TimeoutPollThread watches those pending messages for
 * expiry.
 */
public class GlobalManager2
{
  private static final int defaultCmdType = 4;
  public static final int SDK_ID = 40;
  static final String TAG = "GlobalManagerImpl";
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
  static AtomicBoolean initialized = new AtomicBoolean();
  static long lastSsoCheckTime = 0L;
  private static ConfigServiceCallback serverListCallback = new ConfigServiceCallback();
  static NativeConfigStore configStore = null;
  /**
   * Capacity 1000. enqueueMsg uses offer, so a full queue throws instead of blocking the caller.
   */
  private static LinkedBlockingQueue sendQueue = new LinkedBlockingQueue(1000);
  static int sendTimeout = 10000;
  /**
   * Starts at a random value in 0..999 so sequences differ between process runs. It is incremented
   * before each server-list request.
   */
  public static final AtomicInteger seqCounter = new AtomicInteger(new Random().nextInt(1000));
  static SendThread sendThread;
  static TimeoutPollThread timeoutThread;
  static TimeoutScheduler timeoutScheduler;
  private static ConcurrentHashMap seqToCmd;
  static ConcurrentHashMap pendingMsgs;
  static TimeoutListener timeoutHandler;
  /**
   * lock and waiting let enqueueMsg wake TimeoutPollThread, but only while it is parked on an
   * empty pending map.
   */
  static Object lock;
  static AtomicBoolean waiting;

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
   * 15 random decimal digits, used as the IMEI when the device id is unavailable or empty.
   */
  public static String generateImei()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    for (int i = 0; i < 15; i++)
      localStringBuffer.append(new Random().nextInt(10));
    return localStringBuffer.toString();
  }

  /**
   * Routes a response. A successful ".__verify" command takes the business path. Failure code
   * -10000 builds a picture-verify reply, and -10007 reports a verify timeout. Everything else
   * goes straight to onRecvFromMsg. RemoteExceptions are only printed.
   */
  public static void dispatchResponse(ToServiceMsg paramToServiceMsg, FromServiceMsg paramFromServiceMsg)
  {
    if (paramFromServiceMsg.isSuccess())
    {
      if (paramToServiceMsg.serviceCmd.endsWith(".__verify"))
      {
        dispatchBusinessResp(paramToServiceMsg, paramFromServiceMsg, paramToServiceMsg.actionListener);
      }
      else
      {
        try
        {
          paramToServiceMsg.actionListener.onRecvFromMsg(paramFromServiceMsg);
        }
        catch (RemoteException localRemoteException1)
        {
          localRemoteException1.printStackTrace();
        }
      }
      return;
    }
    int i = paramFromServiceMsg.getBusinessFailCode();
    if (i == BusinessActionListener.CODE_VerifyCode)
    {
      dispatchBusinessCode(paramToServiceMsg, paramFromServiceMsg, paramToServiceMsg.actionListener);
      return;
    }
    if (i == BusinessActionListener.CODE_VerifyCodeTimeout)
    {
      dispatchBusinessTimeout(paramFromServiceMsg, paramToServiceMsg.actionListener);
      return;
    }
    try
    {
      paramToServiceMsg.actionListener.onRecvFromMsg(paramFromServiceMsg);
    }
    catch (RemoteException localRemoteException2)
    {
      localRemoteException2.printStackTrace();
    }
  }

  /**
   * Restores the command that dispatchBusinessCode saved under this request id and drops the
   * mapping. With no mapping, the command becomes null.
   */
  public static void dispatchBusinessResp(ToServiceMsg paramToServiceMsg, FromServiceMsg paramFromServiceMsg, IBaseActionListener paramIBaseActionListener)
  {
    paramFromServiceMsg.setServiceCmd((String)seqToCmd.remove(Integer.valueOf(paramFromServiceMsg.getRequestId())));
    if ((paramIBaseActionListener instanceof BusinessActionListener))
    {
      ((BusinessActionListener)paramIBaseActionListener).onRecvBusinResp(paramToServiceMsg, paramFromServiceMsg);
      return;
    }
    try
    {
      paramIBaseActionListener.onRecvFromMsg(paramFromServiceMsg);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }

  /**
   * Saves the original command under the SSO sequence so a later verify reply or verify timeout
   * can restore it.
   */
  public static void dispatchBusinessCode(ToServiceMsg paramToServiceMsg, FromServiceMsg paramFromServiceMsg, IBaseActionListener paramIBaseActionListener)
  {
    FromServiceMsg localFromServiceMsg = buildVerifyResponse(paramFromServiceMsg);
    seqToCmd.put(paramToServiceMsg.getRequestSsoSeq(), paramToServiceMsg.serviceCmd);
    if ((paramIBaseActionListener instanceof BusinessActionListener))
    {
      ((BusinessActionListener)paramIBaseActionListener).onRecvBusinCode(localFromServiceMsg.getRequestId(), localFromServiceMsg.extraData.getInt("wupRequestId"), localFromServiceMsg.extraData.getString("verifySid"), localFromServiceMsg.extraData.getInt("verifyAppSeq"), localFromServiceMsg.extraData.getByteArray("pic"), localFromServiceMsg.extraData.getString("notestr"));
      return;
    }
    try
    {
      paramIBaseActionListener.onRecvFromMsg(localFromServiceMsg);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }

  public static void dispatchBusinessTimeout(FromServiceMsg paramFromServiceMsg, IBaseActionListener paramIBaseActionListener)
  {
    paramFromServiceMsg.setServiceCmd((String)seqToCmd.remove(Integer.valueOf(paramFromServiceMsg.getRequestId())));
    if ((paramIBaseActionListener instanceof BusinessActionListener))
    {
      ((BusinessActionListener)paramIBaseActionListener).onRecvBusinCodeTimeout(paramFromServiceMsg);
      return;
    }
    try
    {
      paramIBaseActionListener.onRecvFromMsg(paramFromServiceMsg);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }

  /**
   * Copies the identity fields into a new message and fills extraData from the decoded response.
   * Header cmd 0 is auth, 1 is verify-pic and 2 is refresh-pic, each marking business fail 2002.
   * Any other cmd leaves verifySid null and verifyAppSeq 0. "notestr" is set only for cmd 0 and 2.
   */
  public static FromServiceMsg buildVerifyResponse(FromServiceMsg paramFromServiceMsg)
  {
    FromServiceMsg localFromServiceMsg = new FromServiceMsg(paramFromServiceMsg.getAppId(), paramFromServiceMsg.getRequestId(), paramFromServiceMsg.getUin(), paramFromServiceMsg.getServiceCmd());
    UniPacket localUniPacket = new UniPacket();
    localUniPacket.setEncodeName("UTF-8");
    localUniPacket.decode(paramFromServiceMsg.getWupBuffer());
    RespondHeader localRespondHeader = (RespondHeader)localUniPacket.getByClass("RespondHeader", new RespondHeader());
    String str = null;
    int i = 0;
    switch (localRespondHeader.cmd)
    {
    case 0:
    {
      RespondAuth localRespondAuth = (RespondAuth)localUniPacket.getByClass("RespondAuth", new RespondAuth());
      str = localRespondAuth.vpic_sid;
      i = localRespondHeader.getSvrSeqNo();
      localFromServiceMsg.setBusinessFail(BaseConstants.CODE_VERIFY_CODE);
      localFromServiceMsg.extraData.putByteArray("pic", localRespondAuth.vpic_bin);
      localFromServiceMsg.extraData.putString("notestr", localRespondAuth.vpic_tips);
      break;
    }
    case 1:
    {
      RespondVerifyPic localRespondVerifyPic = (RespondVerifyPic)localUniPacket.getByClass("RespondVerifyPic", new RespondVerifyPic());
      str = localRespondVerifyPic.vpic_sid;
      i = localRespondHeader.getSvrSeqNo();
      localFromServiceMsg.setBusinessFail(BaseConstants.CODE_VERIFY_CODE);
      localFromServiceMsg.extraData.putByteArray("pic", localRespondVerifyPic.vpic_bin);
      break;
    }
    case 2:
    {
      RespondRefreshVPic localRespondRefreshVPic = (RespondRefreshVPic)localUniPacket.getByClass("RespondRefreshVPic", new RespondRefreshVPic());
      str = localRespondRefreshVPic.vpic_sid;
      i = localRespondHeader.getSvrSeqNo();
      localFromServiceMsg.setBusinessFail(BaseConstants.CODE_VERIFY_CODE);
      localFromServiceMsg.extraData.putByteArray("pic", localRespondRefreshVPic.vpic_bin);
      localFromServiceMsg.extraData.putString("notestr", localRespondRefreshVPic.vpic_tips);
      break;
    }
    default:
      break;
    }
    localFromServiceMsg.extraData.putInt("verifyAppSeq", i);
    localFromServiceMsg.extraData.putString("verifySid", str);
    localFromServiceMsg.extraData.putInt("wupRequestId", localRespondHeader.requestID);
    return localFromServiceMsg;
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
   * Messages with an empty destination service id are encoded and queued here, returning their SSO
   * sequence. Encode failure and the MsgTransport path both return -1. Throws if init has not
   * finished.
   */
  public static int sendMsg(ToServiceMsg paramToServiceMsg)
    throws Exception
  {
    if (!initialized.get())
      throw new RuntimeException("must init GlobalManager at fitst");
    int i;
    if (paramToServiceMsg.getDestServiceId().equals(""))
    {
      // refresh the SSO server list when it was never checked or is older than 12 hours
      if ((lastSsoCheckTime == 0L) || (System.currentTimeMillis() - lastSsoCheckTime > 43200000L))
        try
        {
          // A failed list request is only logged, so the caller's own message is still sent. The
          // list request waits up to 60000 ms.
          requestServerList(paramToServiceMsg.uin, 60000);
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      byte[] arrayOfByte = CodecWarpper.encodeRequest(paramToServiceMsg.getRequestSsoSeq(), getImei(), paramToServiceMsg.serviceCmd, appId, appId, paramToServiceMsg.getUin(), (byte)0, paramToServiceMsg.getWupBuffer());
      // An encode failure is reported to the listener with code 1007 rather than thrown. Nothing
      // is queued.
      if (arrayOfByte == null)
      {
        if ((paramToServiceMsg.actionListener instanceof ActionListenerBase))
        {
          ((ActionListenerBase)paramToServiceMsg.actionListener).onSendMsgError(paramToServiceMsg, BaseConstants.CODE_INVALIDREQUEST);
        }
        else
        {
          FromServiceMsg localFromServiceMsg = FromServiceMsgFactory.createFailMsg(paramToServiceMsg, BaseConstants.CODE_INVALIDREQUEST, BaseConstants.CODE_INVALIDREQUEST, "组包错误", null);
          try
          {
            paramToServiceMsg.actionListener.onRecvFromMsg(localFromServiceMsg);
          }
          catch (RemoteException localRemoteException)
          {
            localRemoteException.printStackTrace();
          }
        }
        i = -1;
      }
      else
      {
        paramToServiceMsg.putWupBuffer(arrayOfByte);
        // The buffer is replaced by the encoded frame before queueing, because SendThread sends
        // the wup buffer unchanged.
        enqueueMsg(paramToServiceMsg);
        i = paramToServiceMsg.getRequestSsoSeq();
      }
    }
    else
    {
      sendToNetwork(paramToServiceMsg);
      i = -1;
    }
    return i;
  }

  public static void sendToNetwork(ToServiceMsg paramToServiceMsg)
    throws RemoteException
  {
    MsgTransport.send(paramToServiceMsg);
  }

  public static FromServiceMsg sendSync(ToServiceMsg paramToServiceMsg)
    throws RemoteException
  {
    return MsgTransport.sendSync(paramToServiceMsg);
  }

  /**
   * Wraps pre-built bytes in a message with an empty destination, so sendMsg takes the queued
   * path.
   */
  public static int sendRequest(int paramInt1, int paramInt2, byte paramByte, String paramString1, String paramString2, byte[] paramArrayOfByte, long paramLong, IBaseActionListener paramIBaseActionListener)
    throws Exception
  {
    ToServiceMsg localToServiceMsg = new ToServiceMsg("", paramString1, paramByte, paramString2);
    localToServiceMsg.setRequestSsoSeq(paramInt1);
    localToServiceMsg.setAppId(paramInt2);
    localToServiceMsg.putWupBuffer(paramArrayOfByte);
    localToServiceMsg.setTimeout(paramLong);
    localToServiceMsg.actionListener = paramIBaseActionListener;
    return sendMsg(localToServiceMsg);
  }

  /**
   * Queues directly instead of going through sendMsg, so building this request never triggers
   * another list check.
   */
  private static void requestServerList(String paramString, int paramInt)
    throws Exception
  {
    byte[] arrayOfByte1 = encodeServerListReq(paramString);
    ToServiceMsg localToServiceMsg = new ToServiceMsg("", paramString, (byte)0, "ConfigService.ClientReq");
    localToServiceMsg.setRequestSsoSeq(seqCounter.incrementAndGet());
    byte[] arrayOfByte2 = CodecWarpper.encodeRequest(localToServiceMsg.getRequestSsoSeq(), getImei(), "ConfigService.ClientReq", appId, appId, paramString, (byte)0, arrayOfByte1);
    localToServiceMsg.setAppId(appId);
    localToServiceMsg.putWupBuffer(arrayOfByte2);
    localToServiceMsg.setTimeout(paramInt);
    localToServiceMsg.actionListener = serverListCallback;
    enqueueMsg(localToServiceMsg);
    // The check time is recorded when the request is queued, not when a reply arrives. A lost
    // reply still defers the next check by 12 hours.
    lastSsoCheckTime = System.currentTimeMillis();
    configStore.setConfig("__loginSdk_checkssotime", String.valueOf(lastSsoCheckTime));
  }

  /**
   * iLastTime comes from the stored server time, or 0 when none is stored. parseInt throws on
   * non-numeric stored text.
   */
  private static byte[] encodeServerListReq(String paramString)
  {
    UniPacket localUniPacket = new UniPacket();
    localUniPacket.setRequestId(0);
    localUniPacket.setServantName("KQQ.ConfigService.ConfigServantObj");
    localUniPacket.setFuncName("ClientReq");
    localUniPacket.put("iCmdType", Integer.valueOf(defaultCmdType));
    GetServerListReq localGetServerListReq = new GetServerListReq();
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(paramString);
    localGetServerListReq.vUin = localArrayList;
    String str = configStore.getConfig("__loginSdk_ssotime");
    if ((str == null) || (str.length() == 0))
      str = "0";
    localGetServerListReq.iLastTime = Integer.parseInt(str);
    localUniPacket.put("GetServerListReq", localGetServerListReq);
    return localUniPacket.encode();
  }

  /**
   * The message is tracked before the send thread can take it, so a quick reply finds it; a full
   * queue untracks it and throws. The pending map is filled before the notify, so a woken poll
   * thread sees a non-empty map.
   */
  private static void enqueueMsg(ToServiceMsg paramToServiceMsg)
    throws RuntimeException
  {
    pendingMsgs.put(paramToServiceMsg.getRequestSsoSeq(), paramToServiceMsg);
    if (!sendQueue.offer(paramToServiceMsg))
    {
      pendingMsgs.remove(paramToServiceMsg.getRequestSsoSeq());
      throw new RuntimeException("send queue is full!");
    }
    QLog.d("GlobalManagerImpl", "add " + paramToServiceMsg + " to send");
    timeoutScheduler.schedule(paramToServiceMsg, paramToServiceMsg.getTimeout());
    synchronized (lock)
    {
      // The notify happens under the lock. If the poll thread saw an empty map, it holds the lock
      // until wait releases it, so this wake-up cannot be lost.
      if (waiting.get())
        lock.notify();
      return;
    }
  }

  /**
   * Returns null if a reply, send error or timeout already removed the entry. Only the caller that
   * gets the message back should report its outcome.
   */
  public static ToServiceMsg removePendingMsg(int paramInt)
  {
    return (ToServiceMsg)pendingMsgs.remove(Integer.valueOf(paramInt));
  }

  private static void setImei(String paramString)
  {
    imei = paramString;
  }

  public static String getImei()
  {
    return imei;
  }

  public static void removeSeqCmd(int paramInt)
  {
    seqToCmd.remove(Integer.valueOf(paramInt));
  }

  /**
   * The ".__verify" suffix makes dispatchResponse route the reply through dispatchBusinessResp.
   * paramInt2 is used as the SSO sequence, paramInt1 as the app id, and paramInt3 as the packet
   * request id.
   */
  public static int sendVerifyPic(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, String paramString3, String paramString4, int paramInt4, long paramLong, IBaseActionListener paramIBaseActionListener)
    throws Exception
  {
    String str = paramString1 + ".__verify";
    UniPacket localUniPacket1 = new UniPacket();
    localUniPacket1.setServantName("test");
    localUniPacket1.setFuncName("cmdstr");
    localUniPacket1.put("RequestHeader", new RequestHeader(1, 1, paramInt3, paramInt4, paramString2, paramInt1, String.valueOf(paramInt1), "123", 0));
    localUniPacket1.put("RequestVerifyPic", new RequestVerifyPic(paramString4, paramString3));
    localUniPacket1.setRequestId(paramInt3);
    byte[] arrayOfByte1 = localUniPacket1.encode();
    // sendMsg frames the packet, so it is handed on as it is.
    return sendRequest(paramInt2, paramInt1, (byte)0, paramString2, str, arrayOfByte1, paramLong, paramIBaseActionListener);
  }

  /**
   * The ".__refresh" suffix is not matched in dispatchResponse, so the reply goes through the
   * ordinary listener path.
   */
  public static int sendRefreshVPic(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, int paramInt4, long paramLong, IBaseActionListener paramIBaseActionListener)
    throws Exception
  {
    String str = paramString1 + ".__refresh";
    UniPacket localUniPacket1 = new UniPacket();
    localUniPacket1.setServantName("test");
    localUniPacket1.setFuncName("cmdstr");
    localUniPacket1.put("RequestHeader", new RequestHeader(1, 2, paramInt3, paramInt4, paramString2, paramInt1, String.valueOf(paramInt1), "123", 0));
    localUniPacket1.put("RequestRefreshVPic", new RequestRefreshVPic(1, 0));
    localUniPacket1.setRequestId(paramInt3);
    byte[] arrayOfByte1 = localUniPacket1.encode();
    // sendMsg frames the packet, so it is handed on as it is.
    return sendRequest(paramInt2, paramInt1, (byte)0, paramString2, str, arrayOfByte1, paramLong, paramIBaseActionListener);
  }

  public static NativeConfigStore getConfigStore()
  {
    return configStore;
  }

  /**
   * The config store is loaded before the saved check time and server list are read. The threads
   * start before initialized is set, and initialized is set last, so sendMsg rejects calls until
   * setup completes.
   */
  public static void init(BaseApplication paramBaseApplication, int paramInt, HelperCallbacker paramHelperCallbacker)
  {
    QLog.d("GlobalManagerImpl", "try init 40 LoginSdk");
    connManager = new SocketConnWrapper();
    connManager.init(paramBaseApplication);
    PushCenterImpl.initAlarmAndReceiver(paramBaseApplication);
    configStore = new NativeConfigStore(paramBaseApplication);
    configStore.setSaveRootPath(LibraryLoader.getRootPath(paramBaseApplication));
    configStore.loadConfig(paramBaseApplication, false);
    AccountCenter.init();
    app = paramBaseApplication;
    appId = paramInt;
    BaseApplication.appid = paramInt;
    helperCallbacker = paramHelperCallbacker;
    // A host that creates the Application again in the same process (a test run) inits again; the
    // threads are started once.
    if (sendThread.getState() == Thread.State.NEW)
      sendThread.start();
    if (timeoutThread.getState() == Thread.State.NEW)
      timeoutThread.start();
    Object localObject1 = configStore.getConfig("__loginSdk_checkssotime");
    if ((localObject1 == null) || (((String)localObject1).length() == 0))
      localObject1 = "0";
    // Missing or empty text means 0, which forces a list request on the first sendMsg. Non-numeric
    // text throws.
    lastSsoCheckTime = Long.parseLong((String)localObject1);
    String str = configStore.getConfig("__loginSdk_ssolist");
    if ((str == null) || (str.length() == 0))
      str = "";
    // An empty stored list yields a single empty piece, which the loop skips, so updateServerList
    // receives an empty list.
    String[] arrayOfString = str.split(";");
    ArrayList localArrayList = new ArrayList();
    int i = arrayOfString.length;
    for (int j = 0; j < i; j++)
    {
      str = arrayOfString[j];
      if (str.length() > 0)
        localArrayList.add(EndpointKey.fromString(str));
    }
    SocketConnWrapper.updateServerList(localArrayList);
    // getDeviceId may throw or return null or empty; every one of those cases falls back to
    // generated digits.
    Object localObject2 = (TelephonyManager)paramBaseApplication.getSystemService("phone");
    try
    {
      setImei(((TelephonyManager)localObject2).getDeviceId());
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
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
          ToServiceMsg localToServiceMsg = (ToServiceMsg)GlobalManager2.sendQueue.take();
          if (localToServiceMsg != null)
            try
            {
              GlobalManager2.getConnManager().sendData(localToServiceMsg.getServiceCmd(), localToServiceMsg.getRequestSsoSeq(), localToServiceMsg.getWupBuffer(), GlobalManager2.sendTimeout);
            }
            catch (Exception localException)
            {
              localException.printStackTrace();
              // A timeout that already took the entry has reported this message.
              if (GlobalManager2.removePendingMsg(localToServiceMsg.getRequestSsoSeq()) == null)
                continue;
              if ((localToServiceMsg.actionListener instanceof ActionListenerBase))
              {
                ((ActionListenerBase)localToServiceMsg.actionListener).onSendMsgError(localToServiceMsg, BaseConstants.CODE_SENDERROR);
              }
              else
              {
                FromServiceMsg localFromServiceMsg = FromServiceMsgFactory.createFailMsg(localToServiceMsg, BaseConstants.CODE_SENDERROR, BaseConstants.CODE_SENDERROR, "发送错误", localException.toString());
                try
                {
                  localToServiceMsg.actionListener.onRecvFromMsg(localFromServiceMsg);
                }
                catch (RemoteException localRemoteException2)
                {
                  localRemoteException2.printStackTrace();
                }
              }
            }
        }
        catch (Throwable localThrowable)
        {
          localThrowable.printStackTrace();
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
          // The empty check and setting waiting happen under the lock, matching the notify in
          // enqueueMsg.
          if (GlobalManager2.pendingMsgs.size() == 0)
          {
            GlobalManager2.waiting.set(true);
            try
            {
              GlobalManager2.lock.wait();
            }
            catch (InterruptedException localInterruptedException)
            {
              localInterruptedException.printStackTrace();
            }
            GlobalManager2.waiting.set(false);
          }
        }
        // The timeout check runs outside the lock, so listener callbacks do not block enqueueMsg.
        GlobalManager2.timeoutScheduler.checkTimeout(GlobalManager2.timeoutHandler);
        try
        {
          Thread.sleep(500L);
        }
        catch (InterruptedException localInterruptedException)
        {
          localInterruptedException.printStackTrace();
        }
      }
    }
  }
}
