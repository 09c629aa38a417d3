/*
 * Splash screen that waits one second on a worker thread, then checks whether the last saved
 * account is still logged in. If the account is remembered and set to auto-login, the worker asks
 * the login service synchronously through isUserLogined and maps the reported status to a code
 * posted to mHandler. On the main thread, the handler records a successful login in the
 * application and then, for each code it acts on, opens the main tab screen and finishes. With no
 * saved account the worker opens the main screen directly. tipMsg is written by the worker before
 * a message is posted and read by the handler.
 */
package com.qq.vip.qqdisk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.qq.vip.qqdisk.common.QQDiskConstants;
import com.qq.vip.qqdisk.common.QQDiskLoginInfo;
import com.qq.vip.qqdisk.helper.QQDiskLoginHelper;
import com.qq.vip.qqdisk.util.ThreadUtils;
import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseServiceHelper;

public class QQDiskWelcomeActivity extends Activity {
    public static final String TAG = "QQDiskWelcomeActivity:";
    private QQDiskLoginHelper mQQDiskLoginHelper;
    private QQDiskLoginInfo mLastLogin;
    private Context context ;
    public final int LOGIN_RES_SUCC = 0;
    public final int LOGIN_RES_TIMEOUT = 1;
    public final int LOGIN_RES_FAIL = 2;
    public final int LOGIN_NO_LOGIN = 3;
    /**
     * No listener is given because this screen only uses isUserLogined, which returns its reply
     * directly rather than through a callback.
     */
    private BaseServiceHelper mBaseServiceHelper =  BaseServiceHelper.getBaseServiceHelper(QQDiskConstants.MSF_APPID, null);
    private String tipMsg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
        context = this;
        mQQDiskLoginHelper = ((QQDiskApplication)getApplication()).getQQDiskLoginHelper();
        try {
            // Runs off the UI thread so the one-second pause and the blocking login query do not
            // stall the screen.
            new Thread() {
                @Override
                public void run() {
                    System.out.println("QQDiskWelcomeActivity: 等待1s，保证用户看到欢迎页面");
                    ThreadUtils.sleep(1000);
                    // Runs on the worker thread; apart from the no-history branch, which starts
                    // the next activity here, results reach the UI through mHandler.
                    initWelcome();

                }
            }.start();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initWelcome() {

        mLastLogin = mQQDiskLoginHelper.getLastLogin();
        // A uin of 0 is treated the same as having no saved login.
        if (mLastLogin != null && 0 != mLastLogin.getUin()) {
            System.out.println("QQDiskWelcomeActivity: get last login info:" + mLastLogin.toString());
            try {

                // Both flags must be set; a remembered account without auto-login is treated as
                // not logged in.
                if (mLastLogin.isRemember() && mLastLogin.isAutoLogin()) {
                    String uin = String.valueOf(mLastLogin.getUin());
                    System.out.println("QQDiskWelcomeActivity: check " + uin + "if logined");
                    // Blocks this worker thread until the service replies.
                    FromServiceMsg from = mBaseServiceHelper.isUserLogined(uin);

                    int retCode = from.getResultCode();
                    from.getServiceCmd();
                    int busiFailCode = from.getBusinessFailCode(0);

                    System.out.println("QQDiskWelcomeActivity:..." + "received from " + from + " "
                            + from.getAttribute(from.serviceCmd));
                    System.out.println("QQDiskWelcomeActivity: " + "," + "ret:" + retCode + ", busifailcode:"
                            + busiFailCode);

                    // A missing status counts as a failure, and so does a status that is not an
                    // Integer: the cast throws into the catch below.
                    if(null==from.getAttribute("login.getStatus")){
                    	mHandler.sendEmptyMessage(LOGIN_RES_FAIL);
                    }else{
                        int loginStatus = ((Integer) from.getAttribute("login.getStatus")).intValue();
                       
                        // CODE_OK is taken as logged in and CODE_NO_LOGIN as not logged in; any
                        // other value counts as a failure.
                        if (BaseConstants.CODE_OK == loginStatus) {
                            tipMsg = from.getUin() + "已经登陆";
                            mHandler.sendEmptyMessage(LOGIN_RES_SUCC);
                        } else if (BaseConstants.CODE_NO_LOGIN == loginStatus) {
                            tipMsg = from.getUin() + "尚未登录";
                            System.out.println("QQDiskWelcomeActivity:" + uin + "未登录，跳转到登陆页面");
                            mHandler.sendEmptyMessage(LOGIN_NO_LOGIN);
                        } else {
                            tipMsg = from.getUin() + "查询登录失败";
                            mHandler.sendEmptyMessage(LOGIN_RES_FAIL);
                
                        } 
                    	
                    }
                    
                } else {
                    tipMsg = "尚未登录";
                    mHandler.sendEmptyMessage(LOGIN_NO_LOGIN);
                }
            } catch (Exception ex) {
                // Any exception here, such as a non-Integer status failing the cast, ends as
                // LOGIN_RES_FAIL, so the app still moves on.
                ex.printStackTrace();
                mHandler.sendEmptyMessage(LOGIN_RES_FAIL);
            }

        } else {
            System.out.println("QQDiskWelcomeActivity: no history login info");
            startNextActivity();
            finish();
        }

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case LOGIN_RES_SUCC:
            	System.out.println("QQDiskWelcomeActivity: login succ,tips:" + tipMsg);
                // Only the success case saves the last login again and marks the application as
                // logged in.
                mQQDiskLoginHelper.saveLoginUin(mLastLogin);
                ((QQDiskApplication)getApplication()).setLoginStatus(true);
                startNextActivity();
                finish();
                break;
            case LOGIN_RES_TIMEOUT:
                // No break: after the toast, control falls through to the same navigation as
                // failure and not-logged-in.
                Toast.makeText(context, tipMsg, Toast.LENGTH_LONG).show();
            case LOGIN_RES_FAIL:
            case LOGIN_NO_LOGIN:
                startNextActivity();
                finish();
                break;

            default:
                break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Returns true so the key is consumed and the default back handling does not run.
            ThreadUtils.exitKill();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * REORDER_TO_FRONT brings an existing login screen forward instead of stacking a new one; the
     * UIN extra is numeric, so the receiver must read it with the matching type.
     */
    private void redirectToLoginActivity() {
        Intent intent = new Intent(context, QQDiskLoginActivity.class);
        if (mLastLogin != null) {
            intent.putExtra("UIN", mLastLogin.getUin());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Every navigation in this class goes through here, so changing the target here changes it for
     * each login outcome.
     */
    private void startNextActivity() {
        startMainTabActivity();
    }

    private void startMainTabActivity() {
        Intent mainIntent = new Intent(this, MainTabGroup.class);
        startActivity(mainIntent);
    }

    /**
     * Re-reads the last login, and passes the UIN only when it is non-zero.
     */
    private void startLoginActivity() {
        Intent loginIntent = new Intent(this, QQDiskLoginActivity.class);
        mLastLogin = mQQDiskLoginHelper.getLastLogin();
        if (mLastLogin != null && 0 != mLastLogin.getUin()) {
            loginIntent.putExtra("UIN", mLastLogin.getUin());
        } else {
            System.out.println("Remote no history login info");
        }
        startActivity(loginIntent);
    }

}
