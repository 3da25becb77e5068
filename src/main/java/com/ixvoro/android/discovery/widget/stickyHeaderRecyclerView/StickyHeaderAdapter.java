package com.ixvoro.android.discovery.widget.stickyHeaderRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Items next to each other with equal header ids share one header; a negative id means no header.
 */
public interface StickyHeaderAdapter<V extends RecyclerView.ViewHolder> {

  /**
   * Returns the header id for the item at the given position.
   *
   * @param position the item position
   * @return the header id
   */
  long getHeaderId(int position);

  /**
   * Creates a new header ViewHolder.
   *
   * @param parent the header's view parent
   * @return a view holder for the created view
   */
  V onCreateHeaderViewHolder(ViewGroup parent);

  /**
   * Updates the header view to reflect the header data for the given position
   *
   * @param viewholder the header view holder
   * @param position the header's item position
   */
  void onBindHeaderViewHolder(V viewholder, int position);

  /**
   * 获取item数量
   */
  int getItemCount();
}
