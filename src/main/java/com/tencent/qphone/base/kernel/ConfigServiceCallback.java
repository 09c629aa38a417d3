package com.tencent.qphone.base.kernel;

import KQQConfig.GetServerListRes;
import KQQConfig.MeasureInfo;

import android.os.RemoteException;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.EndpointKey;

import java.util.ArrayList;

/**
 * Listener for the server-list request queued by GlobalManager2.requestServerList. Only the
 * response handler does work; send errors and timeouts for that request are dropped silently.
 */
class ConfigServiceCallback extends ActionListenerBase
{
  @Override
  public void onActionResult(FromServiceMsg paramFromServiceMsg)
    throws RemoteException
  {
  }

  @Override
  public void onRecvResp(ToServiceMsg paramToServiceMsg, FromServiceMsg paramFromServiceMsg)
  {
    // Only a ConfigService.ClientReq reply carries a server list; responses for any other command
    // are ignored.
    if (paramFromServiceMsg.serviceCmd.equals("ConfigService.ClientReq"))
    {
      UniPacket localUniPacket = new UniPacket();
      localUniPacket.setEncodeName("UTF-8");
      localUniPacket.decode(paramFromServiceMsg.getWupBuffer());
      GetServerListRes localGetServerListRes = (GetServerListRes)localUniPacket.getByClass("GetServerListRes", new GetServerListRes());
      ArrayList localArrayList = new ArrayList();
      StringBuffer localStringBuffer = new StringBuffer();
      // Each entry becomes one endpoint. The saved text is "a;b;" with a trailing separator, which
      // init splits on ";" while skipping empty pieces.
      for (int i = 0; i < localGetServerListRes.vServerListInfo.size(); i++)
      {
        MeasureInfo localMeasureInfo = (MeasureInfo)localGetServerListRes.vServerListInfo.get(i);
        EndpointKey localEndpointKey = new EndpointKey();
        localEndpointKey.setHost(localMeasureInfo.sIP);
        localEndpointKey.setPort(localMeasureInfo.iPort);
        localArrayList.add(localEndpointKey);
        localStringBuffer.append(localEndpointKey.toString() + ";");
      }
      // The server time is saved so the next request can send it back as iLastTime.
      GlobalManager2.configStore.setConfig("__loginSdk_ssotime", String.valueOf(localGetServerListRes.iTime));
      GlobalManager2.configStore.setConfig("__loginSdk_ssolist", localStringBuffer.toString());
      SocketConnWrapper.updateServerList(localArrayList);
    }
  }

  @Override
  public void onSendMsgError(ToServiceMsg paramToServiceMsg, int paramInt)
  {
  }

  @Override
  public void onWaiteRespTimeout(ToServiceMsg paramToServiceMsg)
  {
  }
}
