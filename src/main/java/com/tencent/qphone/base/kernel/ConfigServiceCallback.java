/*
 * Handles the reply to the server-list request that GlobalManager2.requestServerList attaches this
 * listener to. It decodes the list, saves it and its time in the config store, and hands the
 * endpoints to SocketConnWrapper. Send errors, timeouts and action results are ignored.
 */
package com.tencent.qphone.base.kernel;

import KQQConfig.GetServerListRes;
import KQQConfig.MeasureInfo;

import android.os.RemoteException;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.EndpointKey;

import java.util.ArrayList;

class ConfigServiceCallback extends ActionListenerBase
{
  @Override
  public void onActionResult(FromServiceMsg msg)
    throws RemoteException
  {
  }

  @Override
  public void onRecvResp(ToServiceMsg req, FromServiceMsg resp)
  {
    // Only the server-list reply is handled; a reply to any other command is dropped.
    if (resp.serviceCmd.equals("ConfigService.ClientReq"))
    {
      UniPacket packet = new UniPacket();
      packet.setEncodeName("UTF-8");
      packet.decode(resp.getWupBuffer());
      GetServerListRes res = packet.getByClass("GetServerListRes", new GetServerListRes());
      ArrayList endpoints = new ArrayList();
      StringBuffer ssoList = new StringBuffer();
      for (int i = 0; i < res.vServerListInfo.size(); i++)
      {
        MeasureInfo info = res.vServerListInfo.get(i);
        EndpointKey endpoint = new EndpointKey();
        endpoint.setHost(info.sIP);
        endpoint.setPort(info.iPort);
        endpoints.add(endpoint);
        // Each endpoint gets a trailing ';', the separator GlobalManager2.init splits on when it
        // reloads the list.
        ssoList.append(endpoint.toString() + ";");
      }
      // iTime is stored so that encodeServerListReq sends it back as iLastTime on the next
      // request.
      GlobalManager2.configStore.setConfig("__loginSdk_ssotime", String.valueOf(res.iTime));
      GlobalManager2.configStore.setConfig("__loginSdk_ssolist", ssoList.toString());
      SocketConnWrapper.updateServerList(endpoints);
    }
  }

  @Override
  public void onSendMsgError(ToServiceMsg req, int code)
  {
  }

  @Override
  public void onWaiteRespTimeout(ToServiceMsg req)
  {
  }
}
