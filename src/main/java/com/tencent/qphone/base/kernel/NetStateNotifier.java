/*
 * Delivers one network status to the application's helper callbacker. Although it extends Thread,
 * NetStateCenter calls run directly, so a status matching none of the three constants does nothing
 * and the work stays on the caller's thread.
 */
package com.tencent.qphone.base.kernel;

import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.util.BaseApplication;

/**
 * Maps status 0, 1 and -1 to their callbacks. Exceptions from the callback are caught.
 */
final class NetStateNotifier extends Thread
{
  final int netStatus;

  NetStateNotifier(int netStatus)
  {
    this.netStatus = netStatus;
  }

  @Override
  public void run()
  {
    try
    {
      if (this.netStatus == BaseConstants.CONN_STATE_MOBILE)
        BaseApplication.getApplicationHelperCallbacker().onMobileNetOpened();
      else if (this.netStatus == BaseConstants.CONN_STATE_WIFI)
        BaseApplication.getApplicationHelperCallbacker().onWifiNetOpened();
      else if (this.netStatus == BaseConstants.CONN_STATE_NONE)
        BaseApplication.getApplicationHelperCallbacker().onNetClosed();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
