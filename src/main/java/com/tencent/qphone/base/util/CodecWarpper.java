package com.tencent.qphone.base.util;

import android.content.Context;

import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.FromServiceMsg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Frames SSO packets on the socket. All numbers big-endian as DataOutputStream writes them,
 * strings with writeUTF (2-byte length + modified UTF-8):
 *
 * <pre>
 *   int    frameLength      // whole frame, these 4 bytes included
 *   int    seq              // SSO sequence; a reply carries the request's seq (read as the reply's requestId)
 *   int    appId
 *   int    resultCode       // request: 0; reply: 1000 = success (BaseConstants.CODE_OK), else a failure code
 *   int    businessCode     // request: 0; reply: business fail code (e.g. 2002, 2005, -10000, 2001 ...)
 *   UTF    serviceCmd       // e.g. "login.auth", "ConfigService.ClientReq", "QQDiskSvc.Main"
 *   UTF    uin
 *   UTF    text             // request: the IMEI; reply: the failure message ("" when none)
 *   int    payloadLength
 *   byte[] payload          // request: the wup buffer given to encodeRequest; reply: the reply's wup buffer
 * </pre>
 *
 * Several frames may arrive in one read and one frame may be split across reads: onReceData
 * buffers until a frame is whole.
 */
public abstract class CodecWarpper {
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
	protected Context context;

	public void init(Context ctx) {
		this.context = ctx;
	}

	/**
	 * One request frame, or null when it cannot be built.
	 */
	public static byte[] encodeRequest(int seq, String imei, String serviceCmd, int appId, int subAppId,
			String uin, byte uinType, byte[] data) {
		try {
			if (data == null) {
				data = new byte[0];
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(body);
			out.writeInt(seq);
			out.writeInt(appId);
			out.writeInt(0);
			out.writeInt(0);
			out.writeUTF(serviceCmd);
			out.writeUTF(uin);
			out.writeUTF(imei == null ? "" : imei);
			out.writeInt(data.length);
			out.write(data);
			ByteArrayOutputStream frame = new ByteArrayOutputStream(body.size() + 4);
			new DataOutputStream(frame).writeInt(body.size() + 4);
			body.writeTo(frame);
			return frame.toByteArray();
		} catch (Exception e) {
			QLog.e("CodecWarpper", "encodeRequest " + serviceCmd, e);
			return null;
		}
	}

	/**
	 * Adds received bytes and hands every whole frame to onResponse as a FromServiceMsg.
	 */
	public synchronized void onReceData(byte[] data) {
		pending.write(data, 0, data.length);
		byte[] buf = pending.toByteArray();
		int off = 0;
		while (buf.length - off >= 4) {
			int len = ((buf[off] & 0xff) << 24) | ((buf[off + 1] & 0xff) << 16) | ((buf[off + 2] & 0xff) << 8)
					| (buf[off + 3] & 0xff);
			if (len < 4) {
				// not a frame of ours: drop what is buffered
				QLog.d("CodecWarpper", "bad frame length " + len);
				off = buf.length;
				break;
			}
			if (buf.length - off < len) {
				break;
			}
			FromServiceMsg msg = null;
			try {
				msg = decodeFrame(buf, off + 4, len - 4);
			} catch (IOException e) {
				QLog.e("CodecWarpper", "bad frame", e);
			}
			off += len;
			if (msg != null) {
				onResponse(msg);
			}
		}
		pending.reset();
		pending.write(buf, off, buf.length - off);
	}

	private static FromServiceMsg decodeFrame(byte[] buf, int off, int len) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf, off, len));
		int seq = in.readInt();
		int appId = in.readInt();
		int resultCode = in.readInt();
		int businessCode = in.readInt();
		String cmd = in.readUTF();
		String uin = in.readUTF();
		String text = in.readUTF();
		byte[] payload = new byte[in.readInt()];
		in.readFully(payload);
		FromServiceMsg msg = new FromServiceMsg(appId, seq, uin, cmd);
		if (businessCode != 0 || resultCode != BaseConstants.CODE_OK) {
			msg.setBusinessFail(businessCode, text);
		}
		msg.resultCode = resultCode;
		msg.putWupBuffer(payload);
		return msg;
	}

	public abstract void onResponse(Object serverObj);

	public abstract void onInvaildSign();
}
