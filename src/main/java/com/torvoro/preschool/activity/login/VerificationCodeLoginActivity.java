/*
 * Logs in with a phone and a code. get-code runs getCaptcha through AutoReqManager, and submit
 * always calls toRegiest, whatever the mode tabs show. toRegiest checks the phone, the code and
 * the agreement box, then calls the server login on a new Thread. On code 200 with a non-empty
 * sign, the user goes into GlobalParamsUtils and CacheSp, and message 97 is posted one second
 * later to toast and close the screen. Failures come back as message 98 with a text, and the
 * agreement link opens CommonWebViewActivity.
 */
package com.torvoro.preschool.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.LogUtils;
import com.example.lx.commlib.utils.ToastUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.CommonWebViewActivity;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.utils.GlobalParamsUtils;
import com.torvoro.preschool.utils.Utility;
import com.umeng.analytics.MobclickAgent;

public class VerificationCodeLoginActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layoutLogin;
    private LinearLayout layoutRegiest;

    private TextView tvTitleLogin;
    private TextView tvTitleRegiest;

    private TextView tvSubmit;
    private TextView tvForgetPassword;

    private TextView tvGetKeyword;
    private TextView tvXieyi;

    private EditText etPhone;
    private EditText etKeyword;
    private EditText etLoginPassword;
    private EditText etRegiestPassword;

    private CheckBox cbAgree;

    private ImageView ivQQ;
    private ImageView ivWechat;

    /**
     * This is the 60-second countdown started from getCaptcha.onRequest after the server accepts a
     * code request.
     */
    private TimeCount time;

    /**
     * Only initLoginView and initRegiestView write this. The submit case in onClick does not read
     * it.
     */
    private boolean isLogin = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_login);
        setStatusBar(this);
        initView();
        initData();
        setViewData();
        initListener();
    }

    private void initView() {
        layoutLogin = (RelativeLayout) findViewById(R.id.activity_login_layout);
        layoutRegiest = (LinearLayout) findViewById(R.id.activity_regiest_layout);

        tvTitleLogin = (TextView) findViewById(R.id.activity_login_login);
        tvTitleRegiest = (TextView) findViewById(R.id.activity_login_regiest);

        tvSubmit = (TextView) findViewById(R.id.activity_login_submit);
        tvForgetPassword = (TextView) findViewById(R.id.activity_login_forget_password);

        tvGetKeyword = (TextView) findViewById(R.id.activity_login_yanzhengma_get);

        tvXieyi = (TextView) findViewById(R.id.activity_login_xieyi);
        // The agreement link gets its listener here, not in initListener.
        tvXieyi.setOnClickListener(this);

        etPhone = (EditText) findViewById(R.id.activity_login_input_phone);
        etKeyword = (EditText) findViewById(R.id.activity_login_input_yanzhegma);
        etLoginPassword = (EditText) findViewById(R.id.activity_login_input_mima);
        etRegiestPassword = (EditText) findViewById(R.id.activity_login_input_set_mima);

        cbAgree = (CheckBox) findViewById(R.id.activity_login_checkbox);

        ivQQ = (ImageView) findViewById(R.id.activity_login_qq);
        ivWechat = (ImageView) findViewById(R.id.activity_login_wechat);
    }

    private void initData() {
        setStatusBar(this);
        // 60000 ms in total with 1000 ms ticks, the same countdown as on the password login
        // screen.
        time = new TimeCount(60000, 1000);

        setTopBarTitle(getString(R.string.login));
    }

    private void setViewData() {
        // The box starts checked, so isAgreeXieyi passes unless the user unticks it.
        cbAgree.setChecked(true);
    }

    private void initListener() {
        tvTitleLogin.setOnClickListener(this);
        tvTitleRegiest.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        cbAgree.setOnClickListener(this);
        tvGetKeyword.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_login_login: {
                initLoginView();
                break;
            }
            case R.id.activity_login_regiest: {
                initRegiestView();
                break;
            }
            case R.id.activity_login_forget_password: {
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            }
            case R.id.activity_login_yanzhengma_get: {
                // Phone validation happens inside getCaptcha.onPrepare, not here.
                getCaptcha.start(mHandler);
                break;
            }
            case R.id.activity_login_submit: {
                // Submit always registers or logs in by code, whichever tab is selected.
                toRegiest();
                break;
            }
            case R.id.activity_login_checkbox: {
                // The box has already toggled when the click arrives, and selected is set to the
                // opposite of checked. A click that leaves it checked makes selected false.
                if (cbAgree.isChecked()) {
                    cbAgree.setSelected(false);
                } else {
                    cbAgree.setSelected(true);
                }
                break;
            }
            case R.id.activity_login_xieyi: {
                // CommonWebViewActivity receives the page title and address as the extras "title"
                // and "url".
                Intent protocolIntent = new Intent(VerificationCodeLoginActivity.this, CommonWebViewActivity.class);
                protocolIntent.putExtra("title", "示例教育协议与隐私条款");
                protocolIntent.putExtra("url", "http://i.sample-edu.example/protocol");
                startActivity(protocolIntent);
                break;
            }

        }
    }

    /**
     * 获取验证码
     */
    AutoReqManager getCaptcha = new AutoReqManager("VerificationCodeLogin.getCaptcha") {

        @Override
        public boolean onPrepare() {
            // Returns false when checkPhone rejects the number, which keeps the phone check in the
            // request object itself.
            String strPhone = etPhone.getText().toString().trim();
            if (Utility.checkPhone(strPhone, VerificationCodeLoginActivity.this)) {
                return true;
            }
            return false;
        }

        @Override
        public String onRequest() throws Exception {
            String errorMsg = null;
            // The phone is read from the field again at request time.
            ServerFeedBack feedBack = ServerHelper.getInstance().getCaptcha(etPhone.getText().toString().trim
                    ());
            if (feedBack.getCode() == 200) {
                LogUtils.i(feedBack.toString());
                // The countdown starts only when the server returns code 200.
                time.start();
            } else {
                // errorMsg stays null for code 200. For any other code it becomes the server's
                // msg.
                errorMsg = feedBack.getMsg();
            }
            return errorMsg;
        }

        @Override
        public void onSuccess() {
            ToastUtils.show("验证码已发送", VerificationCodeLoginActivity.this);
        }

        @Override
        public void onFail(Exception e) {
            // A null exception produces no toast.
            if (e != null) {
                ToastUtils.show(e.getMessage(), VerificationCodeLoginActivity.this);
            }

        }

        @Override
        public void onFinal() {

        }
    };

    /**
     * Message codes used here: 98 carries the server's message, or the exception's, in obj, 97
     * means login succeeded and closes this screen, 99 and 100 show fixed toasts.
     */
    @Override
    protected void otherHandlerMsgMethod(Message msg) {
        // super runs first so the base activity still handles its own messages.
        super.otherHandlerMsgMethod(msg);
        switch (msg.what) {
            case 99: {
                ToastUtils.show("登录成功", this);
                break;
            }
            case 100: {
                ToastUtils.show("验证码已发送", this);
                break;
            }
            case 98: {
                // obj is null when the exception or the server carried no message, and then no
                // toast is shown.
                if (msg.obj != null) {
                    ToastUtils.show(msg.obj.toString(), this);
                }
                break;
            }
            case 97: {
                ToastUtils.show("登录成功", this);
                // The screen closes only on 97, which toRegiest posts one second after a
                // successful save.
                finish();
                break;
            }
        }
    }

    /**
     * 登录
     */
    private void toLogin() {
        String strPhone = etPhone.getText().toString().trim();
        String strPassword = etLoginPassword.getText().toString().trim();
        if (Utility.checkPhone(strPhone, this) && Utility.checkPassword(strPassword, this)) {
            LogUtils.i("可以去登陆");
        }
    }

    /**
     * 注册
     */
    private void toRegiest() {
        final String strPhone = etPhone.getText().toString().trim();
        final String strKeyword = etKeyword.getText().toString().trim();
        // The checks run in order, so the agreement toast appears only after the phone and the
        // code have both passed.
        if (Utility.checkPhone(strPhone, this) && Utility.checkKeyword(strKeyword, this) && isAgreeXieyi()) {
            LogUtils.i("去注册");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Same login call and fixed trailing arguments as the registration on the
                        // password login screen.
                        ServerFeedBack feedBack = ServerHelper.getInstance().login(strPhone, strKeyword, "1"
                                , "", "");
                        if (feedBack.getCode() == 200) {
                            LogUtils.i(feedBack.toString());
                            User user = FeedBackAnalyzeHelper.getInstance().getUser(feedBack);
                            // With code 200 but an empty sign, no message is sent, so the screen
                            // stays open with no toast.
                            if (!TextUtils.isEmpty(user.getSign())) {
                                GlobalParamsUtils.ID = String.valueOf(user.getId());
                                GlobalParamsUtils.NAME = user.getNickname();
                                GlobalParamsUtils.ISLOGIN = true;
                                // Each CacheSp call returns a boolean, and all three are logged
                                // together, for example " true true true".
                                boolean flagSaved = CacheSp.setBoolean(getApplicationContext(), "idLog", true);
                                boolean stringsSaved = CacheSp.setString(getApplicationContext(), "token", user.getSign(), "yonghuming"
                                        , user.getNickname(), "phone", user.getPhone(), "id", String.valueOf(user.getId
                                                ()), "myicon", user.getHeadimgurl());
                                boolean intsSaved = CacheSp.setInt(getApplicationContext(), "community_id", user
                                        .getCommunity_id(), "role", user.getRole());
                                Log.i("isampleedu", " " + flagSaved + " " + stringsSaved + " " + intsSaved);
                                MobclickAgent.onProfileSignIn("" + user.getId());
                                // The close message is delayed by 1000 ms, so the screen closes
                                // about a second after the user's data is written.
                                VerificationCodeLoginActivity.this.mHandler.sendEmptyMessageDelayed(97, 1000);
                            }
                        } else {
                            // Any code other than 200 sends the server's msg to the UI thread as
                            // message 98, and an exception sends its message the same way.
                            Message message = Message.obtain();
                            message.what = 98;
                            message.obj = feedBack.getMsg();
                            VerificationCodeLoginActivity.this.mHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception is reported the same way as a server failure, as message 98
                        // carrying its message.
                        VerificationCodeLoginActivity.this.mHandler.obtainMessage(98, e.getMessage()).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Shows a toast and returns false when the box is unchecked. Otherwise it returns true without
     * any message.
     */
    public boolean isAgreeXieyi() {
        if (!cbAgree.isChecked()) {
            ToastUtils.show("请先同意示例教育协议", this);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 加载登录界面
     */
    private void initLoginView() {
        // The selected state on the two titles marks the active tab. The agreement box and link
        // are hidden in login mode.
        tvTitleLogin.setSelected(true);
        tvTitleRegiest.setSelected(false);
        layoutLogin.setVisibility(View.VISIBLE);
        layoutRegiest.setVisibility(View.GONE);
        tvSubmit.setText(getResources().getString(R.string.login));

        cbAgree.setVisibility(View.GONE);
        tvXieyi.setVisibility(View.GONE);

        isLogin = true;
    }

    /**
     * 加载注册界面
     */
    private void initRegiestView() {
        // Shows the registration panel and the agreement box and link, and clears isLogin.
        tvTitleLogin.setSelected(false);
        tvTitleRegiest.setSelected(true);
        layoutLogin.setVisibility(View.GONE);
        layoutRegiest.setVisibility(View.VISIBLE);
        tvSubmit.setText(getResources().getString(R.string.regiest));

        cbAgree.setVisibility(View.VISIBLE);
        tvXieyi.setVisibility(View.VISIBLE);

        isLogin = false;
    }

    /**
     * An inner class, so the callbacks can reach tvGetKeyword directly.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tvGetKeyword.setText(getString(R.string.send_yanzhengma));
            // Restores the get-code label and makes the view clickable again when the countdown
            // ends.
            tvGetKeyword.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tvGetKeyword.setClickable(false);
            // Integer division drops the remainder, so 1999 ms left shows "1s".
            tvGetKeyword.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
