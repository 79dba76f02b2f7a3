/*
 * Builds the user's profile tab: it inflates the layout, binds the views, adjusts the status bar
 * and routes each tapped entry to its own screen, most of them only after Utility.checkIfLogin
 * passes. On each onResume it chooses the logged-in or logged-out look by whether the cached token
 * is empty. When logged in, it runs the initMyInfo request, whose result is kept in the shared
 * user field and read later by the info, market and kindergarten taps. The circles request decides
 * between two group screens, and an uploaded image's public address is kept in skinUrl for the
 * changeSkin request. Requests are started with mHandler, which also receives the messages handled
 * in otherHandlerMsgMethod, such as 3 to dismiss the loading view and the need-login code to clear
 * the token.
 */
package com.torvoro.preschool.fragment.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.GlobalParams;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.base.BaseFragment;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.LogUtils;
import com.example.lx.commlib.utils.ToastUtils;
import com.example.lx.commlib.utils.imageloader.ImageLoadUtils;
import com.jaeger.library.StatusBarUtil;
import com.torvoro.preschool.MyApplication;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.activity.course.RecordListActivity;
import com.torvoro.preschool.activity.login.VerificationCodeLoginActivity;
import com.torvoro.preschool.activity.my.BookmarkAndGroupAndPublishActivity;
import com.torvoro.preschool.activity.my.CalclusMarketActivity;
import com.torvoro.preschool.activity.my.FansActivity;
import com.torvoro.preschool.activity.my.FlowerActivity;
import com.torvoro.preschool.activity.my.FollowerActivity;
import com.torvoro.preschool.activity.my.JoinGroupActivity;
import com.torvoro.preschool.activity.my.MyCalclusActivity;
import com.torvoro.preschool.activity.my.MyInfoActivity;
import com.torvoro.preschool.activity.my.SettingActivity;
import com.torvoro.preschool.activity.my.SkinActivity;
import com.torvoro.preschool.activity.my.groups.MyGroupsActivity;
import com.torvoro.preschool.activity.my.groups.ToBeGardenActivity;
import com.torvoro.preschool.entity.Group;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.utils.Utility;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 【我的】页面
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Root of the inflated layout; every findViewById in initView runs against it, so it must be
     * assigned before initView is called.
     */
    private View rootview;
    private LinearLayout ll_fans, ll_bookmark, ll_follow, ll_friends, ll_public;
    private LinearLayout ll_point;//积分
    private LinearLayout ll_flower;//花朵
    private TextView tvOvil;
    private TextView tv_fans_number, tv_bookmark_number, tv_point_number;
    private RelativeLayout rl_setting, rlMyInfo, rlRecord, rlTobeGarden;
    private RelativeLayout layoutGrowUp;//操作指南
    private RelativeLayout layoutMarket;//兰币商城
    private RelativeLayout layoutToBeGarden;//我要上幼儿园
    private ImageView needOffsetView;   //需要滑动处理的背景图片
    private RoundedImageView ivAvator;
    private ImageView ivBorder;//头像边框
    private ImageView ivIdentity;//识别标识
    private TextView tvFlowerNumber, tvNickname, tvAccount, tvNeedLogin;
    private RelativeLayout rlLoginAlready;
    private TextView tvSkin;//皮肤选择
    /**
     * Public address of the last image uploaded by uploadImageToOss. The upload's success callback
     * writes it and changeSkin's request reads it, so it must be set before changeSkin starts.
     */
    private String skinUrl = "";
    /**
     * Profile from the last successful initMyInfo response. It stays null until one arrives, and
     * the taps that pass it on either check for null first or fall back to a default.
     */
    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the root's XML layout params are not resolved against the
        // container.
        rootview = inflater.inflate(R.layout.fragment_me, null);
        // The order matters: setListener calls methods on fields that initView assigns, and would
        // fail on null views if run first.
        initView();
        initViewData();
        setListener();
        return rootview;
    }

    private void initView() {
        tvSkin = rootview.findViewById(R.id.activity_me_pifu);
        ll_fans = (LinearLayout) rootview.findViewById(R.id.my_fragment_fans);
        ll_bookmark = (LinearLayout) rootview.findViewById(R.id.my_fragment_bookmark);
        ll_point = (LinearLayout) rootview.findViewById(R.id.my_fragment_point);
        ll_follow = (LinearLayout) rootview.findViewById(R.id.my_fragment_follow);
        ll_friends = (LinearLayout) rootview.findViewById(R.id.my_fragment_friends);
        ll_public = (LinearLayout) rootview.findViewById(R.id.my_fragment_public);
        tvOvil = (TextView) rootview.findViewById(R.id.me_fragment_red_ovil);
        rl_setting = (RelativeLayout) rootview.findViewById(R.id.layout_setting);
        tv_fans_number = (TextView) rootview.findViewById(R.id.my_fragment_fans_number);
        tv_bookmark_number = (TextView) rootview.findViewById(R.id.my_fragment_bookmark_number);
        tv_point_number = (TextView) rootview.findViewById(R.id.my_fragment_point_number);
        rlMyInfo = rootview.findViewById(R.id.my_info);
        rlTobeGarden = rootview.findViewById(R.id.layout_to_be_garden);
        rlRecord = rootview.findViewById(R.id.layout_recore);
        needOffsetView = rootview.findViewById(R.id.rootview_img);
        ivBorder = rootview.findViewById(R.id.biankuang);
        ivIdentity = rootview.findViewById(R.id.shenfenbiaoshi);
        ll_flower = rootview.findViewById(R.id.my_fragment_huaduo);//花朵
        tvNeedLogin = rootview.findViewById(R.id.my_fragment_need_login);//未登录时显示
        rlLoginAlready = rootview.findViewById(R.id.layout_fragment_me_login);
        ivAvator = rootview.findViewById(R.id.iv_img);
        tvNickname = rootview.findViewById(R.id.tv_name);//昵称
        tvFlowerNumber = rootview.findViewById(R.id.my_fragment_huaduo_number);
        tvAccount = rootview.findViewById(R.id.tv_account);
        layoutGrowUp = rootview.findViewById(R.id.layout_help);
        layoutMarket = rootview.findViewById(R.id.layout_market);
        layoutToBeGarden = rootview.findViewById(R.id.layout_to_be_garden);
    }

    private void initViewData() {

        // The status bar is made transparent only when the MIUI dark-mode call succeeds, or else
        // the Meizu call succeeds, or else the device runs Lollipop or older. Because ||
        // short-circuits, the Meizu call runs only if the MIUI one returned false. The hosting
        // activity must be a MainActivity, or the casts below throw.
        if (BaseActivity.setMiuiStatusBarDarkMode(getActivity(), true) || BaseActivity.setMeizuStatusBarDarkIcon(getActivity(), true) || Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setTranslucentForImageView((MainActivity) getContext(), 0, null);
            int statusBarColor = getResources().getColor(R.color.colTransparent);
            StatusBarUtil.setColorNoTranslucent((MainActivity) getContext(), statusBarColor);
        }
    }

    private void setListener() {

        // Every clickable entry is routed to this fragment's onClick. The kindergarten entry is
        // registered through layoutToBeGarden, which is looked up by the same id as rlTobeGarden.
        ll_fans.setOnClickListener(this);
        ll_bookmark.setOnClickListener(this);
        ll_follow.setOnClickListener(this);
        ll_friends.setOnClickListener(this);
        ll_public.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rlMyInfo.setOnClickListener(this);
        rlRecord.setOnClickListener(this);
        tvNeedLogin.setOnClickListener(this);
        layoutGrowUp.setOnClickListener(this);
        layoutMarket.setOnClickListener(this);
        layoutToBeGarden.setOnClickListener(this);
        tvSkin.setOnClickListener(this);
        ll_point.setOnClickListener(this);
        ll_flower.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. Cases wrapped in Utility.checkIfLogin open their screen only
        // when that check passes, while need-login, skin, recording and setting open with no
        // check, and the help entry only shows a toast.
        switch (v.getId()) {
            case R.id.my_fragment_fans:

                if (Utility.checkIfLogin(getActivity())) {
                    Intent fansIntent = new Intent(getActivity(), FansActivity.class);
                    startActivity(fansIntent);
                }
                break;
            case R.id.my_fragment_bookmark:

                if (Utility.checkIfLogin(getActivity())) {
                    Intent bookmarkIntent = new Intent(getActivity(), BookmarkAndGroupAndPublishActivity.class);
                    // The shared list screen learns which tab to show from the "fromwhere" extra;
                    // the publish entry below opens the same activity with "publish".
                    bookmarkIntent.putExtra("fromwhere", "bookmark");
                    startActivity(bookmarkIntent);

                }
                break;
            case R.id.my_fragment_point:
                if (Utility.checkIfLogin(getActivity()))
                    startActivity(new Intent(getActivity(), MyCalclusActivity.class));
                break;
            case R.id.my_info:
                if (Utility.checkIfLogin(getActivity())) {
                    // user is null until initMyInfo succeeds. In that case the token is cleared
                    // instead of opening the screen, so the next onResume shows the logged-out
                    // layout.
                    if (user != null) {
                        Intent myIntent = new Intent(getActivity(), MyInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user", user);
                        myIntent.putExtras(bundle);
                        startActivity(myIntent);
                    } else {
                        CacheSp.setString(getActivity(), "token", "");
                    }
                }
                break;
            case R.id.my_fragment_need_login:
                startActivity(new Intent(getActivity(), VerificationCodeLoginActivity.class));
                break;
            case R.id.activity_me_pifu://皮肤
                startActivity(new Intent(getActivity(), SkinActivity.class));
                break;
            case R.id.my_fragment_huaduo://花朵
                if (Utility.checkIfLogin(getActivity()))
                    startActivity(new Intent(getActivity(), FlowerActivity.class));
                break;
            case R.id.my_fragment_follow:

                if (Utility.checkIfLogin(getActivity())) {
                    Intent followIntent = new Intent(getActivity(), FollowerActivity.class);
                    startActivity(followIntent);
                }
                break;
            case R.id.my_fragment_friends:
                //我的 扩圈子
                if (Utility.checkIfLogin(getActivity())) getCircles.start(mHandler);
                break;
            case R.id.my_fragment_public:

                if (Utility.checkIfLogin(getActivity())) {
                    Intent publishIntent = new Intent(getActivity(), BookmarkAndGroupAndPublishActivity.class);
                    publishIntent.putExtra("fromwhere", "publish");
                    startActivity(publishIntent);
                }
                break;
            case R.id.layout_recore://我的录音
                startActivity(new Intent(getActivity(), RecordListActivity.class));
                break;
            case R.id.layout_help://操作指南
                Utility.undoToast(getActivity());
                break;
            case R.id.layout_market://兰币商城
                if (Utility.checkIfLogin(getActivity())) {
                    Intent marketIntent = new Intent(getActivity(), CalclusMarketActivity.class);
                    // Falls back to a score of 0 when no profile has loaded yet, so the market
                    // still opens.
                    marketIntent.putExtra("score", null == user ? 0 : user.getScore());
                    startActivity(marketIntent);
                }
                break;
            case R.id.layout_setting://设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.layout_to_be_garden://我要上幼儿园
                if (Utility.checkIfLogin(getActivity())) {
                    if (user != null) {
                        Intent tobeIntent = new Intent(getActivity(), ToBeGardenActivity.class);
                        // Follows the same null rule as the info entry: without a loaded user, the
                        // token is cleared rather than opening the screen.
                        tobeIntent.putExtra("apply_status", user.getApply_status());

                        startActivity(tobeIntent);
                    } else {
                        CacheSp.setString(getActivity(), "token", "");
                    }
                }
                break;
        }
    }

    /**
     * 把图片上传至阿里云的OSS
     *
     * @param objeckKey 上传到OSS服务器保存在的路径
     * @param filePath  我们本地图片的路径
     */
    private void uploadImageToOss(final String objeckKey, String filePath) {

        // The bucket name, object key and local file path make up the upload request. The same key
        // is appended to the public URL once the upload succeeds.
        PutObjectRequest put = new PutObjectRequest("llchanpin", objeckKey, filePath);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged; for example, "currentSize: 512 totalSize: 2048" marks a
                // quarter-done upload.
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        //获取OSSClient
        MyApplication application = (MyApplication) getActivity().getApplication();
        // When the application holds no OSS client, nothing is uploaded and no callback runs, so
        // skinUrl and the skin request stay untouched.
        OSS ossClient = application.getOss();
        if (ossClient != null) {
            application.getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    LogUtils.i("UploadSuccess");
                    LogUtils.i(result.getETag());
                    LogUtils.i(result.getRequestId());

                    skinUrl = "https://llchanpin.oss-cn-qingdao.aliyuncs.com/" + objeckKey;

                    changeSkin.start(mHandler);
                }

                @Override
                public void onFailure(PutObjectRequest request, final ClientException clientExcepion, final ServiceException serviceException) {
                    // Both exceptions may be present at once, and each one shows its own toast. The
                    // upload client calls back on its own thread; toasts need the main one.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (clientExcepion != null) {
                                // 本地异常如网络异常等
                                clientExcepion.printStackTrace();
                                Toast.makeText(getActivity(), "本地网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();

                            }
                            if (serviceException != null) {
                                // 服务异常
                                Toast.makeText(getActivity(), "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                                Log.e("ErrorCode", serviceException.getErrorCode());
                                Log.e("RequestId", serviceException.getRequestId());
                                Log.e("HostId", serviceException.getHostId());
                                Log.e("RawMessage", serviceException.getRawMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Fetches the profile for the cached token. onRequest splits the answer by server code, and
     * onSuccess later fills the screen from the user field.
     */
    AutoReqManager initMyInfo = new AutoReqManager("MeFragment.initMyInfo") {

        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            ServerFeedBack feedBack = ServerHelper.getInstance().initMyInfo(CacheSp.getString(getActivity(), "token"));
            // Code 200 stores the parsed profile. The need-login code posts a message whose
            // handler clears the token, and then returns null just like 200, leaving user as it
            // was. Any other code returns the server's message.
            if (feedBack.getCode() == 200) {
                user = FeedBackAnalyzeHelper.getInstance().getUser(feedBack);
            } else if (feedBack.getCode() == GlobalParams.NEED_LOGIN) {
                //登录已失效
                mHandler.sendEmptyMessage(GlobalParams.NEED_LOGIN);
            } else {
                return feedBack.getMsg();
            }
            return null;
        }

        @Override
        public void onSuccess() {
            // With no user, for instance after a need-login answer before any profile loaded,
            // nothing on screen changes.
            if (null != user) {
                tv_fans_number.setText(String.valueOf(user.getFans()));
                tv_bookmark_number.setText(String.valueOf(user.getLike()));
                tv_point_number.setText(String.valueOf(user.getScore()));
                tvNeedLogin.setVisibility(View.GONE);
                rlLoginAlready.setVisibility(View.VISIBLE);
                tvNickname.setText(user.getNickname());
                tvFlowerNumber.setText(String.valueOf(user.getFlower()));
                ImageLoadUtils util = new ImageLoadUtils(getActivity());
                util.showImage(user.getHeadimgurl(), ivAvator);
                // An empty border address hides the frame; otherwise the frame loads with a blank
                // placeholder and is shown.
                if (TextUtils.isEmpty(user.getBorder())) {//未设置边框
                    ivBorder.setVisibility(View.GONE);
                } else {
                    util.showImage(user.getBorder(), ivBorder, R.mipmap.xiangkuang_blank);
                    ivBorder.setVisibility(View.VISIBLE);
                }
                // Identity badge: id 19 gets the "v" image, otherwise role 1 gets "v1". Any other
                // user keeps whatever image the view already had, and onResume has already made it
                // visible.
                if (user.getId() == 19) {
                    ivIdentity.setImageResource(R.mipmap.v);
                } else {
                    if (user.getRole() == 1) {
                        ivIdentity.setImageResource(R.mipmap.v1);
                    }
                }
                //设置小红点的显示隐藏
                if (!user.getFlower().equals(CacheSp.getString(getActivity(), "flower_number"))) {//花朵数不等
                    tvOvil.setVisibility(View.VISIBLE);//显示
                } else {
                    if (CacheSp.getBoolean(getActivity(), "isLook")) tvOvil.setVisibility(View.GONE);//隐藏
                    else tvOvil.setVisibility(View.VISIBLE);
                }
                // The current count is cached for the next comparison. The nickname and avatar
                // cached below are what onResume shows before the next request finishes.
                CacheSp.setString(getActivity(), "flower_number", user.getFlower());
                CacheSp.setBoolean(getActivity().getApplicationContext(), "idLog", true);
                CacheSp.setString(getActivity().getApplicationContext(), "yonghuming", user.getNickname(),
                        "myicon", user.getHeadimgurl());
                CacheSp.setInt(getActivity().getApplicationContext(), "community_id", user.getCommunity_id(),
                        "role", user.getRole());
            }
        }

        @Override
        public void onFail(Exception ex) {
            // Only an exception whose message is exactly "登录已失效" resets the header to the
            // logged-out look; any other failure leaves the screen as it was.
            if ("登录已失效".equals(ex.getMessage())) {
                tvNeedLogin.setVisibility(View.VISIBLE);
                rlLoginAlready.setVisibility(View.GONE);
                ivAvator.setImageResource(R.mipmap.touxiang);
                tvNickname.setText("");
                tvAccount.setText("");
                tv_fans_number.setText("0");
                tv_bookmark_number.setText("0");
                tv_point_number.setText("0");
            }
        }

        @Override
        public void onFinal() {

        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // A non-empty cached token counts as logged in: the cached name and phone show at once,
        // and initMyInfo then refreshes the rest. When the token is cleared elsewhere (the info or
        // kindergarten taps, or the need-login message), the next resume takes the else branch.
        if (!TextUtils.isEmpty(CacheSp.getString(getContext(), "token"))) {//已登录
            tvNeedLogin.setVisibility(View.GONE);
            rlLoginAlready.setVisibility(View.VISIBLE);
            tvNickname.setText(CacheSp.getString(getActivity(), "yonghuming"));
            tvAccount.setText(CacheSp.getString(getActivity(), "phone"));
            ivBorder.setVisibility(View.VISIBLE);
            ivIdentity.setVisibility(View.VISIBLE);
            initMyInfo.start(mHandler);
        } else {
            tvNeedLogin.setVisibility(View.VISIBLE);
            rlLoginAlready.setVisibility(View.GONE);
            ivAvator.setImageResource(R.mipmap.touxiang);
            ivBorder.setVisibility(View.GONE);
            ivIdentity.setVisibility(View.GONE);
            tvNickname.setText("");
            tvAccount.setText("");
            tv_fans_number.setText("0");
            tv_bookmark_number.setText("0");
            tv_point_number.setText("0");
        }

        // The background is picked by the cached type: 0, 1 and 2 select the default, blue and
        // green images, and any other value leaves the current image in place.
        int type = CacheSp.getInt(getActivity(), "me_bg_type");
        if (type == 0)
            needOffsetView.setImageResource(R.mipmap.me_bg);
        else if (type == 1)
            needOffsetView.setImageResource(R.mipmap.blue);
        else if (type == 2)
            needOffsetView.setImageResource(R.mipmap.green);
    }

    //圈子列表
    List<Group> list = new ArrayList<>();
    /**
     * On code 200 the result replaces list. onSuccess opens MyGroupsActivity when the list holds
     * at least one group and JoinGroupActivity when it is empty.
     */
    AutoReqManager getCircles = new AutoReqManager("MyGroupsActivity.getCircles") {

        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            ServerFeedBack feedBack = ServerHelper.getInstance().getCircles(CacheSp.getString(getActivity(), "token"));

            if (feedBack.getCode() == 200) {
                list = FeedBackAnalyzeHelper.getInstance().getCircles(feedBack);
            } else {
                return feedBack.getMsg();
            }
            return null;
        }

        @Override
        public void onSuccess() {

            if (list.size() > 0) {
                Intent groupsIntent = new Intent(getActivity(), MyGroupsActivity.class);
                startActivity(groupsIntent);
            } else {
                Intent joinIntent = new Intent(getActivity(), JoinGroupActivity.class);
                startActivity(joinIntent);
            }
        }

        @Override
        public void onFail(Exception ex) {
            // A failure shows the exception's message as a toast; a null exception shows nothing.
            if (ex != null) ToastUtils.show(ex.getMessage(), getActivity());
        }

        @Override
        public void onFinal() {

        }
    };

    //    设置换肤
    AutoReqManager changeSkin = new AutoReqManager("MeFragment.changeSkin") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            // Sends skinUrl with type "2" and the token. Any code but 200 returns the server's
            // message instead of null.
            ServerFeedBack feedBack = ServerHelper.getInstance().changeAvatar("2", skinUrl, CacheSp.getString(getActivity(), "token"));
            return feedBack.getCode() == 200 ? null : feedBack.getMsg();
        }

        @Override
        public void onSuccess() {
            // Message 3 makes otherHandlerMsgMethod dismiss the loading view.
            mHandler.sendEmptyMessage(3);
        }

        @Override
        public void onFail(Exception ex) {

        }

        @Override
        public void onFinal() {

        }
    };

    @Override
    protected void otherHandlerMsgMethod(Message msg) {
        // super runs first so the base fragment still handles its own messages before the cases
        // below.
        super.otherHandlerMsgMethod(msg);
        switch (msg.what) {
            case 2:
                // Message 2 opens a timed loading dialog with its string as the text. It needs a
                // String obj; with a null obj nothing shows, and any other type would fail the
                // cast.
                if (msg.obj != null) {
                    String str = (String) msg.obj;
                    showTimeOutLoading(getActivity(), str, 20, false, false);
                }
                break;
            case 3:
                dismissLoading();
                break;
            case GlobalParams.NEED_LOGIN:
                // The need-login message posted by initMyInfo clears the token, so the next
                // onResume shows the logged-out layout and the login-checked taps stop passing.
                CacheSp.setString(getActivity(), "token", "");
                break;
        }
    }
}
