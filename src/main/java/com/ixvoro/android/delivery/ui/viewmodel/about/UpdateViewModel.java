/*
 * Runs app update checks through the shared AppUpdater singleton, either silently or behind a
 * progress dialog. autoUpdate only sets the base URL and site code and calls check. onCreate also
 * installs a listener whose callbacks drive the progress bar and message text. The listener
 * touches views only while getUserVisibleHint is true. It closes the dialog when a new version is
 * found while the updater's prompt is showing, and when a download finishes.
 */
package com.ixvoro.android.delivery.ui.viewmodel.about;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixvoro.android.appupdate.AppUpdater;
import com.ixvoro.android.appupdate.UpdateListener;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.ProgressMessageBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.AppLogger;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.util.DeviceUtils;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.ui.base.ViewModel;

public class UpdateViewModel extends ViewModel<ProgressMessageBinding> {

  public static void autoUpdate(Activity activity) {
    // Test builds run the check even without a network connection.
    if (AppPreferences.isTestBuild() || DeviceUtils.isNetworkConnected()) {
      AppUpdater.getInstance().setBaseUrl(ApiRequest.baseUrl()).setSiteCode(UserSession.getSiteCode()).check(activity);
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.update);
    AppUpdater.getInstance().setBaseUrl(ApiRequest.baseUrl()).setSiteCode(UserSession.getSiteCode()).setListener(getUpdateListener()).check(getActivity());
    mBinding.progressBar.setVisibility(View.VISIBLE);
    mBinding.messageText.setText("正在获取最新版本信息···");
  }

  private UpdateListener getUpdateListener(){
    return new UpdateListener() {
      @Override public void onCheckStart() {
        if (getUserVisibleHint()) {
          mBinding.progressBar.setVisibility(View.VISIBLE);
          mBinding.messageText.setText("正在获取最新版本信息···");
        }
      }

      @Override public void onCheckError(String message, Throwable error) {
        // Errors are logged and shown as a toast, but the dialog stays open with its current text.
        UpdateViewModel.log(error,message);
        toast("检测更新失败，请重试！");
      }

      @Override public void onCheckResult(boolean hasNewVersion) {
        AppLogger.log(hasNewVersion);
        if (!hasNewVersion) {
          if (getUserVisibleHint()) {
            mBinding.progressBar.setVisibility(View.INVISIBLE);
            mBinding.messageText.setText("当前已是最新版本");
          }
        } else {
          // When a new version is found, this dialog closes only if the updater reports its own
          // prompt is showing; otherwise it stays open.
          if (!AppUpdater.getInstance().isPromptShowing()) {
            return;
          }
          dismiss();// 检测到有更新的时候先退出检测弹框
        }
      }

      @Override public void onDownloadProgress(long progress) {
        // Values of 100 or more keep the last shown percentage, since completion is handled in
        // onDownloadFinish. For example, 57 hides the spinner and shows 57%.
        if (getUserVisibleHint() && progress < 100) {
          mBinding.progressBar.setVisibility(View.INVISIBLE);
          mBinding.messageText.setText("正在下载更新···" + progress + "%");
        }
      }

      @Override public void onDownloadError(String message, Throwable error) {
        UpdateViewModel.log(error,message);
        toast("下载更新失败，请重试！");
      }

      @Override public void onDownloadStart() {
      }

      @Override public void onDownloadFinish() {
        dismiss();
      }
    };
  }
}
