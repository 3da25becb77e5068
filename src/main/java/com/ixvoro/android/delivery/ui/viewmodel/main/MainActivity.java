/*
 * Activity shell whose content is the single shared MainViewModel instance.
 */
package com.ixvoro.android.delivery.ui.viewmodel.main;

import com.ixvoro.android.delivery.ui.base.ViewActivity;
import com.ixvoro.android.delivery.ui.base.ViewModel;

public class MainActivity extends ViewActivity {
  @Override
  protected ViewModel getViewModel() {
    return MainViewModel.getDefault();
  }
}
