/*
 * A RecyclerView.ItemDecoration with two separate behaviours, set by which constructor is used.
 * One draws a drawable just below each visible child. The other adds `space` pixels above every
 * item except the one at position 0. The context-only constructor enables both, using the theme's
 * listDivider and 1dp. The drawable-only constructors leave space at 0, so no room is set aside
 * for the line. The int constructor draws nothing and only adds the offsets.
 */
package com.ixvoro.android.delivery.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Description: RecycleView item间的分割线
 */
public class RecyclerItemDivider extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    private int space;

    /**
     * @param context  上下文
     * @param drawable drawable对象id
     */
    public RecyclerItemDivider(Context context, int drawable) {
        // drawable is a resource id, resolved through the context's resources.
        mDivider = context.getResources().getDrawable(drawable);
    }


    public RecyclerItemDivider(int space) {
        this.space = space;
    }

    public RecyclerItemDivider(Drawable drawable) {
        mDivider = drawable;
    }

    /**
     * @description 采用系统默认的分割线
     */
    public RecyclerItemDivider(Context context) {
        // Reads android.R.attr.listDivider from the current theme, so the line follows the app's
        // theme.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = typedArray.getDrawable(0);
        typedArray.recycle();
        // 1dp in pixels, for example 3 on a screen of density 3.0.
        space = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider != null) {
            // The line spans the parent's content width, from the left padding to the width minus
            // the right padding.
            int left = parent.getPaddingLeft();//获取内容部分到左边的距离, 即padding
            int right = parent.getWidth() - parent.getPaddingRight();

            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                //item底部（虚拟）坐标 = view top + view height + margin bottom
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        } else {
            // With no drawable, drawing falls back to the base ItemDecoration.
            super.onDraw(c, parent, state);
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (space != 0) {
            // Position 0 gets no top offset, so the space goes only between items and not above
            // the first.
            int pos = parent.getChildPosition(view);
            //只设置顶部高度，实现顶部分割线
            if (pos != 0) {
                outRect.top = space;
            }
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
