/*
 * Handles the response to a push register request sent by PushCenterImpl. A successful response
 * that decodes as a WUP packet resets the retry count and forces an immediate push query. A
 * failure moves the poll thread's next run through setPushInterval: one minute ahead for the first
 * failures, then one push interval ahead with the count reset.
 */
package com.tencent.qphone.base.kernel;

import android.os.RemoteException;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.QLog;

import java.util.Date;

final class RegisterActionListener extends BaseActionListener {

    @Override
    public void onActionResult(FromServiceMsg resp) throws RemoteException {
        boolean result = false;
        // Needs at least five bytes; the decoded content is never read, only whether decoding
        // succeeds.
        if (resp.isSuccess() && (resp.getWupBuffer() != null)
                && resp.getWupBuffer().length >= 5) {
            UniPacket uni = new UniPacket();

            try {
                uni.decode(resp.getWupBuffer());
                result = true;
            } catch (RuntimeException e) {
                QLog.d("PushCenterImpl", "decodeRegisterPushResp error", e);
            } catch (Exception e) {
                QLog.d("PushCenterImpl", "decodeRegisterPushResp error", e);
            }
        }
        if (result) {
            QLog.d("PushCenterImpl", "register push register succ " + resp);
            PushCenterImpl.registerRetryCount = 0;
            PushCenterImpl.queryPush(true);
        } else {
            // Counts 0, 1 and 2 reschedule one minute ahead and increment, so the fourth
            // consecutive failure (count 3) waits pushIntervalSec, 180 s by default, and starts
            // the count over.
            if (PushCenterImpl.registerRetryCount > 2) {
                // reset retrycount
                // continue register after one heartbeat interval
                QLog.d("PushCenterImpl", "register push register error, retry count " + PushCenterImpl.registerRetryCount + ", set retry at "
                        + new Date(PushCenterImpl.pushIntervalSec*1000 + System.currentTimeMillis()));

                PushCenterImpl.setPushInterval(PushCenterImpl.pushIntervalSec*1000);
                PushCenterImpl.registerRetryCount = 0;
            } else {
                // failed, retry after 1m
                QLog.d("PushCenterImpl", "register push register error, retry count " + PushCenterImpl.registerRetryCount
                        + ",set retry at "
                        + new Date(60000L + System.currentTimeMillis()));
                PushCenterImpl.setPushInterval(60000);
                PushCenterImpl.registerRetryCount++;
            }
        }
    }
}
