package com.example.lx.commlib.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * 圆角图片加载 (Glide): 图片居中裁剪后切成圆角
 */
public class RoundImageLoadUtils {

    /**
     * 圆角半径(dp)
     */
    private static final int RADIUS_DP = 5;

    private Context context;

    public RoundImageLoadUtils(Context context) {
        this.context = context;
    }

    public void showImage(String url, ImageView iv) {
        showImage(url, iv, 0);
    }

    /**
     * @param defaultResId 加载中、加载失败以及url为空时显示的图片, 0 表示不显示
     */
    public void showImage(String url, ImageView iv, int defaultResId) {
        // An empty url shows the default image directly, e.g. the "add album" tile.
        if (TextUtils.isEmpty(url)) {
            Glide.clear(iv);
            iv.setImageResource(defaultResId);
            return;
        }
        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultResId).error(defaultResId)
                .transform(new CenterCrop(context), new RoundTransform(context))
                .dontAnimate()
                .into(iv);
    }

    /**
     * Glide keeps its own request in the view's tag, so this loads exactly like showImage.
     */
    public void showImageWithoutTag(String url, ImageView iv, int defaultResId) {
        showImage(url, iv, defaultResId);
    }

    /**
     * 圆角变换
     */
    private static class RoundTransform extends BitmapTransformation {

        private float radius;

        RoundTransform(Context context) {
            super(context);
            radius = context.getResources().getDisplayMetrics().density * RADIUS_DP;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            return "com.example.lx.commlib.RoundTransform" + radius;
        }
    }
}
