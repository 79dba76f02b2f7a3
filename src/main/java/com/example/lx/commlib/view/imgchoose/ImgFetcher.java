/*
 * Reads every image on external storage from MediaStore and groups the images into albums by
 * bucket id, caching the result in a process-wide singleton. The first getImagesBucketList call,
 * and any call with refresh true, runs one query; later calls reuse the cached map. The query's
 * sort order and the insertion-ordered map together make albums appear in order of their newest
 * image, with each album listing its images newest first.
 */
package com.example.lx.commlib.view.imgchoose;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

//从手机相册(MediaStore)获取图片, 按相册分组
public class ImgFetcher {

    private static ImgFetcher instance;

    private ContentResolver contentResolver;
    /**
     * Albums keyed by bucket id, built once and kept. Two albums may share a display name.
     */
    private LinkedHashMap<String, AlbumEntity> bucketMap = new LinkedHashMap<>();
    private boolean hasBuildImagesBucketList = false;

    private ImgFetcher(Context context) {
        // Only the first context passed to getInstance is used, and only its ContentResolver is
        // kept.
        contentResolver = context.getContentResolver();
    }

    public static synchronized ImgFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new ImgFetcher(context);
        }
        return instance;
    }

    /**
     * 获取相册列表
     *
     * @param refresh true时重新读取手机相册, false时返回已读取的结果
     * @return 相册列表. Each call gives new AlbumEntity objects (countSelected 0), but their
     * imageList and its ImgEntity objects are the cached ones, so selected flags are shared.
     */
    public List<AlbumEntity> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuildImagesBucketList) {
            // A rebuild makes new ImgEntity objects, so selected flags set on earlier results do
            // not carry over.
            buildImagesBucketList();
        }
        List<AlbumEntity> albumList = new ArrayList<>();
        for (AlbumEntity bucket : bucketMap.values()) {
            AlbumEntity album = new AlbumEntity();
            album.bucketName = bucket.bucketName;
            // count is copied, not recomputed. It equals imageList.size() because
            // buildImagesBucketList grows both together.
            album.count = bucket.count;
            album.imageList = bucket.imageList;
            albumList.add(album);
        }
        return albumList;
    }

    private void buildImagesBucketList() {
        bucketMap.clear();
        String[] columns = new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // 最新的图片在前
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the map empty, but the flag below is still set, so later calls
        // without refresh return no albums.
        if (cursor != null) {
            try {
                int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                int bucketNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                // Example: rows A (bucket 1), B (bucket 2) and C (bucket 1), in that order, give
                // album 1 = [A, C] and album 2 = [B], with album 1 listed first.
                while (cursor.moveToNext()) {
                    String bucketId = cursor.getString(bucketIdIndex);
                    AlbumEntity album = bucketMap.get(bucketId);
                    if (album == null) {
                        album = new AlbumEntity();
                        album.bucketName = cursor.getString(bucketNameIndex);
                        album.imageList = new ArrayList<>();
                        bucketMap.put(bucketId, album);
                    }
                    ImgEntity imgEntity = new ImgEntity();
                    imgEntity.imageId = cursor.getString(idIndex);
                    imgEntity.sourcePath = cursor.getString(dataIndex);
                    album.imageList.add(imgEntity);
                    album.count++;
                }
            } finally {
                // If getColumnIndexOrThrow throws, the cursor is still closed and the exception
                // leaves before the flag is set, so the next call queries again.
                cursor.close();
            }
        }
        hasBuildImagesBucketList = true;
    }
}
