/*
 * Shows the sign-in calendar for the current month, then fills it from the server. onCreate binds
 * the views, builds the month's DateEntity list through CalendarTool and hands it to the grid
 * adapter, then starts the getMySign request. When the request returns data, onSuccess writes each
 * day's sign value into that same list, refreshes the grid, and builds a coloured line with the
 * streak length and score. A login-needed reply is sent as a handler message to
 * otherHandlerMsgMethod, which runs the login check.
 */
package com.torvoro.preschool.activity.home.sign;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.GlobalParams;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.ToastUtils;
import com.google.gson.JsonObject;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.entity.SignInfo;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.utils.Utility;

import java.util.List;

public class SignActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvCurrentMonth;
    private TextView tvCurrentYear;
    private TextView tvIfSign;
    private TextView tvSignDays;
    private CalendarGridView mGridView;
    private CalendarGridViewAdapter mAdapter;
    private CalendarTool mCalendarTool;
    private Point mNowCalendarPoint;
    private List<DateEntity> mDateEntityList;
    private SignInfo signInfo;
    private JsonObject objects;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign);
        setTopBarTitle(getString(R.string.sign));
        initView();
        initViewData();
        // The request is started last, so mDateEntityList and mAdapter already exist when
        // onSuccess walks them.
        getMySign.start(mHandler);

    }

    public void initView() {

        mGridView = (CalendarGridView) findViewById(R.id.calendar_gridview);
        tvIfSign = (TextView) findViewById(R.id.activity_sign_if);
        tvSignDays = (TextView) findViewById(R.id.activity_sign_point);
        tvCurrentMonth = (TextView) findViewById(R.id.activity_sign_month);
        tvCurrentYear = (TextView) findViewById(R.id.activity_sign_year);

    }

    public void initViewData() {
        setStatusBar(SignActivity.this);
        // A transparent selector means a tapped cell shows no highlight.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mCalendarTool = new CalendarTool(this);
        mNowCalendarPoint = mCalendarTool.getNowCalendar();
        // The x and y of the point from getNowCalendar are passed unchanged to build the shown
        // month's cells.
        mDateEntityList = mCalendarTool.getDateEntityList(mNowCalendarPoint.x, mNowCalendarPoint.y);
        mAdapter = new CalendarGridViewAdapter(SignActivity.this, getResources());
        // The adapter keeps this same list object, so the isSign values written later in onSuccess
        // show up on the next redraw.
        mAdapter.setDateList(mDateEntityList);
        mGridView.setAdapter(mAdapter);

        tvCurrentYear.setText("" + mCalendarTool.getmCurrenYear());
        tvCurrentMonth.setText(mCalendarTool.getmCurrenMonth() + "月");

        // The sign-status text is set from a fixed string resource here, before and apart from any
        // server result.
        tvIfSign.setText(getString(R.string.yiqiandao));
    }

    @Override
    public void onClick(View v) {

    }

    class CalendarItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The entity comes from the tag that the adapter's getView sets on each cell. The
            // checks below compare weekDay with the Chinese names for Saturday and Sunday, then
            // test year, month and day.
            DateEntity dateItem = (DateEntity) view.getTag();
            if (TextUtils.equals("周六", dateItem.weekDay) || TextUtils.equals("周日", dateItem.weekDay)) {



            } else if (((dateItem.year == 2017 && dateItem.month <= 8) ||
                    (dateItem.year < 2017 && dateItem.month <= 12)) && dateItem.isSelfMonthDate) {

                if ((dateItem.day > 0 && dateItem.day <= 20) || (dateItem.day == 25) || (dateItem.day == 21) || (dateItem.day == 22)) {



                } else if (dateItem.day == 23 || dateItem.day == 24) {
                    if (dateItem.day != 23) {


                    } else if (dateItem.day == 24) {


                    }
                } else if (dateItem.month == 8 && dateItem.day > 25) {


                } else {


                }
            } else {
            }
        }
    }

    /**
     * 获取签到接口
     */
    AutoReqManager getMySign = new AutoReqManager("SignActivity.getMySign") {
        @Override
        public boolean onPrepare() {
            // No precondition is checked before the request.
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            // Stays empty on code 200 and on a login-needed reply; only the other codes set it to
            // the server message.
            String errMsg = "";
            try {
                ServerFeedBack feedback = ServerHelper.getInstance().mysign(CacheSp.getString(SignActivity.this, "token"));
                // Code 200 fills signInfo. Code 209 hands off to the handler for a login check.
                // Any other code returns the server message as the error. An exception is printed
                // and passed on, so onFail shows its message.
                if (feedback.getCode() == 200) {
                    signInfo = FeedBackAnalyzeHelper.getInstance().signInfo(feedback);
                } else if (feedback.getCode() == GlobalParams.NEED_LOGIN) {
                    mHandler.sendEmptyMessage(GlobalParams.NEED_LOGIN);
                } else {
                    errMsg = feedback.getMsg();
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            return errMsg;
        }

        @Override
        public void onSuccess() {
            // Without parsed sign data nothing on screen changes.
            if (signInfo != null) {

                objects = signInfo.getSign();
                StringBuffer stringBuffer = null;

                if (objects != null) {
                    // Every cell is looked up, including the leading and trailing days of other
                    // months.
                    for (int i = 0; i < mDateEntityList.size(); i++) {
                        DateEntity entity = mDateEntityList.get(i);
                        stringBuffer = new StringBuffer();
                        // The key is a zero-padded yyyy-MM-dd. For example, year 2017, month 8,
                        // day 5 gives "2017-08-05", which is used to look up that day's value in
                        // the sign object; a day the object lacks counts as not signed.
                        stringBuffer.append(entity.year).append("-").append(entity.month >= 10 ? entity.month : ("0" + entity.month)).append("-").append(entity.day >= 10 ? entity.day : ("0" + entity.day));
                        String key = stringBuffer.toString();
                        // The value is read with getAsInt, so a present key whose value is not a
                        // number fails here.
                        entity.isSign = objects.has(key) ? objects.get(key).getAsInt() : 0;
                    }
                }
                // Passing the same list again and then notifying makes the grid redraw each cell
                // from the updated isSign values.
                mAdapter.setDateList(mDateEntityList);
                mAdapter.notifyDataSetChanged();

                // For example, 3 days and score 50 give "连续签到 3 天，总积分 50". The red spans cover "
                // 3" (index 4 to 6) and " 50" (index 12 to the end), and the white spans cover
                // index 0 to 3 and 7 to 11. The numbers contain none of the three marker
                // characters, so each indexOf finds a character of the fixed text.
                String string = "连续签到 " + signInfo.getContinue_days() + " 天，总积分 " + signInfo.getScore();
                SpannableStringBuilder str_yuanxing = new SpannableStringBuilder(string);
                str_yuanxing.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, string.indexOf("到"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str_yuanxing.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), string.indexOf("天"), string.indexOf("分"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str_yuanxing.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colRed_e86e00)), string.indexOf("到") + 1, string.indexOf("天") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str_yuanxing.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colRed_e86e00)), string.indexOf("分") + 1, str_yuanxing.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvSignDays.setText(str_yuanxing);

            }
        }

        @Override
        public void onFail(Exception e) {
            // A failure with a null or empty message shows no toast.
            if (!TextUtils.isEmpty(e.getMessage())) {
                ToastUtils.show(e.getMessage(), SignActivity.this);
            }
        }

        @Override
        public void onFinal() {

        }
    };


    @Override
    protected void otherHandlerMsgMethod(Message msg) {
        super.otherHandlerMsgMethod(msg);
        switch (msg.what) {
            // This message comes from onRequest when the server replies with the login-needed
            // code.
            case GlobalParams.NEED_LOGIN:
                Utility.checkIfLogin(this);
                break;
        }
    }
}
