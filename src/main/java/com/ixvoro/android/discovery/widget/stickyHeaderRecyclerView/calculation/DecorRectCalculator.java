package com.ixvoro.android.discovery.widget.stickyHeaderRecyclerView.calculation;

import android.graphics.Rect;
import android.view.View;

/**
 * Puts the space a view keeps around itself (its margins) into a rect.
 */
public interface DecorRectCalculator {
  void calculateDecorRect(Rect outRect, View view);
}
