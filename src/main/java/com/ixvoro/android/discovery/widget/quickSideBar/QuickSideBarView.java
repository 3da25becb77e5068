/*
 * Draws the letters in rows of equal height and maps each touch to a row. Down and move events
 * report onLetterChanged only when the row changes, and onLetterTouching(true) on every event. Up
 * or cancel clears the highlight and reports onLetterTouching(false).
 */
package com.ixvoro.android.discovery.widget.quickSideBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvoro.android.discovery.widget.quickSideBar.listener.OnQuickSideBarTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖排字母索引条，按下或滑动时报告所在字母
 */
public class QuickSideBarView extends View {
    private List<String> letters = new ArrayList<>();
    private OnQuickSideBarTouchListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted row, or -1 for none.
     */
    private int choose = -1;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 sp in pixels.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetters(List<String> letters) {
        this.letters = letters == null ? new ArrayList<String>() : letters;
        invalidate();
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // Rows split the view height evenly: 520 px for 26 letters gives 20, and no letters gives
        // 0.
        return letters.isEmpty() ? 0 : (float) getHeight() / letters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#1E88E5") : Color.DKGRAY);
            // The baseline is the row center plus a third of the text size: row 2 with a height of
            // 20 and a size of 36 gives 40 + 10 + 12 = 62.
            canvas.drawText(letters.get(i), getWidth() / 2f, h * i + h / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            // With no letters, the touch is not consumed.
            return false;
        }
        float y = event.getY();
        int index = (int) (y / itemHeight());
        // Clamped because the finger can leave the view: y 600 with rows of 20 and 26 letters
        // gives 30, which becomes 25.
        index = Math.max(0, Math.min(letters.size() - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (listener != null) {
                    listener.onLetterTouching(false);
                }
                break;
            default:
                if (index != choose) {
                    choose = index;
                    if (listener != null) {
                        // The y passed on is the top of the row, not the finger position.
                        listener.onLetterChanged(letters.get(index), index, itemHeight() * index);
                    }
                }
                if (listener != null) {
                    listener.onLetterTouching(true);
                }
                break;
        }
        invalidate();
        // Consuming the event keeps move and up events coming to this view.
        return true;
    }
}
