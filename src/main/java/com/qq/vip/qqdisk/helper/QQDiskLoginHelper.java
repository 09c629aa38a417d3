/*
 * Keeps the last logged-in account number, an upgrade flag and a history of login records keyed by
 * account number. All three are loaded once from the private login_account preferences in the
 * constructor and held in memory afterwards. Reads come from memory; saveUpgradeFlag and
 * saveLoginUin update memory and then rewrite all three values together, with the history
 * serialized to a string by QQDiskBase64.
 */
package com.qq.vip.qqdisk.helper;

import android.app.Application;
import android.content.SharedPreferences;

import com.qq.vip.qqdisk.QQDiskApplication;
import com.qq.vip.qqdisk.common.QQDiskLog;
import com.qq.vip.qqdisk.common.QQDiskLoginInfo;
import com.qq.vip.qqdisk.util.QQDiskBase64;

import java.util.ArrayList;
import java.util.HashMap;

public class QQDiskLoginHelper {

    private static final String TAG = "QQDiskLoginHelper";
    private static final String PREFERENCE_NAME = "login_account";
    private static final String HASH_LASTUIN    = "lastUin";
    private static final String HASH_UPGRADEFLAG = "upgradeFlag";
    private static final String HASH_HISTORY  = "historyUin";
    private long                 mLoginUin;
    private boolean              mUpgradeFlag;
    private HashMap<Long, QQDiskLoginInfo> mHistoryMap;
    private SharedPreferences    shared;

    /**
     * A stored history that fails to deserialize is replaced by an empty map and the error is
     * logged, so a corrupt preference starts a fresh history instead of throwing; a missing value
     * or a null result also leaves an empty map.
     */
    @SuppressWarnings("unchecked")
    public QQDiskLoginHelper(Application app) {
    	shared = app.getSharedPreferences(PREFERENCE_NAME, QQDiskApplication.MODE_PRIVATE);
        mLoginUin = shared.getLong(HASH_LASTUIN, 0);
        mUpgradeFlag = shared.getBoolean(HASH_UPGRADEFLAG, false);
        String strHistoryMap = shared.getString(HASH_HISTORY, null);
        if (strHistoryMap != null) {
        	try {
        		mHistoryMap = (HashMap<Long, QQDiskLoginInfo>) QQDiskBase64.getObjectByString(strHistoryMap);
        	} catch (Exception ex) {
        		mHistoryMap = new HashMap<Long, QQDiskLoginInfo>();
				QQDiskLog.e(TAG, ex.getMessage());
			}
        }
        if (mHistoryMap == null) {
        	mHistoryMap = new HashMap<Long, QQDiskLoginInfo>();
        }
    }
    
    private void saveSharedPreferences() {
    	SharedPreferences.Editor ed = shared.edit();
        ed.putLong(HASH_LASTUIN, mLoginUin);
        ed.putBoolean(HASH_UPGRADEFLAG, mUpgradeFlag);
        ed.putString(HASH_HISTORY, QQDiskBase64.getStringByObject(mHistoryMap));
        // commit writes synchronously and stores every field, so an in-memory change not yet
        // saved, such as the one from clearLastLogin, is written by the next save.
        ed.commit();
    }

    /**
     * With mLoginUin at 0, the default when nothing was saved and the value after clearLastLogin,
     * this returns whatever is stored under 0, normally null.
     */
    public QQDiskLoginInfo getLastLogin() {
    	return getLoginByUin(mLoginUin);
    }
    
    public QQDiskLoginInfo getLoginByUin(long uin) {
    	return mHistoryMap.get(uin);
    }
    
    /**
     * The order follows HashMap iteration, not login time.
     */
    public Long[] getHistoryLoginUins() {
    	ArrayList<Long> uinList = new ArrayList<Long>(mHistoryMap.size());
    	for (Long uin : mHistoryMap.keySet()) {
    		uinList.add(uin);
    	}
    	return uinList.toArray(new Long[uinList.size()]);
    }
    
    public boolean getUpgradeFlag() {
    	return mUpgradeFlag;
    }
    
    public void saveUpgradeFlag(boolean flag) {
    	mUpgradeFlag = flag;
        saveSharedPreferences();
    }

    /**
     * The final put replaces any earlier record for the same account, so each account appears once
     * and holds the newest info.
     */
    public void saveLoginUin(QQDiskLoginInfo login) {
    	mLoginUin = login.getUin();
    	QQDiskLoginInfo temp = mHistoryMap.get(mLoginUin);
    	if (temp == null) {
    		mHistoryMap.put(mLoginUin, login);
    	} else {
    		mHistoryMap.remove(temp);
    		mHistoryMap.put(mLoginUin, login);
    	}
        saveSharedPreferences();
    }
    
    public void clearLastLogin() {
    	// Changes memory only; the preference keeps the old account until a later save rewrites
    	// it.
    	mLoginUin = 0;
    }
}
