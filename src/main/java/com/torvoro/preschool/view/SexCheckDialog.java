/*
 * Dialog with two choices, female and male, that passes the chosen label to the
 * SexSelectedListener given at construction and then closes.
 */
package com.torvoro.preschool.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.torvoro.preschool.R;

public class SexCheckDialog extends AlertDialog {
    private Context context;

    String messageText = "";
    String commitText = "";
    /**
     * Required, since both taps call it without a null check.
     */
    SexSelectedListener listener;
    public SexCheckDialog(@NonNull Context context ,SexSelectedListener onClickListener) {
        super(context);
        this.context = context;
        listener=onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_sex_select);

        TextView tvMale = findViewById(R.id.alert_dialog_nan);
        TextView tvFemale = findViewById(R.id.alert_dialog_nv);
        // Each tap reports first and dismisses after, so the listener runs while the dialog is
        // still showing.
        tvFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect("女");
                dismiss();

            }
        });
        tvMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSelect("男");
                dismiss();
            }
        });

    }

    /**
     * Receives the Chinese character for the chosen sex rather than a code or enum, so callers
     * compare against those literals.
     */
    public interface SexSelectedListener {
        void onSelect(String sex);
    }
}
