/*
 * Owns at most one MediaPlayer, created lazily by the first playMusic and dropped by releaseMusic.
 * Local files are prepared synchronously and started at once. Paths starting with "http" are
 * prepared asynchronously and start in onPrepared only while the startWhenPrepared flag is still
 * set. Every play, pause and release clears that flag first, so an old preparation cannot start
 * playback late. Completion goes to whichever listener was set most recently.
 */
package com.torvoro.preschool.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * 全局共用的音频播放器(本地录音文件或网络音频). 由MyApplication.getmService()直接创建使用,
 * 不经过bindService, 所以不依赖onCreate. 同一时间只播放一个音频.
 */
public class MusicPlayService extends Service {

    /**
     * 播放模式, 0: 播放一次
     */
    public int MOD = 0;

    /**
     * Null before the first play and after releaseMusic; playMusic recreates it and attaches both
     * listeners.
     */
    private MediaPlayer mediaPlayer;
    private MusicPlayCompletionListener completionListener;
    /**
     * A network track starts once prepared, unless pausePlays came first.
     */
    private boolean startWhenPrepared;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void setMod(int mode) {
        MOD = mode;
    }

    /**
     * 从头播放一个音频, 正在播放的先停止
     *
     * @param path 本地文件路径或http地址
     */
    public void playMusic(String path) {
        try {
            // releaseMusic() leaves no player behind, so a new one is made for the next play.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (startWhenPrepared) {
                            startWhenPrepared = false;
                            mp.start();
                        }
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The listener set last is used, since callers set it after playMusic.
                        if (completionListener != null) {
                            completionListener.onCompletion();
                        }
                    }
                });
            }
            // The flag is cleared before reset, so if an earlier network track still reports
            // onPrepared, it does not start.
            startWhenPrepared = false;
            // reset returns the player to the idle state, so a new data source can be set whether
            // it was playing, prepared or idle.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // Any path starting with "http", "https" included, takes the async route; every other
            // string is treated as a local file path.
            if (path.startsWith("http")) {
                startWhenPrepared = true;
                mediaPlayer.prepareAsync();
            } else {
                // prepare blocks the calling thread until the local file is ready.
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放, 没有播放或已释放时不做任何事
     */
    public void pausePlays() {
        // Clearing the flag also keeps a network track that is still preparing from starting
        // afterwards.
        startWhenPrepared = false;
        try {
            // isPlaying can throw IllegalStateException on a player in an error state, which the
            // try block absorbs.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放播放器, 下次playMusic时重新创建
     */
    public void releaseMusic() {
        startWhenPrepared = false;
        if (mediaPlayer != null) {
            // The field is set to null after release, so the next playMusic builds a fresh player
            // instead of touching a released one.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setOnMusicCompletionListener(MusicPlayCompletionListener listener) {
        this.completionListener = listener;
    }
}
