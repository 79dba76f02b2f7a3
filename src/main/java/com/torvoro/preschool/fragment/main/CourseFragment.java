/*
 * Shows a list of courses fetched from the server when the view is created. onCreateView inflates
 * the layout, finds the top bar and list, binds an empty adapter to a hidden list, wires the bar's
 * right button to a filter dialog, and only then starts getCourseData. The request replaces the
 * courses field and posts message 100 through mHandler. otherHandlerMsgMethod handles 100 by
 * giving the list to the adapter and making the list visible. onFinal hides the loading layout and
 * refreshes the adapter, whether the request succeeded or failed.
 */
package com.torvoro.preschool.fragment.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.base.BaseFragment;
import com.example.lx.commlib.utils.ToastUtils;
import com.example.lx.commlib.view.TopCtrlBar;
import com.jaeger.library.StatusBarUtil;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.activity.course.CourseActivity;
import com.torvoro.preschool.adapter.CourseAdapter;
import com.torvoro.preschool.entity.Course;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.interfaces.CourseCheckLevelDialogListener;
import com.torvoro.preschool.view.CouresCheckDialog;

import java.util.ArrayList;
import java.util.List;

public class CourseFragment extends BaseFragment {



    private ListView pullToRefreshListView;
    private CourseAdapter adapter;
    private List<Course.Courses> courses;
    private TopCtrlBar topCtrlBar;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_course, null);
        initView();
        initViewData();
        setListeners();
        // Started last, because the request callbacks read courses, adapter and rootView, which
        // the three calls above set up.
        getCourseData.start(mHandler);
        return rootView;
    }

    private void initView() {
        topCtrlBar = (TopCtrlBar) rootView.findViewById(R.id.topCtrlBar);
        pullToRefreshListView=(ListView) rootView.findViewById(R.id.pull_to_refresh_listview);
    }

    private void initViewData() {
        // The checks short-circuit, so the Meizu call is tried only when the MIUI call returns
        // false. The translucent bar is applied when either call succeeds or the SDK is at most
        // LOLLIPOP (API 21). The cast requires this fragment to be hosted by MainActivity, or a
        // ClassCastException is thrown.
        if (BaseActivity.setMiuiStatusBarDarkMode(getActivity(),true)
                ||BaseActivity.setMeizuStatusBarDarkIcon(getActivity(),true)
                ||Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP){
            // 只适用于图片填充到状态栏的情况
            StatusBarUtil.setTranslucentForImageView((MainActivity) getContext(), 0, topCtrlBar);
        }
        topCtrlBar.setTitle("乐园");
        topCtrlBar.setLIconVisibility(View.GONE);
        // The right-hand text acts as the filter button handled in onRightClick.
        topCtrlBar.setRTextAndColorAndSize("筛选",R.color.colGreen3_7ac70c,17);

        // courses starts as an empty list so that onFail's size check has a list to test before
        // any response arrives.
        courses = new ArrayList<>();
        adapter = new CourseAdapter(getActivity(), courses,R.layout.item_course_fragment);
        pullToRefreshListView.setAdapter(adapter);
        // The list stays hidden until message 100 delivers data, so a failed load never shows it.
        pullToRefreshListView.setVisibility(View.GONE);
    }


    private void setListeners() {
        topCtrlBar.setITopBarClick(new TopCtrlBar.ITopBarClick() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                /*筛选课程*/
                CouresCheckDialog dialog = new CouresCheckDialog(getActivity());
                dialog.show();
                // The listener is set after show(). Each chosen name opens CourseActivity with
                // that name as the "courseName" extra.
                dialog.setOnLevelCheckedListener(new CourseCheckLevelDialogListener() {
                    @Override
                    public void onCheck(String checkName) {

                        Intent intent = new Intent(getActivity(), CourseActivity.class);
                        intent.putExtra("courseName", checkName);
                        getActivity().startActivity(intent);

                    }
                });
            }
        });

    }

    // 获取课程
    AutoReqManager getCourseData = new AutoReqManager("CourseFragment.getCourseData") {

        @Override
        public boolean onPrepare() {
            showTimeOutLoading(getActivity(), null, 20, false, false);
            return true;
        }

        @Override
        public String onRequest() throws Exception {

            // Stays empty when the server answers with code 200. Otherwise it carries the server's
            // message as the returned error text.
            String errMsg = "";
            try {

                // Any exception is printed and rethrown, so it fails the request just as a non-200
                // code does with the server's message.
                ServerFeedBack feedBack = ServerHelper.getInstance().course("","",1);
                if (feedBack.getCode() == 200) {
                    // This replaces the field with a new list, so the adapter still holds the old
                    // list until message 100 passes the new one to setDatas.
                    courses = FeedBackAnalyzeHelper.getInstance().getCourse(feedBack);

                    // The value 100 must match the case in otherHandlerMsgMethod, which binds the
                    // data to the list.
                    mHandler.sendEmptyMessage(100);
                } else {
                    errMsg = feedBack.getMsg();
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            return errMsg;
        }

        @Override
        public void onSuccess() {


            setNetErrLayoutVisibility(rootView, View.GONE);

        }

        @Override
        public void onFail(Exception e) {
            // The toast appears only when no course is held. An empty list, whether initial or
            // parsed from a response, counts as nothing loaded.
            if (courses.size() == 0)
                ToastUtils.show("网络错误，请刷新重试！", getActivity());
        }

        @Override
        public void onFinal() {
            // Runs after success or failure, so the loading layout is always removed.
            setLoadingLayoutVisibility(rootView, View.GONE);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void otherHandlerMsgMethod(Message msg) {
        // The base class handles its own messages first; only message 100 is handled here.
        super.otherHandlerMsgMethod(msg);
        switch (msg.what) {
            case 100:
                // setDatas hands over the list fetched in onRequest, and the list becomes visible
                // only at this point.
                adapter.setDatas(courses);
                adapter.notifyDataSetChanged();
                pullToRefreshListView.setVisibility(View.VISIBLE);
                break;
        }
    }



}
