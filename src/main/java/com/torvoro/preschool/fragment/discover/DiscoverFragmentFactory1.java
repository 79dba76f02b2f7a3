/*
 * Shows one community's discover feed as a paged pull-to-refresh list and handles the actions on
 * its items. Loading runs in two steps: getCircles fetches the user's groups and picks
 * community_id, keeping the current one if it is among them and otherwise taking the first group,
 * then starts getDiscoverList1, which fetches pageNo and either replaces or extends datas1. With
 * no groups a join panel is shown instead, and a successful join restarts the chain. Like, good,
 * comment and delete each send a request and, on success, patch datas1 in place and notify
 * adapter1. Sharing builds a webpage message for the WX API, and EventBus events either reload the
 * feed or pause voice playback.
 */
package com.torvoro.preschool.fragment.discover;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseFragment;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.LogUtils;
import com.example.lx.commlib.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvoro.preschool.MyApplication;
import com.torvoro.preschool.R;
import com.torvoro.preschool.adapter.DiscoverFragmentAdapter;
import com.torvoro.preschool.entity.EventBusObject;
import com.torvoro.preschool.entity.Group;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.entity.Share;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.interfaces.CommentSubmitListener;
import com.torvoro.preschool.interfaces.DiscoverFragmentCommentListener;
import com.torvoro.preschool.interfaces.FragmentNotifyIntfc;
import com.torvoro.preschool.utils.Utility;
import com.torvoro.preschool.view.CommentPopWindow;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Requests are AutoReqManager instances started with mHandler; each onRequest returns null on a
 * 200 code and the server's message otherwise.
 */
public class DiscoverFragmentFactory1 extends BaseFragment implements FragmentNotifyIntfc,
        DiscoverFragmentCommentListener, IWXAPIEventHandler {

    // -- 上拉刷新分页组建 --------------------------------------------------
    private PullToRefreshListView mPullRefreshListView0 = null;
    /**
     * Inner ListView of mPullRefreshListView0; adapter1 is attached here and toTheTop scrolls it.
     */
    private ListView list1 = null;
    /**
     * Feed type sent as a string with every getDiscoverList1 request; onUserEvent declares a local
     * of the same name, so event types never change it.
     */
    private static int type = 4;
    /**
     * Each instance keeps its own page counter.
     */
    private int pageNo = 1;
    // ---------------------------------------------------------------------

    String community_id = "";
    /**
     * Comment input popup; onComment replaces it with a new one for each comment, and addcommment
     * dismisses the current one in onFinal.
     */
    private CommentPopWindow popWindow;
    /**
     * Last parsed feed response; pull-up reads its current_page and last_page to choose the next
     * page.
     */
    private Share shares1;
    /**
     * Rows shown by adapter1; page 1 replaces this list and later pages are appended to it, and
     * like, good, comment and delete patch it by position.
     */
    private List<Share.Data> datas1;
    public DiscoverFragmentAdapter adapter1;
    private View rootView;
    private View layout_loading;
    private View layout_netError;
    private FrameLayout layoutListView;
    private LinearLayout layoutNeedJoinGroup;
    /**
     * Groups from the last getCircles response; an empty list switches the screen to the join
     * panel.
     */
    List<Group> list = new ArrayList<>();
    /**
     * Rebuilt on every getCircles success; true only if some group code equals community_id.
     */
    boolean isHaveCommunityId = false;
    EditText etNumber;
    TextView etSubmit;
    private ImageView ivToTop;
    private PullToRefreshListView listView;
    private Gson gson;
    private IWXAPI api;
    private Intent intent;
    /**
     * Filled by initMyInfo; only its community id is used, and that value is cached.
     */
    User user;

    /**
     * The community id set here is only a preference, because getCircles replaces it with the
     * first group's code when it is not among the user's groups.
     */
    public static DiscoverFragmentFactory1 newInstance(String scid) {
        DiscoverFragmentFactory1 fragment = new DiscoverFragmentFactory1();
        fragment.community_id = scid;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and unregistered in onDestroy, so events also
        // arrive while the view is not shown.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView is inflated once and kept, so a recreated view reuses the same widgets, adapter
        // and loaded rows.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.common_pull_list_with_loadingpage, null);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A kept view may still be attached to the previous container, and a View can have only
        // one parent, so it is detached before it is returned.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(EventBusObject event) {
        // Event type 2 reloads groups and the feed from page 1; type 4 stops voice playback. Other
        // types are ignored.
        int type = event.getType();
        if (type == 2) {
            pageNo = 1;
            getCircles.start(mHandler);
        } else if (type == 4) {
            // 暂停播放语音
            if (MyApplication.mService == null) {
                // The service is fetched lazily when it is not yet set, so pausePlays has an
                // instance to run on.
                MyApplication.mService = MyApplication.getmService();
            }
            MyApplication.mService.pausePlays();
            // Clears the playing flag on every row so that no item still shows as playing after
            // the pause.
            if (datas1 != null && datas1.size() > 0) {
                for (Share.Data date : datas1) {
                    date.setPlaying(false);
                }
                adapter1.setDatas(datas1);
                adapter1.notifyDataSetChanged();
            }

            // Static flag on the adapter class, so it is reset for every adapter instance, not
            // only adapter1.
            DiscoverFragmentAdapter.isPlaying = false;
        }
    }

    AutoReqManager getCircles = new AutoReqManager("DescoverFragment.getCircles") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            ServerFeedBack feedBack = ServerHelper.getInstance().getCircles(
                    CacheSp.getString(getActivity(), "token"));
            if (feedBack.getCode() == 200) {
                // Replaces list only on success; on an error code the previous groups remain.
                list = FeedBackAnalyzeHelper.getInstance().getCircles(feedBack);
            } else {
                return feedBack.getMsg();
            }
            return null;
        }

        @Override
        public void onSuccess() {
            if (list.size() > 0) {
                // The loading overlay stays visible until getDiscoverList1 finishes and its
                // onFinal hides it; onRefresh also reads this visibility.
                layout_loading.setVisibility(View.VISIBLE);
                layout_netError.setVisibility(View.GONE);
                layoutListView.setVisibility(View.VISIBLE);
                layoutNeedJoinGroup.setVisibility(View.GONE);
                isHaveCommunityId = false;
                // No break, so every group is checked; a single match is enough. For example, with
                // community_id "30" and groups "12" and "30" it stays "30", while with "" it
                // becomes "12".
                for (Group one : list) {
                    if (one.getCode().equals(community_id)) isHaveCommunityId = true;
                }
                if (!isHaveCommunityId)
                    community_id = String.valueOf(list.get(0).getCode());
                // A community switch must start at page 1, otherwise the next page of the old feed
                // would be requested.
                pageNo = 1;
                getDiscoverList1.start(mHandler);
            } else {
                // No groups: the list and the error panel are hidden and the join panel, whose
                // submit button starts join, is shown.
                layout_loading.setVisibility(View.GONE);
                layout_netError.setVisibility(View.GONE);
                layoutListView.setVisibility(View.GONE);
                layoutNeedJoinGroup.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFail(Exception e) {
            if (e != null) {
                ToastUtils.show(e.getMessage(), getActivity());
            }
        }

        @Override
        public void onFinal() {
        }
    };

    AutoReqManager getDiscoverList1 = new AutoReqManager("DiscoverFragmentFactory1.getDiscoverList1") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            // Sends community_id, the static type and pageNo as strings, so they have to be set
            // before start is called.
            ServerFeedBack feedBack = ServerHelper.getInstance().getDiscoverListForCircle(
                    community_id, type + "", pageNo + "",
                    CacheSp.getString(getActivity(), "token"));
            if (feedBack.getCode() == 200) {
                LogUtils.i(feedBack.toString());
                // shares1 is replaced on every successful response, so its paging fields always
                // describe the most recent page.
                shares1 = FeedBackAnalyzeHelper.getInstance().getShares(feedBack);
            } else {
                return feedBack.getMsg();
            }
            return null;
        }

        @Override
        public void onSuccess() {
            if (pageNo == 1) {
                // Page 1 replaces datas1 with the new list object; adapter1.setDatas below hands
                // that new list to the adapter.
                datas1 = shares1.getPost().getData();
            } else {
                // For later pages an empty or missing data list leaves datas1 unchanged and only
                // shows a toast.
                List<Share.Data> data = shares1.getPost().getData();
                if (data != null && data.size() > 0) {
                    datas1.addAll(data);
                } else {
                    ToastUtils.show("没有更多", getActivity());
                }
            }
            adapter1.setDatas(datas1);
            adapter1.notifyDataSetChanged();
            layout_netError.setVisibility(View.GONE);
        }

        @Override
        public void onFail(Exception e) {
            if (e != null) {
                // Shows the error panel with the failure message; the retry button repeats the
                // request with the current pageNo and community_id.
                layout_netError.setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.btn_tryAgain_hint))
                        .setText(e.getMessage());
                // The listener is set again on every failure, and that is harmless because it only
                // replaces the previous one.
                rootView.findViewById(R.id.btn_tryAgain).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The overlay shown here is hidden again by this request's
                                // onFinal.
                                layout_loading.setVisibility(View.VISIBLE);
                                getDiscoverList1.start(mHandler);
                            }
                        });
            }
        }

        @Override
        public void onFinal() {
            // -- 复位PullToRefresh状态 --
            // 刷新完毕后, 调用onRefreshComplete方法, 以回复上拉或下拉加载状态
            if (mPullRefreshListView0.isRefreshing()) {
                // Needed after a pull gesture; otherwise the header or footer would keep showing
                // its loading state until the delayed completion posted by the gesture handler
                // runs.
                mPullRefreshListView0.onRefreshComplete();
            }
            // Runs after success and after failure, so the overlay never stays visible once a
            // request has ended.
            layout_loading.setVisibility(View.GONE);
        }
    };

    // 加入圈子
    AutoReqManager join = new AutoReqManager("JoinGroupActivity.join") {
        @Override
        public boolean onPrepare() {
            // Rejects a blank or whitespace-only code before any request; returning false stops
            // the request.
            if (TextUtils.isEmpty(etNumber.getText().toString().trim())) {
                ToastUtils.show("请输入认证码！", getActivity());
                return false;
            }
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            // The trimmed text is read again here, so the sent code matches the one checked in
            // onPrepare.
            ServerFeedBack feedBack = ServerHelper.getInstance().join(
                    etNumber.getText().toString().trim(),
                    CacheSp.getString(getActivity(), "token"));
            if (feedBack.getCode() == 200) {
                LogUtils.i(feedBack.toString());
            } else {
                return feedBack.getMsg();
            }
            return null;
        }

        @Override
        public void onSuccess() {
            ToastUtils.show("恭喜，加入成功", getActivity());
            // After joining, the group list is loaded again; getCircles then chooses the community
            // and loads its feed.
            layout_loading.setVisibility(View.VISIBLE);
            layout_netError.setVisibility(View.GONE);
            layoutListView.setVisibility(View.VISIBLE);
            layoutNeedJoinGroup.setVisibility(View.GONE);
            getCircles.start(mHandler);
        }

        @Override
        public void onFail(Exception e) {
            if (e != null) {
                ToastUtils.show(e.getMessage(), getActivity());
            }
        }

        @Override
        public void onFinal() {
        }
    };

    AutoReqManager initMyInfo = new AutoReqManager("DiscoverFragment.initMyInfo") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            ServerFeedBack feedBack = ServerHelper.getInstance().initMyInfo(
                    CacheSp.getString(getActivity(), "token"));
            if (feedBack.getCode() == 200) {
                user = FeedBackAnalyzeHelper.getInstance().getUser(feedBack);
            } else {
                return feedBack.getMsg();
            }
            return null;
        }

        @Override
        public void onSuccess() {
            if (user != null) {
                // Stores the user's community id as an int in the cache; a null user leaves the
                // cached value as it is.
                CacheSp.setInt(getActivity().getApplicationContext(), "community_id",
                        user.getCommunity_id());
            }
        }

        @Override
        public void onFail(Exception e) {
        }

        @Override
        public void onFinal() {
        }
    };

    /**
     * Must run after rootView is inflated; it binds the join panel, the list, the paging listeners
     * and the adapter, and then starts the first group request.
     */
    public void initView() {
        layoutNeedJoinGroup = (LinearLayout) rootView.findViewById(R.id.layout_need_join_group);
        layoutListView = (FrameLayout) rootView.findViewById(R.id.fragment_discover_group_listview);
        etNumber = (EditText) rootView.findViewById(R.id.activity_join_group_number);
        etSubmit = (TextView) rootView.findViewById(R.id.activity_join_group_submit);
        etSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                join.start(mHandler);
            }
        });

        layout_loading = rootView.findViewById(R.id.layout_loading);
        layout_netError = rootView.findViewById(R.id.layout_netError);
        // -- 上拉刷新分页组建 --------------------------------------------------
        mPullRefreshListView0 = (PullToRefreshListView) rootView
                .findViewById(R.id.pull_to_refresh_listview_with_loading);

        list1 = mPullRefreshListView0.getRefreshableView();
        mPullRefreshListView0.setShowIndicator(false);// 禁用掉指示组建
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        mPullRefreshListView0.setMode(PullToRefreshBase.Mode.BOTH);

        View emptyView = LayoutInflater.from(getActivity()).inflate(
                R.layout.empty_for_listview, null);
        mPullRefreshListView0.setEmptyView(emptyView);

        // Starts with the data list of an empty Share, so the adapter has a list to hold before
        // the first response arrives.
        shares1 = new Share();
        datas1 = shares1.getPost().getData();
        adapter1 = new DiscoverFragmentAdapter(getActivity(), datas1, this, 1);
        list1.setAdapter(adapter1);

        ivToTop = (ImageView) rootView.findViewById(R.id.fragment_discover_camre_fragment);
        mPullRefreshListView0.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The back-to-top button is hidden only while the first row is at the top of the
                // list.
                if (firstVisibleItem == 0) {
                    ivToTop.setVisibility(View.GONE);
                } else {
                    ivToTop.setVisibility(View.VISIBLE);
                }
            }
        });

        ivToTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toTheTop();
            }
        });
        // -- 下拉刷新 / 上拉加载 --
        mPullRefreshListView0
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down always restarts from page 1, and getDiscoverList1 then
                        // replaces datas1 instead of appending.
                        pageNo = 1;
                        getDiscoverList1.start(mHandler);
                        // Ends the refresh animation after 3000 ms even if the request is still
                        // running; onFinal ends it earlier when the request returns first.
                        mPullRefreshListView0.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mPullRefreshListView0.onRefreshComplete();
                            }
                        }, 3000L);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // Before the first successful response shares1 is the empty Share from
                        // initView, so the page values it holds decide whether a request is made.
                        if (shares1 != null && shares1.getPost() != null) {
                            // No request is made when the last page is already loaded. With
                            // current_page 2 and last_page 5, pageNo becomes 3 and page 3 is
                            // fetched, also after a refused or failed request.
                            if (shares1.getPost().getCurrent_page() == shares1.getPost().getLast_page()) {
                                ToastUtils.show("没有更多", getActivity());
                            } else {
                                // The next page is derived from the last response rather than from
                                // pageNo, so a page that failed to load is requested again on the
                                // next pull.
                                pageNo = shares1.getPost().getCurrent_page() + 1;
                                getDiscoverList1.start(mHandler);
                            }
                        }
                        mPullRefreshListView0.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mPullRefreshListView0.onRefreshComplete();
                            }
                        }, 3000L);
                    }
                });
        // The first load starts here; setUserVisibleHint and onResume start getCircles again, so
        // the chain can run several times when the fragment appears.
        getCircles.start(mHandler);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, groups are reloaded and the feed is fetched
        // again from page 1.
        if (isVisibleToUser) {
            getCircles.start(mHandler);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads groups on every resume, so a group joined elsewhere is picked up when the user
        // returns.
        getCircles.start(mHandler);
    }

    @Override
    public void onRefresh(Object... objs) {
        // A call with no arguments passes an empty array, not null. Only an explicit null array
        // makes the refresh depend on the loading overlay being visible. It reloads from page 1.
        if (layout_loading.getVisibility() == View.VISIBLE || objs != null) { // -- 非激活状态下不刷新
            pageNo = 1;
            getDiscoverList1.start(mHandler);
        }
    }

    @Override
    public void toTheTop(Object... objs) {
        // Scrolls smoothly to the first row; the scroll listener then hides the back-to-top
        // button.
        list1.smoothScrollToPosition(0);
    }

    /**
     * Switches the community and reloads it from page 1.
     */
    public void resetViewData(String scid) {
        // Sets the id directly, without getCircles, so it is used as given until the next group
        // reload checks it.
        community_id = scid;
        pageNo = 1;
        getDiscoverList1.start(mHandler);
    }

    @Override
    public void onComment(final String ids, final String replay, final int pos) {
        // An empty id creates no popup and sends nothing.
        if (!TextUtils.isEmpty(ids)) {
            popWindow = new CommentPopWindow(getActivity(), new CommentSubmitListener() {

                @Override
                public void onSubmit(String strInput) {
                    // Blank input keeps the popup open and shows a toast, and no request is made.
                    if (TextUtils.isEmpty(strInput)) {
                        ToastUtils.show("请输入评论内容！", getActivity());
                        return;
                    }
                    // Toggles the soft keyboard through Utility before the comment is sent.
                    Utility.popupInputMethodWindow(getActivity());
                    // ids is the discover item id and replay is the id of the user being replied
                    // to, and both are later parsed as integers; pos is the row that receives the
                    // new comment.
                    addcommment(strInput, ids, replay, pos);
                }
            });
        }
    }

    // 点赞
    @Override
    public void onlike(String ids, int pos) {
        // The server call is made first; the like state in the row changes only after a successful
        // response.
        addLike(ids, pos);
    }

    // 点好
    @Override
    public void onGood(String ids, int pos) {
        addGood(ids, pos);
    }

    // 删除
    @Override
    public void onDelete(final int pos) {
        // A new request object for each delete, so pos is fixed when the delete is requested.
        AutoReqManager delDiscover = new AutoReqManager("DiscoverFragmentFactory.delDiscover") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                // The id is read from datas1 when the request runs, so it uses the row that is at
                // pos at that moment.
                ServerFeedBack feedBack = ServerHelper.getInstance().delDiscover(
                        datas1.get(pos).getId(), CacheSp.getString(getActivity(), "token"));
                if (feedBack.getCode() == 200) {
                    LogUtils.i(feedBack.toString());
                } else {
                    return feedBack.getMsg();
                }
                return null;
            }

            @Override
            public void onSuccess() {
                ToastUtils.show("删除成功", getActivity());
                // Removes by position; rows after pos move up by one, so any later action on them
                // must use the new positions.
                datas1.remove(pos);
                adapter1.setDatas(datas1);
                adapter1.notifyDataSetChanged();
            }

            @Override
            public void onFail(Exception e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage(), getActivity());
                }
            }

            @Override
            public void onFinal() {
            }
        };
        delDiscover.start(mHandler);
    }

    // 分享
    @Override
    public void onShare(final int pos) {
        // A bottom-aligned, full-width choice dialog; it is shown before the layout and window
        // size are applied.
        final AlertDialog myDialog = new AlertDialog.Builder(getActivity()).create();
        myDialog.show();
        myDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = myDialog.getWindow().getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        myDialog.getWindow().setAttributes(lp);
        // The content view is set after show, so the choice layout replaces the default dialog
        // content.
        myDialog.setContentView(R.layout.choose_share_way);
        myDialog.findViewById(R.id.share_way_wx).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scene 0 sends to a single chat, and scene 1, set below, posts to the timeline,
                // following the SDK's scene constants.
                shareToWX(0, pos);
                myDialog.cancel();
            }
        });
        myDialog.findViewById(R.id.share_way_friends).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWX(1, pos);
                myDialog.cancel();
            }
        });
        Window window = myDialog.getWindow();
        // 显示在底部
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onPlayMusicStatusChange(List<Share.Data> shareData) {
        // Takes over the adapter's list, so later like, good, comment and delete changes patch the
        // same rows that the adapter shows.
        datas1 = shareData;
        adapter1.notifyDataSetChanged();
    }

    private void shareToWX(int flag, int pos) {
        // The API object is created on first share and kept for later ones.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
        }
        // Without the app installed only a toast is shown and nothing is sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(getActivity(), "请先安装微信", Toast.LENGTH_SHORT).show();
        } else {
            // 将该app注册到微信
            api.registerApp("YOUR_WX_APP_ID");
            // Gives this fragment as the handler for the intent, so onReq and onResp receive the
            // callbacks.
            api.handleIntent(intent, this);

            WXWebpageObject webpage = new WXWebpageObject();
            // The link carries the item id, so the shared page points to this feed item.
            webpage.webpageUrl = "http://share.example/share?id=" + datas1.get(pos).getId();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "i朗朗 - 发现";
            msg.description = datas1.get(pos).getContent();
            // Uses the launcher icon as the thumbnail image of the shared message.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.ic_launcher);
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id, which keeps it
            // distinct for each send.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // flag selects the scene: 0 for a chat or 1 for the timeline, as set in onShare.
            req.scene = flag;
            api.sendReq(req);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.v("dev_tag","hello world1");
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.v("dev_tag","hello world");
        String result = "";
        // Success, user cancel and auth denial each get their own toast; any other code gets a
        // generic message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消分享";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "发送被拒绝";
                break;
            default:
                result = "发送返回";
                break;
        }
        ToastUtils.show(result, getActivity());
    }

    // 添加点赞
    private void addLike(final String ids, final int pos) {
        AutoReqManager addLike = new AutoReqManager("DiscoverFragmentFactory1.addLike") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                ServerFeedBack feedBack = ServerHelper.getInstance().addDiscoverLike(ids,
                        CacheSp.getString(getActivity(), "token"));
                if (feedBack.getCode() != 200) {
                    return feedBack.getMsg();
                }
                return null;
            }

            @Override
            public void onSuccess() {
                // Changes only local state; the row is not fetched from the server again.
                resetListViewLike(pos);
            }

            @Override
            public void onFail(Exception e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage(), getActivity());
                }
            }

            @Override
            public void onFinal() {
            }
        };
        addLike.start(mHandler);
    }

    // 刷新点赞
    private void resetListViewLike(int position) {
        // Toggles the like: with is_like 1 and like_amount 5 the row becomes 0 and 4, and with
        // is_like 0 and 5 it becomes 1 and 6.
        if (datas1.get(position).getIs_like() == 1) {
            datas1.get(position).setIs_like(0);
            datas1.get(position).setLike_amount(datas1.get(position).getLike_amount() - 1);
        } else {
            datas1.get(position).setIs_like(1);
            datas1.get(position).setLike_amount(datas1.get(position).getLike_amount() + 1);
        }
        adapter1.setDatas(datas1);
        adapter1.notifyDataSetChanged();
    }

    private void addGood(final String ids, final int pos) {
        AutoReqManager addGood = new AutoReqManager("DiscoverFragmentFactory1.addGood") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                ServerFeedBack feedBack = ServerHelper.getInstance().addDiscoverGood(ids,
                        CacheSp.getString(getActivity(), "token"));
                if (feedBack.getCode() != 200) {
                    return feedBack.getMsg();
                }
                return null;
            }

            @Override
            public void onSuccess() {
                // Changes the row only after the server accepts the request.
                resetListViewGood(pos);
            }

            @Override
            public void onFail(Exception e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage(), getActivity());
                }
            }

            @Override
            public void onFinal() {
            }
        };
        addGood.start(mHandler);
    }

    // 刷新好评
    private void resetListViewGood(int position) {
        // Same toggle as for likes: with is_good 0 and good_amount 2 the row becomes 1 and 3, and
        // with is_good 1 and 2 it becomes 0 and 1.
        if (datas1.get(position).getIs_good() == 1) {
            datas1.get(position).setIs_good(0);
            datas1.get(position).setGood_amount(datas1.get(position).getGood_amount() - 1);
        } else {
            datas1.get(position).setIs_good(1);
            datas1.get(position).setGood_amount(datas1.get(position).getGood_amount() + 1);
        }
        adapter1.setDatas(datas1);
        adapter1.notifyDataSetChanged();
    }

    private void popupInputMethodWindow() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS toggles the soft keyboard, showing it when hidden and hiding it
                // when it was not forced open.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        };
        thread.start();
    }

    // 添加评论
    public void addcommment(final String content, final String ids, final String replay, final int pos) {
        AutoReqManager addCommment = new AutoReqManager("DiscoverFragmentFactory1.addCommment") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                ServerFeedBack feedBack = ServerHelper.getInstance().addDiscoverComment(content, ids, replay,
                        CacheSp.getString(getActivity(), "token"));
                if (feedBack.getCode() == 200) {
                    // On success the data array can carry score rows; each non-null, non-zero
                    // score produces a points toast.
                    JsonArray dataArray = feedBack.getData();

                    if (dataArray.size() > 0) {
                        for (int i = 0; i < dataArray.size(); i++) {
                            JsonObject row = dataArray.get(i).getAsJsonObject();
                            if (row != null) {
                                // Rows without a score, or with a JSON null score, are skipped, so
                                // getAsInt is never called on them.
                                if (row.has("score") && !row.get("score").isJsonNull()) {
                                    final int score = row.get("score").getAsInt();
                                    if (0 != score) {
                                        // The toast is posted to the UI thread, so showing it
                                        // never depends on the thread that runs onRequest.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.show(String.format("获取%1d积分", score), getActivity());
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                } else {
                    return feedBack.getMsg();
                }
                return null;
            }

            @Override
            public void onSuccess() {
                // Appends the comment locally with the same values that were sent, instead of
                // reloading the feed.
                resetListViewComment(content, ids, replay, pos);
            }

            @Override
            public void onFail(Exception e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage(), getActivity());
                }
            }

            @Override
            public void onFinal() {
                // Dismisses the popup after success and after failure alike, so failed input is
                // not kept.
                popWindow.dismiss();
            }
        };
        addCommment.start(mHandler);
    }

    // 刷新评论
    private void resetListViewComment(String scontent, String sdiscover_id,
                                      String sreplay_user_id, int position) {
        // The cached user id, the discover id and the reply user id are parsed with
        // Integer.valueOf, so each must be a decimal integer string; for example, an empty replay
        // throws NumberFormatException.
        Share.Comment comment = new Share.Comment(scontent,
                Integer.valueOf(CacheSp.getString(getActivity(), "id")),
                Integer.valueOf(sdiscover_id), Integer.valueOf(sreplay_user_id),
                CacheSp.getString(getActivity(), "yonghuming"), "");
        // Adds the comment to the comment list of the row at position; that row must still be at
        // the same index as when the comment was started.
        datas1.get(position).getComment().add(comment);
        adapter1.setDatas(datas1);
        adapter1.notifyDataSetChanged();
    }
}
