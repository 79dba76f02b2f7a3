/*
 * A bottom comment entry popup that shows itself from its constructor, so creating one is enough
 * to display it. The send button passes the current text to the listener on every tap. It never
 * clears the field or closes the popup itself.
 */
package com.torvoro.preschool.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvoro.preschool.R;
import com.torvoro.preschool.interfaces.CommentSubmitListener;

/**
 * 底部评论输入框, 创建时就显示在页面底部并弹出键盘. "发送"把输入的文字交给listener,
 * 由调用者在评论请求结束后关闭.
 */
public class CommentPopWindow extends PopupWindow {

    private EditText etContent;
    private TextView tvSend;

    public CommentPopWindow(Activity activity, final CommentSubmitListener listener) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_comment_input, null);
        etContent = (EditText) view.findViewById(R.id.popup_comment_input_edit);
        tvSend = (TextView) view.findViewById(R.id.popup_comment_input_send);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no empty check here: the listener gets "" when nothing was typed, and
                // repeated taps send the same text again.
                listener.onSubmit(etContent.getText().toString());
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for a touch outside to close the popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The keyboard opens with the popup, and the popup moves up above it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchoring to the decor view puts the popup at the bottom of the whole window. The
        // activity's window has to be attached already for showAtLocation to succeed.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Focus is requested after showing, so typing goes straight into the field while the
        // keyboard opens.
        etContent.requestFocus();
    }
}
