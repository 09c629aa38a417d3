/*
 * Reports a message whose wait for a reply has run out. The pending entry is removed first, so a
 * message already answered or failed through the send error path is not reported again.
 */
package com.tencent.qphone.base.kernel;

import android.os.RemoteException;

import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.FromServiceMsgFactory;

final class TimeoutHandler
  implements TimeoutListener
{
  @Override
  public void onTimeout(Object item, long timeout)
  {
    handleTimeout((ToServiceMsg)item, timeout);
  }

  public void handleTimeout(ToServiceMsg req, long timeout)
  {
    // A null result means another path already took the entry, so nothing is reported.
    ToServiceMsg pending = (ToServiceMsg)GlobalManager2.pendingMsgs.remove(Integer.valueOf(req.getRequestSsoSeq()));
    if (pending != null)
    {
      if ((pending.actionListener instanceof ActionListenerBase))
      {
        ((ActionListenerBase)pending.actionListener).onWaiteRespTimeout(pending);
      }
      else
      {
        // The fail message carries CODE_TIMEOUT, while ActionListenerBase listeners get
        // onWaiteRespTimeout instead.
        FromServiceMsg failMsg = FromServiceMsgFactory.createFailMsg(req, BaseConstants.CODE_TIMEOUT, BaseConstants.CODE_TIMEOUT, "超时", null);
        try
        {
          pending.actionListener.onRecvFromMsg(failMsg);
        }
        catch (RemoteException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}
