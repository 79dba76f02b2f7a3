/*
 * Plays a list of videos handed in through the launching Intent, with an on-screen control panel,
 * swipe gestures for volume and brightness, and several ways to move through the list. onCreate
 * runs initData, which fills playData, index, playStyle and the shared mBundle from the Intent,
 * then initView, which binds the widgets, then initPlayer, which builds the video view and loads
 * the first source. Player state events reach mVideoViewListener and go to handlePlayerEvent,
 * which starts playback and a one-second PROGRESS polling loop on the handler, or calls suiJi to
 * pick the next item by loop mode. The next and previous controls, the list popup and suiJi all
 * reset the player, rewrite vuid in mBundle, call setDataSource and keep index and the title in
 * step.
 */
package com.torvoro.preschool.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.course.StoryRecordActivity;
import com.torvoro.preschool.entity.Material;
import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;
import com.lecloud.sdk.videoview.vod.VodVideoView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 视频播放界面
 */
public class PlayActivity extends BaseActivity implements OnClickListener {
    /**
     * Key under which the launching Intent carries the bundle that initData reads.
     */
    public static final String DATA = "data";
    /**
     * Source of the random pick in suiJi's SJ mode; initData swaps in a fresh instance.
     */
    Random random = new Random();
    /**
     * Position in playData of the item now loaded. It starts from the bundle's "index" value and
     * is then moved by the next and previous controls, startMsg and suiJi.
     */
    private int index = 0;
    /**
     * Loop mode, cycled by iv_circulateplay in the order LB, DQ, SJ, then back to LB; suiJi reads
     * it to choose what plays after event 202.
     */
    private String XUNHUAN = "LB";
    /**
     * Gets every touch from onTouchEvent before the swipe handling runs; only its single-tap
     * callback does anything.
     */
    private GestureDetector detector;
    /**
     * Display size in pixels, read once in initView; the smaller of the two becomes randTouch at
     * each touch-down.
     */
    private int screenHeight, screenWidth;
    private boolean mHasSkin;
    /**
     * 声音管理器对象
     */
    private AudioManager am;
    /**
     * Upper limit of the music stream volume; it clamps the swipe volume and scales the swipe
     * distance into volume steps.
     */
    private int maxVolume;

    /**
     * Panel that single taps show and hide and that HIDE_MEDIACONTROLLER messages hide.
     */
    private RelativeLayout media_controller;
    private ImageView btn_start_play, iv_circulateplay;
    private SeekBar seekbar_video;
    private TextView full_play_alltime, full_play_time;
    private ImageView btn_next;
    private ImageView btn_pre;
    private Utils util;
    private ImageView tv_list;
    private ImageView ivGoKTV;
    private ImageView ivReload;

    /**
     * Handed to the list popup; any click it gets dismisses menuWindow, which is set only after
     * tv_list has been tapped.
     */
    private OnClickListener itemsOnClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            menuWindow.dismiss();

        }
    };
    /**
     * Raw Y at touch-down. Each move measures from this point, not from the previous move, so the
     * change grows over the whole swipe.
     */
    private float startY = 0;
    private MySelectPicPopupWindow menuWindow;
    /**
     * 滑动调节时的参照长度（屏幕宽高中的较小值）
     */
    private float randTouch;
    /**
     * Volume captured at touch-down; moves add the swipe change to this base, and mBrightness
     * below works the same way.
     */
    private int mVol;
    private int mBrightness;
    private TextView tv_bj_name;
    private ImageView iv_vod_fanhui;
    private boolean isPlay = false;
    private boolean isFavorite = true;
    private boolean mPano;
    /**
     * Touch-down position in view coordinates; mOldX alone decides whether a swipe sets volume,
     * sets brightness or only re-arms the hide timer.
     */
    float mOldX, mOldY;
    /**
     * True while the panel is gone; the single-tap handler reads it to choose between show and
     * hide, so it must change together with the panel's visibility.
     */
    private boolean isHideMediaController = false;
    // 播放模式
    private int mplayStyle;
    /**
     * 播放链接
     */
    private String mPlayUrl;
    /**
     * Bundle from the Intent, or null when there was none. Every navigation path overwrites its
     * uuid, vuid and pu keys and passes it back to setDataSource, so the last write wins.
     */
    private Bundle mBundle;
    /**
     * Created in initPlayer: a VodVideoView for play mode 10000, a BaseMediaDataVideoView for any
     * other mode.
     */
    private IMediaDataVideoView videoView;
    /**
     * initData replaces this with the "mData" list from the bundle. initPlayer reads item 0 and
     * item index, so the list needs at least one element and index must lie inside it.
     */
    List<Material.Vediolists.Data> playData = new ArrayList<Material.Vediolists.Data>();
    /**
     * 亮度
     */
    private static final int BRIGHTNESS = 6;
    /**
     * 进度
     */
    private static final int PROGRESS = 100;
    /**
     * 刷新
     */
    private static final int REFRESH = 4;
    /**
     * 加锁
     */
    private static final int PROGRESSLOCK = 8;
    /**
     * 声音
     */
    private static final int VOLUME = 7;
    /**
     * 隐藏播放控制界面
     */
    protected static final int HIDE_MEDIACONTROLLER = 3;
    protected static final int ISFAVORITE = 9;
    protected static final int STOPCARTOON = 2;
    /**
     * Bundle "playStyle" value: "link" shows the previous and next buttons, "list" hides them, and
     * any other value leaves the layout as it is.
     */
    private String playStyle;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        getWindow().setFormat(PixelFormat.TRANSLUCENT);// 设置像素格式透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play);
        util = new Utils();
        // initData and initView must both finish before initPlayer, which reads playData,
        // playStyle and mBundle and uses ivGoKTV, the navigation buttons, seekbar_video and
        // tv_bj_name.
        initData();
        initView();
        initPlayer();


    }

    /**
     * 初始化播放数据
     */
    private void initPlayer() {
        // Decided once, from item 0 of playData rather than from the current index; an empty list
        // throws here.
        if (playData.get(0).getIs_record() == 1) {
            ivGoKTV.setVisibility(View.VISIBLE);
        } else {
            ivGoKTV.setVisibility(View.GONE);
        }

        if ("link".equals(playStyle)) {
            btn_next.setVisibility(View.VISIBLE);
            btn_pre.setVisibility(View.VISIBLE);
        } else if ("list".equals(playStyle)) {
            btn_next.setVisibility(View.GONE);
            btn_pre.setVisibility(View.GONE);
        }

        // mplayStyle comes from the bundle's "playMode" key and is -1 when that key is absent,
        // which falls to the default branch.
        switch (mplayStyle) {
            // 点播
            case 10000:
                videoView = new VodVideoView(this);
                break;

            default:
                videoView = new BaseMediaDataVideoView(this);
                break;
        }
        // Set before any data source is given, so state events from the first load arrive at
        // mVideoViewListener.
        videoView.setVideoViewListener(mVideoViewListener);
        RelativeLayout videoContainer = (RelativeLayout) findViewById(R.id.videoContainer);
        // 竖屏 为 9， 16，  横屏为 16，9
        videoContainer.addView((View) videoView, VideoLayoutParams.computeContainerSize(this, 16, 9));
        // A second next control beside btn_next, wired here instead of through onClick; its
        // listener makes the same bounds check and reloads in the same way.
        Button next = (Button) findViewById(R.id.next);
        next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops at the last item, as btn_next does.
                if (videoView != null && index < playData.size() - 1) {
                    videoView.resetPlayer();
                    index++;
                    mBundle.putString("uuid", "YOUR_LECLOUD_UUID_1 ");
                    mBundle.putString("vuid", playData.get(index).getVideo_unique());
                    mBundle.putString("pu", "YOUR_LECLOUD_PU");
                    videoView.setDataSource(mBundle);
                    tv_bj_name.setText(playData.get(index).getTitle());
                }

            }
        });
        // A non-empty "path" URL takes priority; mBundle's player parameters are used only when no
        // path was given.
        if (!TextUtils.isEmpty(mPlayUrl)) {
            // 设置播放url， 播放对应视频
            videoView.setDataSource(mPlayUrl);
        } else {
            // 设置播放参数， 播放对应视频
            videoView.setDataSource(mBundle);
        }
        //手势
        detector = new GestureDetector(this, new SimpleOnGestureListener() {
            // Long press and double tap keep the default behaviour; only the confirmed single tap
            // below acts.
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            // 单击
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A show posts a hide for four seconds later, and a hide drops any pending hide,
                // so only one auto-hide is queued at a time.
                if (isHideMediaController) {
                    Log.e("MVD", "显示");
                    showMediaController();
                    // 显示之后发送延时消息, 四秒后隐藏
                    handler.sendEmptyMessageDelayed(HIDE_MEDIACONTROLLER, 4000);
                } else {
                    Log.e("MVD", "隐藏");
                    hideMediaController();
                    //当一隐藏， 就要去掉消息的延时;
                    handler.removeMessages(HIDE_MEDIACONTROLLER);
                }

                return super.onSingleTapConfirmed(e);
            }
        });

        //进度条
        videoView.getCurrentPosition();
        // The listener seeks only on drags by the user; the setProgress calls made while handling
        // PROGRESS arrive with fromUser false.
        seekbar_video.setOnSeekBarChangeListener(new MyOnSeekBarChangeListener());

        // The title shown first is the one at the starting index taken from the bundle.
        tv_bj_name.setText(playData.get(index).getTitle());

    }

    /**
     * 切换到列表中选中的视频
     *
     * @param pos
     */
    protected void startMsg(int pos) {
        // Reached from the handler's REFRESH case with pos taken from msg.arg1; pos must be a
        // valid position in playData. The player is reset before the new source is given, and
        // index follows the new position.
        if (videoView != null) {
            videoView.resetPlayer();
            mBundle.putString("uuid", "YOUR_LECLOUD_UUID_1");
            mBundle.putString("vuid", playData.get(pos).getVideo_unique());
            mBundle.putString("pu", "YOUR_LECLOUD_PU");
            videoView.setDataSource(mBundle);
            index = pos;
            tv_bj_name.setText(playData.get(pos).getTitle());
        }
    }

    private void onConfigurationChanged() {

    }

    /**
     * 读取传入的播放参数
     */
    private void initData() {
        // The loading indicator opened next is closed by dismissLoading when player event 208
        // arrives, or at once in the branch with no Intent.
        Intent intent = getIntent();
        showTimeOutLoading("视频加载中请稍后", 20, false, false);
        if (intent != null) {
            mBundle = intent.getBundleExtra(DATA);
            // With no bundle only a toast is shown; playData stays empty and mBundle stays null,
            // so initPlayer then fails on playData.get(0).
            if (mBundle == null) {
                Toast.makeText(this, "no data", Toast.LENGTH_LONG).show();
            } else {
                mPlayUrl = mBundle.getString("path");
                // The -1 default sends any bundle without "playMode" to the BaseMediaDataVideoView
                // branch of initPlayer.
                mplayStyle = mBundle.getInt("playMode", -1);
                mHasSkin = mBundle.getBoolean("hasSkin");
                mPano = mBundle.getBoolean("pano");
                random = new Random();
                // Unchecked cast: the "mData" extra must be a list of Material.Vediolists.Data,
                // and a missing key yields null.
                playData = (List<Material.Vediolists.Data>) mBundle.getSerializable("mData");
                // Defaults to 0, the first item, when the key is absent.
                index = mBundle.getInt("index");
                playStyle = mBundle.getString("playStyle");
            }
        } else {
            dismissLoading();
            ToastUtils.show("视频加载出错，请返回重试", this);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        iv_vod_fanhui = (ImageView) findViewById(R.id.iv_vod_fanhui);
        iv_vod_fanhui.setOnClickListener(this);
        tv_bj_name = (TextView) findViewById(R.id.tv_bj_name);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Read once while the activity is being created; later swipes use these figures for
        // randTouch.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // For a typical range of 0 to 15 this is 15, the number of steps a full-length swipe can
        // cover.
        maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        media_controller = (RelativeLayout) findViewById(R.id.media_controller);
        btn_start_play = (ImageView) findViewById(R.id.btn_start_play);
        btn_start_play.setOnClickListener(this);
        seekbar_video = (SeekBar) findViewById(R.id.seekbar_video);
        full_play_alltime = (TextView) findViewById(R.id.full_play_alltime);
        full_play_time = (TextView) findViewById(R.id.full_play_time);
        btn_next = (ImageView) findViewById(R.id.btn_next);
        btn_pre = (ImageView) findViewById(R.id.btn_pre);
        ivGoKTV = (ImageView) findViewById(R.id.go_to_ktv);
        ivReload = (ImageView) findViewById(R.id.go_to_reload);
        btn_next.setOnClickListener(this);
        ivGoKTV.setOnClickListener(this);
        ivReload.setOnClickListener(this);
        btn_pre.setOnClickListener(this);
        tv_list = (ImageView) findViewById(R.id.tv_list);
        tv_list.setOnClickListener(this);
        iv_circulateplay = (ImageView) findViewById(R.id.iv_circulateplay);
        iv_circulateplay.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the gesture detector first, so taps toggle the panel; the switch
        // below then handles swipes, and super's result is returned.
        detector.onTouchEvent(event);
        switch (event.getAction()) {
            // Down takes the baselines that later moves measure from: the start point, the
            // reference length, the current volume and the current brightness.
            case MotionEvent.ACTION_DOWN:
                startY = event.getRawY();  //声音的初始值
                mOldX = event.getX();
                mOldY = event.getY();
                randTouch = Math.min(screenHeight, screenWidth);
                mVol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                mBrightness = getScreenBrightness();
                // Touching cancels a pending auto-hide so the panel stays up during the gesture;
                // ACTION_UP arms a new one four seconds out.
                handler.removeMessages(HIDE_MEDIACONTROLLER);
                break;
            case MotionEvent.ACTION_UP:
                // 四秒后隐藏控制面板
                handler.sendEmptyMessageDelayed(HIDE_MEDIACONTROLLER, 4000);
                break;
            case MotionEvent.ACTION_MOVE:
                // 滑动元素
                WindowManager manager = getWindowManager();
                // Zones use the current display width: (100D / 100) * width * 4 / 5 is 0.8 of the
                // width, so at width 1920 volume takes x above 1536, brightness takes x below 384,
                // and the middle only re-arms the hide timer.
                Display defaultDisplay = manager.getDefaultDisplay();
                int width = defaultDisplay.getWidth();
                int height = defaultDisplay.getHeight();
                // 右侧调节音量，左侧调节亮度
                if (mOldX > ((100D / 100) * width) * 4 / 5) {
                    float endY = event.getRawY();
                    float distanceY = startY - endY;//当前的变化
                    // An upward swipe (endY above startY) gives a positive change. With maxVolume
                    // 15 and randTouch 1080, a 540 px upward swipe adds 7.5.
                    float changeValue = (distanceY / randTouch) * maxVolume;//要改变的值
                    // Clamped to 0 through maxVolume, then truncated: mVol 5 plus 7.5 gives 12.5,
                    // which becomes 12.
                    int volume = (int) Math.min(Math.max(mVol + changeValue, 0), maxVolume);
                    if (changeValue != 0) {
                        Log.e("TAG", "音量大小" + volume);
                        // Volume is written only when the swipe has moved vertically since
                        // touch-down.
                        handler.sendEmptyMessage(VOLUME);
                        updataVolume(volume);
                    }
                    // 四秒后隐藏控制面板
                    handler.sendEmptyMessageDelayed(HIDE_MEDIACONTROLLER, 4000);
                } else if (mOldX < width / 5.0) {
                    float endY = event.getRawY();
                    float distanceY = startY - endY;//当前的变化
                    // Same scale as volume but on 0..255, also against the brightness captured at
                    // the down point. A 540 px swipe on a 1080 reference adds 127.5 before the clamp.
                    float changeValue = (distanceY / randTouch) * 255;//要改变的值
                    // Clamped to 0 through 255, the range the brightness setting uses.
                    int value = (int) Math.min(Math.max(mBrightness + changeValue, 0), 255);
                    if (changeValue != 0) {
                        // Writes both the system setting and the window's own brightness, so the
                        // change shows at once.
                        saveScreenBrightness(value);
                        handler.sendEmptyMessage(BRIGHTNESS);
                    }
                } else {
                    // 四秒后隐藏控制面板
                    handler.sendEmptyMessageDelayed(HIDE_MEDIACONTROLLER, 4000);
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 设置音量
     */
    public void updataVolume(int val) {
        // Flag 0 sets the music stream without showing the system volume panel or playing a sound.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, val, 0);
        // The logged percentage is val over 15, so 12 logs 80.
        double d = ((double) val / (double) 15) * 100;
        int re = (int) d;
        Log.e("MVOL", "%" + re);
    }

    /**
     * 返回当前屏幕亮度值 0--255
     */
    private int getScreenBrightness() {
        // 255, full brightness, is returned whenever the setting cannot be read, since the catch
        // leaves this default in place.
        int screenBrightness = 255;
        try {
            screenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {

        }
        return screenBrightness;
    }

    /**
     * 保存当前的屏幕亮度值，并使之生效
     */
    private void saveScreenBrightness(int brightness) {
        try {
            // Writing Settings.System needs the WRITE_SETTINGS permission. If putInt throws,
            // setScreenBrightness on the next line is skipped as well, so the window brightness
            // does not change either.
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
            setScreenBrightness(brightness);
            double d = ((double) brightness / (double) 255) * 100;
            int re = (int) d;
            Log.e("MVOL", "初始值" + brightness + "    百分比%" + re);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置当前窗口的亮度值 0--255
     */
    private void setScreenBrightness(int brightness) {
        Window localWindow = getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        // Window brightness is a fraction from 0 to 1, so 128 becomes about 0.502.
        localLayoutParams.screenBrightness = brightness / 255.0F;
        localWindow.setAttributes(localLayoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // videoView exists only after initPlayer has run, which is why each lifecycle call checks
        // it for null.
        if (videoView != null) {
            videoView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    /**
     * 隐藏控制面板
     */
    private void hideMediaController() {
        // The flag is set together with the visibility so the next single tap does the opposite.
        media_controller.setVisibility(View.GONE);
        isHideMediaController = true;
    }

    /**
     * 显示控制面板
     */
    private void showMediaController() {
        media_controller.setVisibility(View.VISIBLE);
        isHideMediaController = false;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes rotation and other configuration changes to the video view so it can lay itself
        // out again.
        if (videoView != null) {
            videoView.onConfigurationChanged(newConfig);
        }
    }

    private void handlePlayerEvent(int event, Bundle bundle) {

        // Event codes come from the video SDK through onStateResult; codes without a case here are
        // ignored.
        switch (event) {
            case 201: // 缓冲进度
                // getInt gives 0 when the bundle has no "bufferpercent" entry.
                String s = bundle.getInt("bufferpercent") + "";
                Log.e("PlayActivity", "开始加载" + s);
                break;
            case 202: // 按循环模式切换视频
                // Chooses and loads the next item according to XUNHUAN.
                suiJi();
                break;
            case 208: // 获取到视频数据后开始播放并刷新进度
                // Closes the indicator opened in initData, starts playback and sends the first
                // PROGRESS; that message then posts itself again each second while playback runs.
                dismissLoading();
                if (videoView != null) {
                    videoView.onStart();
                    handler.sendEmptyMessage(PROGRESS);
                }
                // 没有 break，继续执行下一分支
            case 206:
                Log.e("PlayActivity", "缓冲");
                break;
            case 207:
                Log.e("PlayActivity", "开始缓冲");
                break;
        }

    }

    private void handleLiveEvent(int event, Bundle bundle) {

    }

    private void handleVideoInfoEvent(int event, Bundle bundle) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from every view that initView registered with this activity.
        switch (v.getId()) {
            case R.id.iv_vod_fanhui:
                finish();
                break;
            case R.id.tv_list:
                // A new popup is built on each tap with the current list and index; the handler
                // passed in is the one whose REFRESH case plays the position held in arg1.
                menuWindow = new MySelectPicPopupWindow(PlayActivity.this, itemsOnClick, playData, handler, index);
                menuWindow.showAtLocation(View.inflate(getApplicationContext(), R.layout.video_play, null), Gravity.RIGHT | Gravity.TOP, 0, 0);

                break;
            case R.id.btn_pre:
                // The index >= 1 check keeps the previous control from moving below position 0.
                if (index >= 1) {
                    index--;
                    if (videoView != null) {
                        videoView.resetPlayer();
                        mBundle.putString("uuid", "YOUR_LECLOUD_UUID_2");
                        mBundle.putString("vuid", playData.get(index).getVideo_unique());
                        mBundle.putString("pu", "YOUR_LECLOUD_PU");
                        videoView.setDataSource(mBundle);
                        try {
                            tv_bj_name.setText(playData.get(index).getTitle());
                        } catch (Exception e) {

                        }
                    }
                }
                break;
            case R.id.btn_start_play:
                // Reads the player's own state to decide; once playback stops, the PROGRESS loop
                // ends by itself.
                boolean isPlaying = videoView.isPlaying();
                if (isPlaying) {
                    videoView.onPause();
                    btn_start_play.setImageResource(R.mipmap.video_paly);
                } else {
                    videoView.onStart();
                    // The progress polling ended with the pause; it starts again here.
                    handler.sendEmptyMessage(PROGRESS);
                    btn_start_play.setImageResource(R.mipmap.video_pasue);
                }
                Log.e("PlayActivity", "播放or暂停");
                break;
            case R.id.btn_next:
                int size = playData.size();
                // At the last item nothing happens: with size 5 and index 4 the check 4 < 4 fails.
                if (index < size - 1) {
                    index++;
                    if (videoView != null) {
                        videoView.resetPlayer();
                        mBundle.putString("uuid", "YOUR_LECLOUD_UUID_2");
                        mBundle.putString("vuid", playData.get(index).getVideo_unique());
                        mBundle.putString("pu", "YOUR_LECLOUD_PU");
                        videoView.setDataSource(mBundle);
                        try {
                            tv_bj_name.setText(playData.get(index).getTitle());
                        } catch (Exception e) {

                        }
                    }
                }
                break;
            case R.id.iv_circulateplay:
                // Each tap moves one step along LB, DQ, SJ; only the step from SJ back to LB sets
                // the icon.
                if (XUNHUAN.equals("LB")) {
                    Toast.makeText(getApplicationContext(), "单曲循环", Toast.LENGTH_SHORT).show();
                    XUNHUAN = "DQ";
                } else if (XUNHUAN.equals("DQ")) {
                    Toast.makeText(getApplicationContext(), "随机播放", Toast.LENGTH_SHORT).show();
                    XUNHUAN = "SJ";
                } else if (XUNHUAN.equals("SJ")) {
                    iv_circulateplay.setImageResource(R.mipmap.liebiaoxunhuan);
                    Toast.makeText(getApplicationContext(), "列表循环", Toast.LENGTH_SHORT).show();
                    XUNHUAN = "LB";
                }
                break;
            case R.id.go_to_ktv:
                // Pauses the video before the recording screen opens. The Bundle declared below is
                // a new local that hides the field mBundle, so the field is left as it was.
                videoView.onPause();
                Intent intent = new Intent(this, StoryRecordActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("playMode", 10000);
                mBundle.putString("uuid", "YOUR_LECLOUD_UUID_1");
                // Sends the item's accompaniment vuid in place of its video vuid.
                mBundle.putString("vuid", playData.get(index).getAccompany_vuid());
                mBundle.putString("pu", "YOUR_LECLOUD_PU");
                mBundle.putBoolean("pano", false);
                mBundle.putBoolean("hasSkin", true);
                mBundle.putInt("index", index);
                mBundle.putSerializable("mData", (Serializable) playData);
                intent.putExtra("data", mBundle);

                Type type = new TypeToken<List<String>>() {
                }.getType();
                // The accompaniment image field holds a JSON array string; Gson returns null for
                // null or empty input, which counts as no images here.
                Gson gson = new Gson();
                // 伴奏图片为 json 数组字符串，解析出图片列表
                List<String> img_list = gson.fromJson(playData.get(index).getAccompany_img(), type);
                // "type" is 2 when the array holds at least one entry, otherwise 1.
                if (img_list != null && img_list.size() > 0) {
                    intent.putExtra("type", 2);
                } else {
                    intent.putExtra("type", 1);
                }
                intent.putExtra("img", playData.get(index).getAccompany_img().toString());
                intent.putExtra("mp3", playData.get(index).getMp3());
                startActivity(intent);  //跳转到录制界面
                break;
            case R.id.go_to_reload:
                // Resumes the current video in place and leaves index and the data source alone.
                reloadVideo();
                break;
        }
    }

    private void reloadVideo() {
        if (videoView != null) {
            videoView.onResume();
        }
    }

    /**
     * 按当前循环模式（SJ 随机、LB 列表、DQ 单曲）播放下一个视频
     */
    private void suiJi() {
        // Only one of the three mode branches runs per call, since XUNHUAN does not change inside
        // this method. Random mode acts only while index is below the last position, so at the
        // last item nothing is loaded.
        if (XUNHUAN.equals("SJ")) {
            int size = playData.size();
            if (index < size - 1) {
                if (videoView != null) {
                    videoView.resetPlayer();
                    mBundle.putString("uuid", "YOUR_LECLOUD_UUID_2");
                    // Picks a position from 1 to size-1, e.g. size 5 gives 1 to 4. nextInt needs a
                    // positive bound; the index < size-1 guard ensures size is at least 2. The
                    // picked position becomes the current index.
                    index = random.nextInt(size - 1) + 1;
                    mBundle.putString("vuid", playData.get(index).getVideo_unique());
                    mBundle.putString("pu", "YOUR_LECLOUD_PU");
                    videoView.setDataSource(mBundle);

                    try {
                        tv_bj_name.setText(playData.get(index).getTitle());
                    } catch (Exception e) {

                    }
                }

            }
        }
        // List mode moves one item forward; at the last item it shows the reload button instead,
        // and the PROGRESS handling hides that button again once something plays.
        if (XUNHUAN.equals("LB")) {
            int size = playData.size();
            if (index < size - 1) {
                index++;
                if (videoView != null) {
                    videoView.resetPlayer();
                    mBundle.putString("uuid", "YOUR_LECLOUD_UUID_2");
                    mBundle.putString("vuid", playData.get(index).getVideo_unique());
                    mBundle.putString("pu", "YOUR_LECLOUD_PU");
                    videoView.setDataSource(mBundle);
                    try {
                        tv_bj_name.setText(playData.get(index).getTitle());
                    } catch (Exception e) {

                    }
                }
            } else {
                // The reload button calls reloadVideo, which resumes the current video.
                ivReload.setVisibility(View.VISIBLE);
            }
        }

        // Single-item mode reloads the same index, so the current video starts over.
        if (XUNHUAN.equals("DQ")) {
            if (videoView != null) {
                videoView.resetPlayer();
                mBundle.putString("uuid", "YOUR_LECLOUD_UUID_2");
                mBundle.putString("vuid", playData.get(index).getVideo_unique());
                mBundle.putString("pu", "YOUR_LECLOUD_PU");
                videoView.setDataSource(mBundle);
                try {
                    tv_bj_name.setText(playData.get(index).getTitle());

                } catch (Exception e) {

                }
            }

        }
    }

    /**
     * 处理进度刷新、列表切换和控制面板隐藏的消息
     */
    private Handler handler = new Handler() {
        // A Handler made with no Looper argument uses the looper of the thread that creates it,
        // here the main thread, so these cases may touch views.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS:
                    // Does work only while the player is playing. When playback stops the loop
                    // ends, and a new PROGRESS from event 208, the play button or a seek is needed
                    // to start it again.
                    if (videoView.isPlaying()) {
                        ivReload.setVisibility(View.GONE);
                        long duration = videoView.getDuration();// 获取最大值
                        // Duration and position are long values cast to int, and the seek bar runs
                        // in the same units, so a dragged progress value can go straight to
                        // seekTo.
                        seekbar_video.setMax((int) duration);//总进度
                        long currentPosition = videoView.getCurrentPosition();//当前进度
                        seekbar_video.setProgress((int) currentPosition);
                        full_play_time.setText(util.stringForTime((int) currentPosition));//当前时间
                        full_play_alltime.setText(util.stringForTime((int) duration));
                        // State is read again after the views are updated; only a player that is
                        // still playing gets another PROGRESS one second later.
                        if (videoView.isPlaying()) {
                            handler.sendEmptyMessageDelayed(PROGRESS, 1000);
                        } else {
                            handler.removeMessages(PROGRESS);
                        }
                    }

                    break;
                case REFRESH:
                    // 取出列表中选中的位置
                    handler.removeMessages(REFRESH);
                    // The line above drops any REFRESH still queued, so only this selection gets
                    // loaded.
                    int pos = msg.arg1;
                    startMsg(pos);
                    break;
                case HIDE_MEDIACONTROLLER://隐藏播放控制界面
                    hideMediaController();
                    break;
                default:
                    break;
            }

        }
    };

    class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // 首先判断是否由用户拖动
            if (fromUser) {
                // Progress shares the units of getDuration, because PROGRESS set the bar's max
                // from it. The PROGRESS sent after the seek restarts polling if it had stopped.
                videoView.seekTo(progress);
                full_play_time.setText(util.stringForTime(progress));
                handler.sendEmptyMessage(PROGRESS);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Cancels the auto-hide while the thumb is held so the panel does not vanish during a
            // drag.
            handler.removeMessages(HIDE_MEDIACONTROLLER);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Arms the four-second auto-hide again when the drag ends.
            handler.sendEmptyMessageDelayed(HIDE_MEDIACONTROLLER, 4000);
        }
    }

    VideoViewListener mVideoViewListener = new VideoViewListener() {

        @Override
        public void onStateResult(int event, Bundle bundle) {
            // Every state event passes through all three handlers in this order; of the three,
            // only handlePlayerEvent has cases.
            handleVideoInfoEvent(event, bundle);
            handlePlayerEvent(event, bundle);
            handleLiveEvent(event, bundle);
        }

        @Override
        public String onGetVideoRateList(LinkedHashMap<String, String> rateList) {

            // Returns the key of the first entry whose value is the "高清" label; the empty string
            // is returned when no entry matches.
            for (Map.Entry<String, String> rates : rateList.entrySet()) {
                if (rates.getValue().equals("高清")) {
                    return rates.getKey();
                }
            }
            return "";
        }

    };
}
