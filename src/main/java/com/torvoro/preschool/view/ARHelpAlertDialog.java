/*
 * Confirmation dialog with a message, a confirm button and a dismiss button. The message and
 * button text passed to the constructor replace the layout's text only when they are non-empty.
 * Confirm runs the caller's listener with the tapped view and then dismisses, while the other
 * button only dismisses.
 */
package com.torvoro.preschool.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvoro.preschool.R;

public class ARHelpAlertDialog extends AlertDialog {

    String messageText = "";
    String commitText = "";
    private Context context;
    View.OnClickListener listener;

    public ARHelpAlertDialog(@NonNull Context context, String message, String commitText, View.OnClickListener onClickListener) {
        super(context);
        this.context = context;
        this.messageText = message;
        this.commitText = commitText;
        this.listener = onClickListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ar_alert_dialog);
        TextView ivSure = (TextView) findViewById(R.id.need_login_login);
        TextView ivPass = (TextView) findViewById(R.id.need_login_pass);
        TextView view = (TextView) findViewById(R.id.dialog_save_record_ed);
        // A null or empty message keeps the layout's own text, and the same rule holds for the
        // confirm text below.
        if (!TextUtils.isEmpty(messageText)) view.setText(messageText);
        if (!TextUtils.isEmpty(commitText)) {
            ivSure.setText(commitText);
        }
        ivPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();


            }
        });
        ivSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it runs while the dialog is still showing.
                listener.onClick(v);
                ARHelpAlertDialog.this.dismiss();


            }
        });
    }


}
