/*
 * Called by the shared audio player once a track finishes.
 */
package com.torvoro.preschool.service;

/**
 * 音频播放完成回调, 在主线程调用
 */
public interface MusicPlayCompletionListener {
    void onCompletion();
}
