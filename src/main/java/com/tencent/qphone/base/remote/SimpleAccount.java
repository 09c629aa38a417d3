/*
 * Holds one account's uin, login flag and session id; AccountCenter keeps these in its map and in
 * the config store, and Parcelable lets an account travel inside a Parcel, for example as a
 * FromServiceMsg attribute.
 */
package com.tencent.qphone.base.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One account the SDK knows: its uin, whether it is logged in, and the session id of that login.
 */
public class SimpleAccount implements Parcelable {
	private String uin;
	private boolean logined;
	/**
	 * Empty until a login reply sets the session, so a new account never has a null sid.
	 */
	private String sid = "";

	public SimpleAccount(String uin) {
		this.uin = uin;
	}

	public String getUin() {
		return uin;
	}

	public boolean isLogined() {
		return logined;
	}

	public void setLogined(boolean logined) {
		this.logined = logined;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	@Override
	public String toString() {
		// The sid is left out, so logs show the account without its session id.
		return "SimpleAccount[" + uin + ",logined=" + logined + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(uin);
		// The flag is written as an int; createFromParcel treats only 1 as logged in.
		out.writeInt(logined ? 1 : 0);
		out.writeString(sid);
	}

	public static final Parcelable.Creator<SimpleAccount> CREATOR = new Parcelable.Creator<SimpleAccount>() {
		@Override
		public SimpleAccount createFromParcel(Parcel in) {
			SimpleAccount account = new SimpleAccount(in.readString());
			account.logined = in.readInt() == 1;
			account.sid = in.readString();
			return account;
		}

		@Override
		public SimpleAccount[] newArray(int size) {
			return new SimpleAccount[size];
		}
	};
}
