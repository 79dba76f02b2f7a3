/*
 * Drives PlayActivity, which is reached by tapping 小星星 in a course level. Every source reports 60
 * seconds, so the elapsed-time label, the SeekBar and the end-of-video behaviour can be checked by
 * moving time forward with AppRunner.later. Play and pause, previous and next, the list popup and
 * seeking are exercised, as are touch swipes: the right edge changes volume and the left edge
 * changes brightness. The loop-mode button cycles through single, random and list playback, and
 * each mode decides what follows when a video ends. The screen qualifier gives a 1600dp-tall
 * display.
 */
package com.torvoro.preschool.player;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.course.CourseLevelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watching a course video on the LeCloud stand-in: every source plays 60 s. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PlayActivityTest extends AppTest {

    /** Music level 1 → 小星星, a course of three songs (小星星, 字母歌, 数鸭子). */
    private static PlayActivity play() {
        // Course 4 at level 1 is passed as intent extras, exactly as CourseLevelActivity receives
        // them.
        Intent open = new Intent(AppRunner.context(), CourseLevelActivity.class).putExtra("courseId", 4).putExtra("level", 1);
        CourseLevelActivity level = AppRunner.launch(CourseLevelActivity.class, open);
        AppRunner.clickText(level.getWindow().getDecorView(), "小星星");
        return AppRunner.next(level, PlayActivity.class);
    }

    private static String text(PlayActivity play, int id) {
        return ((TextView) play.findViewById(id)).getText().toString();
    }

    private static int icon(PlayActivity play, int id) {
        return shadowOf(((android.widget.ImageView) play.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The finger goes down at y=400 and up at y=100, a 300 px upward drag at one x; that x alone
     * chooses the left or right half.
     */
    private static void swipeUp(PlayActivity play, float x) {
        long t = SystemClock.uptimeMillis();
        play.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
        play.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 100, 0));
        play.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 100, 0));
    }

    @Test
    public void watchPauseSkipPickSeekAndSwipe() {
        PlayActivity play = play();
        assertEquals("小星星", text(play, R.id.tv_bj_name));
        // The total time comes straight from the 60-second duration and is formatted mm:ss.
        assertEquals("01:00", text(play, R.id.full_play_alltime));
        assertTrue(play.findViewById(R.id.go_to_ktv).getVisibility() == View.VISIBLE);
        AppRunner.later(3000);
        String at = text(play, R.id.full_play_time);
        // Zero-padded mm:ss strings order like the times they show; after 3 s, "00:02" leaves a
        // second of slack for startup.
        assertTrue(at, at.compareTo("00:02") >= 0);

        AppRunner.click(play, R.id.btn_start_play);               // pause
        assertEquals(R.mipmap.video_paly, icon(play, R.id.btn_start_play));
        AppRunner.later(3000);
        // While paused, the elapsed label does not move across 3 s.
        assertEquals(at, text(play, R.id.full_play_time));
        AppRunner.click(play, R.id.btn_start_play);               // play on
        assertEquals(R.mipmap.video_pasue, icon(play, R.id.btn_start_play));
        AppRunner.later(3000);
        assertTrue(text(play, R.id.full_play_time).compareTo(at) > 0);

        AppRunner.click(play, R.id.btn_next);
        assertEquals("字母歌", text(play, R.id.tv_bj_name));
        AppRunner.click(play, R.id.btn_pre);
        // Going back from the second song reaches the first, and a further step back stays there;
        // there is no wrap to the last song.
        AppRunner.click(play, R.id.btn_pre);                      // stays on the first
        assertEquals("小星星", text(play, R.id.tv_bj_name));

        AppRunner.click(play, R.id.tv_list);
        PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(list.isShowing());
        AppRunner.clickText(list.getContentView(), "数鸭子");
        // Choosing an entry both closes the popup and switches the video.
        assertFalse(list.isShowing());
        assertEquals("数鸭子", text(play, R.id.tv_bj_name));

        SeekBar seek = play.findViewById(R.id.seekbar_video);
        // Progress is in milliseconds, so 40000 is 0:40, and fromUser true makes the listener
        // treat it as a drag.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 40000, true);   // a drag to 0:40
        AppRunner.later(1000);
        // One second after the seek, the label reads 00:4x, so playback continued from the new
        // position.
        assertTrue(text(play, R.id.full_play_time).startsWith("00:4"));

        AudioManager audio = (AudioManager) play.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int width = play.getWindowManager().getDefaultDisplay().getWidth();
        // Five pixels inside the right edge lands in the volume half of the screen.
        swipeUp(play, width - 5);                                 // right edge: louder
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        swipeUp(play, 5);                                         // left edge: brighter window
        assertTrue(play.getWindow().getAttributes().screenBrightness > 0);
        ContentResolver settings = play.getContentResolver();
        // System brightness is set to 100, and then a 20 px upward move on the left edge must
        // raise the stored setting above it.
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 100);
        long t = SystemClock.uptimeMillis();
        play.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 400, 0));
        play.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, 380, 0));
        int brightness = Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS, 0);
        assertTrue(brightness > 100);
        play.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 5, 380, 0));   // the finger rests
        // A MOVE with no change in y leaves the brightness alone, so the adjustment follows finger
        // movement, not elapsed time.
        assertEquals(brightness, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    @Test
    public void loopModesAtTheEndOfAVideo() {
        PlayActivity play = play();
        AppRunner.click(play, R.id.iv_circulateplay);
        // Each tap moves to the next mode, in the order single, random, list, and a toast names
        // the new mode.
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
        // 61 s is past the 60 s length, so the video ends; in single mode the same one restarts,
        // with progress under 5 s.
        AppRunner.later(61000);                                   // single: the same video again
        assertEquals("小星星", text(play, R.id.tv_bj_name));
        assertTrue(((SeekBar) play.findViewById(R.id.seekbar_video)).getProgress() < 5000);

        AppRunner.click(play, R.id.iv_circulateplay);
        assertEquals("随机播放", ShadowToast.getTextOfLatestToast());
        AppRunner.later(61000);                                   // random: a later one becomes current
        AppRunner.click(play, R.id.btn_next);
        assertEquals("数鸭子", text(play, R.id.tv_bj_name));
        AppRunner.click(play, R.id.iv_circulateplay);
        assertEquals("列表循环", ShadowToast.getTextOfLatestToast());
        // From the last song, previous gives 字母歌, so the next end of video in list mode advances
        // to 数鸭子.
        AppRunner.click(play, R.id.btn_pre);
        AppRunner.later(61000);                                   // list: the next one
        assertEquals("数鸭子", text(play, R.id.tv_bj_name));
        // In list mode, the end of the last song does not wrap to the first; the reload button
        // appears instead.
        AppRunner.later(61000);                                   // the last ends: reload offered
        assertTrue(play.findViewById(R.id.go_to_reload).getVisibility() == View.VISIBLE);
        AppRunner.click(play, R.id.go_to_reload);
        AppRunner.later(2000);
        assertEquals("数鸭子", text(play, R.id.tv_bj_name));
        // Reload replays the same video and hides the button again.
        assertFalse(play.findViewById(R.id.go_to_reload).getVisibility() == View.VISIBLE);
    }
}
