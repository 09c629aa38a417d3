/*
 * Sends a message through GlobalManager2 that gets no reply and checks that its listener still
 * runs, with result code 1002. The listener is called from another thread, so the test waits on a
 * latch and reads the result from a shared one-element array.
 */
package com.tencent.qphone.base.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The settings file points the SDK at loopback, where nothing listens, so the message gets no
 * reply.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeoutTest {

	@Test
	public void messageWithoutReplyReachesListenerAs1002() throws Exception {
		// Precondition: the endpoint is on loopback, where no reply comes.
		assertTrue(SocketConnWrapper.getCurrentEndpoint().toString().startsWith("socket://127.0.0.1:"));
		// A one-element array lets the anonymous listener hand its result back to the test method.
		final FromServiceMsg[] got = new FromServiceMsg[1];
		final CountDownLatch done = new CountDownLatch(1);
		ToServiceMsg msg = new ToServiceMsg("", "10001", "QQDiskSvc.Main");
		// The 10-second wait below is far longer than this timeout, so only a missing callback
		// fails the test.
		msg.setTimeout(300);
		// The sequence number is taken from the shared counter, as a sent message needs one.
		msg.setRequestSsoSeq(GlobalManager2.seqCounter.incrementAndGet());
		msg.actionListener = new BaseActionListener() {
			@Override
			public void onActionResult(FromServiceMsg from) {
				got[0] = from;
				done.countDown();
			}
		};
		GlobalManager2.sendMsg(msg);

		// await returns false when the listener is not called within 10 seconds, so the test fails
		// instead of hanging.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(1002, got[0].getResultCode());
	}
}
