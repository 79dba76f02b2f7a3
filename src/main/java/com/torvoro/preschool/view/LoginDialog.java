/*
 * A login prompt built on CommonAlertDialog with a fixed message and button text. Its confirm
 * click starts the verification code login screen from the context given to the constructor; that
 * same context is captured for the click.
 */
package com.torvoro.preschool.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torvoro.preschool.activity.login.VerificationCodeLoginActivity;

/**
 * 未登录提示框: "去登录"打开验证码登录页, 取消只关闭提示框.
 */
public class LoginDialog extends CommonAlertDialog {

    public LoginDialog(final Context context) {
        super(context, "您还没有登录，请先登录", "去登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, VerificationCodeLoginActivity.class));
            }
        });
    }
}
