/*
 * Frame that holds one square tip label with large white text on a translucent blue background. It
 * starts invisible; showLetter sets the text and moves the label vertically.
 */
package com.ixvoro.android.discovery.widget.quickSideBar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 字母索引条旁边显示当前字母的提示框
 */
public class QuickSideBarTipsView extends FrameLayout {
    private final TextView tipView;

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(Color.parseColor("#991E88E5"));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        // 56 dp in pixels, for example 168 at a density of 3.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        addView(tipView, new LayoutParams(size, size));
        setVisibility(INVISIBLE);
    }

    public void showLetter(String letter, int position, float y) {
        tipView.setText(letter);
        // y is taken as the label's center and clamped so the label never rises above the top: y
        // 20 with a height of 168 gives 0.
        tipView.setTranslationY(Math.max(0, y - tipView.getHeight() / 2f));
    }
}
