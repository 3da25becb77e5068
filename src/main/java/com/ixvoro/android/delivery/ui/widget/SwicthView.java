/*
 * A Checkable switch drawn as a rounded track with a round thumb. The thumb carries the label 开
 * when checked and 关 otherwise. thumbPosition, from 0 for off to 1 for on, is shared by drawing,
 * dragging and animation. ACTION_MOVE sets it directly. ACTION_UP picks the checked state from
 * fling speed, a tap near the current end, or the nearer end. setChecked then animates
 * thumbPosition toward 0 or 1 with a Runnable reposted on the view's Handler every 16 ms. The size
 * comes from the label's text bounds, and SavedState keeps the checked state across recreation.
 */
package com.ixvoro.android.delivery.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Checkable;

/**
 * @description 自定开关控件
 */
public class SwicthView extends View implements Checkable {


    /**
     * Set in onMeasure before measureDimension runs, so getSuggestedMinimumWidth and
     * getSuggestedMinimumHeight see the current label's size.
     */
    private float textWidth;
    private float textHeight;
    private final Runnable animationTask = new Runnable() {
        @Override
        public void run() {
            float elapsedTime = SystemClock.uptimeMillis() - animStartTime;
            float t = Math.min(1.0f, elapsedTime / animDuration);
            float interpolatedTime = interpolator.getInterpolation(t);
            // Moves linearly from the start position toward 1 when checked or 0 when unchecked. A
            // start of 0.2 moving toward 1 at interpolated time 0.5 gives 0.6.
            thumbPosition = checked ? animStartPosition * (1 - interpolatedTime) + interpolatedTime * 1 : animStartPosition * (1 - interpolatedTime);
            // finishAnimation clears animating, so no further frame is posted after the last one.
            if (t == 1.0f) {
                finishAnimation();
            }
            if (animating) {
                // With no Handler, as when the view is detached, the thumb jumps straight to its
                // end position.
                if (getHandler() != null) {
                    getHandler().postAtTime(animationTask, SystemClock.uptimeMillis() + 16);
                } else {
                    finishAnimation();
                }
            }
            //重绘控件
            invalidate();
        }
    };

    /**
     * Kept within [0, 1] by the clamp in ACTION_MOVE and by the animation's end values.
     */
    private float thumbPosition;
    private boolean checked = false;
    /**
     * Milliseconds for the current animation, scaled by the distance still to travel.
     */
    private int animDuration;
    private float animStartPosition;
    private long animStartTime;
    private boolean animating = false;
    // 画笔
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF trackBounds;
    private Path trackPath;
    private int[] trackColors;
    private int[] thumbColors;
    private float touchDownX;
    private float lastTouchX;
    private Interpolator interpolator;
    private float minFlingVelocity;
    private int animDurationConfig;

    private OnCheckedChangeListener listener;


    public SwicthView(Context context) {
        this(context, null);
    }

    public SwicthView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwicthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //圆形线帽
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextSize(spToPx(13));
        paint.setTypeface(Typeface.DEFAULT);

        trackBounds = new RectF();
        trackPath = new Path();

        interpolator = new DecelerateInterpolator();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        animDurationConfig = context.getResources().getInteger(android.R.integer.config_shortAnimTime);

        trackColors = new int[2];
        trackColors[0] = Color.LTGRAY;
        // Index 0 is used when unchecked and index 1 when checked, for both colour arrays.
        trackColors[1] = 0xFF1DA261;

        thumbColors = new int[2];
        thumbColors[0] = Color.WHITE;
        thumbColors[1] = Color.WHITE;

    }

    /**
     * Description: 作用: 将sp转换为px
     */
    private float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getContext().getResources().getDisplayMetrics());
    }

    @SuppressWarnings("ResourceType")
    private int measureDimension(int size, int measureSpec) {
        // AT_MOST caps the size at the spec, EXACTLY takes the spec, and UNSPECIFIED keeps the
        // size. A size of 120 under AT_MOST 100 gives 100.
        int resultSize = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST:
                resultSize = Math.min(size, specSize);
                break;
            case MeasureSpec.EXACTLY:
                resultSize = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                resultSize = size;
                break;
        }
        return resultSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Rect textBounds = new Rect();
        String text = getText();
        // The label changes with the checked state, but its bounds are only measured again here,
        // on a measure pass.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        textWidth = (float) textBounds.width();
        textHeight = (float) textBounds.height();

        int width = measureDimension(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = measureDimension(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        // Four times the larger text dimension, plus horizontal padding. Text bounds of 26 by 25
        // give 104 plus padding, and the height is 52 plus vertical padding.
        return (int) (Math.max(textWidth, textHeight) * 4 + getPaddingLeft() + getPaddingRight());
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return (int) (Math.max(textWidth, textHeight) * 2 + getPaddingTop() + getPaddingBottom());
    }

    private String getText() {
        return isChecked() ? "开" : "关";
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The track spans the horizontal padding and the full height from 0 to h. top stays at the
        // 0 it started with.
        trackBounds.left = getPaddingLeft();
        trackBounds.right = w - getPaddingRight();
        trackBounds.bottom = h;

        RectF bounds = new RectF();
        // Builds a stadium shape. A half circle in the left square runs from the bottom (90°)
        // through 180°. A half circle in the right square runs from the top (270°). arcTo joins
        // each arc to the last point with a straight edge, and close() draws the bottom edge.
        bounds.set(trackBounds.left, trackBounds.top, trackBounds.left + trackBounds.height(), trackBounds.bottom);
        trackPath = new Path();
        trackPath.arcTo(bounds, 90, 180);
        bounds.left = trackBounds.right - trackBounds.height();
        bounds.right = trackBounds.right;
        trackPath.arcTo(bounds, 270, 180);
        trackPath.close();
    }

    private int getTrackColor() {
        // Follows checked rather than thumbPosition, so the colour changes as soon as the state
        // flips, before the thumb finishes moving.
        return trackColors[isChecked() ? 1 : 0];
    }

    private int getThumbColor() {
        return thumbColors[isChecked() ? 1 : 0];
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        paint.setColor(getTrackColor());
        paint.setStyle(Paint.Style.FILL);
        // draw绘制背景图
        canvas.drawPath(trackPath, paint);

        paint.setColor(getThumbColor());
        paint.setStyle(Paint.Style.FILL);
        // The radius is 45% of the height. p pulls the thumb 8% of the height in from the end it
        // rests at, and the centre is then clamped to [left + radius, right - radius]. Height 50
        // gives radius 22.5 and p ±4.
        float radius = trackBounds.bottom * 0.9f / 2;
        float p = (checked ? -trackBounds.bottom : trackBounds.bottom) * 0.08f;
        // Track from 0 to 200, height 50: unchecked at position 0 gives a centre of
        // 0+0+22.5+4=26.5, and checked at position 1 gives 155+22.5-4=173.5. Both fall inside the
        // clamp of [22.5, 177.5].
        float left = Math.max(trackBounds.left + radius, Math.min(trackBounds.left + (trackBounds.width() - 2 * radius) * thumbPosition + radius + p, trackBounds.right - radius));
        canvas.drawCircle(left, trackBounds.bottom / 2, radius, paint);

        if (!TextUtils.isEmpty(getText())) {
            paint.setColor(getTrackColor());
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // 绘制文字
            canvas.drawText(getText(), left - textWidth / 2 - 2, trackBounds.bottom / 2 + Math.abs(fontMetrics.ascent) / 2 - 2, paint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super.onTouchEvent runs for its side effects, but its result is ignored. This method
        // returns true for every event, so the view takes the whole gesture even when disabled.
        super.onTouchEvent(event);
        if (!isEnabled()) {
            return true;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                animating = false;
                removeCallbacks(animationTask);
                touchDownX = x;
                // The touch-down time is kept in animStartTime and read again at ACTION_UP to work
                // out the fling speed.
                animStartTime = SystemClock.uptimeMillis();
                lastTouchX = x;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps to the nearer end.
                setChecked(thumbPosition > 0.5f);
                break;
            case MotionEvent.ACTION_UP:
                float time = (SystemClock.uptimeMillis() - animStartTime);
                // Velocity in pixels per second: 60px in 100ms gives 600.
                float xV = 1000 * (x - touchDownX) / time;
                if (Math.abs(xV) >= minFlingVelocity) {
                    setChecked(xV > 0);
                } else {
                    // A slow release close to the current end counts as a tap and flips the state.
                    // Otherwise the thumb goes to the nearer end, so a drag to 0.7 checks the
                    // switch.
                    if ((!checked && thumbPosition < 0.1f || checked && thumbPosition > 0.9f)) {
                        toggle();
                    } else {
                        setChecked(thumbPosition > 0.5f);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastTouchX;
                // Converts the finger's movement to a fraction of the thumb's travel, width minus
                // height. With a travel of 150, 30px adds 0.2.
                float dp = dx / (trackBounds.width() - trackBounds.height());
                thumbPosition = Math.min(1.0f, Math.max(0.0f, thumbPosition + dp));
                lastTouchX = x;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // The listener fires only on a real change, and before the animation starts.
        if (this.checked != checked) {
            this.checked = checked;
            if (listener != null) {
                listener.onCheckedChanged(this, this.checked);
            }
        }

        final float newPosition = this.checked ? 1.0f : 0.0f;
        // Also animates when the state is unchanged but a drag left the thumb away from its end.
        if (thumbPosition != newPosition) {
            startAnimation();
        }
    }

    private void startAnimation() {
        if (getHandler() != null) {
            animStartTime = SystemClock.uptimeMillis();
            animStartPosition = thumbPosition;
            // The duration scales with the distance left. A configured 200ms with the thumb at
            // 0.25 moving to checked gives 150ms.
            animDuration = (int) (animDurationConfig * (checked ? (1.0f - animStartPosition) : animStartPosition));
            animating = true;
            getHandler().postAtTime(animationTask, SystemClock.uptimeMillis() + 16);
        } else {
            // Without a Handler the thumb jumps straight to the end, and the invalidate below
            // redraws it.
            thumbPosition = checked ? 1.0f : 0;
        }
        invalidate();
    }

    private void finishAnimation() {
        animating = false;
        thumbPosition = checked ? 1.0f : 0.0f;
        if (getHandler() != null) {
            getHandler().removeCallbacks(animationTask);
        }

        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // A disabled switch ignores toggle.
        if (isEnabled()) {
            setChecked(!checked);
        }
    }

    // 保存和重新勾选
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.checked = isChecked();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state coming from onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Restoring goes through setChecked, so the listener fires and an animation starts if the
        // state differs. requestLayout re-measures for the new label.
        setChecked(ss.checked);
        requestLayout();
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwicthView v, boolean isChecked);
    }

    static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel p) {
                return new SavedState(p);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        boolean checked;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads the Boolean boxed by writeValue in writeToParcel, after the superclass fields,
            // so the two must stay in the same order.
            checked = (Boolean) in.readValue(null);
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeValue(checked);
        }

        @Override
        public String toString() {
            return "Switch.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " checked=" + checked + "}";
        }
    }

}
