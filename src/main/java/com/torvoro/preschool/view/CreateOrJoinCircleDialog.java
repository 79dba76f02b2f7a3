/*
 * Dialog with one text field that either joins a circle by code (type 0) or creates a circle by
 * name (any other type). The type given at construction sets the title and hint in onCreate and
 * routes the submit tap to JoinCircle or createCircle. Each of these builds an AutoReqManager
 * whose onRequest calls ServerHelper with the entered text and the token cached under "token". The
 * request is started with the constructor's handler, and results are reported through toasts and
 * the CommonListener.
 */
package com.torvoro.preschool.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.LogUtils;
import com.example.lx.commlib.utils.ToastUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.interfaces.CommonListener;

public class CreateOrJoinCircleDialog extends AlertDialog implements View.OnClickListener {

    // 记录标题
    private TextView tvTitle;
    // 删除 提交按钮
    private TextView tvDelete, tvSubmit;
    // 记录内容
    public EditText edRecord;
    // 0  加入   1 创建
    private int type = 0;
    private Context context;
    CommonListener listener;
    Handler handler;

    /**
     * type 0 means join and anything else means create; listener is called without a null check in
     * the success callbacks.
     */
    public CreateOrJoinCircleDialog(@NonNull Context context, int type, CommonListener listener,Handler handler) {
        super(context, R.style.dialog);
        this.type = type;
        this.context = context;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_circle);
        tvDelete = (TextView) findViewById(R.id.dialog_save_record_shanch);
        tvSubmit = (TextView) findViewById(R.id.dialog_save_record_submi);
        edRecord = (EditText) findViewById(R.id.dialog_save_record_ed_circle);
        tvTitle = (TextView) findViewById(R.id.dialog_save_record_ed_tit);

        tvDelete.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        // Makes the field focusable, including by touch, before showSoftInput below asks for the
        // keyboard on it.
        edRecord.setFocusable(true);
        edRecord.setFocusableInTouchMode(true);

        if (type == 0) {
            tvTitle.setText("加入圈子");
            edRecord.setHint("请输入圈子代码");
        } else {
            tvTitle.setText("创建圈子");
            edRecord.setHint("请输入圈子名称");
        }
        // SHOW_FORCED requests the keyboard as soon as the dialog's view is built.
        InputMethodManager imm = (InputMethodManager) context.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edRecord, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_save_record_shanch:
                dismiss();
                break;
            case R.id.dialog_save_record_submi:
                saveRecord();
                break;
        }
    }

    /**
     * Trims the text first, so input made only of spaces counts as empty and shows the same prompt
     * as the hint instead of sending a request.
     */
    private void saveRecord() {
        String str = edRecord.getText().toString().trim();
        if (!TextUtils.isEmpty(str)) {
            if (type == 0) {
                JoinCircle(str);
            } else {
                createCircle(str);
            }
        } else {
            if (type == 0) {
                ToastUtils.show("请输入圈子代码", context);
            } else {
                ToastUtils.show("请输入圈子名称", context);
            }
        }
    }

    /**
     * Joins the circle whose code is str. onRequest returns null when the server code is 200 and
     * the server message otherwise. onSuccess shows a toast and calls listener.onToBeTeacher(-1).
     */
    private void JoinCircle(final String str) {
        AutoReqManager join = new AutoReqManager("JoinGroupActivity.join") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                // The token is read when the request runs, so a token saved after the dialog
                // opened is still picked up.
                ServerFeedBack ret = ServerHelper.getInstance().join(str, CacheSp.getString(context, "token"));
                if (ret.getCode() == 200) {
                    LogUtils.i(ret.toString());
                    return null;
                } else {
                    return ret.getMsg();
                }
            }

            @Override
            public void onSuccess() {
                ToastUtils.show("恭喜，加入成功", context);
                listener.onToBeTeacher(-1);
            }

            // Shows the exception's message only when an exception object is passed in.
            @Override
            public void onFail(Exception e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage(), context);
                }
            }

            @Override
            public void onFinal() {

            }
        };
        join.start(handler);
    }

    /**
     * Creates a circle named str with the same null-on-200 rule as JoinCircle; on success it calls
     * listener.onFollow with the fixed value 999999999 and shows no toast.
     */
    private void createCircle(final String str) {
        AutoReqManager createCircle = new AutoReqManager("CreateCircle.createCircle") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                ServerFeedBack ret = ServerHelper.getInstance().createCircles(str, CacheSp.getString(context, "token"));
                return ret.getCode() == 200 ?
                        null : ret.getMsg();
            }

            @Override
            public void onSuccess() {
                listener.onFollow(999999999);
            }

            @Override
            public void onFail(Exception e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage(), context);
                }
            }

            @Override
            public void onFinal() {

            }
        };
        createCircle.start(handler);
    }
}
