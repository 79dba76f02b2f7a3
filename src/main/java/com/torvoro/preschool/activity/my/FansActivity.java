/*
 * Lists the user's fans in a pull-to-refresh list and lets the user follow or unfollow each one.
 * One shared request, getFans, loads the page held in pageNo. Page 1 replaces the list, and later
 * pages are appended to the adapter's data. The parsed response is kept in follows so the pull-up
 * handler can compare current_page with last_page. Every onResume resets the page to 1 and reloads
 * it. onFollow sends a follow request for one row and flips that row's is_follow flag when it
 * succeeds, and going back posts an EventBusObject with code 3.
 */
package com.torvoro.preschool.activity.my;

import android.os.Bundle;
import android.widget.ListView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvoro.preschool.R;
import com.torvoro.preschool.adapter.FansAdapter;
import com.torvoro.preschool.entity.EventBusObject;
import com.torvoro.preschool.entity.Fan;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 粉丝
 */
public class FansActivity extends BaseActivity implements CommonListener {

    /**
     * Last parsed response. It is null until the first successful load, and while it is null a
     * pull-up does nothing except close the spinner.
     */
    private Fan follows;

    private List<Fan.Data> dataList;

    private PullToRefreshListView listView;
    private FansAdapter adapter;
    /**
     * Page number starting at 1, read by getFans.onRequest; the handlers set it before they start
     * the request.
     */
    private int pageNo = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        initView();
        initData();
        setListener();

    }


    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
    }

    private void initData() {
        setStatusBar(FansActivity.this);
        setTopBarTitle(getString(R.string.my_fans));
        dataList = new ArrayList<>();
        adapter = new FansAdapter(this, dataList, R.layout.item_activity_fans, this);
        listView.setAdapter(adapter);
        // BOTH enables both pull-down refresh and pull-up load-more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setShowIndicator(false);


    }

    @Override
    protected void onResume() {
        super.onResume();
        pageNo = 1;
        // Because this runs on every resume, coming back to the screen drops the appended pages
        // and reloads page 1.
        getFans.start(mHandler);
    }

    private void setListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                if (refreshView.getState() == PullToRefreshBase.State.REFRESHING) {
                    // Runs only when the view reports REFRESHING; a false return from start is
                    // reported to the user as acting too fast.
                    pageNo = 1;
                    if (!getFans.start(mHandler)) {
                        ToastUtils.show("操作太快，请稍候再试", FansActivity.this);
                    }

                }
                // The spinner is closed after a fixed 3000 ms, whether or not the request has
                // finished.
                listView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 3000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
                if (follows != null && follows.getFollow() != null) {
                    int currentPage = follows.getFollow().getCurrent_page();// 当前页
                    int pageCount = follows.getFollow().getLast_page();// 总页数
                    // Example: current_page 2 with last_page 2 means there are no more pages, so
                    // no request is made.
                    if (currentPage >= pageCount) {// 当前显示页数大于等于总页数时
                        ToastUtils.show("没有更多", FansActivity.this);
                    } else {
                        // pageNo is raised before start so that onRequest asks for the next page.
                        // It is lowered again if start returns false, so the next pull asks for
                        // the same page.
                        pageNo++;
                        if (!getFans.start(mHandler)) {
                            pageNo--;
                            ToastUtils.show("操作太快，请稍候再试", FansActivity.this);
                        }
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
    }

    /**
     * 获取粉丝
     */
    AutoReqManager getFans = new AutoReqManager("FansActivity.getFans") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {

            ServerFeedBack reObj = ServerHelper.getInstance().getFans(pageNo, CacheSp.getString(FansActivity.this, "token"));
            if (reObj.getCode() == 200) {
                follows = FeedBackAnalyzeHelper.getInstance().getFans(reObj);
                return null;
            } else {
                return reObj.getMsg();
            }
        }

        @Override
        public void onSuccess() {
            // Page 1 replaces the list with the response's data list.
            if (pageNo == 1) {
                dataList = follows.getFollow().getData();
            } else {
                List<Fan.Data> moreList = follows.getFollow().getData();
                if (moreList != null && moreList.size() > 0) {
                    // Appends to the adapter's current list so earlier pages stay visible; an
                    // empty later page only shows a toast.
                    dataList = adapter.getDatas();
                    dataList.addAll(moreList);
                } else {
                    ToastUtils.show("没有更多", FansActivity.this);
                }
            }
            adapter.setDatas(dataList);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(Exception e) {
            // A later page that did not load is asked for again on the next pull.
            if (pageNo > 1) {
                pageNo--;
            }
            if (e != null) {
                ToastUtils.show(e.getMessage(), FansActivity.this);
            }
        }

        @Override
        public void onFinal() {
        }
    };


    @Override
    public void onFollow(final int postion) {
        AutoReqManager autoReq = new AutoReqManager("FansActivity.follow") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {

                // The row is read by index when the request runs, so postion must still point at
                // the same fan in dataList.
                ServerFeedBack feedBack = ServerHelper.getInstance().follow(dataList.get(postion).getUser_id(), CacheSp.getString(FansActivity.this, "token"));
                if (feedBack.getCode() == 200) {
                    return null;
                } else {
                    return feedBack.getMsg();
                }
            }

            @Override
            public void onSuccess() {
                // Toggles the flag locally instead of reloading; any value other than 1 becomes 1.
                if (dataList.get(postion).getIs_follow() == 1) {
                    dataList.get(postion).setIs_follow(0);
                } else {
                    dataList.get(postion).setIs_follow(1);
                }
                adapter.setDatas(dataList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Exception e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage(), FansActivity.this);
                }
            }

            @Override
            public void onFinal() {
            }
        };
        autoReq.start(mHandler);
    }

    @Override
    public void onDelete(int postion) {

    }

    @Override
    public void onToBeTeacher(int postion) {

    }

    @Override
    public void onBackPressed() {
        // Posted before super.onBackPressed finishes the activity.
        EventBus.getDefault().post(new EventBusObject(3));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
