/*
 * Splash screen that asks the server for a startup image on a worker thread and then moves on to
 * the next screen. The worker only posts messages to handler, which runs on the main thread.
 * Message 0 displays the first image and schedules message 1 four seconds later. Message 1 opens
 * MainActivity when the IS_START_MAIN flag is cached and GuideActivity otherwise, then finishes
 * this activity. Any exception on the worker sends message 1 at once, so the splash always moves
 * on.
 */
package com.torvoro.preschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.example.lx.commlib.utils.CacheSp;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.entity.StartUp;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StartUpActivity extends Activity {

    private ImageView mStartImage;

    // 判断是不是第一次启动
    public static final String IS_START_MAIN = "is_start_main";

    /**
     * Starts empty and is replaced only on a 200 reply, so a failed or non-200 request falls
     * through to the direct jump.
     */
    List<StartUp> startUp = new ArrayList<>();

    /**
     * Caches the image in memory and on disk and decodes it as RGB_565, which takes two bytes per
     * pixel instead of four for ARGB_8888.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
        mStartImage = (ImageView) findViewById(R.id.start_image);
        requestNetwork();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Only reached after requestNetwork has checked that startUp has a first
                    // element with a non-empty icon, so get(0) is present.
                    ImageLoader.getInstance().displayImage(startUp.get(0).getIcon(), mStartImage, options);
                    handler.sendEmptyMessageDelayed(1, 4000);
                    break;
                case 1:
                    boolean isStartMain = CacheSp.getBoolean(getApplicationContext(), IS_START_MAIN);
                    if (isStartMain) {
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    } else {
                        startActivity(new Intent(getApplicationContext(), GuideActivity.class));
                    }
                    finish();
                    break;

            }
        }

    };

    private void requestNetwork() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        ServerFeedBack feedBack = ServerHelper.getInstance().startupEntry();
                        if (feedBack.getCode() == 200) {
                            startUp = FeedBackAnalyzeHelper.getInstance().getStartUp(feedBack);
                        }
                        // 有启动图先显示（case 0 四秒后再跳转），没有就直接跳转
                        if (startUp.size() > 0 && !TextUtils.isEmpty(startUp.get(0).getIcon())) {
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(1);
                    }
                } catch (Throwable e) {
                    throw e;
                }
            }
        }).start();
    }
}
