// Stand-in for com.lecloud.sdk.videoview.VideoViewListener (LeCloud video SDK, not served by any
// registry). Written from this app's callers only. Event codes the callers switch on:
// 201 buffer progress (bundle int "bufferpercent"), 202 playback completed, 206/207 buffering,
// 208 prepared (the caller then calls onStart()), 210 video size changed.
package com.lecloud.sdk.videoview;

import android.os.Bundle;

import java.util.LinkedHashMap;

public interface VideoViewListener {

    void onStateResult(int event, Bundle bundle);

    /** Given rate id to label; returns the rate id to play. */
    String onGetVideoRateList(LinkedHashMap<String, String> rateList);
}
