/*
 * Shows paged search results for the term passed in the "search" extra and saves a non-empty term
 * to the search history database. The getSearchData request calls ServerHelper.search with the
 * current search and pageNo and stores the parsed page in arrayLists and preArticles. It then
 * posts message 100, and otherHandlerMsgMethod replaces or extends articles and refreshes the list
 * adapter. Pull-down resets pageNo to 1 and pull-up increments it before the same request is
 * started again, so pageNo has to be set before start is called.
 */
package com.torvoro.preschool.activity.home.search;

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

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class SearchDetailsActivity extends BaseActivity {
    /**
     * Read from the optional "type" extra in setViewData.
     */
    private int type = 0;             // 类型
    private int recommendId = 0;      // 推荐ID
    private int cate_id = 0;        // 分类Id
    /**
     * Page number sent with each search request, starting at 1; page 1 replaces the list, any
     * later page extends it.
     */
    private int pageNo = 1;           // 当前页数
    private String noResultMsg="没有搜索到任何内容";
    /**
     * Holds the parsed response; only the article page of its first element is read.
     */
    private ArrayList<ArticleList>  arrayLists;// 文章列表
    /**
     * Latest page returned by the server, with its items and its current and last page numbers.
     */
    private PreArticle preArticles;   // 文章数据
    private List<Article> articles;   // 文章
    private List<Category> categories;// 文章标签/二级目录
    private HListView hListView;      // 标签
    private PullToRefreshListView listView;// 内容
    private LinearLayout llTopBar;    // 标签父布局

    private SEDBActivityUtils db;//数据库
    private HomePushAdapter adapter;// 内容适配器
    private ArticleListTopbarAdapter topbarAdapter;// 标签适配器

    private String search ="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        Intent intent = getIntent();
        search = intent.getExtras().getString("search");
        // Only a non-empty term goes into history, and testInsert itself skips a name that is
        // already stored.
        if (!search.equals("")){
            db = new SEDBActivityUtils(this);
            db.testCreateDB(null);
            db.testInsert(null,search);
        }
        initView();
        setViewData();
        setListeners();
        // The first page is requested only after the list and its adapter exist, because the case
        // 100 branch writes into adapter.
        getSearchData.start(mHandler);// 请求搜索数据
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

        setTopBarTitle("搜索结果");
        // The tag bar is hidden; categories holds only the single "全部" entry.
        llTopBar.setVisibility(View.GONE);

        categories = new ArrayList<>();
        categories.add(new Category(0, "全部", true));
        cate_id = categories.get(0).getId();

        preArticles = new PreArticle();
        articles = new ArrayList<>();

        adapter = new HomePushAdapter(this, articles, R.layout.item_home_message);
        listView.setAdapter(adapter);
        // BOTH turns on pull-down refresh and pull-up paging, which setListeners handles.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        topbarAdapter = new ArticleListTopbarAdapter (this, categories, R.layout.item_activity_article_list_hlistview);

        hListView.setAdapter(topbarAdapter);

    }

    private void setListeners() {

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;// 刷新第一页
                // A false return from start is reported as acting too fast and sends no request.
                if (!getSearchData.start(mHandler)) {
                    ToastUtils.show("操作太快，请稍候再试", SearchDetailsActivity.this);
                }

                // The refresh spinner is closed after a fixed 3 seconds, whether or not the
                // request has finished.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 3000L);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Until a first page has been parsed, pulling up only closes the spinner.
                if (arrayLists != null && preArticles != null) {
                    // Example: current_page 3 and last_page 3 means there is no further page, so
                    // pageNo stays unchanged.
                    if (preArticles.getCurrent_page() >= preArticles.getLast_page()) {
                        ToastUtils.show("没有更多", SearchDetailsActivity.this);
                    } else {
                        pageNo++;// 翻页
                        if (!getSearchData.start(mHandler)) {
                            // The increment is undone so the next pull asks for the same page
                            // again.
                            pageNo--;
                            ToastUtils.show("操作太快，请稍候再试", SearchDetailsActivity.this);
                        }
                    }
                }

                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 3000L);
            }
        });
    }

    @Override
    protected void otherHandlerMsgMethod(Message msg) {
        super.otherHandlerMsgMethod(msg);
        switch (msg.what) {
            case 100:
                if (preArticles != null) {
                    // An empty first page keeps the articles already shown and only shows the
                    // no-result toast.
                    if (pageNo == 1) {
                        if (preArticles.getData().size()==0){
                            ToastUtils.show(noResultMsg,this);
                        }else {
                        // articles becomes the server's list object, so later pages are appended
                        // to that same list.
                        articles = preArticles.getData();}
                    } else {
                        List<Article> article = preArticles.getData();
                        // Later pages are appended only when articles already holds items;
                        // otherwise the page is dropped and "没有更多" is shown.
                        if (articles != null && articles.size() > 0) {
                            articles.addAll(article);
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

    AutoReqManager getSearchData = new AutoReqManager("SearchDetailsActivity.getSearchData") {
        @Override
        public boolean onPrepare() {
            showTimeOutLoading(null, 20, false, false);
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            // Stays "" on success; on a non-200 code it holds the server's message. An exception
            // is passed on to onFail.
            String errMsg = "";
            try {
                    // 拉取搜索
                    ServerFeedBack feedBack = ServerHelper.getInstance().search(search,pageNo);
                    if (feedBack.getCode() == 200) {
                        arrayLists = FeedBackAnalyzeHelper.getInstance().getArticleList(feedBack);
                        // Only the first ArticleList's article page is kept, and paging reads its
                        // current and last page from preArticles.
                        preArticles = arrayLists.get(0).getArticle();
                        // Message 100 is sent only after preArticles holds the new page, which the
                        // case 100 branch reads.
                        mHandler.sendEmptyMessage(100);
                        dismissLoading();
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
            setNetErrLayoutVisibility(View.GONE);
        }

        @Override
        public void onFail(Exception e) {
            // The toast appears only when no articles are on screen, so a failed load of a later
            // page leaves the list without a toast.
            if (articles.size() == 0) {
                ToastUtils.show("网络错误，请刷新重试！", SearchDetailsActivity.this);// 网络错误
            }

            // The retry button is wired only when an exception is passed in; it restarts the
            // request with the current pageNo.
            if (e != null) {
                setNetErrLayoutVisibility(View.VISIBLE);
                findViewById(R.id.btn_tryAgain).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingLayoutVisibility(View.VISIBLE);
                        getSearchData.start(mHandler);
                    }
                });
            }
        }

        @Override
        public void onFinal() {
            // Hides the loading layout that the retry button makes visible.
            setLoadingLayoutVisibility(View.GONE);
        }
    };
}
