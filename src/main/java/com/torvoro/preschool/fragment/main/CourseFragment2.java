/*
 * Shows a course tab with a horizontal category bar over a list whose pull-to-refresh is turned
 * off. Recommended courses are fetched from the server into courses at startup and bound through
 * message 100. Categories at positions 1–3 show level lists built locally into courses1, courses2
 * and courses4 through the shared adapter2. Position 4 opens AlbumActivity. Positions 5 and 6
 * fetch level data for course ids 8 and 9 into courses5 and courses6, which adapter3 shows.
 * currentCourseIndex and each category's selected flag track the highlighted tab together and are
 * updated in the same click handler.
 */
package com.torvoro.preschool.fragment.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.base.BaseFragment;
import com.example.lx.commlib.utils.ToastUtils;
import com.example.lx.commlib.view.TopCtrlBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaeger.library.StatusBarUtil;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.activity.course.AlbumActivity;
import com.torvoro.preschool.adapter.ArticleListTopbarAdapter;
import com.torvoro.preschool.adapter.CourseAdapter;
import com.torvoro.preschool.adapter.CourseAdapter2;
import com.torvoro.preschool.entity.Category;
import com.torvoro.preschool.entity.Course;
import com.torvoro.preschool.entity.CourseLevel;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

/*课程*/
public class CourseFragment2 extends BaseFragment {


    private PullToRefreshListView listView;
    private CourseAdapter adapter;
    /**
     * Shared by positions 5 and 6; each fetch swaps in courses5 or courses6 before the list is
     * bound to it.
     */
    private CourseAdapter2 adapter3;
    private List<Course.Courses> courses;
    /**
     * courses1, courses2 and courses4 are filled once in initViewData and never fetched from the
     * server.
     */
    private List<Course.Courses> courses1;
    private List<Course.Courses> courses2;
    private List<Course.Courses> courses4;
    /**
     * Both start as empty lists, so adapter3 has data before any fetch. They stay as they are when
     * a fetch returns no items.
     */
    private List<CourseLevel.Data> courses5=new ArrayList<>();
    private List<CourseLevel.Data> courses6=new ArrayList<>();
    /**
     * Shared by the three local categories; a tab switch replaces its data with the matching list.
     */
    private CourseAdapter adapter2;
    private TopCtrlBar topCtrlBar;
    private View rootView;
    private List<Category> categories;
    private HListView hListView;
    private ArticleListTopbarAdapter topbarAdapter;
    private int cate_id = 0;    // 选中的分类的id
    /**
     * Index into categories of the highlighted tab. It starts at 0, matching the only category
     * created as selected.
     */
    private int currentCourseIndex=0;//当前选中的分类位置

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course2, null);
        initView();
        initViewData();
        setListeners();
        return rootView;
    }

    private void initView() {
        topCtrlBar = (TopCtrlBar) rootView.findViewById(R.id.topCtrlBar);
        listView=(PullToRefreshListView) rootView.findViewById(R.id.listview_for_course_fragment);
        hListView = (HListView) rootView.findViewById(R.id.activity_article_list_hlistview);
    }

    private void initViewData() {
        // The checks short-circuit, so the Meizu call runs only if the MIUI call returns false.
        // The translucent bar is applied when either succeeds or the SDK is at most LOLLIPOP (API
        // 21). The host must be MainActivity for the cast to succeed.
        if (BaseActivity.setMiuiStatusBarDarkMode(getActivity(), true)
                || BaseActivity.setMeizuStatusBarDarkIcon(getActivity(), true)
                || Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            // 只适用于图片填充到状态栏的情况
            StatusBarUtil.setTranslucentForImageView((MainActivity) getContext(), 0, topCtrlBar);
        }
        topCtrlBar.setTitle("乐园");
        topCtrlBar.setLIconVisibility(View.GONE);
        courses = new ArrayList<>();
        // Both adapters start on the same courses list. adapter2 receives its own list only when a
        // tab at position 1–3 is chosen.
        adapter = new CourseAdapter(getActivity(), courses, R.layout.item_course_fragment);
        adapter2 = new CourseAdapter(getActivity(), courses,R.layout.item_course_fragment);
        adapter3=new CourseAdapter2(getActivity(), courses5,R.layout.item_course_fragment);
        listView.setAdapter(adapter);

        // The empty view is shown in place of the list whenever the bound adapter has no rows, for
        // example before recommended courses arrive.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_for_listview, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(view);
        listView.setShowIndicator(false);
        // DISABLED turns off both pull gestures, so this list is never refreshed by the user.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        courses1 = new ArrayList<>();
        courses2 = new ArrayList<>();
        courses4 = new ArrayList<>();

        // The last constructor argument here is 1, the same as the id of the category at position
        // 1. The lists below use 3 and 4, matching the ids at positions 2 and 3.
        courses1.add(new Course.Courses(1,"朗朗绘本馆·1级别","阅读", R.mipmap.yuedu_c,1));
        courses1.add(new Course.Courses(2,"朗朗绘本馆·2级别","阅读", R.mipmap.yuedu_c,1));
        courses1.add(new Course.Courses(3,"朗朗绘本馆·3级别","阅读", R.mipmap.yuedu_c,1));
        courses1.add(new Course.Courses(4,"朗朗绘本馆·4级别","阅读", R.mipmap.yuedu_c,1));
        courses1.add(new Course.Courses(5,"朗朗绘本馆·5级别","阅读", R.mipmap.yuedu_c,1));
        courses1.add(new Course.Courses(6,"朗朗绘本馆·6级别","阅读", R.mipmap.yuedu_c,1));
        courses1.add(new Course.Courses(7,"朗朗绘本馆·7级别","阅读", R.mipmap.yuedu_c,1));
        courses1.add(new Course.Courses(8,"朗朗绘本馆·8级别","阅读", R.mipmap.yuedu_c,1));

        courses2.add(new Course.Courses(1,"朗朗国学馆·1级别","国学",R.mipmap.guoxue_c,3));
        courses2.add(new Course.Courses(2,"朗朗国学馆·2级别","国学",R.mipmap.guoxue_c,3));
        courses2.add(new Course.Courses(3,"朗朗国学馆·3级别","国学",R.mipmap.guoxue_c,3));
        courses2.add(new Course.Courses(4,"朗朗国学馆·4级别","国学",R.mipmap.guoxue_c,3));
        courses2.add(new Course.Courses(5,"朗朗国学馆·5级别","国学",R.mipmap.guoxue_c,3));
        courses2.add(new Course.Courses(6,"朗朗国学馆·6级别","国学",R.mipmap.guoxue_c,3));

        courses4.add(new Course.Courses(1,"朗朗音乐启蒙·1级别","音乐",R.mipmap.yinyue_c,4));
        courses4.add(new Course.Courses(2,"朗朗音乐启蒙·2级别","音乐",R.mipmap.yinyue_c,4));
        courses4.add(new Course.Courses(3,"朗朗音乐启蒙·3级别","音乐",R.mipmap.yinyue_c,4));
        courses4.add(new Course.Courses(4,"朗朗音乐启蒙·4级别","音乐",R.mipmap.yinyue_c,4));
        courses4.add(new Course.Courses(5,"朗朗音乐启蒙·5级别","音乐",R.mipmap.yinyue_c,4));
        courses4.add(new Course.Courses(6,"朗朗音乐启蒙·6级别","音乐",R.mipmap.yinyue_c,4));
        courses4.add(new Course.Courses(7,"朗朗音乐启蒙·7级别","音乐",R.mipmap.yinyue_c,4));
        courses4.add(new Course.Courses(8,"朗朗音乐启蒙·8级别","音乐",R.mipmap.yinyue_c,4));

        categories = new ArrayList<>();
        // The click handler switches on position, not on id, so the order here fixes the
        // behaviour. Positions 0 to 6 hold ids 0, 1, 3, 4, 6, 8 and 9. Reordering this list
        // requires changing the switch, the album check and the ids passed to getCourseLevelData.
        categories.add(new Category(0, "推荐", true));
        categories.add(new Category(1, "绘本阅读3.0",false));
        categories.add(new Category(3, "国学启蒙3.0",false));
        categories.add(new Category(4, "音乐启蒙",false));
        categories.add(new Category(6, "i相册",false));
        categories.add(new Category(8, "手指游戏",false));
        categories.add(new Category(9, "睡前故事",false));

        cate_id = categories.get(0).getId();
        currentCourseIndex=0;
        topbarAdapter = new ArticleListTopbarAdapter(getActivity(), categories, R.layout.item_activity_article_list_hlistview);
        hListView.setAdapter(topbarAdapter);

        // Started only after every adapter and list exists, because its callbacks bind adapter to
        // listView.
        getCourseData.start(mHandler);
    }


    private void setListeners() {
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning on a repeat tap keeps the selection update below from setting and then
                // clearing the same category.
                if (position == currentCourseIndex) {
                    return;
                }


                // The album opens in its own activity without touching the selection, so
                // currentCourseIndex and the highlight stay on the previous tab.
                if (position==4){
                    startActivity(new Intent(getActivity(),AlbumActivity.class));
                }else {
                    switch (position) {
                        case 0:
                            adapter.setDatas(courses);
                            adapter.notifyDataSetChanged();
                            // The list is rebound on every switch because the three adapters hold
                            // different data.
                            listView.setAdapter(adapter);
                            break;
                        case 1:
                            adapter2.setDatas(courses1);
                            adapter2.notifyDataSetChanged();
                            listView.setAdapter(adapter2);

                            break;
                        case 2:
                            adapter2.setDatas(courses2);
                            adapter2.notifyDataSetChanged();
                            listView.setAdapter(adapter2);

                            break;
                        case 3:
                            adapter2.setDatas(courses4);
                            adapter2.notifyDataSetChanged();
                            listView.setAdapter(adapter2);

                            break;
                        case 5:
                            // 8 and 9 are the ids of the categories at positions 5 and 6, with
                            // level 1. The list changes only when the request succeeds, while the
                            // highlight below moves at once.
                            getCourseLevelData(8,1);
                            break;
                        case 6:
                            getCourseLevelData(9,1);
                            break;
                    }

                    /*切换选中的菜单*/
                    categories.get(position).setSeleted(true);
                    categories.get(currentCourseIndex).setSeleted(false);
                    topbarAdapter.setDatas(categories);
                    topbarAdapter.notifyDataSetChanged();

                    // Recorded last, after the old index has been used to clear the previous
                    // highlight.
                    currentCourseIndex = position;
                }

            }
        });
    }

    private void getCourseLevelData( int courseId,int courseLevelId) {
        // A new request object is built on every call. Only courseId 8 or 9 stores data; any other
        // id leaves both lists untouched, yet onSuccess still binds adapter3.
        AutoReqManager getCourseLevelData = new AutoReqManager("CourseLevelActivity.getCourseLevelData") {

            @Override
            public boolean onPrepare() {
                // Unlike getCourseData, no loading dialog is shown for this request.
                return true;
            }

            @Override
            public String onRequest() throws Exception {

                String errMsg = "";
                try {

                    ServerFeedBack feedBack = ServerHelper.getInstance().getCourseLevelDataInCourse(courseId,courseLevelId);
                    if (feedBack.getCode() == 200) {
                        CourseLevel cour = FeedBackAnalyzeHelper.getInstance().getCourseLevel(feedBack);
                        // Only a non-empty result replaces the stored list. For example, if the
                        // first fetch for id 8 returns no items, courses5 stays the initial empty
                        // list and the empty view is shown.
                        if (cour!=null&&cour.getCourse()!=null&&cour.getCourse().getData()!=null&&cour.getCourse().getData().size()>0){
                         if(courseId==8){
                             courses5=cour.getCourse().getData();
                         }else if(courseId==9){
                             courses6=cour.getCourse().getData();
                         }

                        }
                    } else {
                        // The server's message becomes the returned error text for a code other
                        // than 200; an empty string means success.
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

                // Reads the list that onRequest assigned for the same courseId, so the data shown
                // matches the tab that started the fetch.
                if(courseId==8){
                    adapter3.setDatas(courses5);
                }else if(courseId==9){
                    adapter3.setDatas(courses6);
                }
                adapter3.notifyDataSetChanged();
                listView.setAdapter(adapter3);

            }

            @Override
            public void onFail(Exception e) {
                // The toast shows the exception's own message, not a fixed network error text.
                ToastUtils.show(e.getMessage(), getActivity());
            }

            @Override
            public void onFinal() {

            }
        };
        getCourseLevelData.start(mHandler);

    }

    // 获取课程
    AutoReqManager getCourseData = new AutoReqManager("CourseFragment2.getCourseData") {

        @Override
        public boolean onPrepare() {
            showTimeOutLoading(getActivity(), null, 20, false, false);
            return true;
        }

        @Override
        public String onRequest() throws Exception {

            String errMsg = "";
            try {

                ServerFeedBack feedBack = ServerHelper.getInstance().course("", "", 1);
                if (feedBack.getCode() == 200) {
                    // Replaces the field reference; adapter keeps its earlier list until message
                    // 100 passes this one to setDatas.
                    courses = FeedBackAnalyzeHelper.getInstance().getCourse(feedBack);

                    // The value 100 must match the case in otherHandlerMsgMethod.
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
            // The toast appears only while no recommended course is held, including when the
            // parsed list is empty.
            if (courses.size() == 0)
                ToastUtils.show("网络错误，请刷新重试！", getActivity());
        }

        @Override
        public void onFinal() {
            // Runs after success or failure. It rebinds the list to the recommended adapter
            // whatever tab is current when the request ends.
            setLoadingLayoutVisibility(rootView, View.GONE);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }
    };

    @Override
    protected void otherHandlerMsgMethod(Message msg) {
        super.otherHandlerMsgMethod(msg);
        switch (msg.what) {

            case 100:
                // Passes the fetched list to adapter and binds it, so the recommended tab shows
                // server data from here on.
                adapter.setDatas(courses);
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
                break;
        }
    }
}
