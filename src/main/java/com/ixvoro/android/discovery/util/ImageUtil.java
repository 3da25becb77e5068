/*
 * Image helpers: a shared list of the current chat's image messages for the full-screen viewer,
 * downsampled decoding, registering files with the gallery, scaling, and saving as JPEG.
 */
package com.ixvoro.android.discovery.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.ixvoro.android.discovery.model.ImageMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageUtil {
    /**
     * 当前聊天中的图片消息（最新的在前），供大图浏览使用
     */
    private static ArrayList<ImageMessage> imageList = new ArrayList<>();

    public static ArrayList<ImageMessage> getImageList() {
        return imageList;
    }

    public static void setImageList(ArrayList<ImageMessage> list) {
        // null becomes an empty list, so getImageList never returns null.
        imageList = list == null ? new ArrayList<ImageMessage>() : list;
    }

    /**
     * 按约 1280 像素的长边缩小读取
     */
    public static Bitmap getBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the bounds, filling outWidth and outHeight without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // sample doubles until the longer side divided by it is 1280 or less. For a 4000×3000
        // image: 4000/1 and 4000/2 are too large, 4000/4 = 1000 fits, so sample is 4 and the
        // bitmap is about 1000×750.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void refreshGallery(Activity activity, String path) {
        // Broadcasts a request for the media scanner to index this single file.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    public static void addToGallery(Activity activity, String path) {
        // Scans the file through MediaScannerConnection as image/jpeg, with no completion
        // callback.
        MediaScannerConnection.scanFile(activity, new String[]{path}, new String[]{"image/jpeg"}, null);
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static boolean save(String path, Bitmap bitmap, int quality) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                // Returns the compress result; the finally closes the stream even if compress
                // throws.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
