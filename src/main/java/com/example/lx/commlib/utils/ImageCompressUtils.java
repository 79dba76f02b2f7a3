/*
 * Shrinks a local image before upload using two decode passes. The first pass reads only the size.
 * The second decodes a bitmap downsampled by a power of two, which is then written as a JPEG file
 * whose path replaces the source path.
 */
package com.example.lx.commlib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.lx.commlib.GlobalParams;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩: 上传前缩小图片
 */
public class ImageCompressUtils {

    /**
     * 压缩后图片的最长边(px)
     */
    private static final int MAX_SIDE = 1280;
    /**
     * JPEG压缩质量
     */
    private static final int QUALITY = 80;

    /**
     * Scales the image down until its longest side is at most MAX_SIDE, re-encodes it as JPEG into
     * GlobalParams.FILE_THUMBNAIL and returns the new file's path. On any failure the source path
     * is returned, so the caller still has a file to upload.
     */
    public static String compress(String srcPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: it fills outWidth and outHeight without allocating pixels. If the
            // file cannot be read both are -1, and the loop below leaves the factor at 1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            int inSampleSize = 1;
            // Doubles the factor until the longest side fits. Example: for 4000x3000 the checks
            // are 4000/1=4000, 4000/2=2000 and 4000/4=1000, so inSampleSize is 4 and the bitmap
            // decodes at about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / inSampleSize > MAX_SIDE) {
                inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
            if (bitmap == null) {
                return srcPath;
            }
            File dir = new File(GlobalParams.FILE_THUMBNAIL);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file name is the current time in milliseconds.
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return srcPath;
        }
    }
}
