/*
 * Lets the user join a group by typing a code, which is sent with the cached token. On success it
 * opens MyGroupsActivity and closes this screen. The submit click only starts the join request:
 * onPrepare blocks a blank code, onRequest sends the trimmed text, and onSuccess navigates.
 */
package com.torvoro.preschool.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.LogUtils;
import com.example.lx.commlib.utils.ToastUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.my.groups.MyGroupsActivity;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.ServerHelper;

/**
 * 加入圈子
 */

public class JoinGroupActivity extends BaseActivity {

    EditText etNumber;//输入框
    TextView etSubmit;//提交

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_groop);

        initView();
        setViewData();
        setListener();
    }

    private void initView() {

        etNumber = (EditText) findViewById(R.id.activity_join_group_number);
        etSubmit = (TextView) findViewById(R.id.activity_join_group_submit);

    }

    private void setViewData() {
        setTopBarTitle("我的圈子");
    }

    private void setListener() {
        etSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                join.start(mHandler);

            }
        });
    }

    AutoReqManager join = new AutoReqManager("JoinGroupActivity.join") {

        @Override
        public boolean onPrepare() {

            // A code that is empty after trimming stops the request before it is sent and shows a
            // prompt instead.
            boolean canReq = true;
            String number = etNumber.getText().toString().trim();

            if (TextUtils.isEmpty(number)) {
                canReq = false;
                ToastUtils.show("请输入认证码！", JoinGroupActivity.this);
            }

            return canReq;
        }

        @Override
        public String onRequest() throws Exception {

            String runtimeError = null;
            // The field is read again here rather than taken from onPrepare, so the text sent is
            // what it holds when the request runs, trimmed the same way.
            ServerFeedBack feedBack = ServerHelper.getInstance().join(etNumber.getText().toString().trim(),
                    CacheSp.getString(JoinGroupActivity.this, "token"));

            // Code 200 only logs the response; any other code returns the server message as the
            // error string.
            if (feedBack.getCode() == 200) {
                LogUtils.i(feedBack.toString());

            } else {
                runtimeError = feedBack.getMsg();
            }

            return runtimeError;
        }

        @Override
        public void onSuccess() {
            ToastUtils.show("恭喜，加入成功", JoinGroupActivity.this);

            // The extra fromwhere=friends is passed to MyGroupsActivity, and finish removes this
            // screen so back does not return to the join form.
            Intent intent = new Intent(JoinGroupActivity.this, MyGroupsActivity.class);
            intent.putExtra("fromwhere", "friends");
            startActivity(intent);
            finish();
        }

        @Override
        public void onFail(Exception e) {
            if (e != null) {
                ToastUtils.show(e.getMessage(), JoinGroupActivity.this);
            }
        }

        @Override
        public void onFinal() {

        }
    };
}
