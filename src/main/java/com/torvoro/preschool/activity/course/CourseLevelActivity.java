/*
 * Shows the paged list of lesson titles for one course and level, with a header image, background
 * colour and level label chosen from the intent extras. The single request object fetches page
 * pageNo, stores the parsed reply in courseLevel, and then either replaces courses (page 1) or
 * appends to it. Pull-down resets pageNo to 1, pull-up advances it while the last reply reports
 * more pages, and onFail sets it back to the page last shown. pageNo and courseLevel are shared by
 * the listeners and the request, so each listener changes pageNo before calling start and restores
 * it when start refuses.
 */
package com.torvoro.preschool.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.common.CommonAdapter;
import com.example.lx.commlib.common.CommonViewHolder;
import com.example.lx.commlib.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaeger.library.StatusBarUtil;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.CourseLevel;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 等级列表内容界面
 */
public class CourseLevelActivity extends BaseActivity {

    private ImageView ivTitle;
    private ImageView ivBack;
    private PullToRefreshListView listView;
    private RelativeLayout layout;
    private TextView tvLevel;

    /**
     * Page to ask for next; 1 also tells onSuccess to replace the list rather than append to it.
     */
    private int pageNo = 1;
    private int courseId;
    private int courseLevelId;
    /**
     * Last parsed reply; pull-up reads its current and last page to decide whether to ask for
     * more, and onFail reads it to restore pageNo.
     */
    private CourseLevel courseLevel;
    /**
     * Rows shown by the adapter; after a page-1 reply it refers to whatever getData returned, and
     * later pages are appended into it.
     */
    private List<CourseLevel.Data> courses;
    private CourseLevelAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_level);
        // initView must run first because setViewData and setListener use the views it finds.
        initView();
        setViewData();
        setListener();

    }

    private void initView() {
        ivTitle = (ImageView) findViewById(R.id.icon_title);
        ivBack = (ImageView) findViewById(R.id.icon_back_a);
        tvLevel = (TextView)findViewById(R.id.course_level_name);

        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview_couse_level);
        layout = (RelativeLayout) findViewById(R.id.course_level_layout);
    }

    private void setViewData() {
        Intent intent = getIntent();
        // Both extras are required; without them only a toast is shown, courseId and courseLevelId
        // stay 0, and the request below still runs with those zeros.
        if(intent.hasExtra("courseId") && intent.hasExtra("level")) {
            courseId = intent.getIntExtra("courseId", 0);
            courseLevelId = intent.getIntExtra("level", 0);
            // Worked case: courseId 3 with level 2 gives the guoxuemulu image, colf8e6f1
            // background and the label "2级别"; a courseId matching no branch leaves the header as
            // the layout defines it.
            if(courseId == 1) {
                setViewData(R.mipmap.huibenmulu, R.color.cold9eafd, courseLevelId + "级别");
            } else if(courseId == 5) {
                setViewData(R.mipmap.jiangoumulu, R.color.colfcf6d9, courseLevelId + "级别");

            } else if(courseId == 3) {
                setViewData(R.mipmap.guoxuemulu, R.color.colf8e6f1, courseLevelId + "级别");
            } else if(courseId == 4) {
                setViewData(R.mipmap.yinyuemulu, R.color.colffe4d3, courseLevelId + "级别");
            }
        } else {
            ToastUtils.show("页面错误，请返回重试", this);
        }
        courses = new ArrayList<>();
        adapter = new CourseLevelAdapter(this, courses, R.layout.item_course_level_listview);
        listView.setAdapter(adapter);
        listView.setShowIndicator(false);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_for_listview, null));

        // The first request starts only after the adapter exists, because onSuccess hands the rows
        // to it.
        getCourseLevelData.start(mHandler);

        // The calls are short-circuited, so Meizu is tried only if MIUI returns false; the white
        // bar is used only when both return false and the SDK is above 21. On SDK 22 the inner
        // check fails and the status bar is left untouched, while the else branch covers a vendor
        // call succeeding or SDK 21 and below.
        if (!setMiuiStatusBarDarkMode(this, true) &&
                !setMeizuStatusBarDarkIcon(this, true) &&
                Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            //系统版本不低于6.0时，状态栏设为白色并使用深色图标
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                Window window = getWindow();
                StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(android.R.color.white));
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR gives dark status bar icons on the white bar.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
        }
    }

    /**
     * Binds each row to its lesson title; an item that cannot be cast, or any other failure, is
     * printed and leaves that row unbound.
     */
    private class CourseLevelAdapter extends CommonAdapter {

        public CourseLevelAdapter(Context context, List datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        protected void convertView(View item, Object o, int position) {
            try {

                TextView tvName = (TextView) CommonViewHolder.get(item, R.id.item_course_level_listview_textview);
                CourseLevel.Data course = (CourseLevel.Data) o;
                tvName.setText(course.getTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the header image, the background of the whole layout and the level label in one
     * step.
     */
    private void setViewData(int ivTitleId, int backgroundId, String levelName) {
        ivTitle.setImageResource(ivTitleId);
        layout.setBackgroundResource(backgroundId);
        tvLevel.setText(levelName);
    }

    private void setListener() {
        //返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A finger pull (state REFRESHING) reloads page 1. Any other state just closes the
                // spinner below.
                if (refreshView.getState() == PullToRefreshBase.State.REFRESHING) {
                    // Resetting to 1 makes onSuccess replace the list instead of appending to it.
                    // A refused start puts back the page of the request still running.
                    int runningPage = pageNo;
                    pageNo = 1;
                    if (!getCourseLevelData.start(mHandler)) {
                        pageNo = runningPage;
                        ToastUtils.show("操作太快，请稍候再试", CourseLevelActivity.this);
                    }
                }
                // The spinner closes three seconds after the pull whether or not the reply has
                // arrived, since onSuccess does not close it.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 3000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Before any reply has been parsed, a pull-up requests nothing and only closes the
                // spinner.
                if (courseLevel != null && courseLevel.getCourse() != null) {
                    // Example: a reply with current_page 2 and last_page 3 moves pageNo to 3; with
                    // 3 and 3 the user is told there is no more.
                    if (courseLevel.getCourse().getCurrent_page() < courseLevel.getCourse().getLast_page()) {
                        pageNo += 1;
                        if (!getCourseLevelData.start(mHandler)) {
                            // No request was made for this page, so the next pull asks for it again.
                            pageNo -= 1;
                            ToastUtils.show("操作太快，请稍候再试", CourseLevelActivity.this);
                        }
                    } else {
                        ToastUtils.show("没有更多", CourseLevelActivity.this);
                    }
                }
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 3000);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The clicked position is one higher than the row's index in courses, so 1 is
                    // taken off; an index out of range is caught and printed.
                    Utility.goToCourseDetail(courses.get(position - 1).getMaterial(), CourseLevelActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取课程等级
    AutoReqManager getCourseLevelData = new AutoReqManager("CourseLevelActivity.getCourseLevelData") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            // Stays empty when the code is 200; otherwise it carries the server message, and
            // courseLevel keeps the previous reply.
            String errMsg = "";
            try {
                ServerFeedBack feedBack = ServerHelper.getInstance().getCourseLevelData(courseId, courseLevelId, pageNo);
                if (feedBack.getCode() == 200) {
                    courseLevel = FeedBackAnalyzeHelper.getInstance().getCourseLevel(feedBack);
                } else {
                    errMsg = feedBack.getMsg();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The exception is printed and then rethrown, so the caller of onRequest still
                // sees it.
                throw e;
            }
            return errMsg;
        }

        @Override
        public void onSuccess() {
            if (courseLevel != null) {
                if (pageNo == 1) {
                    // Page 1 replaces the rows, so a pull-down refresh drops everything loaded
                    // before.
                    courses = courseLevel.getCourse().getData();
                } else {
                    List<CourseLevel.Data> data = courseLevel.getCourse().getData();
                    // A later page with no rows leaves the list as it is and tells the user there
                    // is no more.
                    if (data != null && data.size() > 0) {
                        courses.addAll(data);
                    } else {
                        ToastUtils.show("没有更多", CourseLevelActivity.this);
                    }
                }
                adapter.setDatas(courses);
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFail(Exception e) {
            // The failed page was not shown: pageNo goes back to the page last shown, so the next
            // pull asks for the failed one again.
            if (courseLevel != null && courseLevel.getCourse() != null) {
                // Example: after page 2 is shown, a failed request for page 3 sets pageNo back to
                // 2, so the next pull-up asks for 3 again.
                pageNo = courseLevel.getCourse().getCurrent_page();
            }
            ToastUtils.show(e.getMessage(), CourseLevelActivity.this);
        }

        @Override
        public void onFinal() {

        }
    };
}
