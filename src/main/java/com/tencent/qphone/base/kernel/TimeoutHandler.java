package com.tencent.qphone.base.kernel;

import android.os.RemoteException;

import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.FromServiceMsgFactory;

/**
 * Turns a scheduler timeout into a failure report for the message's listener.
 */
final class TimeoutHandler
  implements TimeoutListener
{
  @Override
  public void onTimeout(Object paramObject, long paramLong)
  {
    handleTimeout((ToServiceMsg)paramObject, paramLong);
  }

  public void handleTimeout(ToServiceMsg paramToServiceMsg, long paramLong)
  {
    // Removing from pendingMsgs decides who reports. If a send error or reply already took the
    // entry, nothing is reported here. Plain listeners receive code 1002.
    ToServiceMsg localToServiceMsg = (ToServiceMsg)GlobalManager2.pendingMsgs.remove(Integer.valueOf(paramToServiceMsg.getRequestSsoSeq()));
    if (localToServiceMsg != null)
    {
      if ((localToServiceMsg.actionListener instanceof ActionListenerBase))
      {
        ((ActionListenerBase)localToServiceMsg.actionListener).onWaiteRespTimeout(localToServiceMsg);
      }
      else
      {
        FromServiceMsg localFromServiceMsg = FromServiceMsgFactory.createFailMsg(paramToServiceMsg, BaseConstants.CODE_TIMEOUT, BaseConstants.CODE_TIMEOUT, "超时", null);
        try
        {
          localToServiceMsg.actionListener.onRecvFromMsg(localFromServiceMsg);
        }
        catch (RemoteException localRemoteException)
        {
          localRemoteException.printStackTrace();
        }
      }
    }
  }
}
