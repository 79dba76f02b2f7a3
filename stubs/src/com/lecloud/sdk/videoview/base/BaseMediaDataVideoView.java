// Stand-in for com.lecloud.sdk.videoview.base.BaseMediaDataVideoView (LeCloud video SDK, not served
// by any registry). Written from this app's callers only. A real player is a renderer plus a cloud
// service, so this is a plain black view that keeps the player state its callers set and read and
// reports state changes to its VideoViewListener on the main thread:
// - setDataSource(...) posts 201 (bundle int "bufferpercent" = 100) and then 208 (prepared, empty
//   bundle); the callers answer 208 with onStart().
// - While playing, the position follows the clock; at the end of the stand-in length (DURATION_MS)
//   playback stops and 202 (completed, empty bundle) is posted.
// - onPause() pauses, onStart()/onResume() play on from the position (from 0 after completion;
//   onResume() after completion prepares again and reports 208), resetPlayer()/onDestroy() drop the
//   source and the state.
package com.lecloud.sdk.videoview.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;

public class BaseMediaDataVideoView extends FrameLayout implements IMediaDataVideoView {
    /** Length every source gets here, as nothing is really loaded. */
    private static final long DURATION_MS = 60 * 1000;

    private static final int EVENT_BUFFER_PERCENT = 201;
    private static final int EVENT_COMPLETION = 202;
    private static final int EVENT_PREPARED = 208;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoViewListener videoViewListener;
    /** The URL or a copy of the bundle last given to setDataSource; null when there is none. */
    private Object dataSource;
    private boolean prepared;
    private boolean playing;
    private boolean completed;
    /** Position when not playing; while playing, the position at playStartTime. */
    private long position;
    private long playStartTime;

    private final Runnable prepareTask = new Runnable() {
        @Override
        public void run() {
            prepared = true;
            Bundle buffer = new Bundle();
            buffer.putInt("bufferpercent", 100);
            report(EVENT_BUFFER_PERCENT, buffer);
            report(EVENT_PREPARED, new Bundle());
        }
    };

    private final Runnable completionTask = new Runnable() {
        @Override
        public void run() {
            playing = false;
            completed = true;
            position = DURATION_MS;
            report(EVENT_COMPLETION, new Bundle());
        }
    };

    public BaseMediaDataVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public BaseMediaDataVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void setVideoViewListener(VideoViewListener listener) {
        videoViewListener = listener;
    }

    @Override
    public void setDataSource(String url) {
        resetPlayer();
        dataSource = url;
        handler.post(prepareTask);
    }

    @Override
    public void setDataSource(Bundle params) {
        resetPlayer();
        dataSource = params == null ? null : new Bundle(params);
        handler.post(prepareTask);
    }

    @Override
    public void onStart() {
        if (!prepared || playing) {
            return;
        }
        if (completed) {
            completed = false;
            position = 0;
        }
        playing = true;
        playStartTime = SystemClock.uptimeMillis();
        handler.postDelayed(completionTask, DURATION_MS - position);
    }

    @Override
    public void onPause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completionTask);
        }
    }

    @Override
    public void onResume() {
        if (completed) {
            completed = false;
            prepared = false;
            position = 0;
            handler.post(prepareTask);
        } else {
            onStart();
        }
    }

    @Override
    public void onDestroy() {
        resetPlayer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void resetPlayer() {
        handler.removeCallbacks(prepareTask);
        handler.removeCallbacks(completionTask);
        dataSource = null;
        prepared = false;
        playing = false;
        completed = false;
        position = 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getDuration() {
        return prepared ? DURATION_MS : 0;
    }

    @Override
    public long getCurrentPosition() {
        if (playing) {
            return Math.min(position + SystemClock.uptimeMillis() - playStartTime, DURATION_MS);
        }
        return position;
    }

    @Override
    public void seekTo(long msec) {
        if (!prepared) {
            return;
        }
        boolean wasPlaying = playing;
        onPause();
        completed = false;
        position = Math.max(0, Math.min(msec, DURATION_MS));
        if (wasPlaying) {
            onStart();
        }
    }

    private void report(int event, Bundle bundle) {
        if (videoViewListener != null) {
            videoViewListener.onStateResult(event, bundle);
        }
    }
}
