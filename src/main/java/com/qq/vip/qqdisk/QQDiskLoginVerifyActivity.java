/*
 * Shows a picture verification challenge during login and relays the user's answer to a background
 * login service through mBaseServiceHelper. The challenge arrives in the launching intent's
 * "VERIFY" message and is drawn by updateVerifyCodeUI. Tapping the picture asks the service for a
 * new one, and the button sends the typed code. Results come back in callbacker, which stores a
 * message in tipMsg and posts a code to mHandler, where the views are updated. A correct code
 * finishes with RESULT_OK; a new challenge redraws the screen; timeouts and other failures only
 * show a toast.
 */
package com.qq.vip.qqdisk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.vip.qqdisk.common.QQDiskConstants;
import com.qq.vip.qqdisk.common.QQDiskLoginInfo;
import com.qq.vip.qqdisk.helper.QQDiskLoginHelper;
import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.BaseServiceHelper;

public class QQDiskLoginVerifyActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "QQDiskLoginVerify";
    private ImageView mImage;
    private EditText mEdit;
    private Button mButton;
    private TextView mText;
    /**
     * Message codes for mHandler; they only need to be distinct, since callbacker posts them and
     * the handler switches on them.
     */
    private final int VERIFY_TIMEOUT = 0;
    private final int VERIFY_FAIL_OTHER = 1;
    private final int UPDATE_VERIFY_CODE = 2;
    private final int VERIFY_OK = 3;
    /**
     * Shared between threads by order: callbacker writes it before posting the message, and the
     * handler reads it when showing the toast.
     */
    private String tipMsg = "";
    private QQDiskLoginInfo mLoginInfo;
    private QQDiskLoginHelper mQQDiskLoginHelper;
    private Context context;
    private boolean isUpdateVerify;
    private ProgressDialog mProgressDialog = null;
    private String mUin;
    private BaseServiceHelper mBaseServiceHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        mText = (TextView) this.findViewById(R.id.text);
        mEdit = (EditText) this.findViewById(R.id.edit);
        mImage = (ImageView) this.findViewById(R.id.image);
        mButton = (Button) this.findViewById(R.id.button);
        mEdit.addTextChangedListener(watcher);
        mImage.setOnClickListener(this);
        mButton.setOnClickListener(this);
        mEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                // re-enable text input once the user touches the field
                mEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                // Returning false lets the EditText still handle the touch itself, so focus and
                // cursor placement work as usual.
                return false;
            }
        });

        // callbacker is assigned in a field initializer, which runs at construction before
        // onCreate, so the helper gets a non-null listener.
        mBaseServiceHelper = BaseServiceHelper.getBaseServiceHelper(QQDiskConstants.MSF_APPID, callbacker);
        mQQDiskLoginHelper = ((QQDiskApplication)getApplication()).getQQDiskLoginHelper();
        // Sends the first launch through the same path as later re-deliveries, so the prompt and
        // picture are drawn from whichever intent is current.
        onNewIntent(getIntent());
		// Sets the field to TYPE_NULL so no keyboard appears on entry; the touch listener above
		// restores text input when the user taps the field.
		closeKeyboard();
    }

    private void openKeyboard()
    {
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        m.toggleSoftInputFromWindow(mEdit.getWindowToken(), 0, 0);
    }

    private void closeKeyboard()
    {
		mEdit.setInputType(InputType.TYPE_NULL);
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
    }	
	
    private void updateVerifyCodeUI(FromServiceMsg fromServiceMsg) {
        // The "notestr" text is only logged; the label gets the same fixed prompt in both branches
        // below.
        String verifyText = fromServiceMsg.extraData.getString("notestr");
        System.out.println("QQDisk: Get verify code:" + verifyText);
        String newVerifyText="安全中心发现您的帐号异常，\n请您输入图片中的字符后点击确定";
        if (verifyText == null || "".equals(verifyText.trim())) {
            mText.setText(newVerifyText);
        } else {
            mText.setText(newVerifyText);
        }

        // The message must carry a "pic" byte array; if the key is missing, bytes.length throws.
        byte[] bytes = fromServiceMsg.extraData.getByteArray("pic");
        mImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        mEdit.setFocusable(true);
        isUpdateVerify = false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        FromServiceMsg fromServiceMsg = (FromServiceMsg) intent.getParcelableExtra("VERIFY");
        mUin = intent.getStringExtra("UIN");
        System.out.println("QQDiskLoginVerify get uin:" + mUin);
        updateVerifyCodeUI(fromServiceMsg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The service is told to cancel the pending verification before the screen closes; a
        // failed cancel is only logged, so finish still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                mBaseServiceHelper.cancelLoginVerifyCode(mUin);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Picture tap: asks for a new challenge, which comes back through callbacker as the
        // verify-code result and is redrawn by UPDATE_VERIFY_CODE.
        case R.id.image:
            try {

                // The dialog goes up before the request, so an answer that comes at once still
                // finds it; it is cancelable and is dismissed when any result arrives.
                mProgressDialog = ProgressDialog.show(context, null, "请求处理中，请稍候...", false, true);
                mBaseServiceHelper.refreshLoginVerifyCode(mUin);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set even if the request threw; updateVerifyCodeUI clears it again when a new picture
            // is drawn.
            isUpdateVerify = true;

            break;
        case R.id.button:
            // Trimmed before sending, so "  ab12 " goes out as "ab12"; the watcher enables the
            // button only when this trimmed text is non-empty.
            String verifyCode = mEdit.getText().toString().trim();
            try {

                mProgressDialog = ProgressDialog.show(context, null, "请求处理中，请稍候...", false, true);
                mBaseServiceHelper.sendLoginVerifyCode(mUin, verifyCode);

            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("QQDiskLoginVerify send verify code :" + verifyCode);
            break;
        }

    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit, so clearing the field, or leaving only spaces, disables the
            // button again.
            mButton.setEnabled(editTextFieldIsValid());
        }

        private boolean editTextFieldIsValid() {
            String temp = mEdit.getText().toString();
            return temp != null && temp.trim().length() != 0;
        }
    };

    /**
     * callbacker posts here instead of touching views itself. VERIFY_TIMEOUT and VERIFY_FAIL_OTHER
     * show their message, and the screen stays open for another try.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case UPDATE_VERIFY_CODE:
                FromServiceMsg from = (FromServiceMsg) msg.obj;
                updateVerifyCodeUI(from);
                // Clears the previous answer, which belonged to the old picture.
                mEdit.setText("");
                break;
            case VERIFY_OK:
                Toast.makeText(context, tipMsg, Toast.LENGTH_LONG).show();
                // The result is set before finish so the activity that started this screen
                // receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
                break;
            case VERIFY_TIMEOUT:
            case VERIFY_FAIL_OTHER:
                Toast.makeText(context, tipMsg, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Handles every reply for this screen; the progress dialog is dismissed first, on every path,
     * before the result is sorted.
     */
    BaseActionListener callbacker = new BaseActionListener() {
        public void onActionResult(FromServiceMsg from) throws RemoteException {
            int retCode = from.getResultCode();
            from.getServiceCmd();
            int busiFailCode = from.getBusinessFailCode(0);

            try {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {

                System.out.println("QQDiskLoginVerify..." + "received from " + from + " " + from.getAttribute(from.serviceCmd));
                System.out.println("QQDiskLoginVerify " + "," + "ret:" + retCode + ", busifailcode:" + busiFailCode);

                // the server asks for a new verify code
                if (retCode == BaseConstants.CODE_FAIL && busiFailCode == BaseConstants.CODE_VERIFY_CODE) {
                    // Checked before the switch and returned from, otherwise CODE_FAIL would fall to
                    // the default branch.
                    Message message = mHandler.obtainMessage(UPDATE_VERIFY_CODE, from);
                    mHandler.sendMessage(message);
                    return;
                }

                switch (retCode) {
                case BaseConstants.CODE_OK:
                    tipMsg = "验证码输入正确";
                    mHandler.sendEmptyMessage(VERIFY_OK);
                    break;
                case BaseConstants.CODE_TIMEOUT:
                case BaseConstants.CODE_VERIFY_CODETIMEOUT:
                    tipMsg = "服务请求超时，请稍后重试";
                    mHandler.sendEmptyMessage(VERIFY_TIMEOUT);
                    break;

                default:
                    // Adds the request id, business fail code and fail message to the toast text.
                    tipMsg = "服务器忙，请稍后重试 " + from.getRequestId() + " " + from.getBusinessFailCode() + " "
                            + from.getBusinessFailMsg();
                    mHandler.sendEmptyMessage(VERIFY_FAIL_OTHER);
                    break;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        };
    };

}
