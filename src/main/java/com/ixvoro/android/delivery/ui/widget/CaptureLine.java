/*
 * Draws a scan frame: a thin border, thick 20 dp corner marks, and a line across the middle whose
 * color fades in and out along the width. By default it measures the screen width by half of that,
 * the same height as CameraView's default scan strip. onSizeChanged precomputes the geometry and
 * the shader, which onDraw then uses.
 */
package com.ixvoro.android.delivery.ui.widget;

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

import com.ixvoro.android.delivery.R;

/**
 * 扫描框，带四角标记和中间的渐变横线
 */
public class CaptureLine extends View {

  private DisplayMetrics metrics;
  /**
   * Flat x0, y0, x1, y1 segments for drawLines: two per corner, eight in total.
   */
  private float[] linePoints;
  private int viewWidth;
  private int viewHeight;
  /**
   * Taken from colorPrimary; onSizeChanged derives the faded variants from it.
   */
  private int lineColor;
  private Shader gradientShader;
  private RectF bounds;

  {
    metrics = getContext().getResources().getDisplayMetrics();
    lineColor = getContext().getResources().getColor(R.color.colorPrimary);
  }

  public CaptureLine(Context context) {
    this(context, null);
  }

  public CaptureLine(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CaptureLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Follows the measure spec: UNSPECIFIED keeps the wanted size, AT_MOST caps it, EXACTLY takes
   * the parent's; e.g. wanting 1080 under AT_MOST 900 gives 900.
   */
  private int measureSize(int size, int measureSpec) {
    int result = size;
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);

    switch (specMode) {
      case MeasureSpec.UNSPECIFIED:
        result = size;
        break;
      case MeasureSpec.AT_MOST:
        result = Math.min(size, specSize);
        break;
      case MeasureSpec.EXACTLY:
        result = specSize;
        break;
    }
    return result;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(measureSize(metrics.widthPixels, widthMeasureSpec), measureSize(metrics.widthPixels / 2, heightMeasureSpec));
  }

  private float dpToPx(float dp) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    this.viewWidth = w;
    this.viewHeight = h;

    float lineLenght = dpToPx(20);
    linePoints = new float[]{
      // 左上
      0, 0, lineLenght, 0, 0, 0, 0, lineLenght,
      // 左下
      0, viewHeight - lineLenght, 0, viewHeight, 0, viewHeight - 1, lineLenght, viewHeight - 1,
      // 右上
      viewWidth - lineLenght, 0, viewWidth, 0, viewWidth, 0, viewWidth, lineLenght,
      // 右下
      viewWidth, viewHeight - lineLenght, viewWidth, viewHeight, viewWidth - lineLenght, viewHeight - 1, viewWidth, viewHeight - 1
    };

    // A 1 px tall strip at mid-height; a height of 540 gives 269.5 to 270.5.
    bounds = new RectF(0, 1.0f * viewHeight / 2 - 0.5f, viewWidth, 1.0f * viewHeight / 2 + 0.5f);
    // Seven stops, spaced evenly because no positions are given, with alpha 0x00, 0x2A, 0x7F,
    // full, 0x7F, 0x2A, 0x00, so the line is solid in the middle and transparent at both ends.
    final int left = Color.argb(0x00, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor));
    final int quc1 = Color.argb(0x2A, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor));
    final int quc2 = Color.argb(0x7F, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor));
    gradientShader = new LinearGradient(bounds.left, bounds.top, bounds.right, bounds.bottom,
      new int[]{left, quc1, quc2, lineColor, quc2, quc1, left}, null, Shader.TileMode.REPEAT);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Paint paint = new Paint();
    paint.setColor(lineColor);
    paint.setStyle(Paint.Style.STROKE);
    paint.setAntiAlias(true);

    paint.setStrokeWidth(dpToPx(1.5f));
    canvas.drawRect(0, 0, viewWidth, viewHeight, paint);

    paint.setStrokeWidth(dpToPx(5));
    canvas.drawLines(linePoints, paint);

    paint.setStrokeWidth(dpToPx(1.5f));
    paint.setShader(gradientShader);
    // A stroked oval over the 1 px strip draws as a thin line carrying the gradient.
    canvas.drawOval(bounds, paint);
  }

  /**
   * GONE rather than INVISIBLE, so a hidden frame takes no layout space.
   */
  public void setVisible(boolean visible) {
    setVisibility(visible ? VISIBLE : GONE);
  }
}
