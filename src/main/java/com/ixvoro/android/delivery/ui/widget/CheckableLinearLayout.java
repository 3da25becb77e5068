/*
 * A LinearLayout that can be checked and passes its state to every direct child that implements
 * Checkable.
 */
package com.ixvoro.android.delivery.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * 可勾选的 LinearLayout，勾选状态同步到可勾选的子控件
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {
  /**
   * Changed only through setChecked, so that the children stay in sync.
   */
  boolean checked = false;

  public CheckableLinearLayout(Context context) {
    super(context);
  }

  public CheckableLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean isChecked() {
    return checked;
  }

  @Override
  public void setChecked(boolean checked) {
    // Only a real change refreshes the drawable state and reaches the children; deeper descendants
    // are not visited.
    if (this.checked != checked) {
      this.checked = checked;
      refreshDrawableState();
      int count = getChildCount();
      for (int i = 0; i < count; ++i) {
        View child = getChildAt(i);
        if (child instanceof Checkable) {
          ((Checkable) child).setChecked(checked);
        }
      }
    }
  }

  @Override
  public void toggle() {
    setChecked(!checked);
  }

}
