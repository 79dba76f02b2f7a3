/*
 * Full-screen pager over an array of image addresses passed in the launching Intent, opening at a
 * given index and optionally advancing by itself. Each page is one ImageView inflated on demand
 * and filled by Glide, and pages that leave the pager's window are removed. Auto-play is a Handler
 * runnable that reposts itself and is cancelled in onDestroy.
 */
package com.example.lx.commlib.view.ninegrid;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.lx.commlib.GlobalParams;
import com.example.lx.commlib.R;

//图片浏览器: 全屏逐张显示图片, 可自动播放
public class ImagePagerActivity extends Activity {

    /**
     * 自动播放时每张图片的显示时间
     */
    private static final int AUTO_PLAY_DELAY = 3000;

    private ViewPager viewPager;
    private String[] imageList;//图片地址: http(s) 网址, "file://"+路径 或本地路径
    private boolean autoPlay = false;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Moves to the next image every AUTO_PLAY_DELAY ms, going back to the first after the last.
     */
    private Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Wraps with modulo: with 4 images, index 3 moves to (3 + 1) % 4 = 0.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageList.length);
            // Reposts itself, so the loop keeps running until removeCallbacks stops it.
            handler.postDelayed(this, AUTO_PLAY_DELAY);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        imageList = getIntent().getStringArrayExtra(GlobalParams.IntentExtra.EXTRA_IMAGE_LIST);
        int position = getIntent().getIntExtra(GlobalParams.IntentExtra.EXTRA_CURRENT_IMG_POSITION, 0);
        autoPlay = getIntent().getBooleanExtra(GlobalParams.IntentExtra.EXTRA_IMAGE_AUTO_PLAY, false);

        viewPager = (ViewPager) findViewById(R.id.vp_image_pager);
        viewPager.setAdapter(new ImagePagerAdapter());
        // setCurrentItem keeps the position within [0, n-1].
        viewPager.setCurrentItem(position);
        // A single image has nowhere to move, so auto-play starts only with two or more images.
        if (autoPlay && imageList.length > 1) {
            handler.postDelayed(autoPlayRunnable, AUTO_PLAY_DELAY);
        }
    }

    @Override
    protected void onDestroy() {
        // Without this, the pending runnable would still fire after the activity is gone and touch
        // its pager.
        handler.removeCallbacks(autoPlayRunnable);
        super.onDestroy();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = (ImageView) LayoutInflater.from(ImagePagerActivity.this)
                    .inflate(R.layout.item_image_pager, container, false);
            Glide.with(ImagePagerActivity.this).load(imageList[position])
                    .placeholder(R.drawable.empty_photo).error(R.drawable.empty_photo)
                    .into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
