/*
 * Shows a paged list of articles fetched from the server, in a mode set by the "type" extra: 0
 * lists past pushes with the category bar hidden, 1 lists editor picks with a horizontal category
 * bar. All loading goes through one AutoReqManager, getArticleListData. Its request reads
 * recommendId, cate_id and pageNo from fields, stores the parsed result in arrayLists and
 * preArticles, and posts message 100. otherHandlerMsgMethod handles 100: it fills the category bar
 * on the first load, then replaces or extends the article list depending on pageNo. Category taps,
 * pull-down and pull-up each set those fields before restarting the same request.
 */
package com.torvoro.preschool.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvoro.preschool.R;
import com.torvoro.preschool.adapter.ArticleListTopbarAdapter;
import com.torvoro.preschool.adapter.HomePushAdapter;
import com.torvoro.preschool.entity.Article;
import com.torvoro.preschool.entity.ArticleList;
import com.torvoro.preschool.entity.Category;
import com.torvoro.preschool.entity.PreArticle;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class ArticleListActivity extends BaseActivity {

    private PullToRefreshListView listView;
    private HomePushAdapter adapter;
    /**
     * The list given to the adapter; it is replaced whole on page 1 and appended to for later
     * pages.
     */
    private List<Article> articles;
    /**
     * Paging data from the latest response; its current and last page numbers decide whether
     * pull-up loads more.
     */
    private PreArticle preArticles;
    private ArrayList<ArticleList> arrayLists;

    /**
     * Stays 0 unless the "type" extra is present; a value other than 0 or 1 leaves the title and
     * recommendId at their defaults.
     */
    private int type = 0;

    private LinearLayout llTopBar;
    private HListView hListView;
    private List<Category> categories;
    private ArticleListTopbarAdapter topbarAdapter;

    /**
     * Sent as the first argument to articleList: 0 for past pushes, 1 for editor picks.
     */
    private int recommendId = 0;
    private int cate_id = 0;
    private int pageNo = 1;
    /**
     * Stays -1 until a category is tapped. While it is -1 and the bar holds only "全部", a loaded
     * result appends its categories to the bar.
     */
    private int position = -1;
    /**
     * Index of the category highlighted in the bar; it starts on "全部" at index 0.
     */
    private int currentPosition = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        initView();
        setViewData();
        setListeners();
        getArticleListData.start(mHandler);
    }

    private void initView() {
        hListView = (HListView) findViewById(R.id.activity_article_list_hlistview);
        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        llTopBar = (LinearLayout) findViewById(R.id.activity_article_list_topbar);
    }

    private void setViewData() {
        setStatusBar(this);
        Intent intent = getIntent();
        if (intent.hasExtra("type")) {
            type = intent.getIntExtra("type", 0);
        }
        if (type == 0) {
            setTopBarTitle("往期推送");
            recommendId = 0;
            llTopBar.setVisibility(View.GONE);
        } else if (1 == type) {
            setTopBarTitle("小编推荐");
            recommendId = 1;
            llTopBar.setVisibility(View.VISIBLE);
        }
        categories = new ArrayList<>();
        // The bar starts with this one entry, id 0 and selected, so the first request asks for
        // category 0.
        categories.add(new Category(0, "全部", true));
        cate_id = categories.get(0).getId();

        preArticles = new PreArticle();
        articles = new ArrayList<>();
        adapter = new HomePushAdapter(this, articles, R.layout.item_home_message);
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, which the refresh listener maps to reloading page 1
        // and loading the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        topbarAdapter = new ArticleListTopbarAdapter(this, categories, R.layout.item_activity_article_list_hlistview);
        hListView.setAdapter(topbarAdapter);


    }

    private void setListeners() {
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the highlighted category again only records the position. Example: with
                // 0 highlighted, tapping 2 moves the highlight, sets cate_id to category 2's id,
                // resets pageNo to 1 and reloads.
                if (currentPosition != position) {
                    categories.get(position).setSeleted(true);
                    categories.get(currentPosition).setSeleted(false);
                    topbarAdapter.setDatas(categories);
                    topbarAdapter.notifyDataSetChanged();
                    currentPosition = position;
                    cate_id = categories.get(position).getId();
                    pageNo = 1;
                    getArticleListData.start(mHandler);
                }
                // Any tap, even on the current item, moves position away from -1, which stops the
                // 100 handler from appending categories again.
                ArticleListActivity.this.position = position;
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                pageNo = 1;
                // When start returns false, a toast asks the user to wait; pageNo has already been
                // reset to 1 by then.
                if (!getArticleListData.start(mHandler)) {
                    ToastUtils.show("操作太快，请稍候再试", ArticleListActivity.this);
                }
                // The refresh indicator is closed after a fixed 3000 ms, whatever the request
                // outcome.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 3000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉刷新
                if (arrayLists != null && preArticles != null) {
                    int current_page = preArticles.getCurrent_page();
                    int last_page = preArticles.getLast_page();
                    // Example: current_page 3 with last_page 3 shows "没有更多"; current_page 2 of 5
                    // raises pageNo to 3.
                    if (current_page >= last_page) {
                        ToastUtils.show("没有更多", ArticleListActivity.this);
                    } else {
                        pageNo++;
                        if (!getArticleListData.start(mHandler)) {
                            // Rolls pageNo back so that a refused start does not skip a page on
                            // the next pull.
                            pageNo--;
                            ToastUtils.show("操作太快，请稍候再试", ArticleListActivity.this);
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


    AutoReqManager getArticleListData = new AutoReqManager("ArticleListActivity.getArticleListData") {
        @Override
        public boolean onPrepare() {
            showTimeOutLoading(null, 20, false, false);
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            String resson = "";
            try {
                // recommendId, cate_id and pageNo are read when the request runs, so the values
                // the listeners set before start are the ones sent.
                ServerFeedBack feedBack = ServerHelper.getInstance().articleList(recommendId, cate_id, pageNo);
                if (feedBack.getCode() == 200) {
                    arrayLists = FeedBackAnalyzeHelper.getInstance().getArticleList(feedBack);
                    // Only the first ArticleList in the response is used, both for its articles
                    // here and for its categories in the 100 handler.
                    preArticles = arrayLists.get(0).getArticle();
                    // Message 100 passes control to otherHandlerMsgMethod, where the stored result
                    // is put into the adapters.
                    mHandler.sendEmptyMessage(100);
                    dismissLoading();
                } else {
                    // A non-200 code returns the server message; on 200 the empty string is
                    // returned.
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
            setNetErrLayoutVisibility(View.GONE);
        }

        @Override
        public void onFail(Exception exception) {
            // The toast appears only while the list is still empty, so a failed page load leaves
            // the shown articles without it.
            if (articles.size() == 0) {
                ToastUtils.show("网络错误，请刷新重试！", ArticleListActivity.this);
            }
            if (exception != null) {
                // The error layout's retry button shows the loading layout and restarts this
                // request with the current field values.
                setNetErrLayoutVisibility(View.VISIBLE);
                findViewById(R.id.btn_tryAgain).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingLayoutVisibility(View.VISIBLE);
                        getArticleListData.start(mHandler);
                    }
                });
            }
        }

        @Override
        public void onFinal() {
            setLoadingLayoutVisibility(View.GONE);
        }
    };


    @Override
    protected void otherHandlerMsgMethod(Message msg) {
        super.otherHandlerMsgMethod(msg);
        switch (msg.what) {
            case 100:
                // Categories are appended only before any tap and only while the bar holds just
                // "全部". If a response brings no categories, the next load tries again.
                if (position == -1 && categories.size() == 1) {
                    List<Category> cate = arrayLists.get(0).getCategory();
                    categories.addAll(cate);
                    topbarAdapter.setDatas(categories);
                    topbarAdapter.notifyDataSetChanged();
                }
                if (preArticles != null) {
                    // Page 1 takes the response's list as the new list. Later pages append to the
                    // existing list, or show "没有更多" when that list is empty.
                    if (pageNo == 1) {
                        articles = preArticles.getData();
                    } else {
                        List<Article> mArticles = preArticles.getData();
                        if (articles != null && articles.size() > 0) {
                            articles.addAll(mArticles);
                        } else {
                            ToastUtils.show("没有更多", this);
                        }
                    }
                    adapter.setDatas(articles);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
