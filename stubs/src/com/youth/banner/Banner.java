// Stand-in for com.youth.banner.Banner (Banner library, not served by any registry). Written from
// this app's callers only: a view that shows its image list one at a time through the ImageLoader,
// moves to the next image every delayTime ms while auto-play is on, and reports taps 1-based.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    /**
     * Starts false here, while Banner itself auto-plays by default, so a caller that never passes
     * true to isAutoPlay sees no cycling with this stub.
     */
    private boolean autoPlay;
    /**
     * Banner's own default delay is 2000 ms, not 3000.
     */
    private int delayTime = 3000;
    private int bannerStyle;
    private int indicatorGravity;
    private OnBannerClickListener onBannerClickListener;
    private int current;

    /**
     * Images change only on this timer; there is no swiping, unlike Banner, whose ViewPager also
     * lets the user drag between images.
     */
    private final Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 1) {
                showImage((current + 1) % getChildCount());
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stored only; this stand-in draws no indicator or title. */
    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    /** Stored only; this stand-in draws no indicator. */
    public void setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** Takes effect on the next start(). */
    public void setImages(List<?> images) {
        this.images = images;
    }

    public void isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    /** Builds one ImageView per image, shows the first, and starts cycling when auto-play is on. */
    public void start() {
        removeCallbacks(nextTask);
        removeAllViews();
        current = 0;
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final int position = i + 1;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onBannerClickListener != null) {
                            onBannerClickListener.OnBannerClick(position);
                        }
                    }
                });
                addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (imageLoader != null) {
                    imageLoader.displayImage(getContext(), images.get(i), imageView);
                }
            }
        }
        showImage(0);
        scheduleNext();
    }

    private void showImage(int index) {
        current = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
    }

    private void scheduleNext() {
        removeCallbacks(nextTask);
        if (autoPlay && getChildCount() > 1) {
            postDelayed(nextTask, delayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextTask);
        super.onDetachedFromWindow();
    }
}
