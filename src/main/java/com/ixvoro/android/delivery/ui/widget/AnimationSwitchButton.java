/*
 * Draws its own rounded track and white knob. The clicked flag picks the track colour at once,
 * while position is animated so the knob slides. Both onClick and setClicked cancel any running
 * animator first, so only one animator writes position at a time.
 */
package com.ixvoro.android.delivery.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开关，滑块移到另一端，并通知 SwitchListener。setClicked 只改状态，不通知。
 */
public class AnimationSwitchButton extends View implements View.OnClickListener {

    public interface SwitchListener {
        void isClicked(boolean isClicked, View v);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Logical state. It flips at once on click, before the knob finishes moving, and also sets the
     * track colour.
     */
    private boolean clicked;
    /**
     * Knob offset fraction, 0 at the left end and 1 at the right, drawn as left + radius +
     * position * size.
     */
    private float position;
    private ValueAnimator animator;
    private SwitchListener listener;

    public AnimationSwitchButton(Context context) {
        this(context, null);
    }

    public AnimationSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void setClicked(boolean clicked) {
        if (animator != null) {
            animator.cancel();
        }
        this.clicked = clicked;
        // Jumps the knob to its end with no animation and no listener call.
        position = clicked ? 1f : 0f;
        invalidate();
    }

    public void setOnChangedListener(SwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        clicked = !clicked;
        if (animator != null) {
            animator.cancel();
        }
        // The animation starts from the current position, not from 0 or 1, so a second tap
        // mid-slide reverses smoothly from where the knob is.
        animator = ValueAnimator.ofFloat(position, clicked ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        // The listener fires when the slide starts, with the new state, not when the animation
        // ends.
        if (listener != null) {
            listener.isClicked(clicked, this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 52 by 30 dp in pixels, so density 2 asks for 104 by 60 px;
        // resolveSize keeps that unless the parent's spec is exact or smaller.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // size is the knob diameter, capped so that two diameters fit the width, and the track is
        // right-aligned. For example, w = 104 and h = 60 give size 52, radius 26 and left 0.
        float size = Math.min(h, w / 2);
        float radius = size / 2;
        float left = w - size * 2;
        rect.set(left, (h - size) / 2, w, (h + size) / 2);
        paint.setColor(clicked ? Color.parseColor("#4CD964") : Color.parseColor("#D5D5D5"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob radius is 2 px less than the track's half-height, which leaves a rim. At
        // position 1 the centre sits at left + 3 * radius, one radius in from the right end.
        canvas.drawCircle(left + radius + position * size, h / 2, radius - 2, paint);
    }
}
