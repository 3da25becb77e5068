/*
 * Glide transformation that crops a bitmap to its largest centred square and paints that square as
 * an antialiased circle on an ARGB_8888 bitmap. The bitmap comes from Glide's pool when one is
 * available. A fixed string feeds the disk cache key, so every instance caches its results under
 * the same key.
 */
package com.ixvoro.android.discovery.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class CircleTransformation implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;

    /**
     * @param context A context.
     */
    public CircleTransformation(Context context) {
        // Uses the bitmap pool of the Glide instance for the given context.
        this(Glide.get(context).getBitmapPool());
    }

    /**
     * @param pool A {@link BitmapPool} to re-use bitmaps.
     */
    public CircleTransformation(BitmapPool pool) {
        this.bitmapPool = pool;
    }


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        try {
            // The constant bytes make the key the same for every instance and every output size.
            messageDigest.update(("CropCircleTransformation()").getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.d("discovery",e.getMessage());
        }
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // The square's side is the shorter edge, and width and height below are the offsets that
        // centre it. For example, a 400x300 source gives size 300 with offsets 50 and 0.
        int size = Math.min(source.getWidth(), source.getHeight());

        int width = (source.getWidth() - size) / 2;
        int height = (source.getHeight() - size) / 2;

        // The pool may have no matching bitmap and return null, so a new bitmap is created
        // instead.
        Bitmap bitmap = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        if (width != 0 || height != 0) {
            // source isn't square, move viewport to center
            Matrix matrix = new Matrix();
            // Shifting the shader by the negative offsets moves the source's centre square to the
            // canvas origin. A 400x300 source is shifted 50 pixels left.
            matrix.setTranslate(-width, -height);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // A radius of half the side centres the circle in the square, so size 300 draws radius 150
        // at (150, 150).
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        // Wraps the result with the pool so Glide can recycle the bitmap later.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

}
