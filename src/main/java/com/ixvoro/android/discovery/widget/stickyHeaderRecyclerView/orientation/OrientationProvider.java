package com.ixvoro.android.discovery.widget.stickyHeaderRecyclerView.orientation;

import android.support.v7.widget.RecyclerView;

/**
 * Orientation and direction of a RecyclerView's layout.
 */
public interface OrientationProvider {
  int getOrientation(RecyclerView recyclerView);

  boolean isReverseLayout(RecyclerView recyclerView);
}
