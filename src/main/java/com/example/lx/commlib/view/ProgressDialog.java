package com.example.lx.commlib.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.example.lx.commlib.R;

public class ProgressDialog extends Dialog {

    private final TextView textView;

    private boolean canBackPressedCancel = false;
    private boolean canTouchOutsideCancel = false;

    private ProgressDialogListener listener;

    public ProgressDialog(Context context, boolean backPressedCancel, boolean touchOutsideCancel,
                          CharSequence text, ProgressDialogListener l) {
        super(context, R.style.dialog_with_alpha);
        canBackPressedCancel = backPressedCancel;
        canTouchOutsideCancel = touchOutsideCancel;
        listener = l;
        setContentView(R.layout.layout_loading_dialog);
        // 文字
        textView = (TextView) findViewById(R.id.tv_text_loadingDlg);
        if (text != null && !"".equals(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }

        setCancelable(canBackPressedCancel);
        setCanceledOnTouchOutside(canTouchOutsideCancel);
        mHandler = new Handler();
    }

    Handler mHandler;

    @Override
    public void show() {
        super.show();
    }

    public void show(int time) {
        super.show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTimeArrive();
                }
            }
        }, time * 1000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        if (canBackPressedCancel) {
            if (isShowing()) {
                cancel();
            }
        } else {
            super.onBackPressed();
            if (listener != null) {
                listener.onDialogCallBack(this);
            }
        }
    }

    public void SetContentText(String text){
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    public interface ProgressDialogListener {
        void onDialogCallBack(ProgressDialog dialog);

        void onTimeArrive();
    }
}
