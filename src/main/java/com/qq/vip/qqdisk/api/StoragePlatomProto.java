package com.qq.vip.qqdisk.api;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Binary body of one upload POST to /ftn_handler/ and of its reply, all numbers big-endian.
 * <pre>
 * request: int magic, int cmd, long seq, short ukeyLen, ukey, short shaLen, sha,
 *          long fileSize, long offset, int chunkLen, chunk
 * reply:   int magic, int cmd, long seq, int errCode, short flag, long nextOffset
 * </pre>
 * Reply flag 0 or 2: go on from nextOffset; 1: every byte is in. A reply with an HTTP error
 * status carries only the header and the error code.
 */
public class StoragePlatomProto {

	public static final int MAGIC = 0x51444B55;

	private static final int RSP_ERR_LEN = 20;

	private int mCmd;
	private long mSeq;
	private int mErrCode;
	private short mFlag;
	private long mNextOffset;

	public StoragePlatomProto(int cmd, long seq) {
		mCmd = cmd;
		mSeq = seq;
	}

	public void setSeq(long seq) {
		mSeq = seq;
	}

	/**
	 * Writes the request into reqbuf and returns its length, or -1 when reqbuf is too small.
	 */
	public int BuildUploadReq(long fileSize, byte[] sha, short shaLen, long offset, byte[] ukey,
			short ukeyLen, byte[] chunk, int chunkLen, byte[] reqbuf, int bufLen) {
		try {
			ByteBuffer bb = ByteBuffer.wrap(reqbuf, 0, bufLen);
			bb.putInt(MAGIC).putInt(mCmd).putLong(mSeq);
			bb.putShort(ukeyLen).put(ukey, 0, ukeyLen);
			bb.putShort(shaLen).put(sha, 0, shaLen);
			bb.putLong(fileSize).putLong(offset);
			bb.putInt(chunkLen).put(chunk, 0, chunkLen);
			return bb.position();
		} catch (BufferOverflowException e) {
			return -1;
		}
	}

	/**
	 * Returns 0 when the reply was read, -1 when it is too short, -2 when it is not a reply.
	 */
	public int parseUploadRsp(boolean httpOk, byte[] buf, int len) {
		try {
			ByteBuffer bb = ByteBuffer.wrap(buf, 0, len);
			if (len < RSP_ERR_LEN || bb.getInt() != MAGIC) {
				return len < RSP_ERR_LEN ? -1 : -2;
			}
			bb.getInt();
			bb.getLong();
			mErrCode = bb.getInt();
			if (httpOk) {
				mFlag = bb.getShort();
				mNextOffset = bb.getLong();
			}
			return 0;
		} catch (BufferUnderflowException e) {
			return -1;
		}
	}

	public short getUploadRspFlag() {
		return mFlag;
	}

	public long getUploadRspNextOffset() {
		return mNextOffset;
	}

	public int getUploadRspErrCode() {
		return mErrCode;
	}
}
