/*
 * Keeps one account's push registration with the server and delivers pushed messages to listeners
 * keyed by push id. register and unregister keep a bitmask of push ids and send a StatSvc.register
 * request. A successful register response then forces an immediate query. PushPollThread later
 * wakes at nextQueryTime and either registers again, when the socket's local address changed since
 * the last register, or queries. Server messages arrive through dispatchServiceMsg: query-command
 * messages are decoded into per-push-id payloads, acknowledged and passed to deliverPush, and
 * other commands go to listeners added per command and app id. Responses and failures move the
 * next poll through setPushInterval, which shares intervalMs, nextQueryTime and pollLock with the
 * poll thread.
 */
package com.tencent.qphone.base.kernel;

import QQService.SvcMsgPush;
import QQService.SvcReqGet;
import QQService.SvcReqPush;
import QQService.SvcReqRegister;
import QQService.SvcRespGet;
import QQService.SvcRespPush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.RemoteException;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * long connection push manager, including register, push and query policy<br>
 *
 */
public class PushCenterImpl {

    static int wakeupIntervalMs;
    static int suspendIntervalMs;
    /**
     * Status value copied into every register and query request; each register call replaces it.
     */
    static int status;
    /**
     * Account whose push ids are registered, one at a time: set by register and cleared by
     * unregister once no push listener remains. deliverPush drops messages for any other uin.
     */
    static String uin;
    /**
     * Bitwise OR of all registered push ids, sent as the request's id field, so ids act as bit
     * flags: registering 1 then 4 gives 5.
     */
    static long pushIdMask;

    /**
     * Records the account and listener, merges the id into the mask, starts the poll thread on the
     * first call, then sends a register at once. Synchronized with unregister so the mask and
     * listener map change together. A call with a different uin replaces the account but keeps
     * earlier listeners and mask bits.
     */
    public static synchronized void register(String uin, long pushId,
            int status, IBaseActionListener listener) throws Exception {
        PushCenterImpl.uin = uin;
        listeners.put(pushId, listener);
        pushIdMask |= pushId;
        PushCenterImpl.status = status;
        // Thread.start may only be called once on a thread, hence the flag.
        if (pollStarted == false) {
            pollThread.start();
            pollStarted = true;
        }
        PushCenterImpl.sendRegister();
    }

    /**
     * Acts only when uin matches the registered account; null or a different uin does nothing. The
     * reduced mask is sent at once so the server stops pushing that id.
     */
    public static synchronized void unregister(String uin, long pushId) throws Exception {
        if (PushCenterImpl.uin != null && uin != null && PushCenterImpl.uin.equals(uin)) {
        	listeners.remove(pushId);
            // Clears the bit set by register: mask 5 with pushId 4 gives 1, and again gives 1.
            pushIdMask &= ~pushId;
            sendRegister();
            // With no listeners left the account is forgotten, so deliverPush drops any later
            // push.
            if (listeners.size() == 0) {
            	PushCenterImpl.uin = null;
            }
        }
    }

    /**
     * re-sends the register request for the current uin, at most once every
     * ten minutes
     *
     * @param uin
     * @throws Exception
     */
    public static void registerIfStale(String uin) throws Exception {
        // Sends at most one register per ten minutes (600000 ms). Only this method writes
        // lastRegisterTime, so register and the poll thread do not restart the window; its initial
        // -1 lets the first call through.
        if (PushCenterImpl.uin.equals(uin)) {
            long now = System.currentTimeMillis();
            if (now - lastRegisterTime > 600000L) {
                lastRegisterTime = now;
                sendRegister();
            }
        }
    }

    /**
     * Packs the shared uin, mask and status into a SvcReqRegister inside a WUP packet, wraps it in
     * a StatSvc.register message with a fresh SSO sequence and sends it; the response goes to
     * registerListener. Long.parseLong requires uin to be numeric.
     */
    private static void sendRegister() throws Exception {
        UniPacket uni = new UniPacket();
        uni.setServantName(servantName);
        uni.setFuncName(registerFuncName);
        SvcReqRegister sRegister = new SvcReqRegister();
        sRegister.setCConnType(connType);
        sRegister.setLBid(pushIdMask);
        sRegister.setLUin(Long.parseLong(uin));
        sRegister.setIStatus(status);
        uni.put(registerFuncName, sRegister);
        byte[] value = uni.encode();

        ToServiceMsg registerMsg = new ToServiceMsg("", uin, registerCmd);
        registerMsg.setAppId(BaseApplication.getApplicationAppid());
        registerMsg.setRequestSsoSeq(GlobalManager2.seqCounter.incrementAndGet());
        registerMsg.extraData.putLong(registerCmd, pushIdMask);
        registerMsg.actionListener = registerListener;
        registerMsg.putWupBuffer(value);
        registerMsg.setTimeout(BaseConstants.DEFAULT_MSG_TIMEOUT);
        GlobalManager2.sendMsg(registerMsg);
        // Recording the local socket address lets the poll thread notice a reconnect and register
        // again instead of querying.
        lastLocalAddress = SocketConnWrapper.localAddress;
        QLog.d(LOG_TAG, "num..............send " + uin + " register push id " + pushIdMask);
    }

    /**
     * Without force, a query within 30 seconds of the last poll is skipped. Only the poll thread
     * writes lastQueryTime, so the forced queries from the register listener do not reset that
     * window.
     */
    public static void queryPush(boolean force) {
        long now = System.currentTimeMillis();
        if (!force
                && (now - lastQueryTime <= 30000L)) {
            QLog.d(LOG_TAG, "last query push time less than 30000 , skiped.");
            return;
        }
        try {
            // Nothing is sent while no push id is registered (mask 0).
            if (pushIdMask > 0) {
                UniPacket uni = new UniPacket();
                uni.setServantName(servantName);
                uni.setFuncName(queryFuncName);
                SvcReqGet svcReqGet = new SvcReqGet();
                svcReqGet.setLBid(pushIdMask);
                svcReqGet.setLUin(Long.parseLong(uin));
                svcReqGet.setIStatus(status);
                uni.put(queryFuncName, svcReqGet);
    
                ToServiceMsg queryMsg = new ToServiceMsg("", uin, queryCmd);
                queryMsg.setAppId(BaseApplication.getApplicationAppid());
                queryMsg.setTimeout(BaseConstants.DEFAULT_MSG_TIMEOUT);
                queryMsg.setRequestSsoSeq(GlobalManager2.seqCounter.incrementAndGet());
                queryMsg.actionListener = queryListener;
                queryMsg.putWupBuffer(uni.encode());
    
                GlobalManager2.sendMsg(queryMsg);
                QLog.d(LOG_TAG, "num..............send " + uin + " query push id " + pushIdMask);
            }
        } catch (Throwable e) {
            QLog.e(LOG_TAG, "query push error " + e, e);
        }
    }

    // some received callback needs wup encode/decode<br>
    // other just directly callback to client
    public static void dispatchServiceMsg(FromServiceMsg msg) {
        // Messages on the query command carry pushed content and take the WUP decoding path; every
        // other command is forwarded unchanged to each app's listener for that command.
        if (msg.serviceCmd.equals(queryCmd)) {
            onRegisterPushResp(msg);
        } else {

            // forward msg directly to client
            Map listeners = getCmdListeners(msg.serviceCmd);
            if (listeners == null) {
               QLog.w(LOG_TAG, "not handled fromServiceMsg:" + msg);
            } else {
                for (Iterator it = listeners.entrySet().iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    Object appid = entry.getKey();
                    IBaseActionListener listener = (IBaseActionListener) entry.getValue();

                    // A failing listener is logged and skipped, so the remaining app listeners
                    // still receive the message.
                    try {
                        listener.onRecvFromMsg(msg);
                    } catch (RemoteException e) {
                        QLog.w(LOG_TAG, appid + " handle pushMsg " + msg
                                + " error " + e);
                    }
                }
            }
        }
    }

    /**
     * decode push msg and deliver it to the push listeners<br>
     *
     * @param msg
     */
    public static void onRegisterPushResp(FromServiceMsg msg) {
        // Needs a successful response of at least six bytes; anything else is only logged.
        if (msg.isSuccess() && msg.getWupBuffer() != null && msg.getWupBuffer().length > 5) {
            byte[] value = msg.getWupBuffer();
            UniPacket uni = new UniPacket();
            byte[] msgPush = null;
            long pushid = -1;
            try {
                uni.decode(value);
                SvcReqPush svcReqPush = uni.getByClass(
                		"SvcReqPush", new SvcReqPush());

                // A packet without SvcReqPush is handled as a query response (SvcRespGet) instead.
                if (svcReqPush == null) {
                    onQueryPushResp(msg);
                    return;
                }

                // The server is acknowledged with its own request sequence before any payload is
                // delivered, so a listener failure cannot hold back the ack.
                Map pushs = svcReqPush.getMpMsgPush();
                Iterator it = pushs.entrySet().iterator();
                // response push
                sendPushAck(msg.uin, msg.getRequestSsoSeq());

                // Each map entry is one push id and its message; the message is serialized back to
                // bytes for deliverPush.
                while (it.hasNext()) {
                    Map.Entry en = (Map.Entry) it.next();
                    pushid = (Long) en.getKey();
                    SvcMsgPush pushMsg = (SvcMsgPush) en.getValue();
                    msgPush = pushMsg.toByteArray();
                    deliverPush(msg.getResultCode(), msg.getUin(), msgPush, pushid);
                }

            } catch (Throwable e) {
                QLog.d(LOG_TAG, "decodeRegisterPushResp error", e);
            }
        } else {
            QLog.d(LOG_TAG, "recv error onRecvPushMsg FromServiceMsg  " + msg);
        }
    }

    /**
     * response svr
     *
     * @param uin
     * @param requestId
     */
    private static void sendPushAck(String uin, int requestId) {
        // Reply code 0 with the uin, sent on PushService.push under the server's sequence so the
        // server can match it. No callback is requested, and send errors are only logged.
        UniPacket uni = new UniPacket();

        uni.setServantName(servantName);
        uni.setFuncName(respFuncName);

        SvcRespPush svcRespPush = new SvcRespPush();
        svcRespPush.setCReplyCode((byte) 0);
        svcRespPush.setLUin(Long.parseLong(uin));
        uni.put(respFuncName, svcRespPush);

        ToServiceMsg resPush = new ToServiceMsg("MAIN_SERVICE", uin, pushServiceCmd);
        resPush.actionListener = null;
        resPush.setNeedCallback(false);
        resPush.putWupBuffer(uni.encode());
        resPush.setRequestSsoSeq(requestId);
        try {
            GlobalManager2.sendMsg(resPush);
        } catch (Throwable e) {
            QLog.e(LOG_TAG, "queryPush error", e);
        }

    }

    /**
     * decode query push response, update the query interval and deliver the
     * push messages<br>
     *
     * @param msg
     */
    public static void onQueryPushResp(FromServiceMsg msg) {
        if (msg.isSuccess() && msg.getWupBuffer() != null && msg.getWupBuffer().length > 5) {
            byte[] value = msg.getWupBuffer();
            UniPacket uni = new UniPacket();
            byte[] msgPush = null;
            long pushid = -1;
            try {
                uni.decode(value);
                SvcRespGet respGet = uni.getByClass("SvcRespGet", new SvcRespGet());

                // Reply code 1 leads to a register again, throttled by registerIfStale, and no
                // payload is delivered. Otherwise the server's interval in seconds becomes the
                // poll period: 300 gives 300000 ms.
                if (respGet.getCReplyCode() == 1) {
                    registerIfStale(msg.getUin());
                } else {

                    QLog.d(LOG_TAG, "num..............recv query push resp, next query time is "
                            + (new Date(System.currentTimeMillis() + respGet.getIInterval() * 1000)));

                    // A non-positive interval keeps the current schedule. pushIntervalSec is saved
                    // so the failure paths below can fall back to it.
                    if (respGet.getIInterval() > 0) {
                        pushIntervalSec = respGet.getIInterval();
                        setPushInterval(respGet.getIInterval() * 1000);
                    }
                    Map pushs = respGet.getMpMsgPush();
                    Iterator it = pushs.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry en = (Map.Entry) it.next();
                        pushid = (Long) en.getKey();
                        SvcMsgPush pushMsg = (SvcMsgPush) en.getValue();
                        msgPush = pushMsg.toByteArray();
                        deliverPush(msg.getResultCode(), msg.getUin(), msgPush, pushid);
                    }
                }

            } catch (Throwable e) {
                // After a decode error or a failed response the poll is rescheduled one known
                // interval ahead, 180 s until the server gives another.
                setPushInterval(pushIntervalSec * 1000);
                QLog.d(LOG_TAG, "decodeRegisterPushResp error", e);
            }
        } else {
            setPushInterval(pushIntervalSec * 1000);
            QLog.d(LOG_TAG, "recv error FromServiceMsg " + msg);
        }
    }

    /**
     * Drops pushes for any account but the registered one, then calls the listener whose push id
     * key equals pushId, wrapping the payload in a FromServiceMsg. Keys are unique, so at most one
     * entry matches.
     */
    public static void deliverPush(int resultCode, String uin, byte[] msgPush, long pushId) {
        if (PushCenterImpl.uin == null || PushCenterImpl.uin.equals(uin) == false) {
        	return;
        }

        IBaseActionListener listener = null;
        for (Iterator it = listeners.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();

            if (((Long) entry.getKey()).longValue() == pushId) {
                listener = (IBaseActionListener) entry.getValue();
                if (listener != null) {
                    try {
                        listener.onRecvFromMsg(buildPushMsg(BaseApplication.getApplicationAppid(),
                                resultCode, uin, msgPush, pushId));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static final String LOG_TAG = "PushCenterImpl";

    private static String queryFuncName = "SvcReqGet";
    private static String servantName = "PushSvc";
    private static String respFuncName = "SvcRespPush";
    /**
     * Command used by sendPushAck to acknowledge pushes.
     */
    private static String pushServiceCmd = "PushService.push";

    /**
     * long connection call back msg
     *
     */
    private static final String ACTION_WAKEUP = "com.tencent.qphone.minisdk.action.DEVICE_TO_WAKEUP";
    private static final String ACTION_SUSPEND = "com.tencent.qphone.minisdk.action.DEVICE_TO_SUSPAND";

    /**
     * cmd to regist push
     */
    public static String registerFuncName = "SvcReqRegister";
    public static String registerCmd = "StatSvc.register";
    public static String queryCmd = "StatSvc.get";

    /**
     * Connection type sent in every register request.
     */
    static byte connType = 0;
    static byte connTypeAlt = 1;
    /**
     * Starting at -1 lets the first registerIfStale pass its ten-minute check.
     */
    static long lastRegisterTime = -1;

    /**
     * <pushId, listener>
     */
    static ConcurrentHashMap listeners = new ConcurrentHashMap();
    /**
     * Created once and started by the first register.
     */
    static PushPollThread pollThread = new PushPollThread();
    static boolean pollStarted = false;
    /**
     * Consecutive failed register responses, counted and reset by RegisterActionListener.
     */
    static int registerRetryCount = 0;
    /**
     * Last interval the server gave, in seconds; failure paths reschedule with it.
     */
    static int pushIntervalSec = 180;

    /**
     * register push callback
     */
    static BaseActionListener registerListener = new RegisterActionListener();

    /**
     * used to determine whether register should be executed in query push
     */
    static String lastLocalAddress = null;

    private static BaseActionListener queryListener = new QueryActionListener();

    /**
     * <serviceCmd, <appId, listener>>
     */
    static ConcurrentHashMap cmdListeners = new ConcurrentHashMap(1);

    /**
     * device manager
     */
    static AlarmManager alarmManager = null;
    static PendingIntent wakeupIntent;
    static PendingIntent suspendIntent;
    static PowerManager.WakeLock wakeLock = null;
    /**
     * screen receiver
     */
    private static final BroadcastReceiver screenReceiver = new ScreenReceiver();
    /**
     * query interval
     */
    static long lastQueryTime = 0;
    /**
     * Poll period in ms: 30 minutes until setPushInterval replaces it.
     */
    static long intervalMs = 1800000L;
    /**
     * First poll is due one period after class initialisation; setPushInterval moves this
     * deadline.
     */
    static long nextQueryTime = System.currentTimeMillis() + intervalMs;
    /**
     * Monitor the poll thread waits on and setPushInterval notifies.
     */
    static Object pollLock = new Object();

    /**
     * Returns the appId-to-listener map for a command, or null when nothing was added for it.
     */
    static Map getCmdListeners(String serviceCmd) {
        return (Map) cmdListeners.get(serviceCmd);
    }

    /**
     * Sets the wakeup and suspend intervals, creates the alarm manager and the two broadcast
     * pending intents on the first call, and registers screenReceiver on the application context
     * for screen on and off and the two alarm actions. No alarm is scheduled here.
     */
    static void initAlarmAndReceiver(Context context) {

        wakeupIntervalMs = 120000;
        suspendIntervalMs = 60000;
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            wakeupIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_WAKEUP, null), 0);
            suspendIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_SUSPEND, null), 0);
        }

        // screen receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(ACTION_WAKEUP);
        filter.addAction(ACTION_SUSPEND);

        context.getApplicationContext().registerReceiver(screenReceiver,
                filter);
    }

    /**
     * periodically queries push, or registers again when the connection changed
     *
     */
    static class PushPollThread extends Thread {

        @Override
        public void run() {
            // Runs forever: at each deadline it registers or queries, then sleeps until
            // nextQueryTime, which setPushInterval may move at any time.
            while (true) {

                long now = System.currentTimeMillis();
                if (now >= nextQueryTime) {
                    try {
                        // A missing or changed local address means the socket reconnected since
                        // the last register, so the server needs the registration again; a new
                        // local port after a reconnect, for example, gives a register instead of a
                        // query.
                        if (lastLocalAddress == null
                                || SocketConnWrapper.localAddress == null
                                || lastLocalAddress.equals(SocketConnWrapper.localAddress) == false) {
                            sendRegister();
                        } else {
                            queryPush(false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The next deadline counts from when the work finished and uses intervalMs as
                    // any response handled meanwhile may have set it.
                    lastQueryTime = System.currentTimeMillis();
                    nextQueryTime = lastQueryTime + intervalMs;
                }

                // Uses the now taken before the work; a passed deadline loops again without
                // sleeping.
                long time = nextQueryTime - now;
                if (time < 1) {
                    continue;
                }
                synchronized (pollLock) {
                    try {
                        // setPushInterval notifies pollLock so a new deadline takes effect without
                        // waiting out the old one. Read again under the lock, so a deadline set
                        // after the check above is not missed.
                        time = nextQueryTime - System.currentTimeMillis();
                        if (time > 0)
                            pollLock.wait(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * interval is in ms. Moves the deadline to now plus interval and wakes the poll thread so it
     * recomputes its wait; 60000 puts the next register or query about a minute away.
     */
    public static void setPushInterval(int interval) {
        intervalMs = interval;
        nextQueryTime = System.currentTimeMillis() + intervalMs;

        // wake up thread
        synchronized (pollLock) {
            pollLock.notify();
        }
    }

    /**
     * add cmd listener
     *
     * @param serviceCmd
     * @param callback
     */
    public static void addCmdListener(String serviceCmd, IBaseActionListener callback) {
        // containsKey then putIfAbsent lets concurrent adds for one command share a single inner
        // map. Each app id holds one callback, so adding again replaces it.
        if (cmdListeners.containsKey(serviceCmd) == false) {
            cmdListeners.putIfAbsent(serviceCmd, new ConcurrentHashMap(1));
        }

        ConcurrentHashMap listeners = (ConcurrentHashMap) cmdListeners.get(serviceCmd);
        listeners.put(BaseApplication.getApplicationAppid(), callback);
    }

    /**
     * remove cmd listener
     *
     * @param serviceCmd
     */
    public static void removeCmdListener(String serviceCmd) {
        // Removes only the calling app's callback. The inner map stays, so dispatchServiceMsg then
        // finds it empty and calls no one.
        ConcurrentHashMap listeners = (ConcurrentHashMap) cmdListeners.get(serviceCmd);
        if (listeners != null) {
            listeners.remove(Integer.valueOf(BaseApplication.getApplicationAppid()));
        }
    }

    /**
     * build fromSerivceMsg for push message
     *
     * @param appId
     * @param resultCode
     * @param uin
     * @param realData
     * @param pushId
     * @return
     */
    private static FromServiceMsg buildPushMsg(int appId, int resultCode, String uin, byte[] realData, long pushId)
            throws RemoteException {
        // Pushes reach listeners under the fixed command baseSdk.Msf.PushResp, with the bytes in
        // extra "pushMsgs" and the id in "pushId".
        FromServiceMsg fromServiceMsg = new FromServiceMsg(appId, 0, uin, "baseSdk.Msf.PushResp");
        fromServiceMsg.resultCode = resultCode;
        fromServiceMsg.extraData.putByteArray("pushMsgs", realData);
        fromServiceMsg.extraData.putLong("pushId", pushId);
        return fromServiceMsg;
    }

}
