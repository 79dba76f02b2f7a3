/*
 * Shows another user's profile: a header with avatar, frame, badge, identity mark, nickname, fan
 * and flower counts, a follow toggle and a send-flower button, above a fragment built for that
 * user. The user id comes from the launching Intent, and initData uses it both to choose which
 * header controls appear and to create the fragment. This activity is passed to the fragment
 * factory and, as a UserInfoGetListener, receives the profile through onGetUserInfo, which fills
 * the header and stores info and isFollow. After the server answers, the follow and send-flower
 * requests change that stored state and the shown counts locally, without fetching the profile
 * again.
 */
package com.torvoro.preschool.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.base.BaseFragmentActivity;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.ToastUtils;
import com.example.lx.commlib.utils.imageloader.ImageLoadUtils;
import com.jaeger.library.StatusBarUtil;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.EventBusObject;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.entity.Share;
import com.torvoro.preschool.fragment.discover.DiscoverFragmentFactory;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.interfaces.UserInfoGetListener;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

public class PersonActivity extends BaseFragmentActivity implements View.OnClickListener,UserInfoGetListener{
    /**
     * Profile owner's id from the "userId" extra; it stays 0 if the extra is missing, and it is
     * used by the fragment, the follow request and the flower request.
     */
    private int userId;

    private ImageView ivBack;
    private ImageView ivEdage;
    private ImageView ivBorder;
    private ImageView ivFollow;
    private ImageView ivIdentity;
    private RoundedImageView avator;
    private TextView tvNickname;
    private TextView tvFansNo;
    private ImageView ivFlower;
    private TextView  tvFlowerNo;
    /**
     * Whether the viewer follows this user; null until onGetUserInfo sets it from is_follow, then
     * flipped by each successful follow request.
     */
    private Boolean isFollow;


    private DiscoverFragmentFactory fragmentFactory;
    /**
     * This area, layoutFlower and the follow button are hidden when the viewer opens their own
     * profile.
     */
    private RelativeLayout layoutEmpty ;
    private RelativeLayout layoutFlower ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        ivFollow = (ImageView) findViewById(R.id.my_fragment_addfollow);
        ivBack = (ImageView) findViewById(R.id.person_activity_back);
        avator = (RoundedImageView) findViewById(R.id.iv_img);
        tvNickname = (TextView) findViewById(R.id.tv_name);
        tvFansNo = (TextView) findViewById(R.id.my_fragment_fans_number);
        tvFlowerNo  = (TextView) findViewById(R.id.my_fragment_bookmark_number);
        layoutEmpty = (RelativeLayout) findViewById(R.id.my_fragment_point);
        layoutFlower  = (RelativeLayout) findViewById(R.id.my_fragment_flower);
        ivBorder = (ImageView) findViewById(R.id.biankuang);
        ivIdentity = (ImageView) findViewById(R.id.shenfenbiaoshi);
        ivEdage = (ImageView) findViewById(R.id.huizhang);
        ivFlower=(ImageView)findViewById(R.id.imageview2);
    }

    private void initData() {
        // If neither vendor helper succeeds and the API level is above 21, API 23 and up gets a
        // white bar with dark icons while API 22 is left as it is; in every other case (a vendor
        // helper returned true, or API 21 or lower) the bar is made translucent over the image.
        // The Meizu helper is only tried when the MIUI one returns false.
        if (!BaseActivity.setMiuiStatusBarDarkMode(this, true) && !BaseActivity.setMeizuStatusBarDarkIcon(this, true)
                && Build.VERSION.SDK_INT > (Build.VERSION_CODES.LOLLIPOP)) {//5.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0
                Window window = this.getWindow();
                StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(android.R.color.white));
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, which is why it sits
                // inside the inner version check.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }else{
            StatusBarUtil.setTranslucentForImageView(this,0,null);
        }


        Intent intent = getIntent();
        if(intent.hasExtra("userId")){
            userId = intent.getIntExtra("userId",0);


        // Compares the cached own id with the decimal form of userId; for example, a cached "57"
        // and a userId of 57 match, so the flower and point areas and the follow button are hidden
        // on the viewer's own page.
        if (CacheSp.getString(this,"id").equals(""+userId)){
            layoutFlower.setVisibility(View.GONE);
            layoutEmpty.setVisibility(View.GONE);
            ivFollow.setVisibility(View.GONE);}
            else {
                layoutEmpty.setVisibility(View.VISIBLE);
                layoutFlower.setVisibility(View.VISIBLE);
                ivFollow.setVisibility(View.VISIBLE);
            }
             FragmentManager manager = getSupportFragmentManager();
             FragmentTransaction fragmentTransaction = manager.beginTransaction();
             // Type 4 and the user id as a string choose what the fragment shows; this activity is
             // passed in as the listener for the profile data.
             fragmentFactory = DiscoverFragmentFactory.newInstance(4, ""+userId,this);
             // Replaced at once, so a fragment restored after a rotation is dropped before it loads.
             fragmentTransaction.replace(R.id.activity_persion_container, fragmentFactory);
             fragmentTransaction.show(fragmentFactory);
             // commitNow runs the transaction right away instead of scheduling it, so the fragment
             // is attached before onCreate returns.
             fragmentTransaction.commitNow();
        } else {
            // With no "userId" extra, only a toast is shown: no fragment is added and userId stays
            // 0.
            ToastUtils.show("页面错误，请返回重试", this);  //传递的UserId为空
        }
    }


    private void setListener() {
        ivFollow.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivFlower.setOnClickListener (this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.person_activity_back:
                this.finish();
                break;
            case R.id.my_fragment_addfollow:
                // The follow state is known only once the user info has come.
                if (info != null) follow.start(mHandler);
                break;

            //弹出送花确认对话框
            case R.id.imageview2:
                // Sending a flower needs confirmation first. Only the positive button calls
                // onSendFlower, with userId as a string; the negative button just closes the
                // dialog.
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setTitle("送花").setMessage("确认送花吗？").setPositiveButton(
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onSendFlower(String.valueOf(userId));
                            }}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.create().show();
                break ;
        }
    }

    /**
     * A single request object is shared by every follow tap. onRequest calls the follow endpoint
     * with the cached token and returns null for code 200, or the server's message for any other
     * code.
     */
    AutoReqManager follow = new AutoReqManager("PersonActivity.follow") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            ServerHelper helper = ServerHelper.getInstance();
            // The same endpoint serves both following and unfollowing, so onSuccess decides which
            // one happened from the local isFollow.
            ServerFeedBack feedBack = helper.follow(userId,CacheSp.getString(PersonActivity.this,"token"));
            if (feedBack.getCode() == 200) {
                return null;
            } else {
                return feedBack.getMsg();
            }
        }

        @Override
        public void onSuccess() {
            // This is reached only after a tap that found info non-null. For example, a followed
            // user with 10 fans switches to the follow_no icon and shows 9; the next success
            // switches back and shows 10.
            if(isFollow){
               isFollow=false;
                ivFollow.setImageResource(R.mipmap.follow_no);
                info.setFans(info.getFans()-1);
            }else {
                isFollow=true;
                ivFollow.setImageResource(R.mipmap.followed_person);
                info.setFans(info.getFans()+1);
            }
            tvFansNo.setText(info.getFans()+"");
        }

        @Override
        public void onFail(Exception e) {
            // A failure with no exception shows nothing.
            if (e != null) {
                ToastUtils.show(e.getMessage(), PersonActivity.this);
            }
        }

        @Override
        public void onFinal() {

        }
    };

    /**
     * The profile last delivered to onGetUserInfo; it stays null until then, and the follow and
     * flower handlers check it before use.
     */
    private Share.Info info;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts EventBusObject(4) to the default bus every time this screen is destroyed.
        EventBus.getDefault().post(new EventBusObject(4));
    }

    @Override
    public void onGetUserInfo(Share.Info info) {
        // A null profile is ignored, so the header keeps its layout defaults and follow taps stay
        // blocked by the info check.
        if(info!=null){
            this.info = info;
            ImageLoadUtils utils = new ImageLoadUtils(PersonActivity.this);
            utils.showImage(info.getHeadimgurl(),avator,R.mipmap.touxiang);
            // The frame and the badge are loaded only when their URLs are non-empty; otherwise the
            // images from the layout stay in place.
            if(!TextUtils.isEmpty(info.getBorder())){
                utils.showImageWithoutTag(info.getBorder(),ivBorder,R.mipmap.xiangkuang_blank);
            }
            // User id 19 always gets the v mark; for any other user, role 1 gets v1, and every
            // other role keeps the layout's default identity image.
            if (info.getUser_id()==19){
                ivIdentity.setImageResource(R.mipmap.v);
            }else {
                if (info.getUser_role()==1) {
                    ivIdentity.setImageResource(R.mipmap.v1);
                }
            }
            if(!TextUtils.isEmpty(info.getBadge())){
                utils.showImageWithoutTag(info.getBadge(),ivEdage,R.mipmap.huizhang_blank);
            }
            tvNickname.setText(""+info.getNickname());
            tvFansNo.setText(""+info.getFans());
            tvFlowerNo.setText(""+info.getFlower());
            // Only is_follow equal to 1 counts as followed; any other value shows the follow_no
            // icon.
            if(info.getIs_follow()==1){
                ivFollow.setImageResource(R.mipmap.followed_person);
                isFollow = true;
            }else{
                ivFollow.setImageResource(R.mipmap.follow_no);
                isFollow = false;
            }
        }
    }
    /**
     * Each call builds a new request object for the given id string and starts it on mHandler.
     */
    public void onSendFlower(final String id) {
        AutoReqManager sendFlower = new AutoReqManager("PersonActivity.sendFlower") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                ServerHelper helper = ServerHelper.getInstance();
                ServerFeedBack feedBack = helper.sendFlowers(id, CacheSp.getString(PersonActivity.this,"token"));
                if (feedBack.getCode() == 200) {
                    try{
                        // Posted with runOnUiThread, so the toast is created on the main thread
                        // whatever thread onRequest runs on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("送花成功",PersonActivity.this);
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return null;
                } else {
                    return feedBack.getMsg();
                }
            }

            @Override
            public void onSuccess() {
                // Before the user info has come there is no count to raise.
                if (info != null) {
                    // Raises the stored and shown count locally, for example from 5 to 6, without
                    // fetching the profile again.
                    int num = info.getFlower()+1;
                    info.setFlower(num);
                    tvFlowerNo.setText(""+num);
                }
            }

            @Override
            public void onFail(Exception e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage(), PersonActivity.this);
                }
            }

            @Override
            public void onFinal() {

            }
        };
        sendFlower.start(mHandler);
    }
}
