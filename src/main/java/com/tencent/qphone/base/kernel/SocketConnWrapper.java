/*
 * Owns the single shared TCP connection to the server. sendData connects on demand by trying each
 * endpoint in turn, then writes encoded requests. A ReceiveThread polls the input stream and hands
 * raw bytes to onReceData, and decoded messages come back through onResponse to run as
 * ResponseTask on a four-thread pool. Socket, streams, endpoints and the connected flag are
 * static, so every instance shares one connection, while the reader thread belongs to the instance
 * that connected. disconnect wakes the reader through readLock, closes everything and moves
 * endpointIndex on.
 */
package com.tencent.qphone.base.kernel;

import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.CodecWarpper;
import com.tencent.qphone.base.util.EndpointKey;
import com.tencent.qphone.base.util.QLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * socket wrapper, manage prepare connection, close connection, send data
 *
 */
public class SocketConnWrapper extends CodecWarpper {
    public static final String TAG = "NetConnWrapper";

    public static final int RESULT_210 = 210;

    /**
     * Negative business fail codes; ResponseTask treats -12003, -10001, -10003 and -10004,
     * together with 210, as an expired login.
     */
    public static final int RESULT_NEED_LOGIN_12003 = -12003;
    public static final int RESULT_10001 = -10001;
    public static final int RESULT_10003 = -10003;
    public static final int RESULT_10004 = -10004;
    public static final int RESULT_10005 = -10005;
    public static final int RESULT_10006 = -10006;
    
    /**
     * ResponseTask closes the connection on this code.
     */
    public static final int RESULT_REDIRECT_302 = 302;
    
    static Socket socket;

    /**
     * Built-in endpoints, copied into endpoints at class load.
     */
    static ArrayList defaultEndpoints = new ArrayList();
    static {
        defaultEndpoints.add(EndpointKey.fromString("socket://203.0.113.1:14000"));
        defaultEndpoints.add(EndpointKey.fromString("socket://203.0.113.2:14000"));
        defaultEndpoints.add(EndpointKey.fromString("socket://203.0.113.3:14000"));
    }

    static ArrayList<EndpointKey> endpoints = new ArrayList();
    static {
        endpoints.addAll(defaultEndpoints);
    }
    
    /**
     * add endpoints to connection pool
     * @param endpoints
     */
    public static void addEndpoints(ArrayList endpoints) {
        // Only socket endpoints are kept. Each new one goes to the front, so adding A then B gives
        // B, A, then the existing entries; duplicates are skipped by equals.
        Iterator<EndpointKey> it = endpoints.iterator();
        while (it.hasNext()) {
            EndpointKey endpoint = it.next();
            if (endpoint.getProtocol().equals(EndpointKey.HTTP_PROTOCOL)) {
                // http endpoints are not supported
            } else if (endpoint.getProtocol().equals(EndpointKey.SOCKET_PROTOCOL)) {
                if (!SocketConnWrapper.endpoints.contains(endpoint)) {
                    SocketConnWrapper.endpoints.add(0, endpoint);
                }
            }
        }
    }

    /**
     * reset all endpoints
     *
     * @param endpoints
     */
    public void resetEndpoints(ArrayList endpoints) {
        // Leaves only the given socket endpoints, without the defaults, and drops the connection
        // so the next send uses them. With an empty list no endpoint remains and connect tries
        // nothing.
        SocketConnWrapper.endpoints.clear();
        SocketConnWrapper.addEndpoints(endpoints);
        disconnect();
    }

    /**
     * A non-empty list replaces the endpoints, so only the configured servers are tried; an empty
     * one changes nothing. The list is swapped whole, so a connect walking the old one is safe.
     */
    public static synchronized void updateServerList(ArrayList list) {
        if (list.size() > 0) {
            endpoints = new ArrayList();
            addEndpoints(list);
        }
    }

    /**
     * Advanced by each failed connect attempt and each disconnect; getCurrentEndpoint wraps it
     * back to 0.
     */
    static int endpointIndex = 0;

    /**
     * get a endpoint from connection pool
     *
     * @return
     */
    public synchronized static EndpointKey getCurrentEndpoint() {
        if (endpointIndex >= endpoints.size()) {
            endpointIndex = 0;
        }
        return endpoints.get(endpointIndex);
    }

    static AtomicBoolean connected = new AtomicBoolean();
    static OutputStream outputStream = null;
    static BufferedInputStream inputStream = null;
    ReceiveThread receiveThread;
    static Object readLock = new Object();

    /**
     * remoteEndpoint and localAddress, can be a flag of connection
     */
    static String localAddress = null;
    static String remoteEndpoint = "";

    /**
     * init sequence number
     */
    static AtomicInteger sequenceCounter = new AtomicInteger();

    /**
     * Returns at once when already connected. Otherwise the first endpoint that connects within
     * timeOut wins; if all fail, connected stays false and sendData returns false.
     */
    synchronized void connect(int timeOut) {
        if (connected.get()) {
            return;
        }
        // Always starts from the first endpoint; endpointIndex is advanced but does not choose the
        // start.
        Iterator<EndpointKey> it;

        // try the endpoints one by one
        it = endpoints.iterator();

        while (it.hasNext()) {
            EndpointKey ep = it.next();

            try {
                InetSocketAddress address = new InetSocketAddress(
                        ep.getHost(), ep.getPort());
                // timeOut, in ms, serves as both the connect timeout and the read timeout.
                socket = new Socket();
                socket.setSoTimeout(timeOut);
                socket.connect(address, timeOut);

                localAddress = socket.getLocalSocketAddress().toString();
                remoteEndpoint = ep.toString();
                outputStream = socket.getOutputStream();
                inputStream = new BufferedInputStream(socket.getInputStream());

                receiveThread = new ReceiveThread();
                receiveThread.start();

                // Set only after the streams and reader exist, so a sender that sees true finds
                // outputStream assigned.
                connected.set(true);
                QLog.d("conn " + ep + " succ");

                // conn opened callback
                BaseApplication.getApplicationHelperCallbacker().onConnOpened(ep.toString());
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            endpointIndex++;
        }
    }

    /**
     * Clears localAddress first, so the push poll thread registers again after the next connect.
     * Stops the reader through its flag and a readLock notify, closes streams and socket ignoring
     * errors, and moves endpointIndex on.
     */
    synchronized void disconnect() {
        QLog.d("try " + socket + " close");

        localAddress = null;
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception e2) {
            }
        }

        if (receiveThread != null) {
            receiveThread.running = false;
        }
        // Wakes a reader parked in its 500 ms wait so it sees running false promptly.
        synchronized (readLock) {
            readLock.notify();
        }
        // try close inputStream
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e2) {
            }
        }
        receiveThread = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e1) {
            }
        }
        connected.set(false);
        endpointIndex++;

        QLog.d("close socket finished");

        // conn close callback
        BaseApplication.getApplicationHelperCallbacker().onConnClose();
    }

    /**
     * send data
     *
     * @param data
     * @param timeOut
     * @return
     * @throws Exception
     */
    public boolean sendData(String serviceCmd, int seq, byte[] data, int timeOut)
            throws Exception {
        // Connects if needed, so the first send opens the connection.
        connect(timeOut);
        try {
            if (connected.get()) {
                outputStream.write(data);
                outputStream.flush();

                // Wakes the reader so it checks for the reply without waiting out its 500 ms poll.
                synchronized (readLock) {
                    readLock.notify();
                }
                QLog.d(TAG, "send msg " + serviceCmd + " seq:" + seq
                        + " at " + remoteEndpoint + " succ.");
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // stop all threads
            disconnect();
            // Any write error tears the connection down and rethrows, so the next send reconnects,
            // walking the endpoint list from the top.
            throw e;
        }
    }

    /**
     * Responses run on four threads, so they may finish in a different order than they arrived.
     */
    static ExecutorService responseExecutor = Executors.newFixedThreadPool(4);

    /**
     * receive response package
     */
    @Override
    public void onResponse(Object serverObj) {
        responseExecutor.submit(new ResponseTask(this, serverObj));
    }

    /**
     * loop to read response data
     *
     */
    class ReceiveThread extends Thread {
        /**
         * Cleared by disconnect to end the loop.
         */
        boolean running = true;
        long lastReceiveTime = System.currentTimeMillis();

        @Override
        public void run() {
            while (running) {
                try {
                    int len = 0;
                    // Polls available() in 500 ms waits instead of blocking in read. If nothing
                    // arrives for longer than BaseConstants.waitDataIntervTime, unless that is -1,
                    // the connection is dropped.
                    while (running && inputStream != null) {
                        len = inputStream.available();
                        if (len == 0) {
                            synchronized (readLock) {
                                readLock.wait(500);
                            }
                            if (-1 != BaseConstants.waitDataIntervTime &&
                            		System.currentTimeMillis() - lastReceiveTime > BaseConstants.waitDataIntervTime)  {
                            	disconnect();
                            }
                        } else {
                            break;
                        }
                    }

                    if (!running) {
                        break;
                    }

                    // Reads at most the bytes reported available, and copies only the count
                    // actually read before decoding.
                    byte[] buf = new byte[len];
                    int ret = inputStream.read(buf);
                    if (ret > 0) {
                        lastReceiveTime = System.currentTimeMillis();
                        byte[] data = new byte[ret];
                        System.arraycopy(buf, 0, data, 0, data.length);
                        onReceData(data);
                    }
                } catch (Throwable e) {
                    // Any read or decode failure drops the connection; running is then false, so
                    // the loop ends.
                    e.printStackTrace();
                    disconnect();
                }
            }
        }
    }
    
	/**
	 * Passes the invalid-signature event on to the application helper callback.
	 */
	@Override
	public void onInvaildSign() {
		GlobalManager2.getHelperCallbacker().onInvaildSign();
	}  

}
