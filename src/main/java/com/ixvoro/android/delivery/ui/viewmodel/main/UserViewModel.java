/*
 * Shows the signed-in user's code and name and sends taps on the menu rows to other screens.
 * Logout and log upload are handled here. All the rows share one click handler. Logout clears
 * session-related state and then opens the login screen before closing this one. Log upload asks
 * for confirmation, runs the upload through enqueue and reports the result in a toast.
 */
package com.ixvoro.android.delivery.ui.viewmodel.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.UserCenterBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.AppLogger;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.about.AboutViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.about.ChangelogViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.login.LoginViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.setting.SettingViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.user.UserDataViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.web.WebViewModel;
import com.ixvoro.android.discovery.manager.DiscoveryManager;

import java.util.concurrent.Callable;

public class UserViewModel extends ViewModel<UserCenterBinding> implements View.OnClickListener {

    private static String TAG = "我的";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center);
        // Options-menu callbacks are turned on here so that onCreateOptionsMenu can clear whatever
        // menu the host has inflated.
        setHasOptionsMenu(true);
        mBinding.toolbar.setTitle(TAG);

        mBinding.userIdText.setText(UserSession.getUserCode());
        mBinding.userNameText.setText(UserSession.getUserName());

        // The settings row is looked up by id, not through a binding field, so onClick identifies
        // it by id.
        setOnClickListener(this, mBinding.aboutText, mBinding.helperText, mBinding.updateText, mBinding.uploadErrorText, mBinding.logoutText,mBinding.dataView, mBinding.getRoot().findViewById(R.id.tvSetting));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            menu.clear();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setSupportActionBar(mBinding.toolbar);
        }
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        // The logout request is sent without waiting for a reply, and local state is reset right
        // away. Pending logs are flushed before the login screen opens and this screen finishes.
        AnswersTracker.logLogout();
        ApiRequest.logout().sendAndForget();
        UserSession.setKeepLoggedIn(true);
        AppPreferences.setEnterApp(false);
        AppPreferences.setLogout(true);
        DiscoveryManager.getInstance().logout();
        AppLogger.flushLogs();
        new LoginViewModel().show(getActivity());
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == mBinding.dataView) {
            AnswersTracker.logButtonClick(TAG, "个人资料");
            new UserDataViewModel().show(getActivity());
        } else if (v == mBinding.aboutText) {
            AnswersTracker.logButtonClick(TAG, "关于示例快递");
            new AboutViewModel().show(getActivity());
        } else if (v == mBinding.updateText) {
            new ChangelogViewModel().show(getActivity());
        } else if (v == mBinding.helperText) {
            AnswersTracker.logButtonClick(TAG, "帮助");
            new WebViewModel().setWebView("帮助", ApiRequest.getDraftArticleUrl()).show(getActivity());
        } else if (v.getId() == R.id.tvSetting) {
            new SettingViewModel().show(getActivity());
        } else if (v == mBinding.uploadErrorText) {
            uploadLog();
        } else if (v == mBinding.logoutText) {
            AnswersTracker.logButtonClick(TAG, "退出登录");
            loginOut();
        }
    }

    private void uploadLog() {
        // Repeated quick taps are dropped, so only one confirmation dialog opens.
        if (isFastEvent()) {
            return;
        }
        // The confirm label sits on the negative button and the cancel label on the positive one,
        // so the upload runs from the negative button.
        newDialogBuilder().setTitle("异常上报").setMessage("是否确定上报异常").setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoadingDialog("上报中，请等待...");
                // The loading dialog is shown before the work is queued and is dismissed in the
                // callback. Any Throwable from the upload is logged and turned into false, so the
                // callback still gets a result and toasts failure.
                enqueue(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        try {
                            return AppLogger.uploadLogs();
                        } catch (Throwable t) {
                            AppLogger.logError(t);
                            return false;
                        }
                    }

                }, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        dismissLoadingDialog();
                        toast(result ? "上报成功，谢谢反馈" : "上报失败，请重试");
                    }
                });
            }
        }).setPositiveButton("取消", null).show();
    }
}
