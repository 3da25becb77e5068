/*
 * Shows the notification settings screen with three switches, of which only the dispatch-tip
 * switch is loaded from and saved to AppPreferences.
 */
package com.ixvoro.android.delivery.ui.viewmodel.setting;

import android.os.Bundle;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.SettingsSwitchBinding;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.widget.AnimationSwitchButton;

public class NotificationViewMoudel extends ViewModel<SettingsSwitchBinding> implements
		AnimationSwitchButton.SwitchListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnswersTracker.logActivityCreate("通知提醒");
		setContentView(R.layout.notification);
        getActivity().setTitle("通知提醒");
		initView();
	}


	/**
	 * The discovery-sound and extra switches get the listener but no stored state, so they start
	 * in the widget's default position.
	 */
	private void initView() {
		mBinding.switchDispatchTip.setOnChangedListener(this);
		mBinding.switchDispatchTip.setClicked(AppPreferences.isTipDispatch());
		mBinding.switchDiscoverySound.setOnChangedListener(this);
		mBinding.switchExtra.setOnChangedListener(this);

	}

	@Override
	public void isClicked(boolean isClicked, View v) {
		// Only the dispatch-tip case has an effect; the discovery-sound case does nothing and the
		// extra switch has no case.
		switch (v.getId()) {
		case R.id.activity_setting_sDiscoverySound:
			break;
		case R.id.activity_setting_sDispatchTip:
			AppPreferences.setTipDispatch(isClicked);
		}
	}
}
