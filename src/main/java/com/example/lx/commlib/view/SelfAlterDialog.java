package com.example.lx.commlib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class SelfAlterDialog extends LinearLayout {

    /**
     * engaged in AlterDialog
     */
    private AlertDialog alterDialog = null;

    private View contenView = null;

    public SelfAlterDialog(Context context, AttributeSet attrs, int layoutResource) {
        super(context, attrs);
        contenView = LayoutInflater.from(getContext()).inflate(layoutResource, this, true);
    }

    public SelfAlterDialog(Context context, int layoutResource) {
        this(context, null, layoutResource);
    }

    public void SetAlterDialog(AlertDialog dialog) {
        alterDialog = dialog;
    }

    public View GetContentView() {
        return contenView;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (alterDialog != null && alterDialog.isShowing()) {
            alterDialog.dismiss();
        }
        super.onDetachedFromWindow();
    }
}
