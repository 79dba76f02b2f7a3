/*
 * Drives the AR screen. The level dialog opens at start and again from the help dialog, and each
 * chosen level reloads the recogniser's target set. When the recogniser reports a target, its name
 * goes into targetName and getArTarget asks the server for content. onSuccess then shows the first
 * result's title and opens its course detail when it has material. The recogniser follows the
 * activity lifecycle, started in onResume and stopped in onPause, and message 100 from the dialog
 * closes the screen.
 */
package com.torvoro.preschool.activity.ar;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.ToastUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.ArTarget;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.interfaces.ARCheckLevelDialogListener;
import com.torvoro.preschool.utils.Utility;
import com.torvoro.preschool.view.ARCheckLevelDialog;
import com.torvoro.preschool.view.ARHelpAlertDialog;

import java.util.ArrayList;
import java.util.List;

import ar.recognizer.ImageTargetRecognizer;

/**
 * AR 识别: the user picks a course and level, the recogniser looks for the pages of that target
 * set through the camera, and for a recognised page the linked content from the server is shown.
 */
public class ARActivity extends BaseActivity {

    private FrameLayout flPreview;
    private TextView tvTargetTitle;
    /**
     * Created in onCreate with the preview frame; its callback is the only place that changes
     * targetName.
     */
    private ImageTargetRecognizer recognizer;
    /**
     * Name of the last recognised target, sent with getArTarget.
     */
    private String targetName = "";
    /**
     * Replaced, not appended to, on each successful request; only its first element is used.
     */
    private List<ArTarget> arTargets = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar);
        setStatusBar(this);
        setTopBarTitle("AR");
        setTopBarRightTextAndColorAndSize("帮助", R.color.colBlack_333333, 16f);
        flPreview = (FrameLayout) findViewById(R.id.activity_ar_preview);
        tvTargetTitle = (TextView) findViewById(R.id.activity_ar_target_title);
        recognizer = new ImageTargetRecognizer(this, flPreview, new ImageTargetRecognizer.OnTargetRecognizedListener() {
            @Override
            public void onTargetRecognized(String name) {
                // Stored before the request starts, because onRequest reads this field and not the
                // callback's argument.
                targetName = name;
                getArTarget.start(mHandler);
            }
        });
        SetTopBarRightClick(new ITopBarRightClick() {
            @Override
            public void onClick() {
                new ARHelpAlertDialog(ARActivity.this, "请选择课程和级别，再将摄像头对准绘本页面", "选择级别",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showCheckLevelDialog();
                            }
                        }).show();
            }
        });
        showCheckLevelDialog();
    }

    /**
     * A new dialog each time, because a dialog that has already handed out a name would append the
     * next level to it.
     */
    private void showCheckLevelDialog() {
        // mHandler is how the dialog sends message 100 back to otherHandlerMsgMethod.
        ARCheckLevelDialog dialog = new ARCheckLevelDialog(this, mHandler);
        dialog.show();
        // The grids exist only after show().
        dialog.setOnLevelCheckedListener(new ARCheckLevelDialogListener() {
            @Override
            public void onCheck(String checkName) {
                // Stopped first so the recogniser is not running while its target set is swapped,
                // then restarted with the new set.
                recognizer.stop();
                recognizer.loadTargets(checkName);
                recognizer.start();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the recogniser is started while the first level
        // dialog is still open.
        recognizer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        recognizer.stop();
    }

    @Override
    protected void otherHandlerMsgMethod(Message msg) {
        super.otherHandlerMsgMethod(msg);
        // ARCheckLevelDialog sends 100 when the user backs out of its course list.
        if (msg.what == 100) {
            finish();
        }
    }

    /**
     * 获取识别图的叠加信息
     */
    AutoReqManager getArTarget = new AutoReqManager("ARActivity.getArTarget") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            // Returning null marks success; for a code other than 200, the server's message is
            // returned instead.
            ServerFeedBack feedBack = ServerHelper.getInstance().ar(targetName);
            if (feedBack.getCode() == 200) {
                arTargets = FeedBackAnalyzeHelper.getInstance().getArTarget(feedBack);
                return null;
            } else {
                return feedBack.getMsg();
            }
        }

        @Override
        public void onSuccess() {
            // Only the first target is used. An empty list hides the title and shows a toast.
            if (arTargets.size() > 0) {
                ArTarget arTarget = arTargets.get(0);
                tvTargetTitle.setText(arTarget.getTitle());
                tvTargetTitle.setVisibility(View.VISIBLE);
                // A target without material only shows its title.
                if (arTarget.getMaterial() != null) {
                    Utility.goToCourseDetail(arTarget.getMaterial(), ARActivity.this);
                }
            } else {
                tvTargetTitle.setVisibility(View.GONE);
                ToastUtils.show("暂无相关内容", ARActivity.this);
            }
        }

        @Override
        public void onFail(Exception e) {
            // A null exception shows nothing.
            if (e != null) {
                ToastUtils.show(e.getMessage(), ARActivity.this);
            }
        }

        @Override
        public void onFinal() {
        }
    };
}
