/*
 * Builds the main settings screen. It hides several entries, binds the auto-login switch and, in
 * test builds, the Jaq switch. Entry taps are logged to analytics and then open a sub-screen or
 * start the log upload. The upload asks for confirmation, shows a loading dialog, runs
 * AppLogger.uploadLogs through enqueue and reports the outcome in a toast. Switch changes are
 * stored in AppPreferences, auto-login is also sent to RemoteConfig, and onPause calls
 * RemoteConfig.refresh.
 */
package com.ixvoro.android.delivery.ui.viewmodel.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.SettingsMoreBinding;
import com.ixvoro.android.delivery.manager.AppLogger;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.RemoteConfig;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.widget.AnimationSwitchButton;

import java.util.concurrent.Callable;

public class SettingViewModel extends ViewModel<SettingsMoreBinding> implements AnimationSwitchButton.SwitchListener {

	public static final String tag = "设置";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AnswersTracker.logActivityCreate(tag);
        setContentView(R.layout.setting);
		setTitle("设置");

        // The notification, assistant and bluetooth entries are hidden here, yet they still
        // receive the click listener below.
        mBinding.hiddenEntry.setVisibility(View.GONE);
        mBinding.switchAutoLogin.setClicked(AppPreferences.isAutoLogin());
        mBinding.switchAutoLogin.setOnChangedListener(this);
        // In test builds the add-data rows are hidden and the Jaq switch is bound; in other builds
        // the Jaq switch is given no listener.
        if (AppPreferences.isTestBuild()) {
            mBinding.addDataEntry.setVisibility(View.GONE);
            mBinding.addDataExtra.setVisibility(View.GONE);
            mBinding.switchJaq.setClicked(AppPreferences.isJaq());
            mBinding.switchJaq.setOnChangedListener(this);
        }
        mBinding.bluetoothScanEntry.setVisibility(View.GONE);
        mBinding.otherHiddenEntry.setVisibility(View.GONE);
        mBinding.notificationEntry.setVisibility(View.GONE);
        mBinding.assistantEntry.setVisibility(View.GONE);
        setOnClickListener(onClick(), mBinding.notificationEntry, mBinding.assistantEntry, mBinding.addDataEntry, mBinding.bluetoothScanEntry, mBinding.uploadLogEntry);
	}

	private View.OnClickListener onClick() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // Entries are matched by view identity rather than by id; add-data and bluetooth
                // taps are only logged.
                if (view == mBinding.notificationEntry) {
                    AnswersTracker.logButtonClick(tag, "通知提醒");
                    new NotificationViewMoudel().show(getActivity());
                } else if (view == mBinding.assistantEntry) {
                    AnswersTracker.logButtonClick(tag, "辅助功能");
                    new AssistantViewModel().show(getActivity());
                } else if (view == mBinding.addDataEntry) {
                    AnswersTracker.logButtonClick(tag, "添加数据");
                } else if (view == mBinding.bluetoothScanEntry) {
                    AnswersTracker.logButtonClick(tag, "蓝牙扫描");
                } else if (view == mBinding.uploadLogEntry) {
                    AnswersTracker.logButtonClick(tag, "异常上报");
                    uploadLog();
                }
			}
		};
	}

	private void uploadLog() {
		newDialogBuilder()//
				.setTitle("异常上报")//
				.setMessage("是否确定上报异常")//
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showLoadingDialog("上报中，请等待...");
						enqueue(new Callable<Boolean>() {
							@Override
							public Boolean call() throws Exception {
								// Any Throwable from the upload is logged and turned into false,
								// so the result callback receives a Boolean instead of the failure
								// propagating.
								try {
									return AppLogger.uploadLogs();
								} catch (Throwable ex) {
									AppLogger.logError(ex);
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
				})//
				.setPositiveButton("取消", null)//
				.show();
	}

	@Override
	public void isClicked(boolean isClicked, View view) {
		// Auto-login is both stored and sent to RemoteConfig; the Jaq flag is stored only locally.
		switch (view.getId()) {
			case R.id.msAutoLogin:
				AppPreferences.setAutoLogin(isClicked);
				RemoteConfig.putConfig("autoLoginKey", isClicked);
				break;
			case R.id.msJaq:
				AppPreferences.setJaq(isClicked);
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		RemoteConfig.refresh();
	}
}
