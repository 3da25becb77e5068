/*
 * Draws a scan-area frame: a thin outline in the app's primary color, thicker corner brackets, and
 * a one-pixel gradient line that either sweeps downward or stays fixed at the middle.
 * onSizeChanged records the size and builds the corner segments that onDraw uses, so drawing
 * relies on a layout pass having run first. Each onDraw calls updateShader to place the line.
 * While animating, it schedules the next redraw 16 ms later, and that rescheduling drives the
 * sweep.
 */
package com.ixvoro.android.bscan.core.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.ixvoro.android.bscan.core.AppResources;

public class ScanLine extends View {
	private RectF scanRect;
	/**
	 * These are the primary color's RGB with alpha 0, 42, 127 and the primary's own alpha. The
	 * gradient runs them out and back, so the line fades toward both ends.
	 */
	private int primaryColor, transparentColor, midColor, highlightColor;
	private Shader gradientShader;
	/**
	 * Top edge of the moving line in pixels; it grows by 5 on each animated draw.
	 */
	private int scrollOffset = 0;
	private boolean lineAnimate = true;
	private DisplayMetrics displayMetrics;
	private float[] borderPoints;
	private int viewWidth, viewHeight;

	public ScanLine(Context context) {
		this(context, null);
	}

	public ScanLine(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScanLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.displayMetrics = context.getResources().getDisplayMetrics();
		primaryColor = context.getResources().getColor(AppResources.AppColors.colorPrimary);
		transparentColor = Color.argb(0, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor));
		midColor = Color.argb(42, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor));
		highlightColor = Color.argb(127, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor));
	}

	private float dpToPx(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
	}

	/**
	 * Resolves a measure spec: UNSPECIFIED takes the default, AT_MOST caps it (default 1080 with
	 * limit 800 gives 800), and EXACTLY takes the parent's size.
	 */
	private int resolveMeasure(int defaultSize, int measureSpec) {
		int result;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		switch (specMode) {
			case MeasureSpec.UNSPECIFIED:
				result = defaultSize;
				break;

			case MeasureSpec.AT_MOST:
				result = Math.min(defaultSize, specSize);
				break;

			case MeasureSpec.EXACTLY:
				result = specSize;
				break;
			default:
				result = defaultSize;
				break;
		}
		return result;
	}

	private void updateShader() {
		if (lineAnimate) {
			scrollOffset += 5;
			// Wraps back to the top once past the bottom: with height 540 the offset runs 5, 10, …
			// 540, and then 545 resets it to 0.
			if (scrollOffset > viewHeight) {
				scrollOffset = 0;
			}
			// The line is one pixel tall, and the gradient runs from its top-left to its
			// bottom-right corner, so the colors change across the width.
			scanRect = new RectF(0, scrollOffset + 0f, viewWidth, scrollOffset + 1);
			gradientShader = new android.graphics.LinearGradient(
					scanRect.left, scanRect.top,
					scanRect.right, scanRect.bottom,
					new int[]{transparentColor, midColor, highlightColor, primaryColor, highlightColor, midColor, transparentColor},
					null, Shader.TileMode.REPEAT
			);
		} else {
			scanRect = new RectF(0, viewHeight * 1.0f / 2f - 0.5f, viewWidth, viewHeight * 1.0f / 2f + 0.5f);
			gradientShader = new android.graphics.LinearGradient(
					scanRect.left, scanRect.top,
					scanRect.right, scanRect.bottom,
					new int[]{transparentColor, midColor, highlightColor, primaryColor, highlightColor, midColor, transparentColor},
					null, Shader.TileMode.REPEAT
			);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();

		paint.setColor(primaryColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(dpToPx(1.5f));
		canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
		paint.setStrokeWidth(dpToPx(5f));
		canvas.drawLines(borderPoints, paint);

		paint.setStrokeWidth(dpToPx(1.5f));
		updateShader();
		paint.setShader(gradientShader);
		// Stroking an oval on a one-pixel-tall rectangle gives a thin line tinted by the shader.
		canvas.drawOval(scanRect, paint);
		if (lineAnimate) {
			// Redraw loop: while lineAnimate is true, every draw queues the next. A draw made
			// after it turns false stops rescheduling.
			postInvalidateDelayed(16, 0, 0, viewWidth, viewHeight);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = resolveMeasure(displayMetrics.widthPixels, widthMeasureSpec);
		// The default height is half the screen width, the same as ScanPreview's default capture
		// height.
		int measuredHeight = resolveMeasure(displayMetrics.widthPixels / 2, heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;

		float side = dpToPx(20);
		// Eight segments, two per corner, each side pixels (20 dp) long. The bottom horizontal
		// pieces sit at viewHeight - 1 so they stay inside the view.
		borderPoints = new float[]{
				0, 0, side, 0,
				0, 0, 0, side,

				0, viewHeight - side, 0, viewHeight,
				0, viewHeight - 1, side, viewHeight - 1,


				viewWidth - side, 0, viewWidth, 0,
				viewWidth, 0, viewWidth, side,

				viewWidth, viewHeight - side, viewWidth, viewHeight,
				viewWidth - side, viewHeight - 1, viewWidth, viewHeight - 1
		};
	}

	public void setLineAnimate(boolean lineAnimate) {
		this.lineAnimate = lineAnimate;
	}

	public void setVisible(boolean visible) {
		this.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
