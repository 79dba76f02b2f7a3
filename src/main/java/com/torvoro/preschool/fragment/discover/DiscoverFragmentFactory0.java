/*
 * Shows a paged, pull-to-refresh list of discover posts of one type, and lets the user like, mark
 * good, comment on, delete and share each post. Each server call is an AutoReqManager started with
 * mHandler. Its onRequest calls ServerHelper and returns null when the server code is 200, or the
 * server's message otherwise; onSuccess, onFail and onFinal then update the screen. The datas list
 * is shared by all of these: getDiscoverList1 replaces or extends it according to pageNo, and the
 * item handlers change the entry at an adapter position before handing the list back to adapter1.
 */
package com.torvoro.preschool.fragment.discover;

import android.app.AlertDialog;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvoro.preschool.MyApplication;
import com.torvoro.preschool.R;
import com.torvoro.preschool.adapter.DiscoverFragmentAdapter;
import com.torvoro.preschool.entity.EventBusObject;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.entity.Share;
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

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the adapter's callback target (the adapter is built with this) and as the WeChat
 * response handler, besides hosting the list.
 */
public class DiscoverFragmentFactory0 extends BaseFragment implements FragmentNotifyIntfc, DiscoverFragmentCommentListener, IWXAPIEventHandler {

    private PullToRefreshListView pullRefreshListView = null;
    private ListView refreshableListView = null;
    /**
     * The adapter is built on datas and is handed datas again through setDatas after every change,
     * followed by notifyDataSetChanged.
     */
    public DiscoverFragmentAdapter adapter1;
    /**
     * Holds the last successfully parsed response. onRequest overwrites it only on code 200, so
     * after a failure pull-up still reads the previous page numbers.
     */
    private Share shares;
    /**
     * Each instance keeps its own page counter. A value of 1 makes onSuccess replace the list;
     * any higher value makes it append.
     */
    private int pageNo = 1;
    /**
     * Each instance requests its own type, the one given to newInstance.
     */
    private int type = 2;
    private View rootView;
    private View layout_loading;
    private View layout_netError;
    private PullToRefreshListView listView;
    private PopupWindow popupWindow;
    /**
     * The list the adapter shows. Positions passed in from adapter callbacks index into it, so any
     * replacement here must keep the same order the adapter displays.
     */
    private List<Share.Data> datas;

    private ImageView ivToTop;

    /**
     * Created on the first share and reused afterwards.
     */
    private IWXAPI api;
    private Gson gson;

    private Intent intent;

    /**
     * The type goes into the new instance's field, not an arguments Bundle. A fragment the system
     * recreates therefore uses the default type.
     */
    public static DiscoverFragmentFactory0 newInstance(int type) {
        DiscoverFragmentFactory0 discoverFragment = new DiscoverFragmentFactory0();
        discoverFragment.type = type;
        return discoverFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties event delivery to the fragment's
        // lifetime, not to its view.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so initView, its listeners and the
        // first page load run only once per instance.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.common_pull_list_with_loadingpage, null);
            initView();
        } else {
            // A cached view may still be attached to its previous parent; it must be detached
            // before it is returned, or adding it again would fail.
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) p.removeView(rootView);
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
        // Event type 1 reloads from page one. Event type 4 pauses playback through the
        // application's service, creating that service first if it is absent, then clears the
        // playing flag on every loaded item and on the adapter's static flag.
        if (event.getType() == 1) {
            pageNo = 1;
            getDiscoverList1.start(mHandler);
        } else if (event.getType() == 4) {
            if (null == MyApplication.mService) {
                MyApplication.mService = MyApplication.getmService();
            }
            MyApplication.mService.pausePlays();
            if (null != datas && datas.size() > 0) {
                for (Share.Data date : datas) {
                    date.setPlaying(false);
                }
                adapter1.setDatas(datas);
                adapter1.notifyDataSetChanged();
            }
            DiscoverFragmentAdapter.isPlaying = false;
        }
    }


    public void initView() {
        layout_loading = rootView.findViewById(R.id.layout_loading);
        layout_netError = rootView.findViewById(R.id.layout_netError);
        pullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_listview_with_loading);
        refreshableListView = pullRefreshListView.getRefreshableView();
        pullRefreshListView.setShowIndicator(false);

        // BOTH enables pull-down refresh and pull-up paging, which the OnRefreshListener2 below
        // handles separately.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout
                .empty_for_listview, null);
        pullRefreshListView.setEmptyView(emptyView);
        // The adapter is built on the list of a freshly constructed Share before any response
        // arrives; onSuccess later replaces or extends that list.
        shares = new Share();
        datas = shares.getPost().getData();
        adapter1 = new DiscoverFragmentAdapter(getActivity(), datas, this, 0);
        refreshableListView.setAdapter(adapter1);
        ivToTop = (ImageView) rootView.findViewById(R.id.fragment_discover_camre_fragment);

        pullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button is hidden only while the first row is visible.
                if (firstVisibleItem == 0) {
                    ivToTop.setVisibility(View.GONE);
                } else {
                    ivToTop.setVisibility(View.VISIBLE);
                }
            }
        });

        ivToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTheTop();
            }
        });

        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                getDiscoverList1.start(mHandler);
                // Ends the refresh indicator after 3000 ms even if the request is still running;
                // onFinal ends it earlier when the request finishes first.
                pullRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullRefreshListView.onRefreshComplete();
                    }
                }, 3000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (shares != null && shares.getPost() != null) {
                    // The page numbers come from the last successful response. When the current
                    // page is the last one, no request is made. The next page follows the last
                    // one loaded, so a refused or failed request skips no page.
                    if (shares.getPost().getCurrent_page() == shares.getPost().getLast_page()) {
                        ToastUtils.show("没有更多", getActivity());
                    } else {
                        pageNo = shares.getPost().getCurrent_page() + 1;
                        getDiscoverList1.start(mHandler);
                    }
                }
                // Also runs when no request was made, so the pull-up indicator clears on the last
                // page too.
                pullRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullRefreshListView.onRefreshComplete();
                    }
                }, 3000);
            }
        });

        //加载List
        pageNo = 1;
        // First load at view creation always starts from page one.
        getDiscoverList1.start(mHandler);
    }

    @Override
    public void onRefresh(Object... data) {
        // Reloads from page one while the loading layout is still visible or when data is
        // non-null. A call with no arguments passes an empty array, which is not null, so it
        // reloads as well.
        if (layout_loading.getVisibility() == View.VISIBLE || data != null) {
            pageNo = 1;
            getDiscoverList1.start(mHandler);
        }
    }

    @Override
    public void toTheTop(Object... data) {
        refreshableListView.smoothScrollToPosition(0);
    }

    /**
     * Loads one page of the list. The request reads the fields type and pageNo, so callers set
     * pageNo before calling start.
     */
    AutoReqManager getDiscoverList1 = new AutoReqManager("DiscoverFragmentFactory0.getDiscoverList1") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            String errorMessage = null;
            // type and pageNo are sent as strings, with the token kept in CacheSp.
            com.torvoro.preschool.entity.ServerFeedBack feedBack = ServerHelper.getInstance().getDiscoverList(type + "", pageNo + "", CacheSp.getString(getActivity(), "token"));
            if (feedBack.getCode() == 200) {
                LogUtils.i(feedBack.toString());
                // The parsed response replaces shares here; onSuccess reads it back.
                shares = FeedBackAnalyzeHelper.getInstance().getShares(feedBack);
                return null;
            } else {
                errorMessage = feedBack.getMsg();
            }
            return errorMessage;
        }

        @Override
        public void onSuccess() {
            // Page one replaces datas with the new page's list. Any later page is appended. For
            // example, page one with 10 items followed by a pull-up that sets pageNo to 2 and
            // returns 10 items leaves 20 items. An empty later page only shows the no-more toast.
            if (pageNo == 1) {
                datas = shares.getPost().getData();
            } else {
                List<Share.Data> mDatas = shares.getPost().getData();
                if (mDatas != null && mDatas.size() > 0) {
                    datas.addAll(mDatas);
                } else {
                    ToastUtils.show("没有更多", getActivity());
                }
            }
            adapter1.setDatas(datas);
            adapter1.notifyDataSetChanged();
            // A successful load hides any earlier network-error layout.
            layout_netError.setVisibility(View.GONE);
        }

        @Override
        public void onFail(Exception e) {
            // Shows the error layout with the exception's message. Each failure sets a new retry
            // listener that replaces the previous one. Retry shows the loading layout again and
            // restarts with pageNo unchanged, so it retries the page that failed.
            if (e != null) {
                layout_netError.setVisibility(View.VISIBLE);
                TextView btn_tryAgain_hint = (TextView) rootView.findViewById(R.id.btn_tryAgain_hint);
                btn_tryAgain_hint.setText(e.getMessage());
                rootView.findViewById(R.id.btn_tryAgain).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_loading.setVisibility(View.VISIBLE);
                        getDiscoverList1.start(mHandler);
                    }
                });
            }
        }

        @Override
        public void onFinal() {
            // Runs after both outcomes, so the refresh indicator and the loading layout are
            // cleared whether the load worked or not.
            if (pullRefreshListView.isRefreshing()) {
                pullRefreshListView.onRefreshComplete();
            }
            layout_loading.setVisibility(View.GONE);
        }
    };

    @Override
    public void onComment(final String discoverId, final String replyId, final int position) {
        // Without a post id no comment box is opened.
        if (TextUtils.isEmpty(discoverId)) {
            return;
        }
        // Kept in a field so that addcommment's onFinal can dismiss this popup once its request
        // ends.
        popupWindow = new CommentPopWindow(getActivity(), new CommentSubmitListener() {
            //评论内容提交
            @Override
            public void onSubmit(String strInput) {
                // An empty submission only shows a toast and leaves the popup open for another
                // try.
                if (TextUtils.isEmpty(strInput)) {
                    ToastUtils.show("请输入评论内容！", getActivity());
                } else {
                    Utility.popupInputMethodWindow(getActivity());
                    //strInput即为评论信息
                    addcommment(strInput, discoverId, replyId, position);
                }
            }

        });
    }

    @Override
    public void onlike(String discoverId, int position) {
        addLike(discoverId, position);
    }

    @Override
    public void onGood(String discoverId, int position) {
        addGood(discoverId, position);
    }

    @Override
    public void onDelete(final int position) {
        // The post id is read from datas at request time. On success the same index is removed
        // locally instead of reloading the list.
        AutoReqManager delDiscover = new AutoReqManager("DiscoverFragmentFactory.delDiscover") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                String errorMessage = null;
                ServerFeedBack feedBack = ServerHelper.getInstance().delDiscover(datas.get(position).getId(), CacheSp.getString(getActivity(), "token"));
                if (feedBack.getCode() == 200) {
                    LogUtils.i(feedBack.toString());
                    return null;
                } else {
                    errorMessage = feedBack.getMsg();
                }
                return errorMessage;
            }

            @Override
            public void onSuccess() {
                ToastUtils.show("删除成功", getActivity());
                // Removing by index shifts every later item up by one, and the adapter is
                // refreshed to match.
                datas.remove(position);
                adapter1.setDatas(datas);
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

    @Override
    public void onShare(final int position) {
        // The dialog is shown first, and only then is its window set to full width at the bottom
        // and its content replaced with the share layout.
        final AlertDialog myDialog = new AlertDialog.Builder(getActivity()).create();
        myDialog.show();
        myDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = myDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        myDialog.getWindow().setAttributes(lp);
        myDialog.setContentView(R.layout.choose_share_way);
        myDialog.findViewById(R.id.share_way_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scene 0 sends to a WeChat chat, and the other button's scene 1 posts to the
                // timeline. Each click closes the dialog.
                shareToWX(0, position);
                myDialog.cancel();
            }
        });
        myDialog.findViewById(R.id.share_way_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToWX(1, position);
                myDialog.cancel();
            }
        });
        myDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onPlayMusicStatusChange(List<Share.Data> shareData) {
        // Takes the list the adapter reports as the fragment's own, so later position-based
        // changes apply to it.
        datas = shareData;
        adapter1.notifyDataSetChanged();
    }

    private void shareToWX(int flag, int pos) {
        if (null == api) {
            api = WXAPIFactory.createWXAPI(getActivity(), "WX_APP_ID_PLACEHOLDER", true);
        }

        // Without WeChat installed only a toast is shown and nothing is sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(getActivity(), "请先安装微信", Toast.LENGTH_SHORT).show();
        } else {
            api.registerApp("WX_APP_ID_PLACEHOLDER");
            api.handleIntent(intent, this);
            WXWebpageObject webpage = new WXWebpageObject();
            // The shared page's address ends in the post's id, the description is the post's text
            // and the thumbnail is the launcher icon.
            webpage.webpageUrl = "http://share.example/share?id=" + datas.get(pos).getId();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "示例应用 - 发现";
            msg.description = datas.get(pos).getContent();
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds tags each request with a transaction value that
            // differs from call to call.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // flag comes straight from onShare's buttons: 0 or 1.
            req.scene = flag;
            api.sendReq(req);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.v("devuser", "hello world");
        String result = "";
        // Maps the result code to a toast: success, user cancel and denied each have their own
        // text, and any other code gets a generic text.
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

    //添加点赞
    private void addLike(final String discoverId, final int position) {
        // Sends the like toggle to the server. Only after code 200 does the local item change,
        // through resetListViewLike.
        AutoReqManager likeRequest = new AutoReqManager("DiscoverFragmentFactory0.addLike") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                String errorMessage = null;
                com.torvoro.preschool.entity.ServerFeedBack feedBack = ServerHelper.getInstance().addDiscoverLike(discoverId, CacheSp.getString(getActivity(), "token"));
                if (feedBack.getCode() == 200) {
                    return null;
                } else {
                    errorMessage = feedBack.getMsg();
                }
                return errorMessage;
            }

            @Override
            public void onSuccess() {
                resetListViewLike(position);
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
        likeRequest.start(mHandler);
    }

    private void resetListViewLike(int position) {
        // Toggles the flag and moves the count by one without reloading. For example, is_like 0
        // with like_amount 5 becomes 1 and 6, and pressing again returns it to 0 and 5. Any value
        // other than 1 counts as not liked.
        if (datas.get(position).getIs_like() == 1) {
            datas.get(position).setIs_like(0);
            datas.get(position).setLike_amount(datas.get(position).getLike_amount() - 1);
        } else {
            datas.get(position).setIs_like(1);
            datas.get(position).setLike_amount(datas.get(position).getLike_amount() + 1);
        }
        adapter1.setDatas(datas);
        adapter1.notifyDataSetChanged();
    }

    private void addGood(final String discoverId, final int position) {
        // Same flow as addLike, but for the good mark, which resetListViewGood applies only after
        // code 200.
        AutoReqManager goodRequest = new AutoReqManager("DiscoverFragmentFactory0.addGood") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                String errorMessage = null;
                com.torvoro.preschool.entity.ServerFeedBack feedBack = ServerHelper.getInstance().addDiscoverGood(discoverId, CacheSp.getString(getActivity(), "token"));
                if (feedBack.getCode() == 200) {
                    return null;
                } else {
                    errorMessage = feedBack.getMsg();
                }
                return errorMessage;
            }

            @Override
            public void onSuccess() {
                resetListViewGood(position);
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
        goodRequest.start(mHandler);

    }

    private void resetListViewGood(int position) {
        // Mirrors resetListViewLike: a flag of 1 drops to 0 and the count falls by one; any other
        // value becomes 1 and the count rises by one.
        if (datas.get(position).getIs_good() == 1) {
            datas.get(position).setIs_good(0);
            datas.get(position).setGood_amount(datas.get(position).getGood_amount() - 1);
        } else {
            datas.get(position).setIs_good(1);
            datas.get(position).setGood_amount(datas.get(position).getGood_amount() + 1);
        }
        adapter1.setDatas(datas);
        adapter1.notifyDataSetChanged();
    }

    public void addcommment(final String content, final String discoverId, final String replyId, final int position) {
        // Posts the comment. On success the comment is appended locally, and onFinal closes the
        // comment popup after either outcome.
        AutoReqManager commentRequest = new AutoReqManager("DiscoverFragmentFactory0.addCommment") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                String errorMessage = null;
                com.torvoro.preschool.entity.ServerFeedBack feedBack = ServerHelper.getInstance().addDiscoverComment(content, discoverId, replyId, CacheSp.getString(getActivity(), "token"));
                if (feedBack.getCode() == 200) {
                    // Each returned row with a non-null, non-zero score produces its own points
                    // toast, posted through runOnUiThread so it shows on the UI thread whichever
                    // thread onRequest runs on.
                    JsonArray dataArray = feedBack.getData();
                    if (dataArray.size() > 0) {
                        for (int i = 0; i < dataArray.size(); i++) {
                            JsonObject row = dataArray.get(i).getAsJsonObject();
                            if (row != null && row.has("score") && !row.get("score").isJsonNull()) {
                                final int score = row.get("score").getAsInt();
                                if (score != 0) {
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
                    return null;
                } else {
                    errorMessage = feedBack.getMsg();
                }
                return errorMessage;
            }

            @Override
            public void onSuccess() {
                resetListViewComment(content, discoverId, replyId, position);
            }

            @Override
            public void onFail(Exception e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage(), getActivity());
                }
            }

            @Override
            public void onFinal() {
                popupWindow.dismiss();
            }
        };
        commentRequest.start(mHandler);
    }

    private void resetListViewComment(final String content, final String discoverId, final String replyId, final int position) {
        // Builds the comment locally from the user id and name cached in CacheSp, with the post
        // and reply ids parsed as integers, and appends it to the item's comment list so it
        // appears without a reload.
        Share.Comment comment = new Share.Comment(content, Integer.valueOf(CacheSp.getString(getActivity(), "id")), Integer.valueOf(discoverId), Integer.valueOf(replyId), CacheSp.getString(getActivity(), "yonghuming"), "");
        datas.get(position).getComment().add(comment);
        adapter1.setDatas(datas);
        adapter1.notifyDataSetChanged();
    }
}
