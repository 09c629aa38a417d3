/*
 * Checks that CodecWarpper rebuilds whole frames from a byte stream whatever the read boundaries.
 * Two frames from encodeRequest are joined and fed to onReceData in uneven chunks, and onResponse
 * must fire once for each complete frame, in order.
 */
package com.tencent.qphone.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tencent.qphone.base.remote.FromServiceMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CodecWarpperTest {

	/**
	 * Records each decoded frame. The invalid-sign callback is left empty, since no test frame is
	 * meant to reach it.
	 */
	static class Collector extends CodecWarpper {
		final ArrayList<FromServiceMsg> frames = new ArrayList<FromServiceMsg>();

		@Override
		public void onResponse(Object msg) {
			frames.add((FromServiceMsg) msg);
		}

		@Override
		public void onInvaildSign() {
		}
	}

	@Test
	public void framesSplitAcrossReadsAndJoinedInOneReadComeOutWhole() {
		// Arguments are the request id, device id, command, two numbers, the uin, a flag byte and
		// the payload.
		byte[] a = CodecWarpper.encodeRequest(7, "imei", "login.auth", 5, 5, "10001", (byte) 0, new byte[] { 1, 2, 3 });
		byte[] b = CodecWarpper.encodeRequest(8, "imei", "QQDiskSvc.Main", 5, 5, "10001", (byte) 0, new byte[] { 9 });
		byte[] stream = new byte[a.length + b.length];
		System.arraycopy(a, 0, stream, 0, a.length);
		System.arraycopy(b, 0, stream, a.length, b.length);
		Collector codec = new Collector();

		// The first read is 3 bytes and the second ends one byte before the end of frame a, so no
		// frame is complete and none may be delivered yet.
		codec.onReceData(Arrays.copyOfRange(stream, 0, 3));
		codec.onReceData(Arrays.copyOfRange(stream, 3, a.length - 1));
		assertEquals(0, codec.frames.size());
		// One read holds the last byte of a and all of b; both frames must come out from it.
		codec.onReceData(Arrays.copyOfRange(stream, a.length - 1, stream.length));

		assertEquals(2, codec.frames.size());
		// Decoding keeps the request id, command, uin and payload of each frame.
		assertEquals(7, codec.frames.get(0).getRequestId());
		assertEquals("login.auth", codec.frames.get(0).getServiceCmd());
		assertArrayEquals(new byte[] { 1, 2, 3 }, codec.frames.get(0).getWupBuffer());
		assertEquals(8, codec.frames.get(1).getRequestId());
		assertEquals("10001", codec.frames.get(1).getUin());
		assertArrayEquals(new byte[] { 9 }, codec.frames.get(1).getWupBuffer());
	}
}
