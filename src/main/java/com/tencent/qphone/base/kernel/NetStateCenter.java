/*
 * Keeps the last network status passed to onNetStatusChanged and a connected flag derived from it,
 * and forwards each change to the application's helper callbacker through NetStateNotifier.
 * registerNetReceiver, called from GlobalManager2.init, registers netReceiver for connectivity
 * broadcasts.
 */
package com.tencent.qphone.base.kernel;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetStateCenter
{
  static BroadcastReceiver netReceiver = new NetworkChangeReceiver();
  private static int netStatus = 0;
  private static String LOG_TAG = "NetConnInfoCenter";
  /**
   * Starts true, so isConnected reports true before any status change arrives.
   */
  private static AtomicBoolean connected = new AtomicBoolean(true);

  public static int getNetStatus()
  {
    return netStatus;
  }

  public static boolean isConnected()
  {
    return connected.get();
  }

  public static boolean isNetAvailable()
  {
    return netStatus != BaseConstants.CONN_STATE_NONE;
  }

  public static boolean isWifi()
  {
    return netStatus == BaseConstants.CONN_STATE_WIFI;
  }

  public static void onNetStatusChanged(int status)
  {
    int lastStatus = netStatus;
    netStatus = status;
    // A status outside the three known ones still replaces netStatus but leaves connected as it
    // was.
    if (netStatus == BaseConstants.CONN_STATE_MOBILE)
      setConnected(true);
    else if (netStatus == BaseConstants.CONN_STATE_WIFI)
      setConnected(true);
    else if (netStatus == BaseConstants.CONN_STATE_NONE)
      setConnected(false);
    notifyNetStatus(status);
    QLog.d(LOG_TAG, "netstatus changed, now is " + isConnected() + netStatus + " last:" + lastStatus);
  }

  static void registerNetReceiver()
  {
    IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    BaseApplication.getContext().registerReceiver(netReceiver, filter);
  }

  private static void setConnected(boolean value)
  {
    connected.set(value);
  }

  private static void notifyNetStatus(int status)
  {
    // run is called directly, so the callbacks run on the calling thread and no thread is started.
    new NetStateNotifier(status).run();
  }
}
