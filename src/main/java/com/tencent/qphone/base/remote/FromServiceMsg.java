/*
 * Carries one reply to a listener: result code, account, command, the wup payload, the details of
 * a business failure, and values keyed by command. setBusinessFail always sets resultCode to the
 * generic failure code and stores the business code in extraData, so callers that want a different
 * resultCode assign it afterwards, as AccountCenter does for a wrong password and CodecWarpper
 * does for a decoded frame. writeToParcel and CREATOR must read and write the fields in the same
 * order.
 */
package com.tencent.qphone.base.remote;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qphone.base.BaseConstants;

import java.util.HashMap;

/**
 * A reply. resultCode 1000 is success; a business failure sets 1001 and keeps its own code in
 * extraData "fail_code". Attributes are keyed by command (e.g. "login.getStatus"). Parcelable so
 * a screen can pass one in an Intent.
 */
public class FromServiceMsg implements Parcelable {
	public int appId;
	public String uin;
	public String serviceCmd;
	/**
	 * A newly built message counts as a success until setBusinessFail or a direct assignment
	 * changes this.
	 */
	public int resultCode = BaseConstants.CODE_OK;
	public Bundle extraData = new Bundle();
	private int requestId;
	private int requestSsoSeq;
	/**
	 * Starts empty; setBusinessFail(int) reuses whatever message is already held here.
	 */
	private String businessFailMsg = "";
	/**
	 * Starts as an empty array rather than null.
	 */
	private byte[] wupBuffer = new byte[0];
	/**
	 * Crosses a Parcel through writeMap/readMap, so values stored here must be types Parcel can
	 * write, such as the Parcelable SimpleAccount that AccountCenter adds.
	 */
	private HashMap attributes = new HashMap();

	public FromServiceMsg(int appId, int requestId, String uin, String serviceCmd) {
		this.appId = appId;
		this.requestId = requestId;
		this.uin = uin;
		this.serviceCmd = serviceCmd;
	}

	public int getAppId() {
		return appId;
	}

	public String getUin() {
		return uin;
	}

	public String getServiceCmd() {
		return serviceCmd;
	}

	public void setServiceCmd(String cmd) {
		this.serviceCmd = cmd;
	}

	public int getRequestId() {
		return requestId;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public int getRequestSsoSeq() {
		return requestSsoSeq;
	}

	public void setRequestSsoSeq(int seq) {
		this.requestSsoSeq = seq;
	}

	public int getResultCode() {
		return resultCode;
	}

	public boolean isSuccess() {
		return resultCode == BaseConstants.CODE_OK;
	}

	/**
	 * Keeps the current message: after setBusinessFail(2005, "x"), setBusinessFail(2001) still
	 * carries "x".
	 */
	public void setBusinessFail(int code) {
		setBusinessFail(code, businessFailMsg);
	}

	public void setBusinessFail(int code, String msg) {
		resultCode = BaseConstants.CODE_FAIL;
		// The business code lives in the Bundle, so it survives the Parcel along with extraData.
		extraData.putInt(BaseConstants.EXTRA_FAIL_CODE, code);
		businessFailMsg = msg;
	}

	public int getBusinessFailCode() {
		return getBusinessFailCode(0);
	}

	/**
	 * The key is absent until setBusinessFail runs, so a message with no business failure returns
	 * defaultCode; the no-argument form uses 0.
	 */
	public int getBusinessFailCode(int defaultCode) {
		return extraData.getInt(BaseConstants.EXTRA_FAIL_CODE, defaultCode);
	}

	public String getBusinessFailMsg() {
		return businessFailMsg;
	}

	public byte[] getWupBuffer() {
		return wupBuffer;
	}

	public void putWupBuffer(byte[] buf) {
		this.wupBuffer = buf;
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public void addAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	@Override
	public String toString() {
		return "FromServiceMsg[" + uin + "," + serviceCmd + ",appId=" + appId + ",requestId=" + requestId
				+ ",ssoSeq=" + requestSsoSeq + ",result=" + resultCode + ",failCode=" + getBusinessFailCode()
				+ "," + businessFailMsg + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order is appId, requestId, ssoSeq, resultCode, uin, cmd, failMsg, wupBuffer,
		// extraData, attributes, and createFromParcel reads in exactly this order.
		out.writeInt(appId);
		out.writeInt(requestId);
		out.writeInt(requestSsoSeq);
		out.writeInt(resultCode);
		out.writeString(uin);
		out.writeString(serviceCmd);
		out.writeString(businessFailMsg);
		out.writeByteArray(wupBuffer);
		out.writeBundle(extraData);
		out.writeMap(attributes);
	}

	public static final Parcelable.Creator<FromServiceMsg> CREATOR = new Parcelable.Creator<FromServiceMsg>() {
		@Override
		public FromServiceMsg createFromParcel(Parcel in) {
			// Java evaluates the arguments left to right, so the first two reads give appId and
			// then requestId; uin and serviceCmd are filled in below.
			FromServiceMsg msg = new FromServiceMsg(in.readInt(), in.readInt(), null, null);
			msg.requestSsoSeq = in.readInt();
			msg.resultCode = in.readInt();
			msg.uin = in.readString();
			msg.serviceCmd = in.readString();
			msg.businessFailMsg = in.readString();
			msg.wupBuffer = in.createByteArray();
			// Replaces the Bundle made by the constructor; the class's loader lets any Parcelable
			// inside the Bundle be rebuilt.
			msg.extraData = in.readBundle(FromServiceMsg.class.getClassLoader());
			// Fills the map created at construction, using this loader for Parcelable values such
			// as SimpleAccount.
			in.readMap(msg.attributes, FromServiceMsg.class.getClassLoader());
			return msg;
		}

		@Override
		public FromServiceMsg[] newArray(int size) {
			return new FromServiceMsg[size];
		}
	};
}
