/*
 * Shows a two-button confirmation dialog with an optional custom message and confirm label. Empty
 * or null texts leave the layout's own text in place. The pass button only dismisses, while the
 * confirm button calls the supplied listener with the clicked view and then dismisses.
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

public class CommonAlertDialog extends AlertDialog {
    private Context context;
    String messageText = "";
    String commitText = "";
    View.OnClickListener listener;

    /**
     * The listener is invoked only from the confirm button.
     */
    public CommonAlertDialog(@NonNull Context context,
                             String messageText, String commitText, View.OnClickListener listener) {
        super(context);
        this.context = context;
        this.messageText=messageText;
        this.commitText=commitText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_common_login);
        TextView ivSure = (TextView) findViewById(R.id.need_login_login);
        TextView ivPass = (TextView) findViewById(R.id.need_login_pass);
        // The message view is found by the save-record edit-text id within this login alert
        // layout.
        TextView message = (TextView) findViewById(R.id.dialog_save_record_ed);
        if (!TextUtils.isEmpty(messageText)) {
            message.setText(messageText);
        }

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
                // The listener runs before dismiss, while the dialog is still showing.
                listener.onClick(v);
                dismiss();

            }
        });
    }
}
