package com.example.lx.commlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lx.commlib.R;

public class UnReadMsgCountTextView extends LinearLayout {

    ImageView iv_dot;
    TextView tv_numb;
    int numb = 0;

    public UnReadMsgCountTextView(Context context) {
        this(context, null);
    }

    public UnReadMsgCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.textview_unread_msg_count, this, true);
        iv_dot = (ImageView) findViewById(R.id.iv_dot);
        tv_numb = (TextView) findViewById(R.id.tv_numb);
    }

    public int getMsgCount() {
        return numb;
    }

    /**
     * 设置模块只需要出现一个小红点
     */
    public void setOnlyRemind() {
        tv_numb.setText("");
        iv_dot.setBackgroundResource(R.drawable.ic_little_dot);
        iv_dot.setVisibility(VISIBLE);
    }

   /** 设置未读数量
   * 超过99呈...，为0消失
            */
    public void setMsgCount(int msgCount) {
        numb = msgCount;
        if (msgCount <= 0) {
            tv_numb.setText("");
            iv_dot.setVisibility(GONE);
        } else {
            iv_dot.setBackgroundResource(R.drawable.ic_big_dot);
            iv_dot.setVisibility(VISIBLE);
            if (msgCount <= 99) {
                tv_numb.setText("" + msgCount);
            } else {
                tv_numb.setText("...");
            }
        }
    }

    public boolean hasUnReadRemind() {
        return iv_dot.getVisibility() == VISIBLE;
    }
}
