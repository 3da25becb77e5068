/*
 * ViewHolder that keeps the data binding it was built from, so adapters reach row views through
 * the generated fields instead of findViewById.
 */
package com.ixvoro.android.delivery.ui.base.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class BindingHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {

  private T mBinding;

  public BindingHolder(T binding) {
    super(binding.getRoot());
    this.mBinding = binding;
  }

  public T getBinding() {
    return mBinding;
  }

  public static BindingHolder create(ViewGroup parent, int layoutId) {
    // Inflated with attachToRoot false because RecyclerView adds the row view to the parent
    // itself.
    return new BindingHolder(
        DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false));
  }
}
