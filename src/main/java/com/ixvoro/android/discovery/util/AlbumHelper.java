/*
 * Groups the device's images by folder. A single shared instance queries MediaStore for each
 * image's file path and folder name, newest first, and caches ImageBucket objects keyed by folder
 * name. Later calls reuse the cache unless a refresh is requested. The method is synchronized so
 * concurrent callers cannot interleave clearing and refilling the map.
 */
package com.ixvoro.android.discovery.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ixvoro.android.discovery.model.ImageBucket;
import com.ixvoro.android.discovery.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按相册（文件夹）读取系统图库中的图片
 */
public class AlbumHelper {
    private static final AlbumHelper INSTANCE = new AlbumHelper();
    /**
     * LinkedHashMap keeps buckets in the order their first image appears, so the folder holding
     * the most recently added image comes first.
     */
    private final Map<String, ImageBucket> buckets = new LinkedHashMap<>();

    public static AlbumHelper getInstance() {
        return INSTANCE;
    }

    /**
     * refresh 为 true 或尚未读取时重新查询图库
     */
    public synchronized List<ImageBucket> getImageBuckets(boolean refresh) {
        // An empty cache is always queried again, so a device with no images runs the query on
        // every call.
        if (refresh || buckets.isEmpty()) {
            buckets.clear();
            ContentResolver resolver = ApplicationHolder.getApplication().getContentResolver();
            Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        String name = cursor.getString(1);
                        // Rows without a file path are skipped, and rows without a folder name are
                        // grouped under the "" key.
                        if (path == null) {
                            continue;
                        }
                        if (name == null) {
                            name = "";
                        }
                        ImageBucket bucket = buckets.get(name);
                        if (bucket == null) {
                            bucket = new ImageBucket();
                            bucket.bucketName = name;
                            bucket.imageList = new ArrayList<>();
                            buckets.put(name, bucket);
                        }
                        ImageItem item = new ImageItem();
                        item.imagePath = path;
                        bucket.imageList.add(item);
                        // count is updated after each add so it always equals the list size.
                        bucket.count = bucket.imageList.size();
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // The caller gets a new list, so reordering it leaves the cached map untouched; the
        // ImageBucket objects themselves are shared.
        return new ArrayList<>(buckets.values());
    }
}
