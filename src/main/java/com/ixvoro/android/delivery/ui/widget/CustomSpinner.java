/*
 * A text view that works as a drop-down: a click opens a list popup anchored to it with the
 * adapter's items, and picking one shows that item's toString and reports its position to the
 * listener. The view stores no selected position; its text is the only record of the choice.
 */
package com.ixvoro.android.delivery.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import com.ixvoro.android.delivery.ui.base.UiHelper;

/**
 * 自定义 spinner，点击后在弹出列表中选择
 */
public class CustomSpinner extends AppCompatTextView implements View.OnClickListener {

  private ListAdapter listAdapter;
  private ItemSelectedListener onItemSelectedListener;

  public CustomSpinner(Context context) {
    this(context, null);
  }

  public CustomSpinner(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, android.R.attr.textViewStyle);
  }

  public CustomSpinner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    setOnClickListener(this);
  }

  public void setOnItemSelectedListener(ItemSelectedListener onItemSelectedListener) {
    this.onItemSelectedListener = onItemSelectedListener;
  }

  /**
   * Shows item 0 as the starting text without notifying the listener, so a non-null adapter must
   * hold at least one item.
   */
  public void setListAdapter(ListAdapter listAdapter) {
    this.listAdapter = listAdapter;
    if (listAdapter != null) {
      setText(listAdapter.getItem(0).toString());
    }
  }

  @Override
  public void onClick(View v) {
    if (listAdapter == null) return;
    // A new popup is built on every click, as wide as this view. Being modal, it takes outside
    // touches instead of passing them to the views beneath.
    final ListPopupWindow popup = new ListPopupWindow(getContext());
    popup.setAdapter(listAdapter);
    popup.setModal(true);
    popup.setContentWidth(getWidth());
    popup.setVerticalOffset(UiHelper.dp2px(0));
    popup.setHorizontalOffset(UiHelper.dp2px(0));
    popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setText(listAdapter.getItem(position).toString());
        if (onItemSelectedListener != null) {
          onItemSelectedListener.onItemSelected(position);
        }
        popup.dismiss();
      }
    });
    popup.setAnchorView(this);
    popup.show();
  }

  /**
   * Receives the adapter position of the item the user picked.
   */
  public interface ItemSelectedListener {
    void onItemSelected(int pos);
  }
}
