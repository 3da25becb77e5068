/*
 * Lays child views out left to right and wraps to a new row when the next child, plus the right
 * padding and the horizontal gap, would run past the view's width. onMeasure and onLayout apply
 * the same wrap test, so both put each child in the same row. onMeasure counts the rows to get the
 * height, and onLayout places each child. The horizontal gap and the row spacing come from two
 * styled attributes, each defaulting to 3dp, and can be replaced through the setters.
 */
package com.ixvoro.android.delivery.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoro.android.delivery.AppAttrs;
import com.ixvoro.android.delivery.ui.base.UiHelper;

/**
 * Description: 自定义view
 *
 */
public class DynamicHorizontalView extends ViewGroup {

    //单个子控件之间的间隔
    private int marginHorizontal;
    //每行子控件之间间隔
    private int lineSpacing;



    public DynamicHorizontalView(Context context) {
        this(context, null);
    }

    public DynamicHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Index 0 of the styleable is the gap between children and index 1 the spacing between
        // rows. Both fall back to 3dp in pixels, and the float from getDimension is truncated to
        // an int.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppAttrs.BorderStyleables.DynamicHorizontalView);
        marginHorizontal = (int) typedArray.getDimension(0, UiHelper.dp2px(3.0F));
        lineSpacing = (int) typedArray.getDimension(1, UiHelper.dp2px(3.0F));
        typedArray.recycle();
    }


    /**
     * Neither setter requests a new layout, so a new value shows only after the next measure and
     * layout pass.
     */
    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setMarginHorizontal(int marginHorizontal) {
        this.marginHorizontal = marginHorizontal;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec size in every measure mode; only the height is computed
        // here.
        int selfAdaptionWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfAdaptionHeight = 0;

        int lineAllWidth = getPaddingLeft();
        //子控件行号
        int lineNumber = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // A spec of 0 is UNSPECIFIED with size 0, so each child is measured at its natural
            // size, free of this view's limits.
            childView.measure(0, 0);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            // Example: width 300, padding 10 on each side, gap 3, children 100 wide. The first
            // child tests 10+100+10+3=123, which fits, leaving 113. The second tests 226, which
            // fits, leaving 216. The third tests 329, which is over 300, so it starts row 1.
            if (lineAllWidth + childWidth + getPaddingRight() + marginHorizontal > selfAdaptionWidth) {
                lineNumber++;
                lineAllWidth = getPaddingLeft();
            }

            lineAllWidth += childWidth + marginHorizontal;
            // The height is recomputed for every child from that child's height, so the last
            // child's height, plus the spacing, times the row count sets the total. Two rows of
            // 40-high children with spacing 3 give 86.
            selfAdaptionHeight = (childHeight + lineSpacing) * (lineNumber + 1);
        }

        setMeasuredDimension(selfAdaptionWidth, selfAdaptionHeight + getPaddingBottom() + getPaddingTop());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.i("onLayout", "into-[onLayout]changed:" + changed);
        int startX = getPaddingLeft();
        //子控件行号
        int lineNumber = 0;
        if (getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            // 超出宽度的子控件换行布局
            if (startX + childWidth + getPaddingRight() + marginHorizontal > getMeasuredWidth()) {
                lineNumber++;
                startX = getPaddingLeft();
            }
            startX += childWidth + marginHorizontal;
            // topY is the child's bottom edge, with one lineSpacing above the row. Height 40 and
            // spacing 3 give top 3 and bottom 43 before top padding. lineNumber is raised on each
            // wrap, so every child sits in the row that onMeasure counted for it.
            int topY = lineNumber * (childHeight + lineSpacing) + childHeight + lineSpacing;
            // After the advance, startX is the child's right edge, so the gap sits to the left of
            // each child, the first included. Padding 10, gap 3 and width 100 place the first
            // child from 13 to 113.
            childView.layout(startX - childWidth, topY - childHeight + getPaddingTop(), startX, topY + getPaddingTop());
        }
    }
}
