/*
 * Lets the user report another account. It reads the target id and nickname from the launching
 * Intent, shows the nickname, and collects a free-text reason plus one or more of six checkbox
 * categories. onCreate calls initView, setViewData and setListener in that order, because the
 * later two use the views that the first looks up. One click handler updates each checkbox's
 * selected look and sends submit clicks to submit. submit checks the input, joins the checked
 * labels into the type field, and starts an AutoReqManager request with the id, reason, types and
 * cached token; on success it shows a thank-you toast and finishes the activity.
 */
package com.torvoro.preschool.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.LogUtils;
import com.example.lx.commlib.utils.ToastUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.ServerHelper;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvSubmit;

    /**
     * Target id from the "id" extra, or 0 when the extra is absent; it is sent to the server as a
     * decimal string.
     */
    private int id;
    /**
     * setViewData replaces this with the "nickName" extra, so the empty default does not last past
     * onCreate.
     */
    private String pNickName = "";
    private EditText edResion;
    private CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6;
    private TextView tvNickname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        setTopBarTitle("举报");
        initView();
        setViewData();
        setListener();
    }


    private void initView() {
        tvNickname = (TextView) findViewById(R.id.activity_repot_nickname);
        tvSubmit = (TextView) findViewById(R.id.activity_report_submit);
        edResion = (EditText) findViewById(R.id.activity_repot_resion);
        checkBox1 = (CheckBox) findViewById(R.id.activity_report1);
        checkBox2 = (CheckBox) findViewById(R.id.activity_report2);
        checkBox3 = (CheckBox) findViewById(R.id.activity_report3);
        checkBox4 = (CheckBox) findViewById(R.id.activity_report4);
        checkBox5 = (CheckBox) findViewById(R.id.activity_report5);
        checkBox6 = (CheckBox) findViewById(R.id.activity_report6);
    }

    private void setViewData() {
        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);
        pNickName = intent.getStringExtra("nickName");
        LogUtils.i(pNickName + "     " + id);
        // The spaces around the nickname are added for display only; pNickName itself is logged
        // and kept without them.
        tvNickname.setText(" " + pNickName + " ");
    }


    private void setListener() {
        checkBox1.setOnClickListener(this);
        checkBox2.setOnClickListener(this);
        checkBox3.setOnClickListener(this);
        checkBox4.setOnClickListener(this);
        checkBox5.setOnClickListener(this);
        checkBox6.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * Serves both the six checkboxes and the submit button, matched by view id; any other id falls
     * through and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_report1:
                // A CheckBox toggles its checked state before the listener runs, so this sets the
                // selected state to the opposite of the new checked state.
                if (checkBox1.isChecked()) {
                    checkBox1.setSelected(false);
                } else {
                    checkBox1.setSelected(true);
                }
                break;
            case R.id.activity_report2:
                if (checkBox2.isChecked()) {
                    checkBox2.setSelected(false);
                } else {
                    checkBox2.setSelected(true);
                }
                break;
            case R.id.activity_report3:
                if (checkBox3.isChecked()) {
                    checkBox3.setSelected(false);
                } else {
                    checkBox3.setSelected(true);
                }
                break;
            case R.id.activity_report4:
                if (checkBox4.isChecked()) {
                    checkBox4.setSelected(false);
                } else {
                    checkBox4.setSelected(true);
                }
                break;
            case R.id.activity_report5:
                if (checkBox5.isChecked()) {
                    checkBox5.setSelected(false);
                } else {
                    checkBox5.setSelected(true);
                }
                break;
            case R.id.activity_report6:
                if (checkBox6.isChecked()) {
                    checkBox6.setSelected(false);
                } else {
                    checkBox6.setSelected(true);
                }
                break;
            case R.id.activity_report_submit:
                submit();
                break;
        }
    }

    /**
     * A field rather than a local so the anonymous request in submit can read it; it is rebuilt
     * from empty on every valid submit.
     */
    String type = "";

    private void submit() {
        // The reason is trimmed, so input made only of whitespace counts as empty.
        final String input = edResion.getText().toString().trim();
        // The checks run in order: a missing reason is reported before a missing type, and each
        // tap shows at most one toast.
        if (TextUtils.isEmpty(input)) {
            ToastUtils.show("请输入举报理由", this);
        } else if (!checkBox1.isChecked() && !checkBox2.isChecked() && !checkBox3.isChecked() &&
                !checkBox4.isChecked() && !checkBox5.isChecked() && !checkBox6.isChecked()) {
            ToastUtils.show("请选择举报类型", this);
        } else {
            // Reset so that labels from an earlier submit are not carried over.
            type = "";
            // Checked labels are appended in checkbox order, separated by commas with no spaces.
            // For example, with boxes 2 and 5 checked and labels "A" and "B", the result is "A,B".
            // The isEmpty test lets the first label start the string without a leading comma.
            if (checkBox1.isChecked()) {
                type = TextUtils.isEmpty(type) ? checkBox1.getText().toString().trim() : type + "," + checkBox1.getText().toString().trim();
            }
            if (checkBox2.isChecked()) {
                type = TextUtils.isEmpty(type) ? checkBox2.getText().toString().trim() : type + "," + checkBox2.getText().toString().trim();
            }
            if (checkBox3.isChecked()) {
                type = TextUtils.isEmpty(type) ? checkBox3.getText().toString().trim() : type + "," + checkBox3.getText().toString().trim();
            }
            if (checkBox4.isChecked()) {
                type = TextUtils.isEmpty(type) ? checkBox4.getText().toString().trim() : type + "," + checkBox4.getText().toString().trim();
            }
            if (checkBox5.isChecked()) {
                type = TextUtils.isEmpty(type) ? checkBox5.getText().toString().trim() : type + "," + checkBox5.getText().toString().trim();
            }
            if (checkBox6.isChecked()) {
                type = TextUtils.isEmpty(type) ? checkBox6.getText().toString().trim() : type + "," + checkBox6.getText().toString().trim();
            }
            // A new request object is built on each valid submit, so repeated taps each start
            // their own request.
            AutoReqManager report = new AutoReqManager("ReportActivity.report") {

                @Override
                public boolean onPrepare() {
                    return true;
                }

                @Override
                public String onRequest() throws Exception {
                    ServerFeedBack feedBack = ServerHelper.getInstance().report(id + "", input, type,
                            CacheSp.getString(ReportActivity.this, "token"));
                    String resson = null;
                    if (feedBack.getCode() == 200) {
                        LogUtils.i(feedBack.toString());
                    } else {
                        resson = feedBack.getMsg();
                    }
                    return resson;
                }

                @Override
                public void onSuccess() {
                    ToastUtils.show("举报成功，感谢您的反馈", ReportActivity.this);
                    finish();
                }

                @Override
                public void onFail(Exception exception) {
                    // Only a non-null exception is shown, and its message becomes the toast text.
                    if (exception != null) {
                        ToastUtils.show(exception.getMessage(), ReportActivity.this);
                    }
                }

                @Override
                public void onFinal() {
                }
            };
            report.start(mHandler);
        }
    }
}
