package com.example.lx.commlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.lx.commlib.R;

public class TwoBranchView extends LinearLayout {

    public void setTwoBranchClickListener(TwoBranchViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    TwoBranchViewClickListener clickListener;
    Button btn_left;
    Button btn_right;
    ImageView iv_unread_left;
    ImageView iv_unread_right;


    public TwoBranchView(Context context) {
        this(context, null);
    }

    public TwoBranchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_two_branch, this, true);
        btn_left = (Button) findViewById(R.id.btn_branch_left);
        btn_right = (Button) findViewById(R.id.btn_branch_right);
        iv_unread_left = (ImageView) findViewById(R.id.iv_unread_left);
        iv_unread_right = (ImageView) findViewById(R.id.iv_unread_right);
        btn_left.setSelected(true);
        btn_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btn_left.setSelected(true);
                btn_right.setSelected(false);
                if (clickListener != null) {
                    clickListener.onLeftBtnClick();
                }
            }
        });

        findViewById(R.id.btn_branch_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btn_left.setSelected(false);
                btn_right.setSelected(true);
                if (clickListener != null) {
                    clickListener.onRightBtnClick();
                }
            }
        });

    }

    public void setLeftText(String text) {
        btn_left.setText(text);
    }

    public void setRightText(String text) {
        btn_right.setText(text);
    }

    public boolean isLeftSelected() {
        return btn_left.isSelected();
    }

    public boolean isRightSelected() {
        return btn_right.isSelected();
    }

    public void setLeftUnReadRemindVisibility(int visibility) {
        iv_unread_left.setVisibility(visibility);
    }

    public void setRightUnReadRemindVisibility(int visibility) {
        iv_unread_right.setVisibility(visibility);
    }

    /**
     * 两个分支的按钮的点击监听
     */
    public interface TwoBranchViewClickListener {
        void onLeftBtnClick();

        void onRightBtnClick();
    }

}
