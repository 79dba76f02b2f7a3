/*
 * Extends the Glide loader so each image is first center-cropped to the view's size and then drawn
 * with rounded corners. RoundTransform converts the corner radius from dp to px once per instance
 * and puts it in its cache id, so results with different radii are cached separately.
 */
package com.example.lx.commlib.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * 圆角图片加载 (Glide): 图片居中裁剪后切成圆角
 */
public class RoundImageLoadUtils extends ImageLoadUtils {

    /**
     * 圆角半径(dp)
     */
    private static final int RADIUS_DP = 5;

    public RoundImageLoadUtils(Context context) {
        super(context);
    }

    @Override
    protected DrawableRequestBuilder<String> shape(DrawableRequestBuilder<String> request) {
        // Order matters: CenterCrop runs first and sizes the bitmap, so RoundTransform rounds the
        // corners of the final crop rather than of the full image.
        return request.transform(new CenterCrop(context), new RoundTransform(context));
    }

    /**
     * 圆角变换
     */
    private static class RoundTransform extends BitmapTransformation {

        private float radius;

        RoundTransform(Context context) {
            super(context);
            // Converts dp to px: on a screen with density 3.0 the radius is 5 * 3.0 = 15 px.
            radius = context.getResources().getDisplayMetrics().density * RADIUS_DP;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The output matches the source size, which after CenterCrop is the requested size. A
            // pooled bitmap is reused when one of that size and config exists.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader paints the source's pixels inside the rounded rectangle, and the corners
            // outside it get nothing from this draw.
            paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this as part of the cache key. With a 15 px radius the key ends in
            // "15.0", because radius is a float.
            return "com.example.lx.commlib.RoundTransform" + radius;
        }
    }
}
