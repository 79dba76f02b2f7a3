/*
 * Hosts the app's bottom tab bar and swaps tab fragments inside R.id.content_layout. onCreate
 * finds the views, wires one shared click listener, shows the home tab, then picks a login path
 * from a cached flag. Tab fragments are created on first click and afterwards only hidden and
 * shown, so each keeps its state. currentFragment records the visible fragment, and every switch
 * goes through addOrShowFragment. The garden tab opens only after getCircles fetches the user's
 * circles and finds at least one, and the AR item opens a separate activity instead of a tab.
 */
package com.torvoro.preschool.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.base.BaseFragment;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.DialogUtils;
import com.example.lx.commlib.utils.ToastUtils;
import com.example.lx.commlib.view.ProgressDialog;
import com.jaeger.library.StatusBarUtil;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.ar.ARActivity;
import com.torvoro.preschool.entity.EventBusObject;
import com.torvoro.preschool.entity.Group;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.fragment.main.CourseFragment2;
import com.torvoro.preschool.fragment.main.DiscoverFragment;
import com.torvoro.preschool.fragment.main.HomeFragment;
import com.torvoro.preschool.fragment.main.MeFragment;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.service.ImageLoadService;
import com.torvoro.preschool.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout homeLayout;
    private RelativeLayout discoverLayout;
    private RelativeLayout meLayout;
    private RelativeLayout arLayout;
    private RelativeLayout gardenLayout;

    private BaseFragment homeFragment;
    private BaseFragment discoverFragment;
    private BaseFragment meFragment;
    private BaseFragment gardenFragment;
    /**
     * The fragment now shown in content_layout. addOrShowFragment hides it before showing another
     * one, and compares against it so a click on the tab already visible is ignored.
     */
    private BaseFragment currentFragment;
    private ProgressDialog progressDialog;

    private ImageView imgHome, imgDiscover, imgMe, imgGarden, imgAR;
    private TextView tvHome, tvDiscover, tvMe, tvGarden;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * is always more than 2000 ms later and only warns.
     */
    private long mExitTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Order matters: initView must run first because setListener and initTab use the layouts,
        // images and texts it looks up.
        initView();
        setListener();
        initTab();
        initLogin();



        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so the white status bar with dark icons is
        // applied only from Android M on, and older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();

            StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(android.R.color.white));
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the status bar background
            // itself, which the light-status-bar flag needs before it can show dark icons on the
            // white color.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
    }
    private void initLogin() {
        // The cached boolean under "idLog" selects the path: true calls autoLogin, anything else
        // calls LOGUP.
        if (CacheSp.getBoolean(getApplicationContext(), "idLog")) {
            autoLogin();
        } else {
            LOGUP();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session reporting is paired, so every onResume report has a matching onPause
        // report below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    private void startDg() {
        progressDialog = new ProgressDialog(this, true, true, "正在加载...", null);
        progressDialog.show();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    private void autoLogin() {
    }

    protected void LOGUP() {
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private ServiceConnection serviceConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            System.out.println("------Service connected------");
            binder = (ImageLoadService.MyBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            System.out.println("------Service disconnected------");
        }
    };

    private void initView() {
        homeLayout = (RelativeLayout) findViewById(R.id.rl_home_home);
        discoverLayout = (RelativeLayout) findViewById(R.id.rl_home_find);
        meLayout = (RelativeLayout) findViewById(R.id.rl_home_me);
        arLayout = (RelativeLayout) findViewById(R.id.rl_home_ar);
        gardenLayout = (RelativeLayout) findViewById(R.id.rl_home_gurden);

        imgAR = (ImageView) findViewById(R.id.iv_home_ar);
        imgDiscover = (ImageView) findViewById(R.id.iv_home_find);
        imgGarden = (ImageView) findViewById(R.id.iv_home_gurden);
        imgHome = (ImageView) findViewById(R.id.iv_home_home);
        imgMe = (ImageView) findViewById(R.id.iv_home_me);
        tvHome = (TextView) findViewById(R.id.tv_home_home);
        tvGarden = (TextView) findViewById(R.id.tv_home_gurden);
        tvDiscover = (TextView) findViewById(R.id.tv_home_find);
        tvMe = (TextView) findViewById(R.id.tv_home_me);
    }

    private void setListener() {
        homeLayout.setOnClickListener(this);
        discoverLayout.setOnClickListener(this);
        meLayout.setOnClickListener(this);
        arLayout.setOnClickListener(this);
        gardenLayout.setOnClickListener(this);
    }

    /**
     * Shows the home tab at startup without going through addOrShowFragment, because there is no
     * currentFragment yet to hide. It also sets currentFragment, which every later switch needs.
     * The isAdded check keeps a second call from adding the same fragment twice.
     */
    private void initTab() {
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        if (!(homeFragment.isAdded())) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_layout, homeFragment).commit();
            currentFragment = homeFragment;
            initTabItemView(tvHome);
            imgHome.setImageResource(R.mipmap.home_selected);
        }
    }

    /**
     * Resets all four tab icons to their normal images and all four labels to grey, then colors
     * only tvCurrent green. The caller sets the selected icon afterwards, because this method only
     * receives the label. The AR item is not touched, so it never shows a selected state.
     */
    private void initTabItemView(TextView tvCurrent) {
        imgHome.setImageResource(R.mipmap.home_normal);
        imgMe.setImageResource(R.mipmap.me_normal);
        imgDiscover.setImageResource(R.mipmap.fx_normal);
        imgGarden.setImageResource(R.mipmap.ly_normal);
        tvHome.setTextColor(getResources().getColor(R.color.colBlack2_999999));
        tvMe.setTextColor(getResources().getColor(R.color.colBlack2_999999));
        tvDiscover.setTextColor(getResources().getColor(R.color.colBlack2_999999));
        tvGarden.setTextColor(getResources().getColor(R.color.colBlack2_999999));
        tvCurrent.setTextColor(getResources().getColor(R.color.colGreen3_7ac70c));
    }

    @Override
    public void onClick(View view) {
        // Each tab click switches the content, and most branches then post EventBusObject(4) to
        // the default EventBus; the discover branch posts nothing.
        switch (view.getId()) {
            case R.id.rl_home_home:
                clickTab1Layout();
                EventBus.getDefault().post(new EventBusObject(4));
                break;
            case R.id.rl_home_find:
                clickTab2Layout();
                break;
            case R.id.rl_home_ar:
                // AR opens ARActivity on top instead of swapping a fragment, so currentFragment
                // and the tab highlight stay as they were.
                startActivity(new Intent(MainActivity.this, ARActivity.class));
                EventBus.getDefault().post(new EventBusObject(4));
                break;
            case R.id.rl_home_gurden:

                // The garden tab needs a login. When logged in, getCircles runs with mHandler and
                // its onSuccess decides whether to switch tabs. When not logged in, no request
                // starts and the tab does not change.
                if (Utility.checkIfLogin(MainActivity.this)) {
                    getCircles.start(mHandler);
                }

                EventBus.getDefault().post(new EventBusObject(4));
                break;
            case R.id.rl_home_me:
                clickTab5Layout();
                EventBus.getDefault().post(new EventBusObject(4));
                break;


        }
    }

    private String initTime() {
// 得到毫秒数
        long time = System.currentTimeMillis();

// 将该毫秒数转换为SimpleDateFormat所需要的参数date
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
// 把时间转换为字符串
        String times = format.format(date);
        return times;
    }

    /**
     * Shows a dialog that the back key and outside touches cannot dismiss, so the user has to
     * press a button. Positive just dismisses it; negative opens the download page in a browser
     * through ACTION_VIEW.
     */
    public void showUpdateDialog() {
        final AlertDialog alertDialog = DialogUtils.builderSimpleDialog(this, "系统提醒", "熊孩子儿歌有新更新啦", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    Uri uri = Uri.parse("http://updates.example/download.php");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                }
            }
        }, "以后再说", "现在更新");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);// 设置点击alertDialog之外的地方，alertDialog不消失
        alertDialog.show();
    }

    /**
     * Each clickTab method follows the same three steps: create its fragment once, show it through
     * addOrShowFragment, then highlight its label and icon. Home is already added by initTab, so
     * this only hides the current tab and shows home again.
     */
    private void clickTab1Layout() {
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), homeFragment);
        initTabItemView(tvHome);
        imgHome.setImageResource(R.mipmap.home_selected);
    }

    private void clickTab2Layout() {
        if (discoverFragment == null) {
            discoverFragment = new DiscoverFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), discoverFragment);
        initTabItemView(tvDiscover);
        imgDiscover.setImageResource(R.mipmap.fx_selected);
    }


    private void clickTab5Layout() {
        if (meFragment == null) {
            meFragment = new MeFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), meFragment);
        initTabItemView(tvMe);
        imgMe.setImageResource(R.mipmap.me_selected);

    }

    /**
     * Reached only from getCircles.onSuccess when the circle list is non-empty, never directly
     * from a click.
     */
    private void clickTab4Layout() {
        if (gardenFragment == null) {
            gardenFragment = new CourseFragment2();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), gardenFragment);
        initTabItemView(tvGarden);
        imgGarden.setImageResource(R.mipmap.ly_selected);
    }

    ImageLoadService.MyBinder binder;

    /**
     * Each call receives a fresh transaction and commits it. A fragment is added the first time
     * and only shown afterwards, so tabs are never destroyed on a switch. For example, Home to
     * Discover adds Discover and hides Home, and Discover back to Home just shows Home again.
     * Clicking the visible tab returns early and leaves the transaction unused.
     */
    private void addOrShowFragment(FragmentTransaction transaction, BaseFragment fragment) {
        if (currentFragment == fragment)
            return;
        if (!fragment.isAdded()) { // 如果之前没有添加过则直接使用add()方法
            transaction.hide(currentFragment).add(R.id.content_layout, fragment).commit();
        } else {
            transaction.hide(currentFragment).show(fragment).commit();
        }
        currentFragment = fragment;
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    LOGUP();
                    break;
            }
        }

    };

    /**
     * Circle list filled by getCircles.onRequest and read by its onSuccess. It changes only on a
     * 200 reply.
     */
    List<Group> list = new ArrayList<>();

    //请求圈子
    AutoReqManager getCircles = new AutoReqManager("MyGroupsActivity.getCircles") {

        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {

            // Uses the token cached under "token", and the reply code decides the outcome. Code
            // 200 parses the circles into list and returns null. Any other code returns the
            // server's message and leaves list as it was.
            ServerFeedBack feedBack = ServerHelper.getInstance().getCircles(CacheSp.getString(MainActivity.this, "token"));

            String msg = null;

            if (feedBack.getCode() == 200) {
                list = FeedBackAnalyzeHelper.getInstance().getCircles(feedBack);
            } else {
                msg = feedBack.getMsg();
            }

            return msg;
        }

        @Override
        public void onSuccess() {
            // An empty list after a successful request means the user has no circle, so a toast
            // asks them to join one and the tab stays as it was.
            if (list.size() > 0) {
                clickTab4Layout();
            } else {
                ToastUtils.show("请先加入圈子", MainActivity.this);
            }
        }

        @Override
        public void onFail(Exception e) {
            // A null exception shows nothing.
            if (e != null) {
                ToastUtils.show(e.getMessage(), MainActivity.this);
            }
        }

        @Override
        public void onFinal() {
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms close the activity. A press at t=10000 shows the toast
        // and stores 10000; a press at t=11500 gives 1500, which is not over 2000, so it finishes.
        // Returning true for every back press stops the default handling from closing on the first
        // press.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Nothing is passed to super, so no fragment state goes into the bundle, and a re-created
     * activity starts again from the home tab built in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }
}
