/*
 * Draws a row of bitmaps that scrolls sideways without end. The view is as wide as the parent
 * allows and as tall as the tallest bitmap. The constructor reads the ParallaxView attributes,
 * either one drawable or an array of drawables with optional repeat counts. For an array it builds
 * a random sequence of indices into the bitmap list. onDraw walks that sequence in a cycle from
 * `offset`, filling the clip width, then moves scrollOffset by the absolute speed and requests the
 * next frame while running. start, stop and setSpeed drive the loop, and release recycles the
 * bitmaps and drops the list.
 */
package com.ixvoro.android.delivery.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ixvoro.android.delivery.AppAttrs;
import com.ixvoro.android.delivery.manager.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 横向循环滚动的位图视图
 */
public class ScrollingImageView extends View {

    /**
     * 位图集合
     */
    private List<Bitmap> bitmaps;
    /**
     * 绘制时用到的位图索引（实现多个位图混合）
     */
    private int[] bitmapIndices;

    /**
     * Index into bitmapIndices of the leftmost bitmap drawn.
     */
    private int offset = 0;
    private int bitmapHeight = 0;
    private Rect clipBounds = new Rect();
    /**
     * The x of the leftmost bitmap. It is zero or negative and, after the loop at the start of
     * onDraw, greater than minus that bitmap's width.
     */
    private float scrollOffset = 0;
    private float speed;
    private boolean running;

    @SuppressWarnings("ResourceType")
    public ScrollingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, AppAttrs.BorderStyleables.ParallaxView, 0, 0);
        try {
            // An attribute value of 0, which is also the default, starts scrolling at
            // construction.
            final boolean autoStart = typedArray.getInt(0, 0) == 0;
            // Pixels moved per frame; the sign only picks the drawing direction.
            this.speed = typedArray.getDimension(3, 10f);
            // The length of the random index sequence, 1000 by default.
            final int numberOfBitmaps = typedArray.getInt(2, 1000);
            int bitmapReps = typedArray.getResourceId(1, 0);
            int[] bitmapReplications = new int[0];

            if (bitmapReps > 0) {
                bitmapReplications = getResources().getIntArray(bitmapReps);
            }
            // 常用于检测是否工作在编辑模式下。
            // 返回值为 true，说明你的程序正工作在编辑模式下，false说明你的程序运行于正式模式下。
            int format = isInEditMode() ? TypedValue.TYPE_STRING : typedArray.peekValue(4).type;
            if (format == TypedValue.TYPE_REFERENCE) {
                final int bitmapsArray = typedArray.getResourceId(4, 0);
                final TypedArray ar = getResources().obtainTypedArray(bitmapsArray);
                try {
                    int replicationsLength = 0;
                    // The summed repeat counts only size the list's initial capacity.
                    for (int replication : bitmapReplications) {
                        replicationsLength += replication;
                    }

                    bitmaps = new ArrayList<>(Math.max(ar.length(), replicationsLength));
                    for (int i = 0; i < ar.length(); ++i) {
                        // Repeat counts weight the random choice. Counts [3,1] for drawables A and
                        // B give the list [A,A,A,B], so A is picked three times as often. Missing
                        // entries and counts of 0 or below count as 1.
                        final int replications = bitmapReplications.length > 0 && i < bitmapReplications.length ? Math.max(1, bitmapReplications[i]) : 1;
                        // Each drawable is decoded once; repeats add the same Bitmap object again.
                        Bitmap newBitmap = BitmapFactory.decodeResource(getResources(), ar.getResourceId(i, 0));
                        for (int count = 0; count < replications; count++) {
                            bitmaps.add(newBitmap);
                        }
                        bitmapHeight = Math.max(newBitmap.getHeight(), this.bitmapHeight);
                    }

                    Random random = new Random();

                    bitmapIndices = new int[numberOfBitmaps];
                    for (int i = 0; i < bitmapIndices.length; i++) {
                        // Each index is drawn evenly from the list, so repeated entries are picked
                        // more often.
                        bitmapIndices[i] = random.nextInt(bitmaps.size());
                    }
                } finally {
                    ar.recycle();
                }
            } else if (format == TypedValue.TYPE_STRING) {
                final int bitmapResId = typedArray.getResourceId(4, 0);
                final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bitmapResId);

                if (bitmap != null) {
                    // A one-element index array makes onDraw repeat the same bitmap across the
                    // width.
                    bitmaps = Collections.singletonList(bitmap);
                    bitmapIndices = new int[]{0};
                    bitmapHeight = bitmaps.get(0).getHeight();
                } else {
                    // A failed decode leaves bitmapIndices null, but onDraw returns before using
                    // it because the list is empty.
                    bitmaps = Collections.emptyList();
                }
            }

            if (autoStart) {
                start();
            }
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 宽取父控件给定的宽度，高为位图高度
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), bitmapHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null || bitmaps == null || bitmaps.isEmpty()) return;
        canvas.getClipBounds(clipBounds);
        // Skips bitmaps that have scrolled fully off the left. With widths of 100, a scrollOffset
        // of -105 becomes -5 and offset moves on by one.
        while (scrollOffset <= -getBitmap(offset).getWidth()) {
            scrollOffset += getBitmap(offset).getWidth();
            offset = (offset + 1) % bitmapIndices.length;
        }

        float left = scrollOffset;
        int index = 0;
        // Bitmaps are laid end to end from scrollOffset until the next one would start past the
        // clip width.
        while (left < clipBounds.width()) {
            Bitmap bitmap = getBitmap((offset + index) % bitmapIndices.length);
            float bitmapWidth = bitmap.getWidth();
            canvas.drawBitmap(bitmap, computeDrawX(bitmapWidth, left), 0, null);
            left += bitmapWidth;
            index++;
        }

        // The offset moves after drawing, so the new position appears on the next frame. The
        // absolute value keeps the sequence moving the same way for either sign.
        if (running && speed != 0) {
            scrollOffset -= Math.abs(speed);
            scheduleNextFrame();
        }
    }


    private Bitmap getBitmap(int i) {
        return bitmaps.get(bitmapIndices[i]);
    }

    /**
     * X坐标
     *
     * @param bitmapWidth 位图宽
     * @param left        左边
     * @return 位图绘制的X坐标，速度为负时从右向左排列
     */
    private float computeDrawX(float bitmapWidth, float left) {
        // Mirrors the layout for a negative speed. A clip width of 400, bitmap width 100 and left
        // -20 give x = 320, so the sequence runs from right to left.
        if (speed < 0) {
            return clipBounds.width() - bitmapWidth - left;
        }
        return left;
    }

    public void start() {
        // The guard keeps a second start from requesting another frame chain.
        if (!running) {
            running = true;
            scheduleNextFrame();
        }
    }

    public void stop() {
        if (running) {
            running = false;
            // Redraws once; with running false, onDraw requests no further frame.
            invalidate();
        }
    }

    public void release() {
        stop();
        // The isRecycled check matters because repeated entries share one Bitmap, which may
        // already be recycled earlier in the loop.
        if (bitmaps != null && !bitmaps.isEmpty()) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            // With the list null, later onDraw calls return at once.
            bitmaps = null;
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (running) {
            scheduleNextFrame();
        }
    }

    private void scheduleNextFrame() {
        // 仅在 API 16 及以上请求下一帧重绘
        if (Build.VERSION.SDK_INT >= 16) {

            try {
                /**
                 * 导致View树 重绘
                 * API >= 16 ==> 4.1及以上---JellyBean
                 * 作用应该和invalidate类似
                 */
                postInvalidateOnAnimation();
            } catch (Exception ex) {
                AppLogger.logError(ex);
            }
        }
    }
}
