package com.example.lx.commlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lx.commlib.R;

public class TopCtrlBar extends RelativeLayout {

    private TextView tv_title;
    private LinearLayout layout_lBar;
    private TextView tv_lText;
    private ImageView iv_lIcon;
    private LinearLayout layout_rBar;
    private TextView tv_rText;
    private ImageView iv_rIcon;
    private RelativeLayout layout_topCtrlBar;
    private ImageView iv_unread;

    ITopBarClick iTopBarClick = null;

    public TopCtrlBar(Context context) {
        this(context, null);
    }

    public TopCtrlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_topctrlbar, this, true);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_lText = (TextView) findViewById(R.id.tv_lText);
        tv_rText = (TextView) findViewById(R.id.tv_rText);
        iv_lIcon = (ImageView) findViewById(R.id.iv_lIcon);
        iv_rIcon = (ImageView) findViewById(R.id.iv_rIcon);
        layout_lBar = (LinearLayout) findViewById(R.id.layout_lBar);
        layout_rBar = (LinearLayout) findViewById(R.id.layout_rBar);
        layout_topCtrlBar = (RelativeLayout) findViewById(R.id.layout_topCtrlBar);
        iv_unread = (ImageView) findViewById(R.id.iv_unread);

        layout_lBar.setOnClickListener(lBarClickListener);
        layout_rBar.setOnClickListener(rBarClickListener);
    }

    public void setITopBarClick(ITopBarClick intfc) {
        iTopBarClick = intfc;
    }

    OnClickListener lBarClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (iv_lIcon.getVisibility() != View.GONE || !tv_lText.getText().equals("")) {
                if (iTopBarClick != null) {
                    iTopBarClick.onLeftClick();
                }
            }
        }
    };

    OnClickListener rBarClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (iv_rIcon.getVisibility() != View.GONE || !tv_rText.getText().equals("")) {
                if (iTopBarClick != null) {
                    iTopBarClick.onRightClick();
                }
            }
        }
    };

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public RelativeLayout getLayout_topCtrlBar() {
        return layout_topCtrlBar;
    }

    public void setLayout_topCtrlBar(RelativeLayout layout_topCtrlBar) {
        this.layout_topCtrlBar = layout_topCtrlBar;
    }

    public void setLText(String text) {
        tv_lText.setText(text);
    }

    public void setRText(String text) {
        tv_rText.setText(text);
    }

    public void setRTextAndColorAndSize(String text, int colorid, float textsizeSp) {
        tv_rText.setText(text);
        tv_rText.setTextColor(getResources().getColor(colorid));
        tv_rText.setTextSize(textsizeSp);
    }

    public void setLIconBgResource(int resid) {
        iv_lIcon.setBackgroundResource(resid);
        iv_lIcon.setVisibility(View.VISIBLE);
    }

    public void setRIconBgResource(int resid) {
        iv_rIcon.setBackgroundResource(resid);
        iv_rIcon.setVisibility(View.VISIBLE);
    }

    public void setLIconVisibility(int visibility) {
        iv_lIcon.setVisibility(visibility);
    }

    public void setRIconVisibility(int visibility) {
        iv_rIcon.setVisibility(visibility);
    }

    public void setUnReadVisibility(int visibility) {
        iv_unread.setVisibility(visibility);
    }

    public TextView getTv_lText() {
        return tv_lText;
    }

    public TextView getTv_rText() {
        return tv_rText;
    }

    public interface ITopBarClick {
        void onLeftClick();

        void onRightClick();
    }
}
