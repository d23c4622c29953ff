/*
 * Resets a forgotten password using a phone number and a verification code. The user requests a
 * code by SMS. A successful request starts a 120-second countdown, driven by handler, that
 * disables the request button. Ten seconds in, if no code has been entered, the countdown offers a
 * voice-call option. A broadcast receiver registered in initView fills the code field from an
 * incoming SMS broadcast, and onDestroy unregisters it. commit sends the phone number, new
 * password and code once validate passes, and closes the screen on success.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.service.FloatService;
import com.lornera.wuliubaodriver.domain.BaseParserBean;

import java.util.LinkedHashMap;

/**
 * 忘记密码
 *
 */
public class ForgetPasswordActivity extends BaseActivity {
    private EditText mobileET;
    private EditText codeET;
    private Button getCodeBtn;
    private EditText passwordET;
    private EditText repeatET;
    private Button commitBtn;
    /**
     * Countdown value in seconds. startCount resets it to 120 and each handler tick lowers it by
     * one.
     */
    private int secondsLeft = 120;
    /**
     * Voice-call code button. It stays hidden until the countdown reaches 110 with the code field
     * empty.
     */
    private Button register_get_phone;


    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.lornera.wuliubaodriver.sms_receive");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    // 创建广播
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled, and only when the intent carries an "sms" extra. That
            // extra's value replaces the code field's text.
            if (intent.getAction().equals("com.lornera.wuliubaodriver.sms_receive")) {
                if (codeET != null && intent.hasExtra("sms")) {
                    codeET.setText(intent.getStringExtra("sms"));
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // 注销广播
        if (mBroadcastReceiver != null)
            this.unregisterReceiver(mBroadcastReceiver);
        // Drops pending countdown ticks so none run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_forget_password);

        mobileET = (EditText) findViewById(R.id.forget_mobile);
        codeET = (EditText) findViewById(R.id.forget_code);
        getCodeBtn = (Button) findViewById(R.id.forget_get_code);
        passwordET = (EditText) findViewById(R.id.forget_password);
        repeatET = (EditText) findViewById(R.id.forget_repeat);
        commitBtn = (Button) findViewById(R.id.forget_commit);
        register_get_phone = (Button) findViewById(R.id.register_get_phone);

        // The voice-call option starts hidden, and only the countdown reveals it.
        register_get_phone.setVisibility(View.GONE);
        register_get_phone.setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);

        registerBroadcastReceiver();

    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("忘记密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_get_code:
                if (Utility.isNull(mobileET.getText().toString())) {
                    showToastShort("请输入手机号码");
                } else if (mobileET.getText().toString().length() != 11) {
                    showToastShort("手机号码格式错误");
                } else {
                    getCode();
                }
                break;

            case R.id.register_get_phone:
                getPhone();
                break;

            case R.id.forget_commit:
                if (validate()) {
                    commit();
                }
                break;
        }
    }

    /**
     * Checks run in order and only the first problem is shown. The phone must be present and 11
     * characters long, and the code must be present. The password needs at least 6 characters, and
     * the repeat must be present and equal to it.
     */
    private boolean validate() {
        boolean valid = false;
        if (Utility.isNull(mobileET.getText().toString())) {
            showToastShort("请输入手机号码");
        } else if (mobileET.getText().toString().length() != 11) {
            showToastShort("手机号码格式错误");
        } else if (Utility.isNull(codeET.getText().toString())) {
            showToastShort("请输入验证码");
        } else if (Utility.isNull(passwordET.getText().toString())) {
            showToastShort("请输入密码");
        } else if (passwordET.getText().toString().length() < 6) {
            showToastShort("密码位数至少为6位");
        } else if (Utility.isNull(repeatET.getText().toString())) {
            showToastShort("请重复密码");
        } else if (!repeatET.getText().toString().equals(passwordET.getText().toString())) {
            showToastShort("两次输入的密码不一致");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Each tick runs on the main thread. It lowers secondsLeft and reposts itself after 1000 ms
     * while time remains. For example, startCount sets 120, the first tick makes it 119 and the
     * tenth makes it 110 (about 10 s), when the code field is checked. The 120th tick reaches 0
     * and re-enables the button.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Removing any queued tick first keeps a single countdown chain alive.
                handler.removeMessages(0);
                secondsLeft--;
                // At 110, ten ticks in, an empty code field reveals the voice-call button and
                // shows a toast.
                if (secondsLeft == 110) {
                    String secdode = codeET.getText().toString().trim();
                    if ("".equals(secdode)) {
                        register_get_phone.setVisibility(View.VISIBLE);
                        showToastShort("未输入验证码");
                    }
                }
                if (secondsLeft > 0) {
                    getCodeBtn.setText(secondsLeft + "秒后重试");
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    getCodeBtn.setOnClickListener(ForgetPasswordActivity.this);
                    getCodeBtn.setText("获取验证码");
                }
            } catch (Exception e) {
                LogTool.e(TAG, e);
            }
        }
    };

    private void startCount() {
        // Pending ticks are cleared before the reset so a repeated request never leaves two chains
        // counting down.
        handler.removeMessages(0);
        register_get_phone.setVisibility(View.GONE);
        // With no listener, taps on the button do nothing until the countdown ends.
        getCodeBtn.setOnClickListener(null);
        secondsLeft = 120;
        getCodeBtn.setText(secondsLeft + "秒后重试");
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    private void getCode() {
        try {
            RequestBean bean = new RequestBean();
            bean.setContext(this);
            // The phone number and way=sms go in the query string. getPhone uses the same endpoint
            // with way=call.
            bean.setRequestUrl("auth/password/reset/captcha?phone=" + mobileET.getText().toString() + "&way=sms");
            bean.setNeedEncrypting(false);
            bean.setNeedSetCookie(true);
            bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);

            serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {

                @Override
                public void processData(int statusCode, BaseParserBean parserObject, String json) {
                    if (statusCode == 200) {
                        showToastShort("获取验证码成功！");
                        // The countdown starts only after the server accepts the request.
                        startCount();
                    } else if (!Utility.judgeStatusCode(ForgetPasswordActivity.this, statusCode, json)) {
                        showToastShort("获取验证码失败，请稍后重试");
                    }
                }
            }, false);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * Requests the code by voice call. Unlike the SMS request, it does not check the number's
     * length or start a countdown.
     */
    private void getPhone() {
        try {
            RequestBean bean = new RequestBean();
            bean.setContext(this);
            bean.setRequestUrl("auth/password/reset/captcha?phone=" + mobileET.getText().toString() + "&way=call");
            bean.setNeedEncrypting(false);
            bean.setNeedSetCookie(true);
            bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);

            serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {

                @Override
                public void processData(int statusCode, BaseParserBean parserObject, String json) {
                    if (statusCode == 200) {
                        showToastShort("验证码将以语音形式提供，请稍后！");
                    } else if (!Utility.judgeStatusCode(ForgetPasswordActivity.this, statusCode, json)) {
                        showToastShort("获取语音验证码失败，请稍后重试");
                    }
                }
            }, false);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    private void commit() {
        try {
            RequestBean bean = new RequestBean();
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            // The phone number is sent as accountName, together with the new password and the
            // received code.
            map.put("accountName", mobileET.getText().toString());
            map.put("password", passwordET.getText().toString());
            map.put("captcha", codeET.getText().toString());

            bean.setRequestDataMap(map);
            bean.setContext(this);
            bean.setRequestUrl("auth/password/reset");
            bean.setNeedEncrypting(false);
            bean.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);

            serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {

                @Override
                public void processData(int statusCode, BaseParserBean parserObject, String json) {
                    if (statusCode == 200) {
                        showToastShort("重置密码成功！");
                        // On success the screen closes through back, which also stops the
                        // countdown.
                        back();
                    } else if (!Utility.judgeStatusCode(ForgetPasswordActivity.this, statusCode, json)) {
                        showToastShort("重置密码失败，请稍后重试");
                    }
                }
            }, false);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    @Override
    protected void back() {
        // Stops countdown ticks before leaving.
        handler.removeMessages(0);
        super.back();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground stops FloatService.
        this.stopService(new Intent(this, FloatService.class));
    }
}
