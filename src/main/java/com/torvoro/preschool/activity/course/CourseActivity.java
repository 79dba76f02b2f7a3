/*
 * Lists courses for one subject and level. The launching intent's "courseName" picks the screen
 * title and a subject code by substring match, and its last "/"-separated segment becomes the
 * level. initData fetches page 1 on a background thread and posts message 100. The handler then
 * fills the adapter and reveals the list, which starts hidden. onCreate runs initViewData before
 * initData so that subject and level are set before the request reads them.
 */
package com.torvoro.preschool.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvoro.preschool.R;
import com.torvoro.preschool.adapter.CourseSelectAdapter;
import com.torvoro.preschool.entity.CourseSelect;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;

import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends BaseActivity {
    private PullToRefreshListView pullToRefreshListView;
    private CourseSelectAdapter adapter;
    private String courseName;
    private List<CourseSelect.Data> courses;
    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity, and
     * the adapter is updated there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 100 :
                    // With an empty result the adapter is left as is, but the list is still made
                    // visible so its empty view shows.
                    if(courses.size() == 0){
                        ToastUtils.show("没有任何数据，看看别的吧~",CourseActivity.this);
                    }else {
                        adapter.setDatas(courses);
                        adapter.notifyDataSetChanged();
                    }
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    private int pageNo = 1;
    private String subject = "";
    private String level = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        initView();
        initViewData();
        setListeners();
        initData();
    }

    private void initView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
    }

    private void initViewData() {
        setStatusBar(this);
        Intent intent = getIntent();
        setTopBarTitle("乐园");
        if(intent != null && intent.hasExtra("courseName")){
            courseName = intent.getStringExtra("courseName");
            // Checks are substring matches in order, and the first match wins. For example,
            // "huibenyuedu/2" gives the title 绘本阅读 and subject "1". With no match, the subject
            // stays "" and the title stays 乐园.
            if(courseName.contains("huibenyuedu")){
                setTopBarTitle("绘本阅读");
                subject = "1";
            }else if(courseName.contains("luojishuxue")){
                setTopBarTitle("逻辑数学");
                subject = "2";
            }else if (courseName.contains("guoxueqimeng")){
                setTopBarTitle("国学启蒙");
                subject = "5";
            }else if (courseName.contains("yinyueqimeng")){
                setTopBarTitle("朗朗音乐启蒙");
                subject = "6";
            }
            String[] strings = courseName.split("/");
            // Takes the last segment: "huibenyuedu/2" gives level "2", and a name with no "/"
            // becomes the level as a whole.
            level = strings[strings.length-1];
        }else{
            ToastUtils.show("请返回重试",this);
        }
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setShowIndicator(false);
        pullToRefreshListView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_for_listview, null));
        courses = new ArrayList<>();
        adapter = new CourseSelectAdapter(this,courses,R.layout.item_course_fragment);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setVisibility(View.GONE);
    }


    private void setListeners() {
    }

    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerFeedBack feedBack = ServerHelper.getInstance().course(subject,level,pageNo);
                    // Only a 200 response posts message 100; any other code or exception sends
                    // nothing, and the list stays hidden.
                    if(feedBack.getCode() == 200){
                        courses = FeedBackAnalyzeHelper.getInstance().getCourseList(feedBack);
                        handler.sendEmptyMessage(100);
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }
}
