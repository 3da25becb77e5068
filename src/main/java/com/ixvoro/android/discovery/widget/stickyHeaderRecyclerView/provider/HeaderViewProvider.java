package com.ixvoro.android.discovery.widget.stickyHeaderRecyclerView.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The laid-out header view of an item position.
 */
public interface HeaderViewProvider {
  View getHeader(RecyclerView recyclerView, int position);
}
