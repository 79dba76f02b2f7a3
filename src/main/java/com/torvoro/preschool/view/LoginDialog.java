package com.torvoro.preschool.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.login.VerificationCodeLoginActivity;

/**
 * 未登录提示框: "去登录"打开验证码登录页, "暂不登录"只关闭提示框.
 */
public class LoginDialog extends AlertDialog {

    private Context context;

    public LoginDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_need_login);
        TextView tvLogin = (TextView) findViewById(R.id.need_login_login);
        TextView tvPass = (TextView) findViewById(R.id.need_login_pass);

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, VerificationCodeLoginActivity.class));
                dismiss();
            }
        });
        tvPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
