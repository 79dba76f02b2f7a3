/*
 * Shows a paged, pull-to-refresh list of discover posts for one type and user, and turns the
 * adapter's callbacks into server requests. The list request getDiscoverList1 reads pageNo, type
 * and userId when it runs and stores the parsed response in shares1. Its success handler then
 * either replaces datas1 or appends to it before redrawing adapter1. Like, good, comment and
 * delete each run their own request and, on success, edit the datas1 entry at the adapter position
 * they were given, so datas1 must keep the order the adapter showed. The fragment is registered on
 * the default EventBus from onCreate until onDestroy.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.torvoro.preschool.interfaces.UserInfoGetListener;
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
 * Acts as the adapter's listener for comment, like, good, delete, share and music-state callbacks,
 * and is passed as the event handler to handleIntent so that share results reach onResp.
 */
public class DiscoverFragmentFactory  extends BaseFragment implements FragmentNotifyIntfc,DiscoverFragmentCommentListener, IWXAPIEventHandler {
    private PullToRefreshListView mPullRefreshListView0 = null;
    private ListView list1 = null;
    /**
     * Shares datas1 with this fragment; most changes to datas1 are pushed to it with setDatas
     * followed by notifyDataSetChanged.
     */
    public DiscoverFragmentAdapter adapter1;
    /**
     * Each instance keeps its own page, type and userId; the list request reads them at send time.
     */
    private int pageNo = 1;
    private int type = 1;
    /**
     * layout_loading is visible during the first load and during a retry, and onFinal of the list
     * request hides it; layout_netError holds the failure message and the retry button.
     */
    private View layout_loading, layout_netError;
    private String userId = "";
    /**
     * Holds the most recent comment popup; addcommment's onFinal dismisses it whether the comment
     * succeeded or failed.
     */
    private PopupWindow popupWindow;
    private UserInfoGetListener listener;

    private View rootView;
    /**
     * Parsed body of the latest successful list request, replaced on each one; pull-up paging
     * reads its current_page and last_page.
     */
    private Share shares1;
    private PullToRefreshListView listView;
    /**
     * The entries the adapter shows. Page 1 replaces it with the response's list, later pages
     * append to it, and the per-item actions read and edit it by adapter position.
     */
    private List<Share.Data> datas1;

    /**
     * Created on the first share and reused for later ones.
     */
    private IWXAPI api;
    /**
     * Handed to api.handleIntent together with this fragment as the event handler.
     */
    private Intent intent;

    private Gson gson;

    /**
     * A new instance starts on page 1 with its own type, user id and listener.
     */
    public static DiscoverFragmentFactory newInstance(int type, String userid, UserInfoGetListener listener) {
        DiscoverFragmentFactory fragment = new DiscoverFragmentFactory();
        // The values are kept in fields rather than in a Bundle, so they exist only on this
        // object.
        fragment.type = type;
        fragment.userId = userid;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so events arrive for the whole fragment
        // lifetime, including while its view is detached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayMusicStatusChange(EventBusObject event) {
        // On an event of type 4, the shared service is paused and every loaded entry is marked as
        // not playing. The adapter's static isPlaying flag is also cleared, so no row stays shown
        // as playing.
        if (event.getType() == 4) {
            //判断音乐服务为空的情况
            if (MyApplication.mService == null) {
                MyApplication.mService = MyApplication.getmService();
            }
            MyApplication.mService.pausePlays();
            // The loop and redraw are skipped when nothing is loaded, but the static flag below is
            // still cleared.
            if (datas1 != null && datas1.size() > 0) {
                for (Share.Data date : datas1) {
                    date.setPlaying(false);
                }
                adapter1.setDatas(datas1);
                adapter1.notifyDataSetChanged();
            }
            DiscoverFragmentAdapter.isPlaying = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused whenever the view is recreated, so
        // initView and the first list request run only once per instance.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.common_pull_list_with_loadingpage, null);
            rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                    .LayoutParams.MATCH_PARENT));
            initView();
        }
        // A reused rootView may still be attached to its previous container, and Android refuses
        // to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void initView() {
        layout_loading = rootView.findViewById(R.id.layout_loading);
        layout_netError = rootView.findViewById(R.id.layout_netError);
        mPullRefreshListView0 = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_listview_with_loading);
        list1 = mPullRefreshListView0.getRefreshableView();
        mPullRefreshListView0.setShowIndicator(false);
        // Mode BOTH enables pull-down to reload page 1 and pull-up to load the next page.
        mPullRefreshListView0.setMode(PullToRefreshBase.Mode.BOTH);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        mPullRefreshListView0.setEmptyView(inflater.inflate(R.layout.empty_for_listview, null));
        // The adapter starts on the empty list of a fresh Share, so it has a list before any
        // response arrives.
        shares1 = new Share();
        datas1 = shares1.getPost().getData();
        // Type 1 gives the adapter mode 2; every other type gives mode 0.
        if (type == 1) {
            adapter1 = new DiscoverFragmentAdapter(getActivity(), datas1, this, 2);
        } else {
            adapter1 = new DiscoverFragmentAdapter(getActivity(), datas1, this, 0);
        }
        list1.setAdapter(adapter1);
        // The list stays hidden until the first successful load makes it visible.
        mPullRefreshListView0.setVisibility(View.GONE);
        mPullRefreshListView0.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-down resets to page 1, so onSuccess replaces datas1 instead of appending.
                pageNo = 1;
                if (!getDiscoverList1.start(mHandler)) {
                    ToastUtils.show("操作太快，请稍候再试", getActivity());
                }
                // The indicator is closed after three seconds whether or not the request started;
                // onFinal closes it earlier if the request ends first.
                mPullRefreshListView0.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullRefreshListView0.onRefreshComplete();
                    }
                }, 3000L);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (shares1 != null && shares1.getPost() != null) {
                    // Compares the page numbers from the most recent response, because shares1 is
                    // replaced on every successful request. Once the last page is reached, no
                    // request is sent. The next page follows the last one loaded, so a refused or
                    // failed request skips no page.
                    if (shares1.getPost().getCurrent_page() == shares1.getPost().getLast_page()) {
                        ToastUtils.show("没有更多", getActivity());
                    } else {
                        // For example, current_page 2 and last_page 5 give pageNo 3; with
                        // current_page 5 the no-more toast is shown instead.
                        pageNo = shares1.getPost().getCurrent_page() + 1;
                        if (!getDiscoverList1.start(mHandler)) {
                            ToastUtils.show("操作太快，请稍候再试", getActivity());
                        }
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
        // Initial load of page 1, started as soon as the view is built; its return value is not
        // checked, so a refused start shows no toast.
        getDiscoverList1.start(mHandler);
    }

    @Override
    public void onRefresh(Object... data) {
        // A varargs call with no arguments passes an empty array. So data is null only when a
        // caller passes null explicitly; otherwise this always reloads, from page 1.
        if (layout_loading.getVisibility() == View.VISIBLE || data != null) {
            pageNo = 1;
            getDiscoverList1.start(mHandler);
        }
    }

    @Override
    public void toTheTop(Object... data) {
        list1.smoothScrollToPosition(0);
    }

    /**
     * 获取发现列表内容
     */
    AutoReqManager getDiscoverList1 = new AutoReqManager(
            "DiscoverFragmentFactory.getDiscoverList1") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            ServerHelper serverHelper = ServerHelper.getInstance();
            // pageNo is sent as a string, and the saved token is read from CacheSp on every
            // request.
            ServerFeedBack feedBack = serverHelper.getDiscoverDatas(type
                    , pageNo + "", CacheSp.getString(getActivity(), "token"), userId);
            String errMsg = null;
            // Only code 200 parses the body into shares1. Other codes return the server's message
            // as the error string and leave shares1 holding the previous response, so paging still
            // continues from the last good page.
            if (feedBack.getCode() == 200) {
                LogUtils.i(feedBack.toString());
                shares1 = FeedBackAnalyzeHelper.getInstance().getShares(feedBack);
            } else {
                errMsg = feedBack.getMsg();
            }
            return errMsg;
        }

        @Override
        public void onSuccess() {
            // Page 1 takes the response list itself as datas1, and later pages append to the
            // current datas1. An empty later page leaves datas1 as it is and shows the no-more
            // toast.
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
            // The first success reveals the list, and any success hides a leftover error screen.
            mPullRefreshListView0.setVisibility(View.VISIBLE);
            layout_netError.setVisibility(View.GONE);
            // Only type 4 forwards the user info from the response, and only when a listener was
            // supplied.
            if (type == 4 && listener != null) {
                listener.onGetUserInfo(shares1.getInfo());
            }
        }

        @Override
        public void onFail(Exception e) {
            // With an exception, the error layout shows its message, and the retry button restarts
            // the same request while showing the loading layout; a null exception changes nothing
            // here.
            if (e != null) {
                layout_netError.setVisibility(View.VISIBLE);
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
            // Runs after either success or failure, closing any open pull indicator and hiding the
            // loading layout.
            if (mPullRefreshListView0.isRefreshing()) {
                mPullRefreshListView0.onRefreshComplete();
            }
            layout_loading.setVisibility(View.GONE);
        }
    };

    @Override
    public void onComment(String discoverId, final String replyId,final int position) {
        // An empty discoverId opens no popup. Submitting empty text only shows a prompt; otherwise
        // the keyboard is toggled and the comment request starts with the same discoverId, replyId
        // and position.
        if (!TextUtils.isEmpty(discoverId)) {
             popupWindow = new CommentPopWindow(getActivity(), new CommentSubmitListener() {
                @Override
                public void onSubmit(String strInput) {
                    if (TextUtils.isEmpty(strInput)) {
                        ToastUtils.show("请输入评论内容！", getActivity());
                    } else {
                        popupInputMethodWindow();
                        addcommment(strInput, discoverId,replyId,position);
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
        // A new request object is built for each delete. The id is read from datas1 at request
        // time and the same position is removed on success, so datas1 must not shift in between.
        AutoReqManager delDiscover = new AutoReqManager("DiscoverFragmentFactory.delDiscover") {

            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                ServerHelper serverHelper = ServerHelper.getInstance();
                ServerFeedBack feedBack = serverHelper.delDiscover(datas1.get(position).getId(),
                        CacheSp.getString(getActivity(), "token"));
                String errMsg = null;
                if (feedBack.getCode() == 200) {
                    LogUtils.i(feedBack.toString());
                } else {
                    errMsg = feedBack.getMsg();
                }
                return errMsg;
            }

            @Override
            public void onSuccess() {
                ToastUtils.show("删除成功", getActivity());
                datas1.remove(position);
                adapter1.setDatas(datas1);
                adapter1.notifyDataSetChanged();
            }

            @Override
            public void onFinal() {

            }

            @Override
            public void onFail(Exception e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage(), getActivity());
                }
            }
        };
        delDiscover.start(mHandler);
    }

    @Override
    public void onShare(final int position) {
        // The dialog is shown before its window attributes and layout are set, then stretched to
        // full width, wrapped in height and placed at the bottom. Its two buttons send to a chat
        // (scene 0) or to the timeline (scene 1) and then close the dialog.
        final AlertDialog myDialog = new AlertDialog.Builder(getActivity()).create();
        myDialog.show();
        myDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = myDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        myDialog.getWindow().setAttributes(lp);
        myDialog.setContentView(R.layout.choose_share_way);
        myDialog.findViewById(R.id.share_way_wx).setOnClickListener(new View.OnClickListener() {//分享到微信
            @Override
            public void onClick(View v) {
                shareToWX(0,position);
                myDialog.cancel();
            }
        });
        myDialog.findViewById(R.id.share_way_friends).setOnClickListener(new View.OnClickListener() {//分享到朋友圈
            @Override
            public void onClick(View v) {
                shareToWX(1,position);
                myDialog.cancel();
            }
        });
        myDialog.getWindow().setGravity(Gravity.BOTTOM);//弹框显示位置
    }

    @Override
    public void onPlayMusicStatusChange(List<Share.Data> shareData) {
        // Takes the caller's list as datas1, so later position-based edits and the EventBus
        // handler work on it, then redraws without calling setDatas.
        datas1 = shareData;
        adapter1.notifyDataSetChanged();
    }

    //scene: 0 - to session, 1 - to timeline
    private void shareToWX(final int flag, final int pos) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
        }
        // Without WeChat installed, only a toast is shown and nothing is sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(getActivity(), "请先安装微信", Toast.LENGTH_SHORT).show();
        }else {
            // Registration runs on every share, not just when api is first created.
            api.registerApp("YOUR_WX_APP_ID");
            api.handleIntent(intent,this);
            // The message is built and sent on a new thread that reads datas1 at pos, so that
            // entry must still exist when the thread runs.
            new Thread(new Runnable() {//新建线程
                @Override
                public void run() {
                    WXWebpageObject webpage = new WXWebpageObject();//微信分享数据类
                    webpage.webpageUrl = "http://i.app.example/share?id="+datas1.get(pos).getId();
                    WXMediaMessage msg = new WXMediaMessage(webpage);//分享消息
                    msg.title = "iApp - 发现";//标题
                    msg.description = datas1.get(pos).getContent();//描述
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    msg.setThumbImage(thumb);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();//发送请求
                    req.transaction = String.valueOf(System.currentTimeMillis());//使用当前毫秒数代表标识该分享
                    req.message = msg;
                    // flag becomes the scene, 0 or 1 as passed by onShare.
                    req.scene = flag;
                    api.sendReq(req);
                }
            }).start();
        }
    }
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {//回调相应结果
        Log.v("devuser","hello world");
        String result = null;
        // Maps the result code to a toast text: success, cancelled, denied, and one generic text
        // for any other code.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result="分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result="取消分享";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result="发送被拒绝";
                break;
            default:
                result="发送返回";
                break;
        }
        ToastUtils.show(result, getActivity());
    }

    private void addLike(final String discoverId,final int
            position) {
        // The like request sends only the id and token; on success resetListViewLike flips the
        // local state instead of reloading the list.
        AutoReqManager addLike = new AutoReqManager("DiscoverFragmentFactory0.addLike") {

            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                ServerHelper serverHelper = ServerHelper.getInstance();
                ServerFeedBack feedBack = serverHelper.addDiscoverLike(discoverId, CacheSp
                        .getString(getActivity(), "token"));
                if (feedBack.getCode() == 200) {
                    return null;
                } else {
                    return feedBack.getMsg();
                }
            }

            @Override
            public void onSuccess() {
                resetListViewLike(position) ;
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
     * Toggles is_like and moves like_amount by one in the same direction. For example, is_like 1
     * with 7 likes becomes is_like 0 with 6; any value other than 1 counts as not liked.
     */
    private void resetListViewLike(int position) {
        if (datas1.get(position).getIs_like()==1){
            datas1.get(position).setIs_like(0);
            datas1.get(position).setLike_amount(datas1.get(position).getLike_amount()-1);
        }else {
            datas1.get(position).setIs_like(1);
            datas1.get(position).setLike_amount(datas1.get(position).getLike_amount()+1);
        }
        adapter1.setDatas(datas1);
        adapter1.notifyDataSetChanged();
    }
    private void addGood(final String discoverId,final int
            position) {
        // Follows the same pattern as addLike, but uses the good endpoint and resetListViewGood.
        AutoReqManager addGood = new AutoReqManager("DiscoverFragmentFactory0.addGood") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                ServerHelper serverHelper = ServerHelper.getInstance();
                ServerFeedBack feedBack = serverHelper.addDiscoverGood(discoverId, CacheSp
                        .getString(getActivity(), "token"));
                if (feedBack.getCode() == 200) {
                    return null;
                } else {
                    return feedBack.getMsg();
                }
            }

            @Override
            public void onSuccess() {
                resetListViewGood(position) ;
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
    private void resetListViewGood(int position) {
        // Works like resetListViewLike: is_good 0 with 3 becomes is_good 1 with 4, and any value
        // other than 1 counts as not set.
        if (datas1.get(position).getIs_good()==1){
            datas1.get(position).setIs_good(0);
            datas1.get(position).setGood_amount(datas1.get(position).getGood_amount()-1);
        }else {
            datas1.get(position).setIs_good(1);
            datas1.get(position).setGood_amount(datas1.get(position).getGood_amount()+1);
        }
        adapter1.setDatas(datas1);
        adapter1.notifyDataSetChanged();
    }

    /**
     * 弹出输入法
     */
    private void popupInputMethodWindow() {
        // The keyboard is toggled from a new thread that calls getActivity(), so the fragment must
        // still be attached when it runs.
        new Thread() {
            @Override
            public void run() {
                super.run();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }.start();
    }
    public void addcommment(final String content,final String discoverId,final String replyId,final int position) {
        // On success, a local Comment is appended so the list updates without a reload; onFinal
        // dismisses popupWindow after either outcome.
        AutoReqManager addCommment = new AutoReqManager("DiscoverFragmentFactory0.addCommment") {

            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                ServerHelper serverHelper = ServerHelper.getInstance();
                ServerFeedBack feedBack = serverHelper.addDiscoverComment(content, discoverId,replyId,CacheSp
                        .getString(getActivity(), "token"));
                if (feedBack.getCode() == 200) {
                    // A 200 response may carry score rows. Each row with a non-null, non-zero
                    // score posts a toast through runOnUiThread; for example, rows with scores 5
                    // and 0 give a single toast for 5.
                    JsonArray dataArray = feedBack.getData();
                    if (dataArray.size() > 0) {//如果积分不为空则显示
                        for (int i = 0; i < dataArray.size(); i++) {
                            JsonObject row = dataArray.get(i).getAsJsonObject();
                            if (row != null && row.has("score") && !row.get("score").isJsonNull()) {
                                final int score = row.get("score").getAsInt();
                                if (score != 0) {//如果积分不为0则显示
                                   getActivity().runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           ToastUtils.show(String.format("获取%1d积分",score), getActivity());
                                       }
                                   });
                                }
                            }
                        }
                    }
                    return null;
                } else {
                    return feedBack.getMsg();
                }
            }

            @Override
            public void onSuccess() {
                resetListViewComment(content,discoverId,replyId,position) ;
            }

            @Override
            public void onFail(Exception e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage(), getActivity());
                }
            }

            @Override
            public void onFinal() {
                popupWindow.dismiss();//移除弹框
            }
        };
        addCommment.start(mHandler);
    }
    private void resetListViewComment(String content, String discoverId, String replyId,int position) {
        // Built from the cached user id and user name, with an empty last field. The cached id,
        // discoverId and replyId are parsed with Integer.valueOf, so each must be a decimal
        // integer string.
        Share.Comment comment = new Share.Comment(content,Integer.valueOf(CacheSp.getString(getActivity(),"id")),
                Integer.valueOf(discoverId),Integer.valueOf(replyId),CacheSp.getString(getActivity(),"yonghuming"),"");
        // Adds to the comment list of the entry at position, which must still be the post the
        // popup was opened for.
        datas1.get(position).getComment().add(comment);
        adapter1.setDatas(datas1);
        adapter1.notifyDataSetChanged();
    }
}
