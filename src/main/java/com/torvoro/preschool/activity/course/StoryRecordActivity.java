/*
 * Records spoken audio to MP3 while the user watches a video or pages through story images, then
 * lets the user replay, delete or publish the take. The intent's type extra picks the mode: 1
 * shows a video, and any other value shows pages. getCurrentFile maps the mode and the current
 * page to the take's file, and recording, listening, deleting and publishing all go through that
 * file. A Timer thread posts elapsed-time and auto-stop messages to mHandler, which also receives
 * the merge result. isPause is shared between the UI code and that timer thread, and onResume
 * reloads everything from the intent unless a take is running.
 */
package com.torvoro.preschool.activity.course;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.AppManager;
import com.example.lx.commlib.utils.ToastUtils;
import com.example.lx.commlib.utils.imageloader.ImageLoadUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvoro.preschool.MyApplication;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.discover.PublishAvtivity;
import com.torvoro.preschool.adapter.StoryRecordListViewAdapter;
import com.torvoro.preschool.entity.Material;
import com.torvoro.preschool.player.VideoLayoutParams;
import com.torvoro.preschool.service.MusicPlayCompletionListener;
import com.torvoro.preschool.service.MusicPlayService;
import com.torvoro.preschool.utils.GlobalParamsUtils;
import com.torvoro.preschool.utils.MergeAudioUtils;
import com.torvoro.preschool.view.SaveRecordDialog;
import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;
import com.lecloud.sdk.videoview.vod.VodVideoView;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 故事录音界面
 **/
public class StoryRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 要跳转到发布那边的文件路径
     **/
    String toFilePath;
    /**
     * 歌曲录音按钮
     **/
    private ImageView ivRecord;
    /**
     * 试听按钮
     **/
    private ImageView ivListen;
    /**
     * 录音时间提示
     **/
    private TextView tvHint;
    /**
     * 录音时间
     **/
    private TextView tvTime;
    /**
     * 列表布局
     **/
    private RelativeLayout rlLiebiao;
    /**
     * 列表
     **/
    private PullToRefreshListView listView;
    /**
     * 列表数据适配器
     **/
    private StoryRecordListViewAdapter adapter;
    /**
     * 标题
     **/
    private TextView tvTitle;
    /**
     * 列表删除按钮
     **/
    private ImageView ivDelete;
    /**
     * 显示图片
     **/
    private ImageView ivRecordStory;
    private ImageView ivback;
    /**
     * 发布按钮
     **/
    private ImageView ivPublic;
    /**
     * 图片布局
     **/
    private RelativeLayout rlRecordStory;
    /**
     * 上一页
     **/
    private ImageView tvUp;
    /**
     * 下一页
     **/
    private ImageView tvNext;
    /**
     * Shows the current page over the page count, for example 2/5.
     */
    private TextView tvNumber;

    /**
     * The intent's data bundle, which holds path, playMode, index, mData and the hasSkin and pano
     * flags.
     */
    private Bundle mBundle;
    /**
     * 视频播放界面
     **/
    private RelativeLayout videoContainer;
    /**
     * 视频装配器
     **/
    private FrameLayout videoContainerContainer;


    private String[] files;
    /**
     * 图片地址
     **/
    private String img;
    /**
     * 图片地址列表
     **/
    private List<String> imgUrls;
    /**
     * The page on screen, counted from 1 and kept between 1 and the number of image URLs.
     */
    private int currentNumber;
    /**
     * 录音时间提示
     **/
    private Timer timer;
    /**
     * Created once and reused for every take; its run reads baseTimer and isPause from the timer
     * thread.
     */
    private TimerTask timerTask;
    private String mp3;
    public static final String DATA = "data";
    /**
     * playMode from the bundle, or -1 when it is absent; only 10000 selects the VOD view.
     */
    private int mplayStyle;
    private String mPlayUrl;
    private boolean mHasSkin;
    private boolean mPano;
    /**
     * Position in playData; that item's title names the take files and fills the title view.
     */
    private int index;
    private IMediaDataVideoView videoView;
    private TextView tvVideoName;
    private MusicPlayService mService;
    /**
     * Replaced by the bundle's mData list in initData.
     */
    private List<Material.Vediolists.Data> playData = new ArrayList<Material.Vediolists.Data>();
    private List<String> lists;
    /**
     * 是否正在录音
     **/
    private boolean isRecording = false;
    /**
     * Take file for the current video or page; getCurrentFile sets it again before each use.
     */
    private File newFile;
    private File fileMP3Path;
    private File fileStoryPath;
    /**
     * Stays 0 until the first take starts the timer; after that it holds the latest take's start
     * time from elapsedRealtime.
     */
    private long baseTimer = 0;//起始时间
    private MediaRecorder recorder = null;
    private MediaPlayer player = null;
    private boolean isPlaying = false;//试听
    /**
     * Read by the timer thread: while it is true, the timer task stays in its sleep loop and sends
     * no time updates.
     */
    private boolean isPause = false;
    /**
     * The recorder of the latest take, kept after it stops; the next take calls stop on it before
     * replacing it.
     */
    private MP3Recorder mRecorder;

    private SaveRecordDialog saveRecordDialog;

    /**
     * Handles messages posted by the timer task, by the player callback and by the audio merger. A
     * merge success opens publishing, 99 carries the formatted time text, 100 pauses the video,
     * and 98 is the automatic stop.
     */
    protected void otherHandlerMsgMethod(Message msg) {
        super.otherHandlerMsgMethod(msg);
        switch (msg.what) {
            case MergeAudioUtils.MESSAGE_MERGE_AUDIO_SUCCESS://发布
                goToPublish();
                break;
            case 99:
                if (msg.obj != null) {
                    tvTime.setText(msg.obj.toString());
                }
                break;
            case 100://视频开始播放后暂停
                if (videoView != null) {
                    videoView.onPause();
                }
                break;
            // Automatic stop at the time limit. It does what the manual stop in onClick does, and
            // in page mode it also pauses the music service. Setting isPause to true holds the
            // timer thread in its sleep loop.
            case 98:
                if (mRecorder != null) {
                    mRecorder.stop();
                }
                isRecording = false;
                isPause = true;
                ivListen.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.VISIBLE);
                ivPublic.setVisibility(View.VISIBLE);
                ivListen.setImageResource(R.mipmap.shiting);
                ivRecord.setImageResource(R.mipmap.changge);
                if (type == 1) {
                    if (videoView != null) {
                        videoView.onPause();
                    }
                } else {
                    mService.pausePlays();
                    resetUpAndNextButton();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called only for the first take, while baseTimer is still 0. Later takes reuse this timer:
     * starting a take just resets baseTimer and clears isPause, which releases the sleeping task.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Seconds since the take began; for example, 125 s gives mm 02 and ss 05,
                    // which is shown as 02:05.
                    int time = (int) ((SystemClock.elapsedRealtime() - baseTimer) / 1000);
                    String mm = new DecimalFormat("00").format(time % 3600 / 60);
                    // Only the minutes field is checked, so the stop is first sent when the
                    // elapsed time reaches 300 seconds, where mm is 05.
                    if (mm.equals("05")) {
                        // A toast needs the main thread; shown from this timer thread it throws and
                        // ends the timer before the stop is sent.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("录音时间太长，已停止", StoryRecordActivity.this);
                            }
                        });
                        mHandler.sendEmptyMessage(98);
                    } else {
                        String ss = new DecimalFormat("00").format(time % 60);
                        String timeFormat = mm + ":" + ss;
                        Message msg = new Message();
                        msg.obj = timeFormat;
                        msg.what = 99;
                        mHandler.sendMessage(msg);
                    }
                    // Each run sleeps at least once and keeps sleeping while isPause is true, so
                    // between takes the timer thread waits here.
                    do {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    } while (isPause);
                }
            };
        }
        if (timer != null && timerTask != null)
            timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Clears both fields because a cancelled Timer can't be scheduled again; a later startTimer
     * then builds new ones.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {

            timerTask.cancel();
            timerTask = null;
        }
    }


    /**
     * 到发布
     **/
    private void goToPublish() {
        // Reached directly in video mode, or through the merge-success message in page mode, so it
        // closes the loading dialog shown by the publish tap. isPause is set so that the timer
        // thread stays idle while the publish screen is open. The type extra is 1 in both modes.
        dismissLoading();
        isPause = true;
        Intent intent = new Intent();
        intent.putExtra("filePath", toFilePath);
        intent.putExtra("type", 1);
        intent.setClass(StoryRecordActivity.this, PublishAvtivity.class);
        startActivity(intent);
    }

    /**
     * Only builds the views and listeners; the intent is read in initData, which onResume calls
     * after onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 窗口像素格式设为半透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // 设置屏幕一直亮着
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_record_new);
        AppManager.getAppManager().addActivity(this);
        initView();
        setListeners();

    }

    /**
     * Creates the two recording folders, gets the music service (or pauses it if already held) and
     * then reads the intent. If the data bundle is missing, a toast is shown and the method
     * returns before any file is chosen. Any exception, for example from a missing or empty page
     * list, is printed and the remaining steps are skipped.
     */
    private void initData() {
        fileMP3Path = new File(GlobalParamsUtils.FILE_RECORD_PATH_MP3);
        if (!fileMP3Path.exists()) {
            fileMP3Path.mkdirs();
        }

        fileStoryPath = new File(GlobalParamsUtils.FILE_RECORD_PATH_STORY);
        if (!fileStoryPath.exists()) {
            fileStoryPath.mkdirs();
        }
        MyApplication.init(getApplicationContext());
        if (mService == null) {
            mService = MyApplication.getmService();
        } else {
            mService.pausePlays();
        }
        isPlaying = false;
        isPause = false;
        Intent intent = getIntent();
        try {

            /**
             * type == 1 播放视频录音
             * 其他       显示图片录音**/
            if (intent != null) {
                if (intent.hasExtra("type")) {
                    type = intent.getIntExtra("type", 2);

                    if (intent != null) {
                        mBundle = intent.getBundleExtra(DATA);
                        if (mBundle == null) {
                            Toast.makeText(this, "no data", Toast.LENGTH_LONG).show();
                            return;
                        }
                        mPlayUrl = mBundle.getString("path");
                        mplayStyle = mBundle.getInt("playMode", -1);
                        index = mBundle.getInt("index", 0);
                    }
                    // The item list; index picks the item whose title is used for the take files
                    // and the title view.
                    playData = (List<Material.Vediolists.Data>) mBundle.getSerializable("mData");
                    if (type == 1) {
                        showTimeOutLoading("视频加载中请稍后", 20, false, false);
                        videoContainerContainer.setVisibility(View.VISIBLE);
                        rlRecordStory.setVisibility(View.GONE);
                        initRadioPlayer(intent);
                    } else {
                        showTimeOutLoading("图片加载中请稍后", 20, false, false);
                        img = intent.getStringExtra("img");
                        if (!TextUtils.isEmpty(img)) {
                            Type type = new TypeToken<List<String>>() {
                            }.getType();
                            // The img extra is a JSON array of image URLs, one URL per page.
                            imgUrls = new Gson().fromJson(img, type);
                        }

                        mp3 = intent.getStringExtra("mp3");

                        videoContainerContainer.setVisibility(View.GONE);
                        rlRecordStory.setVisibility(View.VISIBLE);
                        ImageLoadUtils imageLoadUtils = new ImageLoadUtils(this);
                        imageLoadUtils.showImage(imgUrls.get(0), ivRecordStory);
                        currentNumber = 1;
                        tvNumber.setText(1 + "/" + imgUrls.size());
                        // With one page both arrows are hidden; otherwise only the next arrow is
                        // shown on page 1.
                        if (currentNumber == imgUrls.size()) {
                            tvNext.setVisibility(View.GONE);
                            tvUp.setVisibility(View.GONE);
                        } else {
                            tvNext.setVisibility(View.VISIBLE);
                            tvUp.setVisibility(View.GONE);
                        }
                        dismissLoading();
                    }
                    tvVideoName.setText(playData.get(index).getTitle());
                }
                // Runs after the mode and page are set, so the buttons reflect whether this page
                // or video already has a take.
                getCurrentFile();
                resetPlayView();
            } else {
                dismissLoading();
                ToastUtils.show("视频加载出错，请返回重试", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置播放视图
     **/
    private void resetPlayView() {
        // Listen, delete and publish appear only when the current take file exists; getCurrentFile
        // must run before this.
        if (newFile.exists()) {
            ivListen.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
            ivPublic.setVisibility(View.VISIBLE);
            ivListen.setImageResource(R.mipmap.shiting);
        } else {
            ivListen.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            ivPublic.setVisibility(View.GONE);
            ivListen.setImageResource(R.mipmap.shitingno);
        }

    }

    /**
     * Every player state goes to all three handlers, and only handlePlayerEvent acts on it.
     */
    VideoViewListener mVideoViewListener = new VideoViewListener() {

        //状态返回在这里进行回调
        @Override
        public void onStateResult(int event, Bundle bundle) {
            handleVideoInfoEvent(event, bundle);
            handlePlayerEvent(event, bundle);
            handleLiveEvent(event, bundle);
        }

        @Override
        public String onGetVideoRateList(LinkedHashMap<String, String> rateList) {
            // Picks the rate whose label is 高清; if no rate has that label, an empty string is
            // returned.
            for (Map.Entry<String, String> rate : rateList.entrySet()) {
                if (rate.getValue().equals("高清")) {
                    return rate.getKey();
                }
            }
            return "";
        }
    };
    private int type;

    private void initRadioPlayer(Intent intent) {
        // initData runs on every resume: the player made last time is dropped before a new one.
        if (videoView != null) {
            videoView.onDestroy();
            videoContainer.removeView((View) videoView);
        }
        // Read again from the intent's bundle, which exists here because initData returns early
        // when it is null.
        mHasSkin = getIntent().getBundleExtra(DATA).getBoolean("hasSkin");
        mPano = getIntent().getBundleExtra(DATA).getBoolean("pano");
        // A play mode of 10000 gets the VOD view; any other value, including the -1 default, gets
        // the base view.
        switch (mplayStyle) {
            case 10000:
                videoView = new VodVideoView(this);
                break;
            default:
                videoView = new BaseMediaDataVideoView(this);
                break;
        }

        videoView.setVideoViewListener(mVideoViewListener);
        // The container size is computed for a 16:9 picture.
        videoContainer.addView((View) videoView, VideoLayoutParams.computeContainerSize(this, 16, 9));
        tvVideoName.setText(playData.get(index).getTitle());

        // A path string is used when one is given; otherwise the whole data bundle is passed as
        // the source.
        if (!TextUtils.isEmpty(mPlayUrl)) {
            videoView.setDataSource(mPlayUrl);
        } else {
            videoView.setDataSource(mBundle);
        }
    }

    /**
     * 处理视频播放器的状态回调
     */
    private void handlePlayerEvent(int state, Bundle bundle) {
        switch (state) {
            case 201:
                int bufferPercent = bundle.getInt("bufferpercent");
                Log.e("StoryRecordActivity", "开始加载" + bufferPercent);
                break;

            case 206:
                Log.i("StoryRecordActivity", "缓冲");
                break;

            case 207:
                Log.i("StoryRecordActivity", "开始缓冲");
                break;

            case 210:
                Log.i("StoryRecordActivity", "PLAY_VIDEOSIZE_CHANGED");
                break;
            case 202:
                Log.i("StoryRecordActivity", "PLAY_COMPLETION");
                break;


            // When the state logged as start arrives, the video is started and then paused half a
            // second later through message 100. The video stays on screen until a recording starts
            // it again.
            case 208:
                Log.i("StoryRecordActivity","start");
                if (videoView != null) {
                    videoView.onStart();
                    mHandler.sendEmptyMessageDelayed(100, 500);
                }
                dismissLoading();
                break;
            default:
                break;
        }
    }

    private void handleLiveEvent(int state, Bundle bundle) {

    }

    private void handleVideoInfoEvent(int state, Bundle bundle) {

    }

    private void initView() {
        ivRecord = (ImageView) findViewById(R.id.activity_story_record_luyin);//录音按钮
        ivListen = (ImageView) findViewById(R.id.activity_story_record_ting);//试听按钮
        ivDelete = (ImageView) findViewById(R.id.activity_story_record_liebiao);
        tvHint = (TextView) findViewById(R.id.activity_story_record_hint);//提示
        tvTime = (TextView) findViewById(R.id.activity_story_record_time);//录音时间

        rlLiebiao = (RelativeLayout) findViewById(R.id.activity_story_record_liebiao_layout);//列表布局
        listView = (PullToRefreshListView) findViewById(R.id.activity_story_record_liebiao_listview);
        ivRecordStory = (ImageView) findViewById(R.id.activity_story_record_imageview);
        rlRecordStory = (RelativeLayout) findViewById(R.id.activity_story_record_layout);
        tvUp = (ImageView) findViewById(R.id.activity_story_record_up);
        tvNext = (ImageView) findViewById(R.id.activity_story_record_next);
        tvNumber = (TextView) findViewById(R.id.activity_story_record_number);
        videoContainer = (RelativeLayout) findViewById(R.id.videoContainer);
        videoContainerContainer = (FrameLayout) findViewById(R.id.layout_video_container);
        tvVideoName = (TextView) findViewById(R.id.videoContainer_title);
        ivback = (ImageView) findViewById(R.id.activity_story_record_back);
        ivPublic = (ImageView) findViewById(R.id.activity_story_record_fabu);
    }

    private void setListeners() {
        ivRecord.setOnClickListener(this);
        ivListen.setOnClickListener(this);
        ivPublic.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        tvUp.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        ivback.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_story_record_up://上一页
                resetImageViewBg(false);
                break;
            case R.id.activity_story_record_next://下一页
                resetImageViewBg(true);
                break;
            case R.id.activity_story_record_luyin:
                if (isRecording) {//停止录音
                    // isPause is set before the recorder stops, so the timer thread waits after
                    // its current tick.
                    isPause = true;
                    if (mRecorder != null) {
                        mRecorder.stop();
                    }
                    isRecording = false;
                    ivListen.setVisibility(View.VISIBLE);
                    ivDelete.setVisibility(View.VISIBLE);
                    ivPublic.setVisibility(View.VISIBLE);
                    ivListen.setImageResource(R.mipmap.shiting);
                    ivRecord.setImageResource(R.mipmap.changge);
                    if(type==1){
                        if (videoView != null) {
                            videoView.onPause();
                        }
                    }else{
                        // The page arrows were hidden when the take started, so they are restored
                        // here.
                        resetUpAndNextButton();
                    }

                } else {
                    // Without RECORD_AUDIO, only the permission request is made; no take starts on
                    // this tap, and the user must tap again once access is granted.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                    } else {
                        isRecording = true;
                        isPause = false;
                        startMP3Record();
                        tvTime.setVisibility(View.VISIBLE);
                        tvHint.setVisibility(View.GONE);
                        ivListen.setVisibility(View.GONE);
                        ivPublic.setVisibility(View.GONE);
                        ivListen.setImageResource(R.mipmap.shiting);
                        ivRecord.setImageResource(R.mipmap.tingzhi);
                        ivDelete.setVisibility(View.GONE);
                        // A baseTimer of 0 means no take has run yet, so the timer is created;
                        // later takes only move the start time.
                        if (baseTimer == 0) {
                            baseTimer = SystemClock.elapsedRealtime();
                            startTimer();
                        } else {
                            baseTimer = SystemClock.elapsedRealtime();
                        }
                        // The video plays only while a take is being recorded.
                        if(type==1){
                            if (videoView != null) {
                                videoView.onStart();
                            }
                        }
                    }
                }

                break;
            case R.id.activity_story_record_ting://试听
                toListen();

                break;
            case R.id.activity_story_record_liebiao://删除
                toDetele();

                break;
            case R.id.activity_story_record_liebiao_tuichu:
                rlLiebiao.setVisibility(View.GONE);
                break;
            case R.id.activity_story_record_back:
                finish();
                break;
            case R.id.activity_story_record_fabu://发布
                // Music playback is stopped first, so the preview doesn't keep playing during the
                // merge and the publish step.
                showTimeOutLoading("视频合成中...", 20, false, false);
                if (mService == null) {
                    mService = MyApplication.getmService();
                }
                mService.pausePlays();
                ivListen.setImageResource(R.mipmap.shiting);
                isPlaying = false;
                publicMusic();
                break;
            default:
                break;
        }
    }

    /**
     * initData runs on every resume, so the intent is re-read and the views reset each time.
     * isPause is set to true after it so the timer thread stays blocked until the user records
     * again. A take still running when the screen comes back goes on: its page, timer and cap
     * are kept.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isRecording) {
            return;
        }
        initData();
        isPlaying = false;
        isPause = true;
    }

    private void publicMusic() {


        if (type == 1) {
            toFilePath = newFile.getAbsolutePath();
            goToPublish();
        } else {
        // For pages, the page takes in the <title> folder are merged in page order into
        // <title>/<title>.mp3, for example 1.mp3 and 2.mp3 into one file. Video mode publishes its
        // single take unchanged.
        File fileStoryName = new File(fileStoryPath, playData.get(index).getTitle());
        toFilePath = fileStoryName.getAbsolutePath() + File.separator + playData.get(index).getTitle() + ".mp3";
        //此文件如果存在先删除
        File newFile = new File(toFilePath);
        // The old merged file sits in the same folder as the page takes; it is deleted first.
        if (newFile.exists()) {
            newFile.delete();
        }
        // listFiles gives no order, so the takes are taken page by page; a page without a take is
        // skipped.
        List<String> audioLists = new ArrayList<>();
        for (int page = 1; page <= imgUrls.size(); page++) {
            File file = new File(fileStoryName, page + ".mp3");
            if (file.exists()) {
                audioLists.add(file.getAbsolutePath());
            }
        }
        //合成音频
            MergeAudioUtils mergeAudioUtils = new MergeAudioUtils(audioLists, toFilePath, mHandler);
            // The merger posts MESSAGE_MERGE_AUDIO_SUCCESS to mHandler, which leads to
            // goToPublish.
            mergeAudioUtils.megerAudaio();
        }


    }

    /**
     * 重新设置ImageView背景
     **/
    private void resetImageViewBg(boolean next) {
        // The page stays within its bounds: with 3 pages, pressing next on page 3 keeps it at 3,
        // and pressing previous on page 1 keeps it at 1.
        if (next) {
            if (currentNumber < imgUrls.size()) {
                currentNumber++;
            }
        } else {
            if (currentNumber > 1) {
                currentNumber--;
            }
        }
        tvNumber.setText(currentNumber + "/" + imgUrls.size());
        resetUpAndNextButton();
        ImageLoadUtils imageLoadUtils = new ImageLoadUtils(this);
        imageLoadUtils.showImage(imgUrls.get(currentNumber - 1), ivRecordStory);
        tvTime.setText("");
        tvTime.setVisibility(View.GONE);
        tvHint.setVisibility(View.VISIBLE);
        // The take file and buttons are refreshed for the new page, and the time display is
        // cleared.
        getCurrentFile();
        resetPlayView();

    }

    /**
     * 重置上一步和下一步的按钮状态
     **/
    private void resetUpAndNextButton() {
        // A single page hides both arrows, the first page hides previous, the last page hides
        // next, and a middle page shows both.
        if (currentNumber == 1) {
            tvUp.setVisibility(View.GONE);
            if (currentNumber == imgUrls.size()) {
                tvNext.setVisibility(View.GONE);
            } else {
                tvNext.setVisibility(View.VISIBLE);
            }
        } else {
            if (currentNumber == imgUrls.size()) {
                tvUp.setVisibility(View.VISIBLE);
                tvNext.setVisibility(View.GONE);
            } else {
                tvNext.setVisibility(View.VISIBLE);
                tvUp.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks for confirmation only when the current take exists. On confirm the file is removed and
     * resetPlayView hides listen, delete and publish again.
     */
    private void toDetele() {
        getCurrentFile();
        if (newFile.exists()) {
            new AlertDialog.Builder(this).setMessage("确定删除吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    newFile.delete();
                    ToastUtils.show("删除成功", StoryRecordActivity.this);
                    tvTime.setText("00:00");
                    tvTime.setVisibility(View.GONE);
                    tvHint.setVisibility(View.VISIBLE);
                    resetPlayView();
                }
            }).create().show();

        }
    }

    /**
     * 根据类型和当前页确定当前录音文件
     **/
    private void getCurrentFile() {
        // Video mode uses the MP3 folder with <title>.mp3. Page mode uses <story
        // folder>/<title>/<page>.mp3; for example, page 2 is 2.mp3 in the title folder, which is
        // created if it is missing.
        if(type==1){
            String fileName = playData.get(index).getTitle() + ".mp3";
            newFile = new File(fileMP3Path, fileName);
        }else{
            String fileName = currentNumber + ".mp3";
            File fileStoryName = new File(fileStoryPath, playData.get(index).getTitle());
            if (!fileStoryName.exists()) {
                fileStoryName.mkdirs();
            }
            newFile = new File(fileStoryName, fileName);
        }
    }

    /**
     * Toggles playback of the current take through the music service; the icon shows shitingno
     * while playing.
     */
    private void toListen() {
        if (isPlaying) {
            mService.pausePlays();
            isPlaying = false;
            ivListen.setImageResource(R.mipmap.shiting);

        } else {
            if (mService == null) {
                mService = MyApplication.getmService();
            }
            getCurrentFile();
            if (newFile.exists()) {
                mService.MOD = 0;
                mService.playMusic(newFile.getAbsolutePath());
            } else {
                ToastUtils.show("录音文件迷路了，重录试一下...", this);
                isPlaying = false;
                return;
            }
            // When playback ends on its own, the flag and icon return to the idle state, so the
            // next tap plays again.
            mService.setOnMusicCompletionListener(new MusicPlayCompletionListener() {
                @Override
                public void onCompletion() {
                    isPlaying = false;
                    ivListen.setImageResource(R.mipmap.shiting);
                }
            });
            isPlaying = true;
            ivListen.setImageResource(R.mipmap.shitingno);
        }
    }

    /**
     * 开始录制mp3格式
     **/
    private void startMP3Record() {


        // A new take replaces any earlier take for the same page or video.
        getCurrentFile();
        if (newFile.exists()) {
            newFile.delete();
        }


        try {
            // Stops the previous recorder before a new one is built for the new file; failures are
            // printed, and the UI still switches to recording.
            if (mRecorder != null) {
                mRecorder.stop();
            }
            mRecorder = new MP3Recorder(newFile);
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The arrows are hidden so the page can't change during a take, which would point newFile
        // at another file.
        tvNext.setVisibility(View.GONE);
        tvUp.setVisibility(View.GONE);
    }

    /**
     * Pauses and releases the video, pauses the music, stops any recorder, and cancels the timer
     * before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.onPause();
            videoView.onDestroy();
        }
        if (mService != null) {
            mService.pausePlays();
            mService.releaseMusic();
        }
        if (mRecorder != null) {
            mRecorder.stop();
        }
        isRecording = false;
        stopTimer();
        super.onDestroy();
    }

    /**
     * Back is ignored while a take is running, and false is returned for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isRecording) {
                onBackPressed();
            }
        }
        return false;
    }
}
