package com.tencent.qphone.base.kernel;

import Security.RequestHeader;
import Security.RequestRefreshVPic;
import Security.RequestVerifyPic;
import Security.RespondAuth;
import Security.RespondHeader;
import Security.cnst.RESULT_Code;
import Security.cnst.RESULT_PasswdErr;
import Security.cnst.RESULT_Succ;
import Security.cnst.RESULT_Succ_Half;

import android.os.RemoteException;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Accounts and login packets.
 *
 * Accounts live in the config store, so they survive a restart: "__loginSdk_uins" lists the uins
 * ("a;b;"), "__loginSdk_account_&lt;uin&gt;" holds "&lt;1 logged in|0&gt;,&lt;sid&gt;" and
 * "__loginSdk_mainUser" the main uin.
 *
 * A login packet is a UniPacket (servant "login", function "auth") holding "RequestHeader" and,
 * by header cmd: 0 login "pwd" (byte[]), 1 verify "RequestVerifyPic", 2 refresh
 * "RequestRefreshVPic", 3 token "toktype" (Integer) and "tokens" (HashMap). The reply holds
 * "RespondHeader" whose result is a Security.cnst code, and by cmd "RespondAuth" (0, 3),
 * "RespondVerifyPic" (1) or "RespondRefreshVPic" (2).
 */
public class AccountCenter {
	static final String TAG = "AccountCenter";
	static final String KEY_UINS = "__loginSdk_uins";
	static final String KEY_ACCOUNT = "__loginSdk_account_";
	static final String KEY_MAIN = "__loginSdk_mainUser";

	private static final LinkedHashMap<String, SimpleAccount> accounts = new LinkedHashMap<String, SimpleAccount>();
	private static String mainUin = "";
	/**
	 * uin -> { verify sid, server seq } of the verify exchange under way.
	 */
	private static final HashMap<String, Object[]> verifying = new HashMap<String, Object[]>();

	/**
	 * Loads the accounts from the config store; runs once the store is loaded.
	 */
	public static synchronized void init() {
		accounts.clear();
		verifying.clear();
		mainUin = config(KEY_MAIN);
		for (String uin : config(KEY_UINS).split(";")) {
			String value = config(KEY_ACCOUNT + uin);
			int i = value.indexOf(',');
			if (uin.length() > 0 && i > 0) {
				SimpleAccount account = new SimpleAccount(uin);
				account.setLogined(value.startsWith("1"));
				account.setSid(value.substring(i + 1));
				accounts.put(uin, account);
			}
		}
	}

	private static String config(String key) {
		String value = GlobalManager2.configStore.getConfig(key);
		return value == null ? "" : value;
	}

	private static void save(SimpleAccount account) {
		GlobalManager2.configStore.setConfig(KEY_ACCOUNT + account.getUin(),
				(account.isLogined() ? "1," : "0,") + account.getSid());
		saveUins();
	}

	private static void saveUins() {
		StringBuilder uins = new StringBuilder();
		for (String uin : accounts.keySet()) {
			uins.append(uin).append(';');
		}
		GlobalManager2.configStore.setConfig(KEY_UINS, uins.toString());
	}

	public static synchronized ArrayList<SimpleAccount> getSimpleUsers() {
		return new ArrayList<SimpleAccount>(accounts.values());
	}

	public static synchronized SimpleAccount getSimpleUser(String uin) {
		return accounts.get(uin);
	}

	public static synchronized void addSimpleUser(SimpleAccount account) {
		accounts.put(account.getUin(), account);
		save(account);
	}

	public static synchronized void removeSimpleUser(String uin) {
		if (accounts.remove(uin) != null) {
			GlobalManager2.configStore.setConfig(KEY_ACCOUNT + uin, "");
			saveUins();
			clearMainUser(uin);
		}
	}

	public static synchronized SimpleAccount getMainUser() {
		return accounts.get(mainUin);
	}

	public static synchronized void setMainUser(String uin) {
		mainUin = uin;
		GlobalManager2.configStore.setConfig(KEY_MAIN, uin);
	}

	public static synchronized void clearMainUser(String uin) {
		if (mainUin.equals(uin)) {
			setMainUser("");
		}
	}

	/**
	 * A login for uin begins: the account becomes known (logged out until the reply says
	 * otherwise).
	 */
	public static synchronized void markLoginStart(String uin) {
		if (!accounts.containsKey(uin)) {
			addSimpleUser(new SimpleAccount(uin));
		}
	}

	public static synchronized void onLoginExpired(String uin) {
		SimpleAccount account = accounts.get(uin);
		if (account != null) {
			account.setLogined(false);
			save(account);
		}
	}

	/**
	 * Puts the login packet into msg and sends it.
	 */
	public static void applyLoginPassword(String uin, byte[] password, ToServiceMsg msg) throws Exception {
		msg.putWupBuffer(buildLoginPacket(uin, password));
		msg.setRequestSsoSeq(GlobalManager2.seqCounter.incrementAndGet());
		markLoginStart(uin);
		GlobalManager2.sendMsg(msg);
	}

	private static UniPacket packet(String uin, int cmd, int svrSeqNo, int appid) {
		UniPacket pkt = new UniPacket();
		int id = GlobalManager2.seqCounter.incrementAndGet();
		pkt.setRequestId(id);
		pkt.setServantName("login");
		pkt.setFuncName("auth");
		pkt.put("RequestHeader", new RequestHeader(1, cmd, id, svrSeqNo, uin, appid, String.valueOf(appid),
				GlobalManager2.getImei(), 0));
		return pkt;
	}

	public static byte[] buildLoginPacket(String uin, byte[] password) {
		UniPacket pkt = packet(uin, 0, 0, BaseApplication.getApplicationAppid());
		pkt.put("pwd", password);
		return pkt.encode();
	}

	public static byte[] buildTokenPacket(String uin, int toktype, HashMap tokens) {
		UniPacket pkt = packet(uin, 3, 0, BaseApplication.getApplicationAppid());
		pkt.put("toktype", Integer.valueOf(toktype));
		pkt.put("tokens", tokens);
		return pkt.encode();
	}

	/**
	 * Null (and the listener told 1007) when no verify picture was asked for uin.
	 */
	public static byte[] buildVerifyPacket(String uin, String verifyCode, String cmd, int appid,
			IBaseActionListener listener) {
		Object[] verify = verifyOf(uin, cmd, appid, listener);
		if (verify == null) {
			return null;
		}
		UniPacket pkt = packet(uin, 1, (Integer) verify[1], appid);
		pkt.put("RequestVerifyPic", new RequestVerifyPic((String) verify[0], verifyCode));
		return pkt.encode();
	}

	public static byte[] buildReferPacket(String uin, String cmd, int appid, IBaseActionListener listener) {
		Object[] verify = verifyOf(uin, cmd, appid, listener);
		if (verify == null) {
			return null;
		}
		UniPacket pkt = packet(uin, 2, (Integer) verify[1], appid);
		pkt.put("RequestRefreshVPic", new RequestRefreshVPic(1, 0));
		return pkt.encode();
	}

	private static Object[] verifyOf(String uin, String cmd, int appid, IBaseActionListener listener) {
		Object[] verify;
		synchronized (AccountCenter.class) {
			verify = verifying.get(uin);
		}
		if (verify == null && listener != null) {
			FromServiceMsg fail = new FromServiceMsg(appid, 0, uin, cmd);
			fail.setBusinessFail(BaseConstants.CODE_INVALIDREQUEST, "no verify code asked");
			fail.resultCode = BaseConstants.CODE_INVALIDREQUEST;
			try {
				listener.onRecvFromMsg(fail);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return verify;
	}

	/**
	 * Turns a login.auth / login.chgTok reply into the listener's result: 1000 logged in, 1001
	 * with business code 2002 and the picture when a verify code is asked, 2005 on a wrong
	 * password, 1001 with the server's result otherwise. A failed frame passes on unchanged.
	 */
	public static void onLoginResponse(FromServiceMsg from, IBaseActionListener listener) {
		FromServiceMsg result = from;
		if (from.isSuccess()) {
			try {
				result = loginResult(from);
			} catch (RuntimeException e) {
				QLog.e(TAG, "bad login reply " + from, e);
				from.setBusinessFail(BaseConstants.CODE_FAIL, e.toString());
			}
		}
		try {
			listener.onRecvFromMsg(result);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private static FromServiceMsg loginResult(FromServiceMsg from) {
		UniPacket pkt = new UniPacket();
		pkt.setEncodeName("UTF-8");
		pkt.decode(from.getWupBuffer());
		RespondHeader header = pkt.getByClass("RespondHeader", new RespondHeader());
		String uin = from.getUin();
		switch (header.result) {
		case RESULT_Succ.value:
		case RESULT_Succ_Half.value:
			RespondAuth auth = pkt.getByClass("RespondAuth", new RespondAuth());
			synchronized (AccountCenter.class) {
				verifying.remove(uin);
				if (auth != null) {
					SimpleAccount account = accounts.get(uin);
					if (account == null) {
						account = new SimpleAccount(uin);
						accounts.put(uin, account);
					}
					account.setLogined(true);
					account.setSid(auth.sid);
					save(account);
					from.addAttribute(from.serviceCmd, account);
				}
			}
			return from;
		case RESULT_Code.value:
			FromServiceMsg verify = GlobalManager2.buildVerifyResponse(from);
			verify.setRequestSsoSeq(from.getRequestSsoSeq());
			synchronized (AccountCenter.class) {
				verifying.put(uin, new Object[] { verify.extraData.getString("verifySid"),
						verify.extraData.getInt("verifyAppSeq") });
			}
			return verify;
		case RESULT_PasswdErr.value:
			from.setBusinessFail(BaseConstants.CODE_PASS_ERROR, header.errMsg);
			from.resultCode = BaseConstants.CODE_PASS_ERROR;
			return from;
		default:
			from.setBusinessFail(header.result, header.errMsg);
			return from;
		}
	}
}
