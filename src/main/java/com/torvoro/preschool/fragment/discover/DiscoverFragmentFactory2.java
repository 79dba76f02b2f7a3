/*
 * Shows one type of discover post as a pull-to-refresh list that loads pages from the server and
 * lets the user like, mark good, comment on, delete and share posts. Every network action is an
 * AutoReqManager started on mHandler. Its onRequest calls ServerHelper with the cached token and
 * returns null on code 200 or the server message otherwise, and its onSuccess then updates datas1
 * and pushes it to adapter1. The adapter calls back through DiscoverFragmentCommentListener with a
 * list position, so every position indexes datas1. EventBus events of type 3 reload page 1 and
 * type 4 pause playback, and sharing hands a web page message to the WeChat SDK, whose replies
 * arrive at onResp.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
 * Implements FragmentNotifyIntfc so a host can ask for a reload or a scroll to the top, and
 * IWXAPIEventHandler so the fragment itself can be passed to handleIntent as the receiver of share
 * results.
 */
public class DiscoverFragmentFactory2 extends BaseFragment implements FragmentNotifyIntfc,DiscoverFragmentCommentListener,IWXAPIEventHandler {
    private Intent intent;
    /**
     * rootView outlives each view teardown, so the views found in initView and the list contents
     * are reused when the fragment is shown again.
     */
    private View layout_loading, layout_netError,rootView;
    private PullToRefreshListView mPullRefreshListView0 = null;
    private ListView list1 = null;
    private ImageView ivToTop;
    private PullToRefreshListView listView;
    public DiscoverFragmentAdapter adapter1;
    /**
     * The list that adapter1 shows. A page 1 load replaces it, later pages are appended to it, and
     * like, good, comment and delete change its entries by position, so it must stay in the same
     * order as the rows on screen.
     */
    private List<Share.Data> datas1;
    /**
     * Latest parsed server response; its post paging fields decide whether a pull-up asks for
     * another page.
     */
    private Share shares1;
    /**
     * Each instance keeps its own page. 1 means the next successful load replaces the list, and
     * any higher value means it is appended.
     */
    private int pageNo = 1;
    /**
     * Each instance requests its own type, the one given to newInstance.
     */
    private int type = 3;
    private Gson gson;
    private PopupWindow popupWindow;
    /**
     * Created on the first share and reused for later shares.
     */
    private IWXAPI api;

    /**
     * The type goes into the new instance's field, not into an arguments Bundle, so a fragment
     * recreated by the system gets the default type.
     */
    public static DiscoverFragmentFactory2 newInstance(int type) {
        DiscoverFragmentFactory2 fragment = new DiscoverFragmentFactory2();
        fragment.type = type;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so events still arrive while the view is
        // detached, which works because rootView and the adapter are kept.
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        /*
         * 代码思路总结:
         * 1.若首次进入fragment，rootView为空，则新建
         * 2.若不是首次进入fragment，rootView存在，直接返回
         * 3.若不是首次进入fragment，但要重新载入fragment布局，则rootView不为空，但需要重新将rootView返回
         * 4.在fragment布局被remove的时候，不要将rootView销毁，这样才能使fragment多次进入退出时保持数据
         */

        if (rootView == null) {
            // Inflated without a parent because the framework attaches the returned view. initView
            // therefore runs once per instance, and that is where the first load starts.
            rootView = inflater.inflate(R.layout.common_pull_list_with_loadingpage, null);
            initView();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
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
        // Type 3 reloads from page 1. Type 4 pauses the shared playback service and clears the
        // playing flag of every item so the adapter redraws them as stopped. Any other type is
        // ignored.
        if(event.getType()==3){
            pageNo=1;
            getDiscoverList1.start(mHandler);
        }else if(event.getType()==4){//暂停播放
            // The service is looked up only when the static field is still null.
            if(MyApplication.mService==null){
                MyApplication.mService=MyApplication.getmService();
            }
            MyApplication.mService.pausePlays();
            if(datas1!=null&&datas1.size()>0){
                for(Share.Data d:datas1){
                    d.setPlaying(false);
                }
                adapter1.setDatas(datas1);
                adapter1.notifyDataSetChanged();
            }
            // The adapter's static playing flag is cleared even when the list is empty, since
            // playback has been paused either way.
            DiscoverFragmentAdapter.isPlaying=false;
        }
    }


    public void initView() {
        layout_loading = rootView.findViewById(R.id.layout_loading);
        layout_netError = rootView.findViewById(R.id.layout_netError);
        mPullRefreshListView0 = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_listview_with_loading);
        list1 = mPullRefreshListView0.getRefreshableView();
        mPullRefreshListView0.setShowIndicator(false);
        mPullRefreshListView0.setMode(PullToRefreshBase.Mode.BOTH);//既可以进行上拉也可以下拉
        mPullRefreshListView0.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_for_listview, null));//设置空视图
        shares1 = new Share();
        // datas1 and adapter1 start out holding the same list object from a fresh Share, so the
        // adapter has a list to show before the first response arrives.
        datas1 = shares1.getPost().getData();
        adapter1 = new DiscoverFragmentAdapter(getActivity(), datas1, this,0);
        list1.setAdapter(adapter1);
        ivToTop = (ImageView) rootView.findViewById(R.id.fragment_discover_camre_fragment);
        mPullRefreshListView0.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top arrow is hidden only while the first row is the first visible
                // one.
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
        mPullRefreshListView0.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting pageNo makes the next onSuccess replace the list rather than append to
                // it.
                pageNo = 1;
                getDiscoverList1.start(mHandler);
                //设置你的超时时限
                mPullRefreshListView0.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullRefreshListView0.onRefreshComplete();
                    }
                }, 3000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (shares1 != null && shares1.getPost() != null) {
                    // When the current page equals the last page, no request is made. For example,
                    // current_page 2 and last_page 2 only shows the toast. Otherwise the next page
                    // follows the last one loaded, so a refused or failed request skips no page.
                    if (shares1.getPost().getCurrent_page() == shares1.getPost().getLast_page()) {
                        ToastUtils.show("没有更多", getActivity());
                    } else {
                        pageNo = shares1.getPost().getCurrent_page() + 1;
                        getDiscoverList1.start(mHandler);
                    }
                }
                // This also runs when no request was made, so a pull-up that only shows the toast
                // still closes its indicator after three seconds.
                mPullRefreshListView0.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullRefreshListView0.onRefreshComplete();
                    }
                }, 3000);
            }
        });
        // First load for this instance, from page 1.
        pageNo = 1;
        getDiscoverList1.start(mHandler);
    }

    @Override
    public void onRefresh(Object... data) {
        // When called with no arguments, data is an empty array, not null, so the reload from page
        // 1 runs. It is skipped only when data is null and the loading view is not visible.
        if (layout_loading.getVisibility() == View.VISIBLE || data != null) {
            pageNo = 1;
            getDiscoverList1.start(mHandler);
        }
    }

    @Override
    public void toTheTop(Object... data) {
        // Any arguments are ignored; the list always scrolls smoothly to the first row.
        list1.smoothScrollToPosition(0);
    }

    @Override
    public void onComment(final String discoverId, final String replyId, final int position) {
        // An empty discoverId opens no popup. The popup is kept in popupWindow so that the comment
        // request's onFinal can dismiss it, and empty input only shows a toast and sends nothing.
        if (!TextUtils.isEmpty(discoverId)) {
            popupWindow = new CommentPopWindow(getActivity(), new CommentSubmitListener() {
                @Override
                public void onSubmit(String strInput) {
                    if (TextUtils.isEmpty(strInput)) {
                        ToastUtils.show("请输入评论内容！", getActivity());
                    } else {
                        // Called before the comment request is started.
                        Utility.popupInputMethodWindow(getActivity());
                        addcommment(strInput, discoverId, replyId,position);
                    }
                }
            });
        }
    }

    @Override
    public void onlike(String discoverId,int position) {
        addLike(discoverId,position);
    }

    @Override
    public void onGood(String discoverId,int position) {
        addGood(discoverId,position);
    }

    @Override
    public void onDelete(final int position) {
        // The request reads the item id at position from datas1, and onSuccess removes that same
        // index. For example, deleting position 2 moves the items at 3 and above down by one, so
        // positions passed in later must be the new ones.
        AutoReqManager delDiscover=new AutoReqManager("DiscoverFragmentFactory.delDiscover") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                ServerFeedBack feedBack =  ServerHelper.getInstance().delDiscover(datas1.get(position).getId(), CacheSp.getString(getActivity(), "token"));
                if (feedBack.getCode() == 200) {
                    LogUtils.i(feedBack.toString());
                    return null;
                }
                return feedBack.getMsg();
            }

            @Override
            public void onSuccess() {
                ToastUtils.show("删除成功",getActivity());
                datas1.remove(position);
                adapter1.setDatas(datas1);
                adapter1.notifyDataSetChanged();
            }

            @Override
            public void onFail(Exception e) {
                // A failure with a null exception shows nothing.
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
        // The dialog is shown before its content is set and its window is resized. Full width,
        // content height and bottom gravity make it sit like a sheet along the bottom edge.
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
                // The first button passes 0 and the second passes 1; shareToWX uses this flag as
                // the scene.
                shareToWX(0,position);
                myDialog.cancel();
            }
        });
        myDialog.findViewById(R.id.share_way_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWX(1,position);
                myDialog.cancel();
            }
        });
        myDialog.getWindow().setGravity(Gravity.BOTTOM);

    }

    @Override
    public  void onPlayMusicStatusChange(List<Share.Data> shareData){
        datas1=shareData;
        adapter1.notifyDataSetChanged();
    }

    private void shareToWX(final int flag,final int pos) {
        // The API object is created once and then reused; registration and handleIntent are
        // repeated on every share.
        if (api == null){
            api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
        }
        // The install check comes first, so no message is built when the app is missing.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(getActivity(), "请先安装微信", Toast.LENGTH_SHORT).show();
        } else {
            api.registerApp("YOUR_WX_APP_ID");
            api.handleIntent(intent, this);
            // The message is built and sent on a new thread, which reads datas1 at pos there. The
            // list must not shrink before it runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WXWebpageObject webpage = new WXWebpageObject();
                    // The page link ends with the item id, the description is the post content,
                    // and the thumbnail is the launcher icon decoded from resources.
                    webpage.webpageUrl = "http://share.example/share?id="+datas1.get(pos).getId();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = "Demo - 发现";
                    msg.description = datas1.get(pos).getContent();
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
                    msg.setThumbImage(thumb);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the transaction tag, which gives
                    // each request its own tag.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = flag;//（利用变量控制）0=微信好友，1=朋友圈，2=微信收藏
                    api.sendReq(req);
                }
            }).start();
        }

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.v("share_debug","hello world");
        String result;

        // Maps the SDK result code to a toast: success, user cancel and auth denied each get their
        // own text, and every other code shares one generic text.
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

    /**
     * One request object shared by the first load, pull down, pull up, onRefresh, event type 3 and
     * the retry button. It reads type and pageNo only when onRequest runs, so callers set pageNo
     * before calling start.
     */
    AutoReqManager getDiscoverList1 = new AutoReqManager("DiscoverFragmentFactory2.getDiscoverList1") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            ServerFeedBack feedBack = ServerHelper.getInstance().getDiscoverList(type + "", pageNo + "", CacheSp.getString(getActivity(), "token"));
            if (feedBack.getCode() == 200) {
                LogUtils.i(feedBack.toString());
                // shares1 is replaced only on code 200. After a failure its paging fields still
                // describe the last page that loaded, so the next pull-up asks for the same page
                // again.
                shares1 = FeedBackAnalyzeHelper.getInstance().getShares(feedBack);
                return null;
            }
            return feedBack.getMsg();
        }

        @Override
        public void onSuccess() {
            // Page 1 takes the new list, and setDatas hands that list to the adapter. For a later
            // page the items are added to the end: 20 loaded items plus a 10-item page 3 make 30.
            // An empty later page leaves the list unchanged and shows the no-more toast.
            if (pageNo == 1) {
                datas1 = shares1.getPost().getData();
            } else {
                List<Share.Data> data = shares1.getPost().getData();
                if (data != null && data.size() > 0) {
                    datas1.addAll(data);
                } else {
                    ToastUtils.show("没有更多", getActivity());
                }
            }
            adapter1.setDatas(datas1);
            adapter1.notifyDataSetChanged();
            // A successful load hides any error view left by an earlier failure.
            layout_netError.setVisibility(View.GONE);
        }

        @Override
        public void onFail(Exception e) {
            // The error view shows the exception message. Retry shows the loading view and
            // restarts with the current pageNo, so a failed page 2 is requested as page 2 again.
            if (e != null) {
                layout_netError.setVisibility(View.VISIBLE);//显示异常视图
                ((TextView) rootView.findViewById(R.id.btn_tryAgain_hint)).setText(e.getMessage());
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
            // Runs after both success and failure, ending the refresh indicator and hiding the
            // loading view.
            if (mPullRefreshListView0.isRefreshing()) {//停止刷新
                mPullRefreshListView0.onRefreshComplete();
            }
            layout_loading.setVisibility(View.GONE);
        }
    };

    /**
     * Sends the like request for the post; only when it succeeds is the local item flipped, so the
     * count on screen changes only after the server accepts the request.
     */
    private void addLike(final String discoverId,final int position) {
        AutoReqManager addLike = new AutoReqManager("DiscoverFragmentFactory2.addLike") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                ServerFeedBack feedBack = ServerHelper.getInstance().addDiscoverLike(discoverId, CacheSp.getString(getActivity(), "token"));
                return feedBack.getCode() == 200 ? null : feedBack.getMsg();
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
        addLike.start(mHandler);
    }

    /**
     * Toggles the local like state. is_like 1 with a count of 5 becomes 0 and 4; any other is_like
     * value counts as not liked and becomes 1 with the count raised by one.
     */
    private void resetListViewLike(final int position) {
        if(datas1.get(position).getIs_like()==1){
            datas1.get(position).setIs_like(0);
            datas1.get(position).setLike_amount(datas1.get(position).getLike_amount()-1);
        }else{
            datas1.get(position).setIs_like(1);
            datas1.get(position).setLike_amount(datas1.get(position).getLike_amount()+1);
        }
        adapter1.setDatas(datas1);
        adapter1.notifyDataSetChanged();
    }

    /**
     * Same flow as addLike, but it calls the good endpoint and flips the good fields.
     */
    private void addGood(final String discoverId,final int position) {
        AutoReqManager addGood = new AutoReqManager("DiscoverFragmentFactory2.addGood") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                ServerFeedBack feedBack = ServerHelper.getInstance().addDiscoverGood(discoverId, CacheSp.getString(getActivity(), "token"));
                return feedBack.getCode() == 200 ? null : feedBack.getMsg();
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
        addGood.start(mHandler);
    }

    /**
     * is_good 1 with a count of 3 becomes 0 and 2; any other value becomes 1 with the count raised
     * by one.
     */
    private void resetListViewGood(final int position) {
        if(datas1.get(position).getIs_good()==1){
            datas1.get(position).setIs_good(0);
            datas1.get(position).setGood_amount(datas1.get(position).getGood_amount()-1);
        }else{
            datas1.get(position).setIs_good(1);
            datas1.get(position).setGood_amount(datas1.get(position).getGood_amount()+1);
        }
        adapter1.setDatas(datas1);
        adapter1.notifyDataSetChanged();
    }

    /**
     * Toggles the soft keyboard with HIDE_NOT_ALWAYS from a new thread, using the activity's input
     * method service.
     */
    private void popupInputMethodWindow() {
        Thread thread = new Thread() {
            public void run() {
                super.run();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        };
        thread.start();
    }

    /**
     * Called from the comment popup's submit listener with the text entered and the ids and
     * position captured by onComment.
     */
    public void addcommment(final String content, final String discoverId, final String replyId,final int position) {
        AutoReqManager addCommment = new AutoReqManager("DiscoverFragmentFactory2.addCommment") {

            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                ServerFeedBack feedBack = ServerHelper.getInstance().addDiscoverComment(content, discoverId,replyId,CacheSp.getString(getActivity(), "token"));
                if(feedBack.getCode() != 200){
                    return feedBack.getMsg();
                }else{
                    // On code 200 each data row with a non-null score is checked, and every row
                    // with a nonzero score posts its own toast through runOnUiThread, so the toast
                    // is shown on the main thread whichever thread onRequest runs on. Rows without
                    // a score are skipped.
                    JsonArray dataArray = feedBack.getData();
                    if(dataArray.size() > 0){
                        for(int i=0;i < dataArray.size(); i++){
                            JsonObject row = dataArray.get(i).getAsJsonObject();
                            if(row != null && row.has("score") && !row.get("score").isJsonNull()){
                                final int score = row.get("score").getAsInt();
                                if(score != 0){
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
                return null;
            }


            @Override
            public void onSuccess() {
                resetListViewComment(content, discoverId, replyId,position);
            }

            @Override
            public void onFail(Exception e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage(), getActivity());
                }
            }

            @Override
            public void onFinal() {
                // The popup is dismissed after both success and failure.
                popupWindow.dismiss();
            }
        };
        addCommment.start(mHandler);
    }

    private void resetListViewComment(String content, String discoverId,String replyId,int position) {
        // The comment is built locally from the cached user id and name rather than read back from
        // the server. The cached id, discoverId and replyId must each be a decimal integer string,
        // or Integer.valueOf throws NumberFormatException.
        Share.Comment comment = new Share.Comment(content, Integer.valueOf(CacheSp.getString(getActivity(), "id")), Integer.valueOf(discoverId), Integer.valueOf(replyId), CacheSp.getString(getActivity(), "yonghuming"), "");
        datas1.get(position).getComment().add(comment);
        adapter1.setDatas(datas1);
        adapter1.notifyDataSetChanged();
    }
}
