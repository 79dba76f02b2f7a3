/*
 * Shows the user's follow list in a pull-to-refresh list that pages through server results and
 * lets the user toggle following on a row. The getFollow request reads the shared pageNo field and
 * stores the parsed response in follows. Its onSuccess either replaces dataList or extends it,
 * then pushes it into FollowAdapter. onResume and pull-down reset pageNo to 1 before starting the
 * request, while pull-up raises pageNo only when the last response reports more pages. Row actions
 * come back through the CommonListener callbacks, where onFollow sends a follow request and flips
 * that row's status.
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
import com.torvoro.preschool.adapter.FollowAdapter;
import com.torvoro.preschool.entity.EventBusObject;
import com.torvoro.preschool.entity.Follows;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的关注
 */

public class FollowerActivity extends BaseActivity implements CommonListener {

    private PullToRefreshListView listView;
    private FollowAdapter adapter;
    /**
     * The list last handed to the adapter. On page 1 it is replaced by the server's list, and on
     * later pages it becomes the adapter's own list with the new rows appended. onFollow indexes
     * it by row position.
     */
    private List<Follows.Data> dataList;
    /**
     * Last parsed response; the pull-up handler reads its current and last page numbers to decide
     * whether another page exists.
     */
    private Follows follows;

    /**
     * Set before start is called, because onRequest reads it when the request runs; pull-up steps
     * it back if start refuses.
     */
    private int pageNo = 1;//页码，1指第一页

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
        setStatusBar(this);
        setTopBarTitle(getString(R.string.my_follow));
        dataList = new ArrayList<>();
        adapter = new FollowAdapter(this, dataList, R.layout.item_activity_fans,this);
        listView.setAdapter(adapter);

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setShowIndicator(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the front, including the first after onCreate, rebuilds the list from
        // page 1.
        pageNo = 1;
        getFollow.start(mHandler);
    }

    AutoReqManager getFollow = new AutoReqManager("FollowActivity.getFollow") {

        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {

            String runtimeError = null;
            ServerFeedBack feedBack = ServerHelper.getInstance().getFollow(pageNo, CacheSp.getString(FollowerActivity.this, "token"));

            // Only code 200 updates follows; any other code returns the server message as the
            // error string and leaves the previous response in place.
            if (feedBack.getCode() == 200) {
                follows = FeedBackAnalyzeHelper.getInstance().getFollowers(feedBack);
            } else {
                runtimeError = feedBack.getMsg();
            }

            return runtimeError;
        }

        @Override
        public void onSuccess() {

            // Example: page 1 returns 10 rows and the list holds those 10. A pull-up then loads
            // page 2 with 10 rows, which are appended to the adapter's list for 20 in all. An
            // empty later page adds nothing and shows "no more".
            if (pageNo == 1) {
                dataList = follows.getFollow().getData();
            } else {
                List<Follows.Data> dataList_add = follows.getFollow().getData();
                if (dataList_add != null && dataList_add.size() > 0) {
                    dataList = adapter.getDatas();
                    dataList.addAll(dataList_add);
                } else {
                    ToastUtils.show("没有更多", FollowerActivity.this);
                }
            }

            adapter.setDatas(dataList);
            adapter.notifyDataSetChanged();

        }

        @Override
        public void onFail(Exception e) {
            // A later page that did not load is asked for again on the next pull.
            if (pageNo > 1) {
                pageNo = pageNo - 1;
            }
            if (e != null) {
                ToastUtils.show(e.getMessage(), FollowerActivity.this);
            }
        }

        @Override
        public void onFinal() {

        }
    };

    private void setListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // A finger pull (state REFRESHING) reloads page 1. A false return from start is
                // reported as acting too fast.
                if (refreshView.getState() == PullToRefreshBase.State.REFRESHING) {
                    pageNo = 1;
                    if (!getFollow.start(mHandler)) {
                        ToastUtils.show("操作太快，请稍候再试", FollowerActivity.this);
                    }
                }

                // The indicator closes after a fixed 3000 ms, whether or not the request has
                // finished or even started.
                listView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 3000);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (follows != null && follows.getFollow() != null) {
                    // Example: current_page 3 with last_page 3 shows "no more" without a request.
                    // Current_page 2 of 3 first moves pageNo to 3 so that onRequest asks for it.
                    // Before any response has been parsed, nothing is requested.
                    if (follows.getFollow().getCurrent_page() >= follows.getFollow().getLast_page()) {
                        ToastUtils.show("没有更多", FollowerActivity.this);
                    } else {
                        pageNo = pageNo + 1;
                        if (!getFollow.start(mHandler)) {
                            // start returned false, so the page step is undone and the next pull
                            // asks for the same page.
                            pageNo = pageNo - 1;
                            ToastUtils.show("操作太快，请稍候再试", FollowerActivity.this);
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

    @Override
    public void onToBeTeacher(int postion) {

    }

    @Override
    public void onFollow(final int postion) {
        AutoReqManager follow = new AutoReqManager("FollowActivity.follow") {

            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {

                String runtimeError = null;
                // The row is looked up in dataList by the captured position when the request runs.
                ServerFeedBack feedBack = ServerHelper.getInstance().follow(dataList.get(postion).getUser_id(), CacheSp.getString(FollowerActivity.this,
                        "token"));
                if (feedBack.getCode() == 200) {
                } else {
                    runtimeError = feedBack.getMsg();
                }
                return runtimeError;
            }

            @Override
            public void onSuccess() {

                // The same follow call serves both directions; on success the row's status is
                // flipped locally between 1 and 0 instead of reloading the page.
                if (dataList.get(postion).getStatus() == 1) {
                    dataList.get(postion).setStatus(0);
                } else {
                    dataList.get(postion).setStatus(1);
                }

                adapter.setDatas(dataList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Exception e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage(), FollowerActivity.this);
                }
            }

            @Override
            public void onFinal() {

            }
        };

        follow.start(mHandler);
    }

    @Override
    public void onDelete(int postion) {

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
