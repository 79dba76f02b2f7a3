// Stand-in for com.lecloud.sdk.videoview.vod.VodVideoView (LeCloud video SDK, not served by any
// registry): the on-demand player the callers pick for playMode 10000. Same stand-in behaviour as
// BaseMediaDataVideoView.
package com.lecloud.sdk.videoview.vod;

import android.content.Context;
import android.util.AttributeSet;

import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;

public class VodVideoView extends BaseMediaDataVideoView {

    public VodVideoView(Context context) {
        super(context);
    }

    public VodVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
