/*
 * Resets a forgotten password in two server steps. A click on the get-code view checks the phone
 * and starts getCode, which asks the server to send a code to a registered phone. A click on
 * submit checks the phone, the code and both password fields before it starts reset. Both request
 * objects read the EditText fields again when they run instead of keeping copies, so they send
 * whatever the fields hold at that moment. Only a server code of 200 yields a null result, and a
 * successful reset closes the screen.
 */
package com.torvoro.preschool.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.LogUtils;
import com.example.lx.commlib.utils.ToastUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.utils.Utility;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPhone;
    private EditText etKeyword;
    private EditText etPassword;
    private EditText etPasswordAgain;
    private TextView tvSubmit;
    private TextView tvGetKeyword;

    /**
     * initView must run before initListener, because the listeners are attached to the views that
     * initView looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        initView();
        initViewData();
        setViewData();
        initListener();
    }

    private void initView() {
        etPhone = (EditText) findViewById(R.id.activity_login_input_phone);
        etKeyword = (EditText) findViewById(R.id.activity_login_input_yanzhegma);
        etPassword = (EditText) findViewById(R.id.activity_login_input_set_mima);
        etPasswordAgain = (EditText) findViewById(R.id.activity_login_input_set_mima_more);
        tvSubmit = (TextView) findViewById(R.id.activity_login_submit);

        tvGetKeyword = (TextView) findViewById(R.id.activity_login_yanzhengma_get);
    }

    private void initViewData() {
        setTopBarTitle(getString(R.string.forget_password));
    }

    private void setViewData() {
    }

    private void initListener() {
        tvGetKeyword.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }


    /**
     * Only the get-code and submit views register this listener, so no other id reaches this
     * switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_login_yanzhengma_get: {
                getKeyword();
                break;
            }
            case R.id.activity_login_submit: {
                submit();
                break;
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getKeyword() {
        String strPhone = etPhone.getText().toString().trim();
        // If checkPhone rejects the number, no request is started.
        if (Utility.checkPhone(strPhone, this)) {

            LogUtils.i("可以发送验证码了。。。");
            getCode.start(mHandler);
        }
    }

    /**
     * 获取验证码：手机号须已注册
     */
    AutoReqManager getCode = new AutoReqManager("ForgetPassword.getCode") {

        // Always returns true because getKeyword has already validated the phone before calling
        // start.
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            // The phone is read from the field again here, not passed in, so an edit made after
            // the click changes what is sent.
            ServerFeedBack feedBack = ServerHelper.getInstance().generatecodeEntry(etPhone.getText().toString().trim(),
                    ServerHelper.CheckFlag.PHONE_EXIST);
            // Only code 200 gives null. Any other code, for example 500, gives the server's msg
            // string.
            return feedBack.getCode() == 200 ? null : feedBack.getMsg();
        }

        @Override
        public void onSuccess() {
            ToastUtils.show("验证码已发送", ForgetPasswordActivity.this);
        }

        @Override
        public void onFail(Exception e) {
            // A null exception produces no toast.
            if (e != null) {
                ToastUtils.show(e.getMessage(), ForgetPasswordActivity.this);
            }
        }

        @Override
        public void onFinal() {
        }
    };

    /**
     * 确认修改
     */
    private void submit() {
        String strPhone = etPhone.getText().toString().trim();
        String strPassword = etPassword.getText().toString().trim();
        String strKeyword = etKeyword.getText().toString().trim();
        String strPasswordAgain = etPasswordAgain.getText().toString().trim();
        // The && chain stops at the first failed check, so an invalid phone means the code and
        // passwords are not checked at all. Both password fields must pass the same password rule
        // before they are compared.
        if (Utility.checkPhone(strPhone, this) && Utility.checkKeyword(strKeyword, this)
                && Utility.checkPassword(strPassword,this) && Utility.checkPassword(strPasswordAgain,this)) {
            // The values are compared after trim, so "abc " and "abc" count as equal.
            if (!TextUtils.equals(strPasswordAgain,strPassword)) {
                ToastUtils.show("两次密码不一致！",this);
            } else {
                LogUtils.i("可以重置了、、、");
                reset.start(mHandler);
            }
        }
    }

    /**
     * 重置密码，成功后关闭本页
     */
    AutoReqManager reset = new AutoReqManager("ForgetPassword.reset") {

        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            // Both password fields are sent. They matched when submit ran, but they are read again
            // here.
            ServerFeedBack feedBack = ServerHelper.getInstance().resetpwdEntry(etPhone.getText().toString().trim(),
                    etPassword.getText().toString().trim(), etPasswordAgain.getText().toString().trim(),
                    etKeyword.getText().toString().trim());
            return feedBack.getCode() == 200 ? null : feedBack.getMsg();
        }

        @Override
        public void onSuccess() {
            ToastUtils.show("密码重置成功", ForgetPasswordActivity.this);
            // The screen closes only after a successful reset. A failure leaves it open so the
            // user can correct the input.
            finish();
        }

        @Override
        public void onFail(Exception e) {
            if (e != null) {
                ToastUtils.show(e.getMessage(), ForgetPasswordActivity.this);
            }
        }

        @Override
        public void onFinal() {
        }
    };
}
