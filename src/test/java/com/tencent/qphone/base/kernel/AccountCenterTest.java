/*
 * Feeds AccountCenter.onLoginResponse with built login replies and checks what the listener
 * receives and what account state survives a reload by AccountCenter.init(). reply() puts a
 * RespondHeader and a RespondAuth into a UniPacket under those names and sets the encoded packet
 * as the wup buffer of a FromServiceMsg.
 */
package com.tencent.qphone.base.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Security.RespondAuth;
import Security.RespondHeader;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The application starts the SDK, so the config store is loaded before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {
	/**
	 * JUnit makes a new instance for each test, so this list starts empty and get(0) is that
	 * test's first callback.
	 */
	final ArrayList<FromServiceMsg> results = new ArrayList<FromServiceMsg>();
	final BaseActionListener listener = new BaseActionListener() {
		@Override
		public void onActionResult(FromServiceMsg msg) {
			results.add(msg);
		}
	};

	/**
	 * result becomes the header's result code, and auth may be null, as the wrong-password test
	 * passes.
	 */
	static FromServiceMsg reply(String uin, int result, RespondAuth auth) {
		RespondHeader header = new RespondHeader();
		header.result = result;
		header.svrSeqNo = 77;
		UniPacket pkt = new UniPacket();
		pkt.put("RespondHeader", header);
		pkt.put("RespondAuth", auth);
		FromServiceMsg msg = new FromServiceMsg(1, 3, uin, "login.auth");
		msg.putWupBuffer(pkt.encode());
		return msg;
	}

	@Test
	public void successLogsInAndSurvivesReload() {
		RespondAuth auth = new RespondAuth();
		auth.sid = "s1";
		// Header result 0 with a sid reaches the listener as result code 1000.
		AccountCenter.onLoginResponse(reply("10001", 0, auth), listener);

		assertEquals(1000, results.get(0).getResultCode());
		// Reloading and still finding the user logged in with sid s1 shows the login was saved.
		AccountCenter.init();
		assertTrue(AccountCenter.getSimpleUser("10001").isLogined());
		assertEquals("s1", AccountCenter.getSimpleUser("10001").getSid());
		// After the login expires, a reload shows the user as logged out, so the expiry is saved
		// too.
		AccountCenter.onLoginExpired("10001");
		AccountCenter.init();
		assertFalse(AccountCenter.getSimpleUser("10001").isLogined());
	}

	@Test
	public void verifyCodeAskedGives1001With2002AndPicture() {
		RespondAuth auth = new RespondAuth();
		auth.vpic_sid = "v1";
		auth.vpic_bin = new byte[] { 4, 5 };
		// Header result 101 with a picture gives 1001 and business fail code 2002, with the
		// picture bytes under "pic" and the verify sid under "verifySid".
		AccountCenter.onLoginResponse(reply("10002", 101, auth), listener);

		FromServiceMsg msg = results.get(0);
		assertEquals(1001, msg.getResultCode());
		assertEquals(2002, msg.getBusinessFailCode(0));
		assertArrayEquals(new byte[] { 4, 5 }, msg.extraData.getByteArray("pic"));
		assertEquals("v1", msg.extraData.getString("verifySid"));
		// After the picture reply, a verify packet with the typed code can be built for that uin.
		assertTrue(AccountCenter.buildVerifyPacket("10002", "abcd", "login.auth", 1, listener) != null);
	}

	@Test
	public void wrongPasswordGives2005() {
		// Header result 203 with no auth part gives 2005.
		AccountCenter.onLoginResponse(reply("10003", 203, null), listener);

		assertEquals(2005, results.get(0).getResultCode());
		// Passes whether the user is unknown or known but not logged in.
		assertFalse(AccountCenter.getSimpleUser("10003") != null && AccountCenter.getSimpleUser("10003").isLogined());
	}
}
