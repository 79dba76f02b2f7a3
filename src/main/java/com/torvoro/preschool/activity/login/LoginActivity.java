/*
 * Login and registration share one screen and one phone field. isLogin switches between the
 * password panel and the registration panel, and it decides whether submit calls toLogin or
 * toRegiest. Password login, registration and code requests each run their server call on a new
 * Thread and reach the UI only through mHandler messages, which otherHandlerMsgMethod handles. A
 * successful login or registration stores the user through saveUser and opens MainActivity. After
 * the server accepts a code request, TimeCount disables the get-code view for 60 seconds.
 */
package com.torvoro.preschool.activity.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.LogUtils;
import com.example.lx.commlib.utils.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.utils.GlobalParamsUtils;
import com.torvoro.preschool.utils.Utility;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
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

    /**
     * This box is hidden in login mode and shown in registration mode.
     */
    private CheckBox cbAgree;

    private ImageView ivQQ;
    private ImageView ivWechat;

    /**
     * This is the 60-second countdown built in initData, started after a code is sent.
     */
    private TimeCount time;

    /**
     * The default of true matches the panel shown at start. Only initLoginView and initRegiestView
     * change it, and the submit click reads it.
     */
    private boolean isLogin = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // setViewData calls initLoginView, which touches the views, so initView has to come first.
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

        etPhone = (EditText) findViewById(R.id.activity_login_input_phone);
        etKeyword = (EditText) findViewById(R.id.activity_login_input_yanzhegma);
        etLoginPassword = (EditText) findViewById(R.id.activity_login_input_mima);
        etRegiestPassword = (EditText) findViewById(R.id.activity_login_input_set_mima);

        cbAgree = (CheckBox) findViewById(R.id.activity_login_checkbox);

        ivQQ = (ImageView) findViewById(R.id.activity_login_qq);
        ivWechat = (ImageView) findViewById(R.id.activity_login_wechat);
    }

    /**
     * Takes the outer branch only when both vendor dark-mode helpers fail and SDK > 21. On 23 or
     * higher it paints a white bar with dark icons, and on SDK 22 it does nothing. The else branch
     * runs when either helper succeeds or SDK is 21 or lower, and it makes the bar translucent.
     */
    private void initData() {
        // 特殊处理状态栏
        if (!BaseActivity.setMiuiStatusBarDarkMode(this, true) // MIUI
                && !BaseActivity.setMeizuStatusBarDarkIcon(this, true) // Flyme
                && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23. The white background is applied only
            // where the icons can also be switched to dark.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6.0
                Window window = getWindow();
                StatusBarUtil.setColorNoTranslucent(LoginActivity.this, getResources().getColor(android.R.color.white));
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window draw the status bar itself,
                // which the color and the light-bar flag depend on.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // 设置状态栏字体颜色
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
        }

        // 60000 ms in total with 1000 ms ticks, so the label counts down about once a second for a
        // minute.
        time = new TimeCount(60000, 1000);
    }

    private void setViewData() {
        // The box starts checked, and initLoginView then hides it until the user switches to
        // registration.
        cbAgree.setChecked(true);
        initLoginView();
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
                getKeyword();
                break;
            }
            case R.id.activity_login_submit: {
                // isLogin routes the same submit view to either the password login or the
                // registration request.
                if (isLogin) {
                    toLogin();
                } else {
                    toRegiest();
                }
                break;
            }
            case R.id.activity_login_checkbox: {
                // 点击时 CheckBox 已自己切换勾选状态
                break;
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getKeyword() {
        // final so the worker thread's Runnable can capture the value.
        final String strPhone = etPhone.getText().toString().trim();
        if (Utility.checkPhone(strPhone, this)) {

            LogUtils.i("可以发送验证码了。。。");

            // The network call runs off the main thread, and its result reaches the UI as message
            // 100.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ServerFeedBack feedBack = ServerHelper.getInstance().getCaptcha(strPhone);
                        // Any other code is only ignored, and an exception is only printed, so the
                        // user sees no message for a failed request.
                        if (feedBack.getCode() == 200) {
                            LogUtils.i(feedBack.toString());
                            LoginActivity.this.mHandler.sendEmptyMessage(100);
                            // The countdown starts only after the server accepts the request, so
                            // the get-code view stays clickable if the request fails.
                            time.start();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Message codes used here: 99 means login succeeded and goes on to the main screen, 100 means the
     * code was sent, 98 means the code has expired, and 97 carries the server's message, or the
     * exception's, in obj.
     */
    @Override
    protected void otherHandlerMsgMethod(Message msg) {
        // super runs first so the base activity still handles its own messages.
        super.otherHandlerMsgMethod(msg);
        switch (msg.what) {
            case 99: {
                ToastUtils.show("登录成功", this);
                // finish removes the login screen, so back does not return to it from
                // MainActivity.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            }
            case 97: {
                ToastUtils.show((String) msg.obj, this);
                break;
            }
            case 100: {
                ToastUtils.show("验证码已发送", this);
                break;
            }
            case 98: {
                ToastUtils.show("验证码已过期",this);
            }
        }
    }


    /**
     * 登录
     */
    private void toLogin() {
        final String strPhone = etPhone.getText().toString().trim();
        final String strPassword = etLoginPassword.getText().toString().trim();
        if (Utility.checkPhone(strPhone, this) && Utility.checkPassword(strPassword, this)) {
            LogUtils.i("可以去登陆");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Sends the trimmed phone and password captured when submit was clicked.
                        ServerFeedBack feedBack = ServerHelper.getInstance().apploginEntry(strPhone, strPassword);
                        if (feedBack.getCode() == 200) {
                            User user = FeedBackAnalyzeHelper.getInstance().getUser(feedBack);
                            // Login counts as done only when the parsed user has a non-empty sign,
                            // which is stored as the token. With code 200 but an empty sign, no
                            // message is sent and the screen stays as it is.
                            if (!TextUtils.isEmpty(user.getSign())) {
                                saveUser(user);
                                LoginActivity.this.mHandler.sendEmptyMessage(99);
                            }
                        } else {
                            // Message.obtain takes a message from the shared pool instead of
                            // allocating a new one.
                            Message message = Message.obtain();
                            message.what = 97;
                            message.obj = feedBack.getMsg();
                            LoginActivity.this.mHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A thrown exception is reported like a server failure: its message goes
                        // into obj with code 97.
                        LoginActivity.this.mHandler.obtainMessage(97, e.getMessage()).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * 保存登录用户，与 VerificationCodeLoginActivity 相同
     */
    private void saveUser(User user) {
        // Runs on the worker thread that made the request. The id is stored as a string, so id 42
        // becomes "42" in both GlobalParamsUtils and the cache.
        GlobalParamsUtils.ID = String.valueOf(user.getId());
        GlobalParamsUtils.NAME = user.getNickname();
        GlobalParamsUtils.ISLOGIN = true;
        CacheSp.setBoolean(getApplicationContext(), "idLog", true);
        // The arguments pair up as key then value: token holds the sign, yonghuming the nickname,
        // then phone, id and myicon.
        CacheSp.setString(getApplicationContext(), "token", user.getSign(), "yonghuming", user.getNickname(),
                "phone", user.getPhone(), "id", String.valueOf(user.getId()), "myicon", user.getHeadimgurl());
        CacheSp.setInt(getApplicationContext(), "community_id", user.getCommunity_id(), "role", user.getRole());
        // "" + id turns the numeric id into the string the analytics sign-in takes, so 42 becomes
        // "42".
        MobclickAgent.onProfileSignIn("" + user.getId());
    }

    /**
     * 注册
     */
    private void toRegiest() {
        final String strPhone = etPhone.getText().toString().trim();
        final String strKeyword = etKeyword.getText().toString().trim();
        if (Utility.checkPhone(strPhone, this) && Utility.checkKeyword(strKeyword, this)) {
            LogUtils.i("去注册");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Registration goes through the same login call that
                        // VerificationCodeLoginActivity uses, with the same fixed trailing
                        // arguments.
                        ServerFeedBack feedBack = ServerHelper.getInstance().login(strPhone,strKeyword,"1"
                                ,"","");
                        // Code 200 leads to the success toast, and code 201 leads to the
                        // expired-code toast. Other codes give no message; an exception shows its
                        // message.
                        if (feedBack.getCode() == 200) {
                            LogUtils.i(feedBack.toString());

                            User user = FeedBackAnalyzeHelper.getInstance().getUser(feedBack);
                            // The user is saved only when sign is non-empty, but message 99
                            // follows on any code 200. MainActivity therefore opens even when
                            // nothing was stored.
                            if (!TextUtils.isEmpty(user.getSign())) {
                                saveUser(user);
                            }

                            LoginActivity.this.mHandler.sendEmptyMessage(99);
                        } else if (feedBack.getCode() == 201) {
                            // Code 201 becomes message 98.
                            LoginActivity.this.mHandler.sendEmptyMessage(98);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        LoginActivity.this.mHandler.obtainMessage(97, e.getMessage()).sendToTarget();
                    }
                }
            }).start();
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

        // With isLogin true, submit calls toLogin.
        isLogin = true;
    }

    /**
     * 加载注册界面
     */
    private void initRegiestView() {
        tvTitleLogin.setSelected(false);
        tvTitleRegiest.setSelected(true);
        layoutLogin.setVisibility(View.GONE);
        layoutRegiest.setVisibility(View.VISIBLE);
        tvSubmit.setText(getResources().getString(R.string.regiest));

        cbAgree.setVisibility(View.VISIBLE);
        tvXieyi.setVisibility(View.VISIBLE);

        // With isLogin false, submit calls toRegiest.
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
            // Restores the get-code label and makes the view clickable again when the 60 seconds
            // end.
            tvGetKeyword.setText(getString(R.string.send_yanzhengma));
            tvGetKeyword.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickable is set to false on every tick, which keeps the view disabled for the whole
            // countdown.
            tvGetKeyword.setClickable(false);
            // Integer division drops the remainder, so 59500 ms left shows "59s".
            tvGetKeyword.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
