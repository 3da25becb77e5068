/*
 * Glide transformation that redraws a bitmap with rounded corners. transform paints the source
 * through a clamped BitmapShader into an ARGB_8888 bitmap of the same size, taken from Glide's
 * bitmap pool when one is free, and drawCorners picks the shape from cornerType. Each shape is
 * built from round rects that give the wanted curved corners, plus plain rects that cover the rest
 * and square off the corners meant to stay sharp. The shape is inset by margin on every side, and
 * updateDiskCacheKey folds all parameters into the cache key.
 */
package com.ixvoro.android.discovery.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class RoundedCornersTransformation implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;

    private int radius;
    private int diameter;
    private int margin;

    /**
     * Selects which corners come out rounded: the OTHER_ values round every corner except the
     * named one, and the DIAGONAL_ values round the named corner and its opposite.
     */
    private CornerType cornerType;

    public enum CornerType {
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        OTHER_TOP_LEFT,
        OTHER_TOP_RIGHT,
        OTHER_BOTTOM_LEFT,
        OTHER_BOTTOM_RIGHT,
        DIAGONAL_FROM_TOP_LEFT,
        DIAGONAL_FROM_TOP_RIGHT
    }

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this(context, radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        // Uses Glide's shared bitmap pool for the given context.
        this(Glide.get(context).getBitmapPool(), radius, margin, cornerType);
    }

    public RoundedCornersTransformation(BitmapPool pool, int radius, int margin, CornerType cornerType) {
        bitmapPool = pool;

        this.radius = radius;
        // Cached at twice the radius, since a round rect that size in a dimension draws a full
        // quarter circle at each of its corners.
        diameter = this.radius * 2;

        this.margin = margin;

        this.cornerType = cornerType;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        // The output keeps the source size; outWidth and outHeight are not used.
        int width = source.getWidth();
        int height = source.getHeight();

        // Reuses a pooled bitmap of the same size and config when one is available, and allocates
        // one otherwise.
        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader has no matrix and the output matches the source size, so each drawn pixel
        // takes the source pixel at the same spot.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        drawCorners(canvas, paint, width, height);
        // The result is wrapped with the pool so Glide can return the bitmap there when the
        // resource is released.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    private void drawCorners(Canvas canvas, Paint paint, float width, float height) {
        // width and height become the right and bottom edges of the inset shape: a 100 x 80 source
        // with margin 4 is drawn in (4, 4, 96, 76).
        width -= margin;
        height -= margin;

        switch (cornerType) {
            case ALL:
                canvas.drawRoundRect(new RectF(margin, margin, width, height), radius, radius, paint);
                break;
            case TOP_LEFT:
                drawTopLeftCorner(canvas, paint, width, height);
                break;
            case TOP_RIGHT:
                drawTopRightCorner(canvas, paint, width, height);
                break;
            case BOTTOM_LEFT:
                drawBottomLeftCorner(canvas, paint, width, height);
                break;
            case BOTTOM_RIGHT:
                drawBottomRightCorner(canvas, paint, width, height);
                break;
            case TOP:
                drawTop(canvas, paint, width, height);
                break;
            case BOTTOM:
                drawBottom(canvas, paint, width, height);
                break;
            case LEFT:
                drawLeft(canvas, paint, width, height);
                break;
            case RIGHT:
                drawRight(canvas, paint, width, height);
                break;
            case OTHER_TOP_LEFT:
                drawOtherTopLeft(canvas, paint, width, height);
                break;
            case OTHER_TOP_RIGHT:
                drawOtherTopRight(canvas, paint, width, height);
                break;
            case OTHER_BOTTOM_LEFT:
                drawOtherBottomLeft(canvas, paint, width, height);
                break;
            case OTHER_BOTTOM_RIGHT:
                drawOtherBottomRight(canvas, paint, width, height);
                break;
            case DIAGONAL_FROM_TOP_LEFT:
                drawDiagonalFromTopLeft(canvas, paint, width, height);
                break;
            case DIAGONAL_FROM_TOP_RIGHT:
                drawDiagonalFromTopRight(canvas, paint, width, height);
                break;
            // Every CornerType value has its own case, so this fallback to the ALL shape is
            // reached only by a value without one.
            default:
                canvas.drawRoundRect(new RectF(margin, margin, width, height), radius, radius, paint);
                break;
        }
    }

    /**
     * With margin 0 and radius 10 on 100 x 80, a 20 x 20 round rect curves the top-left, a 10-wide
     * strip fills the left edge below it from y 10, and a rect from x 10 covers the rest, leaving
     * the other three corners square.
     */
    private void drawTopLeftCorner(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, margin + diameter), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin + radius, margin + radius, height), paint);
        canvas.drawRect(new RectF(margin + radius, margin, width, height), paint);
    }

    /**
     * Mirror of the top-left case: the round rect sits at the right end of the top edge, one rect
     * fills everything left of width - radius, and one fills the right strip below the curve.
     */
    private void drawTopRightCorner(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(width - diameter, margin, width, margin + diameter), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, width - radius, height), paint);
        canvas.drawRect(new RectF(width - radius, margin + radius, width, height), paint);
    }

    private void drawBottomLeftCorner(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, height - diameter, margin + diameter, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, margin + diameter, height - radius), paint);
        canvas.drawRect(new RectF(margin + radius, margin, width, height), paint);
    }

    private void drawBottomRightCorner(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(width - diameter, height - diameter, width, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, width - radius, height), paint);
        canvas.drawRect(new RectF(width - radius, margin, width, height - radius), paint);
    }

    /**
     * A round rect one diameter tall rounds both top corners, and the rect from margin + radius
     * down overlaps its lower half and squares the bottom corners.
     */
    private void drawTop(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, margin, width, margin + diameter), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin + radius, width, height), paint);
    }

    private void drawBottom(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, height - diameter, width, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, width, height - radius), paint);
    }

    private void drawLeft(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin + radius, margin, width, height), paint);
    }

    private void drawRight(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(width - diameter, margin, width, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, width - radius, height), paint);
    }

    private void drawOtherTopLeft(Canvas canvas, Paint paint, float width, float height) {
        // Rounds every corner but the top-left: the bottom strip rounds both bottom corners, the
        // right strip rounds both right corners, and the rect reaching to width - radius and
        // height - radius fills the top-left square.
        canvas.drawRoundRect(new RectF(margin, height - diameter, width, height), radius, radius, paint);
        canvas.drawRoundRect(new RectF(width - diameter, margin, width, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, width - radius, height - radius), paint);
    }

    private void drawOtherTopRight(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, height), radius, radius, paint);
        canvas.drawRoundRect(new RectF(margin, height - diameter, width, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin + radius, margin, width, height - radius), paint);
    }

    private void drawOtherBottomLeft(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRoundRect(new RectF(margin, margin, width, margin + diameter), radius, radius, paint);
        canvas.drawRoundRect(new RectF(width - diameter, margin, width, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin + radius, width - radius, height), paint);
    }

    private void drawOtherBottomRight(Canvas canvas, Paint paint, float width, float height) {
        // The top and left strips round three corners, and the rect from margin + radius on both
        // axes fills the bottom-right square.
        canvas.drawRoundRect(new RectF(margin, margin, width, margin + diameter), radius, radius, paint);
        canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin + radius, margin + radius, width, height), paint);
    }

    private void drawDiagonalFromTopLeft(Canvas canvas, Paint paint, float width, float height) {
        // Rounds the top-left and bottom-right corners with two round rects, then fills between
        // them with two rects that meet the other two corners square.
        canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, margin + diameter), radius, radius, paint);
        canvas.drawRoundRect(new RectF(width - diameter, height - diameter, width, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin + radius, width - diameter, height), paint);
        canvas.drawRect(new RectF(margin + diameter, margin, width, height - radius), paint);
    }

    private void drawDiagonalFromTopRight(Canvas canvas, Paint paint, float width, float height) {
        // Same pattern as the top-left diagonal, with the round rects at the top-right and
        // bottom-left.
        canvas.drawRoundRect(new RectF(width - diameter, margin, width, margin + diameter), radius, radius, paint);
        canvas.drawRoundRect(new RectF(margin, height - diameter, margin + diameter, height), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, width - radius, height - radius), paint);
        canvas.drawRect(new RectF(margin + radius, margin + radius, width, height), paint);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text holds every parameter that changes the drawing, so instances with a
        // different radius, margin or corner type cache separately.
        String id = "RoundedTransformation(radius=" + radius + ", margin=" + margin + ", diameter=" + diameter
                + ", cornerType=" + cornerType.name() + ")";
        try {
            messageDigest.update(id.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run; it only logs.
            Log.d("discovery", e.getMessage());
        }
    }
}
