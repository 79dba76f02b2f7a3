/*
 * Shows the user's notices in a pull-to-refresh list, placed in a ViewPager whose adapter is given
 * the single inflated list page. onCreate sets up the views and creates the adapter over an empty
 * list. It then wires the tab button, the pager and the back button, and starts getNotice.
 * getNotice's request fetches the page in pageNo and stores the parsed result in messages;
 * onSuccess then shows the first Message's data, replacing the list on page 1 and appending on
 * later pages. A need-login reply, either GlobalParams.NEED_LOGIN or code 210, is posted to the
 * handler and leads to Utility.checkIfLogin.
 */
package com.torvoro.preschool.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.GlobalParams;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.ToastUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvoro.preschool.R;
import com.torvoro.preschool.adapter.CommonViewPageAdapter;
import com.torvoro.preschool.adapter.MessageAdapter;
import com.torvoro.preschool.entity.Message;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {

    /**
     * Static, so every instance of this activity shares the value and it is kept between openings
     * within the process.
     */
    private static int pageNo = 1;
    private static int pageNo1 = 1;
    /* 当前页的索引 */
    private static int articleIndex = 0;

    /*
     * 相关View布局
     */
    private View viewFollow;
    private ImageView ivPublish;
    private ImageView ivBack;

    /*
     * RadioGroup和按钮
     */
    private RadioGroup radioGroup;
    private RadioButton button;
    private RadioButton button1;

    /*
     * 下拉刷新布局和列表
     */
    private PullToRefreshListView mPullRefreshListView0 = null;
    private ListView article_list0 = null;
    private PullToRefreshListView mPullRefreshListView1 = null;
    private ListView article_list1 = null;
    /* 全部数据 */
    private List<Message.Data> articleslist;
    private ArrayList<Message> articleslist1;

    /*
     * Adapter适配器
     */
    public MessageAdapter articlesAdapter;
    public MessageAdapter articlesAdapter1;
    private ViewPager viewPager;
    private ArrayList<View> views;
    private Gson gson;
    private Activity activity;
    /**
     * Set by the request from a 200 reply and read in onSuccess; it stays null until such a reply
     * arrives.
     */
    private ArrayList<Message> messages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
        initData();
        setListener();
        getNotice.start(mHandler);
    }

    private void initView() {
        /* 实例视图 */
        viewFollow = LayoutInflater.from(this).inflate(R.layout.fragment_discover_listview, null);
        viewPager = (ViewPager) findViewById(R.id.fragment_tweets_viewpager);
        ivBack = (ImageView) findViewById(R.id.back_tabbar);

        /*
         * 初始化ViewPager
         */
        views = new ArrayList<View>();
        views.add(viewFollow);

        CommonViewPageAdapter pagerAdapter = new CommonViewPageAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        // Uses the static articleIndex, so the pager opens on the tab last chosen in any instance.
        viewPager.setCurrentItem(articleIndex);

        /*
         * 初始化RadioGroup和下拉刷新列表
         */
        radioGroup = (RadioGroup) findViewById(R.id.fragment_tweets_radioGroup);
        button = (RadioButton) findViewById(R.id.fragment_tweets_radio0);

        mPullRefreshListView0 = (PullToRefreshListView) viewFollow.findViewById(R.id.pull_to_refresh_listview);
        // The adapter is set on the inner ListView held by the pull-to-refresh wrapper, not on the
        // wrapper itself.
        article_list0 = mPullRefreshListView0.getRefreshableView();
        mPullRefreshListView0.setShowIndicator(false);

    }

    private void initData() {
        button.setSelected(true);
        setStatusBar(this);
        activity = this;
        gson = new Gson();
        /* 初始化 Adapter */
        mPullRefreshListView0.setMode(PullToRefreshBase.Mode.BOTH);
        articleslist = new ArrayList<Message.Data>();
        articlesAdapter = new MessageAdapter(activity, articleslist, R.layout.item_activity_message_list);
        article_list0.setAdapter(articlesAdapter);
    }

    private void setListener() {
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selecting the tab resets the static index and highlights this button; button1 is
                // null-checked before it is cleared.
                articleIndex = 0;
                viewPager.setCurrentItem(articleIndex);
                button.setSelected(true);
                if (button1 != null) {
                    button1.setSelected(false);
                }
            }
        });

        // 页面切换时同步按钮
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Page changes become clicks on the matching tab button, so the tab state follows
                // swipes.
                switch (arg0) {
                    case 0:
                        button.performClick();
                        break;
                    case 1:
                        button1.performClick();
                        break;
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    AutoReqManager getNotice = new AutoReqManager("MessageListActivity.getNotice") {

        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            String resson = "";
            try {
                // Requests the page held in the static pageNo.
                ServerFeedBack feedBack = ServerHelper.getInstance().getNotice(pageNo);
                if (feedBack.getCode() == 200) {
                    messages = FeedBackAnalyzeHelper.getInstance().getMessage(feedBack);
                } else if (feedBack.getCode() == GlobalParams.NEED_LOGIN || feedBack.getCode() == 210) {
                    // Posted through mHandler so that the login check runs in
                    // otherHandlerMsgMethod rather than inside the request.
                    mHandler.sendEmptyMessage(GlobalParams.NEED_LOGIN);
                } else {
                    resson = feedBack.getMsg();
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            return resson;
        }

        @Override
        public void onSuccess() {
            // A null or empty result leaves the list unchanged, and only the first Message's data
            // is used.
            if (messages != null && messages.size() > 0) {
                // Page 1 replaces the list with the reply's data. Later pages append to it, or
                // show "没有更多" when the reply has no items.
                if (pageNo == 1) {
                    articleslist = messages.get(0).getData();
                } else {
                    List<Message.Data> mArticles = messages.get(0).getData();
                    if (mArticles != null && mArticles.size() > 0) {
                        articleslist.addAll(mArticles);
                    } else {
                        ToastUtils.show("没有更多", MessageListActivity.this);
                    }
                }
                articlesAdapter.setDatas(articleslist);
                articlesAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFail(Exception exception) {
            // Shows the exception's message as a toast when it has text.
            if (!TextUtils.isEmpty(exception.getMessage())) {
                ToastUtils.show(exception.getMessage(), MessageListActivity.this);
            }
        }

        @Override
        public void onFinal() {

        }
    };

    @Override
    protected void otherHandlerMsgMethod(android.os.Message msg) {
        super.otherHandlerMsgMethod(msg);
        switch (msg.what) {
            case GlobalParams.NEED_LOGIN:
                // Handles the NEED_LOGIN message posted by getNotice.
                Utility.checkIfLogin(this);
                break;
        }
    }
}
