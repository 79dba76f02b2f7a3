// Stand-in for com.lecloud.sdk.videoview.IMediaDataVideoView (LeCloud video SDK, not served by any
// registry). Written from this app's callers only (player/PlayActivity, activity/course/StoryRecordActivity).
package com.lecloud.sdk.videoview;

import android.content.res.Configuration;
import android.os.Bundle;

public interface IMediaDataVideoView {

    void setVideoViewListener(VideoViewListener listener);

    /** Plays the given URL. */
    void setDataSource(String url);

    /** Plays the video the bundle names ("path", or the cloud ids "uuid", "vuid", "pu"). */
    void setDataSource(Bundle params);

    void onStart();

    void onPause();

    void onResume();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void resetPlayer();

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long msec);
}
