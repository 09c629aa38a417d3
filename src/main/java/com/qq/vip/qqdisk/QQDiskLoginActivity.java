/*
 * Runs the QQ account login screen: it fills in the account and password from saved login records,
 * sends the login through a BaseServiceHelper, and turns the service's reply into UI outcomes. The
 * button click, auto-login at startup, and a successful verification-code retry all lead to
 * doLoginWork. That method validates the input, shows a progress dialog and calls login with the
 * MD5 of the password. The result arrives in callbacker, which either opens the verification
 * screen or stores a message in tipMsg and posts a code to handler. Handler then saves the login
 * and opens the main tabs, or shows the message and resets the form.
 */
package com.qq.vip.qqdisk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.qq.vip.qqdisk.common.QQDiskConstants;
import com.qq.vip.qqdisk.common.QQDiskException;
import com.qq.vip.qqdisk.common.QQDiskLog;
import com.qq.vip.qqdisk.common.QQDiskLoginInfo;
import com.qq.vip.qqdisk.helper.QQDiskLoginHelper;
import com.qq.vip.qqdisk.helper.QQDiskProtoHelper;
import com.qq.vip.qqdisk.util.NetworkUtils;
import com.qq.vip.qqdisk.util.ThreadUtils;
import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qphone.base.util.MD5;

/**
 * The remember and auto-login checkboxes are ImageViews whose checked state lives in the view tag
 * as a Boolean. A missing tag counts as false.
 */
public class QQDiskLoginActivity extends Activity {
	private View mLoginButton;
	private ImageView isRemember, isAutoLogin;
	private EditText mPassword;
	private AutoCompleteTextView mUinList;
	/**
	 * Wraps the AutoCompleteTextView held in mUinList, which gives the account field its history
	 * dropdown.
	 */
	private DropdownView mUinListContainer;
	private Context context;
	private ProgressDialog mProgressDialog;

	private QQDiskLoginHelper mQQDiskLoginHelper;
	/**
	 * Built by doLoginWork from the form, and saved by handler only after a successful reply.
	 */
	private QQDiskLoginInfo mLoginInfo;
	private int mLoginSrcActivity;
	private AsyncTask<Void, Void, Boolean> mLoginTask;
	private String mLoginUin;

	/**
	 * Static, so it is shared by every instance. It is true between onResume and onPause.
	 */
	private static boolean activityState;
	private static final String TAG = "QQDiskLogin";

	/**
	 * Reset to false at the start of each attempt and set true if the user cancels the progress
	 * dialog. Only the success case checks it, so a cancelled attempt that later succeeds neither
	 * saves the login nor opens the main screen.
	 */
	private boolean isCancelFlag;
	
	/**
	 * These codes are the message.what values that callbacker posts and handler switches on.
	 */
	public final int LOGIN_RES_SUCC 		=0;
	public final int LOGIN_RES_TIMEOUT      =1;
	public final int LOGIN_RES_INVALID_PWD =2;
	public final int LOGIN_RES_FAIL =3;
	
	private BaseServiceHelper mBaseServiceHelper;
	/**
	 * Written by callbacker just before it posts a message, and read by handler when it shows the
	 * toast for that message.
	 */
	private String tipMsg;
	{
		mBaseServiceHelper = null;
		tipMsg = "";
	}
	/**
	 * Both callbacks only print to standard output.
	 */
	private QQDiskProtoHelper.Callback mProtoCallback 
							= new QQDiskProtoHelper.Callback() {

							@Override
							public void onSuccess(Object msgObj) {
								System.out.println("QQDiskLogin, mProtoCallback success");
							}

							@Override
							public void onError(QQDiskException ex) {
								System.out.println("QQDiskLogin, mProtoCallback fail");
							}
							
							};				
	
	private QQDiskProtoHelper mProtoHelper = null;
	
	/**
	 * Built during field initialisation with the default constructor, so messages are handled on
	 * the looper of the thread that creates the activity. Toasts and view changes from callbacker
	 * therefore run there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case LOGIN_RES_SUCC:   //登陆成功，记录数据，进入主界面
				if (isCancelFlag) { // the user cancelled the login dialog
					break;
				}
				mQQDiskLoginHelper.saveLoginUin(mLoginInfo);
				//启动MainTabActivity
				((QQDiskApplication)QQDiskLoginActivity.this.getApplication()).setLoginStatus(true);
				startMainTabActivity();
				QQDiskLoginActivity.this.finish();
				
			    break;
			case LOGIN_RES_TIMEOUT:   //超时
				Toast.makeText(context, tipMsg, Toast.LENGTH_LONG).show();	
				break;
			// Besides showing the toast, clears the password and unchecks both boxes. This also
			// covers the CODE_FAIL and CODE_NO_LOGIN replies.
			case LOGIN_RES_INVALID_PWD:
				Toast.makeText(context, tipMsg, Toast.LENGTH_LONG).show();		
				
				mPassword.setText("");
		        mPassword.setFocusable(true);
                isRemember.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_unchecked));
        	    isRemember.setTag(Boolean.valueOf(false));
        	    isAutoLogin.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_unchecked));
        	    isAutoLogin.setTag(Boolean.valueOf(false));
				break;
			case LOGIN_RES_FAIL: //系统繁忙，请稍后重试
				Toast.makeText(context, tipMsg, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	private BaseActionListener callbacker=new BaseActionListener(){

		@Override
		public void onActionResult(FromServiceMsg from) throws RemoteException {
			// The result code picks the branch. The business fail code matters only when the
			// result code is CODE_FAIL.
			int retCode=from.getResultCode();
			int busiFailCode=from.getBusinessFailCode(0);
			String uin=from.getUin();
			try {
				// Dismissed before any branching, so the dialog closes for every reply, including
				// a verification request.
				if(mProgressDialog!=null){
					mProgressDialog.dismiss();
				}
				System.out.println("QQDisk:received from "+ from+" "+from.getAttribute(from.serviceCmd));
				System.out.println(" ,ret:"+retCode+ ", busifailcode:"+busiFailCode);
				QQDiskLog.i(TAG,"received from "+ from+" "+from.getAttribute(from.serviceCmd)
						+" " +",ret:"+retCode+ ", busifailcode:"+busiFailCode);
				// 2002或2003需要验证码
				if(retCode == BaseConstants.CODE_FAIL && (busiFailCode == BaseConstants.CODE_VERIFY_CODE || busiFailCode == BaseConstants.CODE_VERIFY_CODETIMEOUT) ){
					System.out.println("QQDisk: start login verify activity for uin:" + uin);
					QQDiskLog.i(TAG,"start login verify activity.");
					Intent intent = new Intent(context, QQDiskLoginVerifyActivity.class);
					intent.putExtra("VERIFY", from);
					intent.putExtra("UIN", uin);
					QQDiskLoginActivity.this.startActivityForResult(intent, QQDiskConstants.INTENT_CMD_LOGIN_VERIFY);
					return ;
				
				}
				switch(retCode){
					case BaseConstants.CODE_OK:
						tipMsg="登陆成功";
						handler.sendEmptyMessage(LOGIN_RES_SUCC);
						break;
					case BaseConstants.CODE_FAIL:
					case BaseConstants.CODE_NO_LOGIN:
						tipMsg="登陆失败，请稍后再试";
						handler.sendEmptyMessage(LOGIN_RES_INVALID_PWD);
						break;
					case BaseConstants.CODE_TIMEOUT:
						tipMsg="服务请求超时，请稍后再试";
						handler.sendEmptyMessage(LOGIN_RES_TIMEOUT);
						break;
					// When the result code itself is a verification code, the verify screen is
					// started in a new task without a request code. onActivityResult is not
					// reached for it, so no automatic retry follows.
					case BaseConstants.CODE_VERIFY_CODE:
					case BaseConstants.CODE_VERIFY_CODETIMEOUT:
						System.out.println("QQDisk: start login verify activity for uin:" + uin);
						QQDiskLog.i(TAG,"start login verify activity ");
						Intent intent = new Intent(context, QQDiskLoginVerifyActivity.class);
						intent.putExtra("VERIFY", from);
						intent.putExtra("UIN", uin);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						QQDiskLoginActivity.this.startActivity(intent);
						break;
					case BaseConstants.CODE_PASS_ERROR:
						tipMsg = "输入密码有误，请重新输入";
						handler.sendEmptyMessage(LOGIN_RES_INVALID_PWD);
						break;
					default:
						tipMsg="系统繁忙，请稍后重试 ";
						handler.sendEmptyMessage(LOGIN_RES_FAIL);
						break;
				}
			
		}catch(Exception e){
			System.out.println("QQDiskLogin Exception:"+e.getMessage());
			e.printStackTrace();
			
		
		}
	}

		

};

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		
		System.out.println("MSF Base Service initialised begin.");
		// Registers callbacker as the receiver of service replies. It must be done before
		// initializeUI, because initializeUI can start auto-login through mBaseServiceHelper.
		mBaseServiceHelper = BaseServiceHelper.getBaseServiceHelper(QQDiskConstants.MSF_APPID, callbacker);
		System.out.println("MSF Base Service initialised succ.");
		
		// 获取QQDiskLoginHelper实例
		mQQDiskLoginHelper = ((QQDiskApplication) this.getApplication())
				.getQQDiskLoginHelper();
		initializeUI();
	
		mProtoHelper = new QQDiskProtoHelper(mProtoCallback);
	}

	private void startMainTabActivity() {
		Intent mainIntent = new Intent(this, MainTabGroup.class);
		this.startActivity(mainIntent);
	}

	/**
	 * Requires this activity to be hosted inside a MainTabGroup. getParent is cast directly with
	 * no check.
	 */
	private void startRemoteActivity() {
		MainTabGroup mainGroup = (MainTabGroup) this.getParent();
		mainGroup.setCurrentTab(MainTabGroup.Tab.REMOTE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		
		// Back is handed to ThreadUtils.exitKill, and returning true consumes it so the default
		// back handling does not run.
		if(keyCode ==KeyEvent.KEYCODE_BACK){
			
			  ThreadUtils.exitKill();
			  result =true;
		}
		else{
			  result =super.onKeyDown(keyCode, event);
		}

		return result;
	}
	public void onResume() {
		super.onResume();
		activityState = true;
	}

	public void onPause() {
		super.onPause();
		activityState = false;
	}
	/**
	 * Checking auto-login also checks remember. Unchecking it leaves remember as it is.
	 */
	private OnClickListener autoLoginClick = new OnClickListener() {
		public void onClick(View v) {
			ImageView iv = QQDiskLoginActivity.this.isAutoLogin;
			Boolean b = (Boolean) iv.getTag();
			if(b == null){
				b = false;
			}
			if (!b) {
				iv.setImageDrawable(getResources().getDrawable(
						R.drawable.checkbox_checked));
				iv.setTag(Boolean.valueOf(true));
				isRemember.setImageDrawable(getResources().getDrawable(
						R.drawable.checkbox_checked));
				isRemember.setTag(Boolean.valueOf(true));
			} else {
				iv.setImageDrawable(getResources().getDrawable(
						R.drawable.checkbox_unchecked));
				iv.setTag(Boolean.valueOf(false));
			}
		}
	};

	/**
	 * Unchecking remember also unchecks auto-login. With autoLoginClick this keeps auto-login
	 * checked only while remember is checked.
	 */
	private OnClickListener rememberClick = new OnClickListener() {
		public void onClick(View v) {
			ImageView iv = QQDiskLoginActivity.this.isRemember;
			Boolean b = (Boolean) iv.getTag();
			if(b == null){
				b = false;
			}
			if (!b) {
				iv.setImageDrawable(getResources().getDrawable(
						R.drawable.checkbox_checked));
				iv.setTag(Boolean.valueOf(true));
			} else {
				iv.setImageDrawable(getResources().getDrawable(
						R.drawable.checkbox_unchecked));
				iv.setTag(Boolean.valueOf(false));
				isAutoLogin.setImageDrawable(getResources().getDrawable(
						R.drawable.checkbox_unchecked));
				isAutoLogin.setTag(Boolean.valueOf(false));
			}
		}
	};

	/**
	 * 初始化用户界面
	 */
	private void initializeUI() {
		
		// 初始化用户界面
		mUinListContainer = (DropdownView) this.findViewById(R.id.login_uin);
		// All later text reads and writes on the account field go through this inner view.
		mUinList = mUinListContainer.getView();
		mPassword = (EditText) this.findViewById(R.id.login_password);
		isRemember = (ImageView) this.findViewById(R.id.login_isremember);
		isRemember.setOnClickListener(rememberClick);
		this.findViewById(R.id.login_isremember_label).setOnClickListener(
				rememberClick);
		isAutoLogin = (ImageView) this.findViewById(R.id.login_isautologin);
		isAutoLogin.setOnClickListener(autoLoginClick);
		this.findViewById(R.id.login_isautologin_label).setOnClickListener(
				autoLoginClick);
		mLoginButton = this.findViewById(R.id.login_button);

		// 设备当前历史登录UIN
		ArrayAdapter<Long> myUinListAdapter = new ArrayAdapter<Long>(this,
				android.R.layout.simple_dropdown_item_1line,
				mQQDiskLoginHelper.getHistoryLoginUins());
		mUinList.setAdapter(myUinListAdapter);

		mLoginButton.setOnClickListener(butOnClick);
		// Attached before the saved account is written on the next lines, so that setText fires
		// the watcher. The watcher clears the form and then restores it from the saved record.
		mUinList.addTextChangedListener(watcher);
		// The field starts with input type TYPE_NULL, set at the end of initializeUI, so no
		// keyboard opens on launch. The first touch switches it to numeric input, and returning
		// false lets the touch continue as usual.
		mUinList.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				QQDiskLoginActivity.this.mUinList
						.setInputType(InputType.TYPE_CLASS_NUMBER);
				return false;
			}
		});

		long uin = this.getIntent().getLongExtra("UIN", 0l);// 获取传入的键值
		int flag = this.getIntent().getIntExtra("KEY_FLAG",0);// 获取传入的键值
		
		QQDiskLoginInfo loginInfo = mQQDiskLoginHelper.getLastLogin();
		// The account shown comes only from getLastLogin. The intent's UIN value is replaced here,
		// so an account stays 0 and is skipped when there is no last login.
		uin=0l;
		if (loginInfo != null) {
			uin = loginInfo.getUin();
		}
		
		if (uin > 0) {
			mUinList.setText(String.valueOf(uin));
            
			
			// With KEY_FLAG equal to 2001, the user is only asked to type the password. The saved
			// settings are not reapplied and auto-login is skipped.
			if (2001 == flag) {
				Toast.makeText(context, "请您输入密码重新登录", Toast.LENGTH_LONG).show();
		    } 
			else {
		    	loginInfo = mQQDiskLoginHelper.getLoginByUin(uin); 
		    	setLoginUI(loginInfo,true);
				// Auto-login starts only if the saved record has both remember and auto-login set.
				if (loginInfo.isRemember() && loginInfo.isAutoLogin()) {
					System.out.println("QQDiskLogin 发起自动登陆流程");
					doLoginWork();
				}
			} 
		}
		mUinList.setInputType(InputType.TYPE_NULL);
		closeKeyboard();
	}

   
	private OnClickListener butOnClick = new OnClickListener() {
		public void onClick(View v) {
			
			doLoginWork();
			
		}

	};

	private void doLoginWork() {
		long uin;
		try {
			// Trimmed text is parsed. Empty or non-numeric input throws, and the method stops with
			// the invalid-account toast.
			uin = Long.parseLong(mUinList.getText().toString().trim());
		} catch (Exception e) {
			Toast.makeText(context, "无效的QQ帐号", Toast.LENGTH_LONG).show();
			return;
		}
		// The bound is strict: 10000 is rejected and 10001 is accepted.
		if (uin > 10000L) {
			String password = mPassword.getText().toString().trim();
			if(password.length() >= 1){
				mLoginInfo = new QQDiskLoginInfo();
				mLoginInfo.setUin(uin);
				// mLoginInfo keeps the trimmed password as typed. Only its MD5 bytes are passed to
				// login below.
				mLoginInfo.setPassword(mPassword.getText().toString().trim());
				
				Boolean isRemeber = (Boolean)isRemember.getTag();
				mLoginInfo.setRemember(isRemeber == null ? false : isRemeber.booleanValue());
				
				Boolean autoLogin = (Boolean)isAutoLogin.getTag();
				mLoginInfo.setAutoLogin(autoLogin == null ? false : autoLogin.booleanValue());
				
				closeKeyboard();
				// A cancelable dialog stays open until callbacker dismisses it on a reply, or one
				// of the failure branches below dismisses it.
				mProgressDialog = ProgressDialog.show(context, null, "登录中，请稍候...");
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						isCancelFlag = true;
					}
				});
				
				isCancelFlag = false;
				
				// 检查网络是否打开
				if(!NetworkUtils.hasInternet(context)){
					if(mProgressDialog != null){
						mProgressDialog.dismiss();
					}
					
					Toast.makeText(context, "登录失败，网络未连接，请检查网络后重新登录", Toast.LENGTH_LONG).show();
				}
				else{
					try {
						//用MD5加密后的密码登陆
						mBaseServiceHelper.login(String.valueOf(mLoginInfo.getUin()), MD5.toMD5Byte(password));
					} catch (Exception e) {
						e.printStackTrace();
						// A thrown login call produces no reply, so the dialog must be closed
						// here.
						mProgressDialog.dismiss();
						Toast.makeText(context, "登录失败，请稍后重试", Toast.LENGTH_LONG).show();
					}
				}
			}else{
				Toast.makeText(context, "无效的QQ密码", Toast.LENGTH_LONG).show();
			}
			
		} else {
			Toast.makeText(context, "无效的QQ帐号", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * If a login task exists it is cancelled first and then returned as the retained object.
	 */
	public Object onRetainNonConfigurationInstance() {
		if (mLoginTask != null) {
			// 如果后台登录任务还在，则取消掉
			mLoginTask.cancel(true);
		}
		return mLoginTask;
	}


	private TextWatcher watcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Every change to the account text first clears the password and both checkboxes. If the
		// text parses to more than 10000 and a saved record exists, the form is refilled from that
		// record. For example, typing "123456" restores that account's settings, while "abc"
		// leaves uin 0 and the form cleared.
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			long uin = 0l;
			try {
				uin = Long.parseLong(mUinList.getText().toString());
			} catch (Exception e) {

			}
			
			//当检测到用户输入来自动查询登陆的QQ信息
			mPassword.setText("");
	        isRemember.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_unchecked));
	    	isRemember.setTag(Boolean.valueOf(false));
	    	isAutoLogin.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_unchecked));
	    	isAutoLogin.setTag(Boolean.valueOf(false));
			// 查询期间先将登陆按钮置为不可操作
			mLoginButton.setEnabled(false);
			if (uin > 10000) {
				QQDiskLoginInfo loginInfo = mQQDiskLoginHelper.getLoginByUin(uin);
				mLoginButton.setEnabled(true);
				if (loginInfo == null) {
					return;
				}
				setLoginUI(loginInfo,true);
			}
			mLoginButton.setEnabled(true);
		}
	};
	/**
	 * 设置登录用户UI
	 * 
	 * @param loginInfo 历史登录用户实体信息
	 */
	private void setLoginUI(QQDiskLoginInfo loginInfo, boolean flag) {
		// A null record leaves the form untouched. Each checkbox gets both its drawable and its
		// tag, so the image and the tag read by doLoginWork stay in step.
		if (loginInfo != null ) {
			
			if (loginInfo.isRemember()) {
				isRemember.setImageDrawable(getResources().getDrawable(
						R.drawable.checkbox_checked));
				isRemember.setTag(Boolean.valueOf(true));
				isRemember.getTag();
				
			} else {
				isRemember.setImageDrawable(getResources().getDrawable(
						R.drawable.checkbox_unchecked));
				isRemember.setTag(Boolean.valueOf(false));
			}

			if (loginInfo.isAutoLogin()) {
				isAutoLogin.setImageDrawable(getResources().getDrawable(
						R.drawable.checkbox_checked));
				isAutoLogin.setTag(Boolean.valueOf(true));
			} else {
				isAutoLogin.setImageDrawable(getResources().getDrawable(
						R.drawable.checkbox_unchecked));
				isAutoLogin.setTag(Boolean.valueOf(false));
			}
			// The password changes only when remember is set. With flag false it is cleared. With
			// flag true it is filled from a stored non-empty password. Every call in this class
			// passes true.
			if (loginInfo.isRemember() && flag==false) {
             	mPassword.setText("");
			} else if (loginInfo.isRemember() && flag==true && !"".equals(loginInfo.getPassword())) {
				System.out.println("QQDiskLogin set saved pwd");
				mPassword.setText(loginInfo.getPassword());
			}
		}
	}

	/**
	 * 关闭软键盘
	 */
	private void closeKeyboard() {
		// Both fields are used because the focused one, and so the one the keyboard is attached
		// to, is not known here.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mUinList.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
	}


	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("QQDiskLogin, onActivityResult(),req code:" + requestCode + ", result code:" + resultCode);
		// Only the verify screen started for a result from callbacker uses this request code.
		// RESULT_OK repeats the whole login with the current form contents.
		if (requestCode == QQDiskConstants.INTENT_CMD_LOGIN_VERIFY ) {
			//验证码验证成功后重新登陆
			if(RESULT_OK == resultCode){
				doLoginWork();
			}else{
				Toast.makeText(context, "验证码验证失败", Toast.LENGTH_LONG).show();
			}
		}
	}

}
