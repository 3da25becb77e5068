/*
 * Base RecyclerView adapter that inflates one data-bound layout for every row from an untyped item
 * list. onCreateViewHolder inflates through BindingHolder.create, and onBindViewHolder attaches
 * the optional click hooks to the row root before handing the binding to onBindView. The data
 * helpers change dataList and then send the matching RecyclerView notification, so edits made
 * directly to the public list need their own notification.
 */
package com.ixvoro.android.delivery.ui.base.adapter;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract public class BindingAdapter<T extends ViewDataBinding>
    extends RecyclerView.Adapter<BindingHolder<T>> {
  /**
   * The one layout resource inflated for every row; viewType is ignored.
   */
  private int layoutId;
  /**
   * Both flags default to true and are read at bind time, so a change only affects rows bound
   * afterwards.
   */
  private boolean onItemClick = true;
  private boolean onItemLongClick = true;

  public BindingAdapter(int layoutId) {
    this.layoutId = layoutId;
  }

  public List<Object> dataList = new ArrayList<>();

  @Override public int getItemCount() {
    return dataList.size();
  }

  public void setOnItemClick(boolean onItemClick) {
    this.onItemClick = onItemClick;
  }

  public void setOnItemLongClick(boolean onItemLongClick) {
    this.onItemLongClick = onItemLongClick;
  }

  @Override public BindingHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
    return BindingHolder.create(parent, layoutId);
  }

  @Override public void onBindViewHolder(BindingHolder<T> holder, int position) {
    setOnItemClick(holder, position);
    onBindView(holder.getBinding(), position);
  }

  abstract public void onBindView(T binding, int position);

  public void onItemClick(T binding, int position) {
  }

  public void onItemLongClick(T binding, int position) {
  }

  /**
   * Runs on every bind and replaces the listeners on the recycled root view. The long-click
   * handler returns false, so the long press is not marked as consumed.
   */
  private void setOnItemClick(final BindingHolder<T> holder, final int position) {
    if (onItemClick) {
      holder.getBinding().getRoot().setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onItemClick(holder.getBinding(), position);
        }
      });
    }
    if (onItemLongClick) {
      holder.getBinding().getRoot().setOnLongClickListener(new View.OnLongClickListener() {
        @Override public boolean onLongClick(View v) {
          onItemLongClick(holder.getBinding(), position);
          return false;
        }
      });
    }
  }

  public List<Object> getDataList() {
    return dataList;
  }

  public Object getItem(int position) {
    // Out-of-range positions, such as -1 or getItemCount(), return null instead of throwing.
    return position >= 0 && position < getItemCount() ? dataList.get(position) : null;
  }

  /**
   * Copies the items into the existing list instead of keeping the caller's reference; null leaves
   * the adapter empty.
   */
  public void setDataList(List<?> dataList) {
    this.dataList.clear();
    if (dataList != null) this.dataList.addAll(dataList);
    notifyDataSetChanged();
  }

  public void addData(Object... data) {
    addDataList(Arrays.asList(data));
  }

  public void addDataList(List<?> dataList) {
    // Appends to the end but still refreshes every row, even when nothing was added.
    if (dataList != null && !dataList.isEmpty()) this.dataList.addAll(dataList);
    notifyDataSetChanged();
  }

  public void removeItem(int position) {
    if (position >= 0 && position < getItemCount()) {
      this.dataList.remove(position);
      notifyItemRemoved(position);
      // Rebinds the rows from the removed slot onward, so their click listeners pick up their
      // shifted positions.
      notifyItemRangeChanged(position, getItemCount());
    }
  }
}
