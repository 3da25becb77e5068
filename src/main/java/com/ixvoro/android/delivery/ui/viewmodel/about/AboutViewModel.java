/*
 * Fills the about screen with the app name and a version label, and counts taps on the company
 * text so that enough taps launch the network monitor activity.
 */
package com.ixvoro.android.delivery.ui.viewmodel.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.VersionInfoBinding;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.netmonitor.view.NetMonitorHomeActivity;

public class AboutViewModel extends ViewModel<VersionInfoBinding> {
  private static final String TAG = "关于星途";
  /**
   * Tap counter held only by this instance. It resets to 0 when the monitor opens, so the next
   * launch needs the full count again.
   */
  int netmonitorCount = 0;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about);
    setTitle(TAG);
    mBinding.versionText.setText(getActivity().getString(R.string.app_name) + "1.4.1-v83");
    // The company text is the only view registered here, so the check inside onClick always
    // matches that view.
    setOnClickListener(onClick(), mBinding.companyText);
  }

  // Tapping the company text ten times opens the network monitor
  private View.OnClickListener onClick() {
    return new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (v == mBinding.companyText) {
          netmonitorCount++;
          if (netmonitorCount >= 10) {
            netmonitorCount = 0;
            getActivity().startActivity(new Intent(getActivity(),NetMonitorHomeActivity.class));
          }
        }
      }
    };
  }
}
