/*
 * Drives the assistant-settings screen. Each switch and label is loaded from AppPreferences when
 * the screen is created, and each change is written back to AppPreferences and, for most settings,
 * also sent through RemoteConfig.putConfig. Tapping a label opens an editor: a minutes dialog for
 * the auto-upload interval, a WeightSettingViewModel dialog for the overweight limit, or a data
 * sync. The sync drives a progress dialog through ManagerUtils.initApp callbacks. The
 * progressDialog field is shared by those callbacks and onDestroy, and onPause calls
 * RemoteConfig.refresh after any edits made while the screen was visible.
 */
package com.ixvoro.android.delivery.ui.viewmodel.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.SettingsBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.RemoteConfig;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.manager.util.StringUtil;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.widget.AnimationSwitchButton;

public class AssistantViewModel extends ViewModel<SettingsBinding> implements View.OnClickListener, AnimationSwitchButton.SwitchListener {

	/**
	 * Used both as the analytics screen name and as the window title.
	 */
	private final String TAG = "辅助功能";

	/**
	 * Exists only while a sync dialog is open; the delayed dismiss and onDestroy both set it to
	 * null after dismissing, so each use checks for null first.
	 */
	private ProgressDialog progressDialog;

	public AssistantViewModel() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnswersTracker.logActivityCreate(TAG);
		setContentView(R.layout.setting_assistant);
		getActivity().setTitle(TAG);
		initView();
	}

	/**
	 * Listeners are attached first, then each switch state is read from AppPreferences; the
	 * auto-upload and weight-alert labels are enabled or disabled to match their switch, so a
	 * label takes taps only while its feature is on.
	 */
	private void initView() {
		setOnClickListener(this, mBinding.tvAutoUpload, mBinding.tvWeightAlert, mBinding.tvSyncData, mBinding.tvSyncDataTime);
		mBinding.switchDispatch.setOnChangedListener(this);
		mBinding.switchReceiveBillCode.setOnChangedListener(this);
		mBinding.switchChargeBill.setOnChangedListener(this);
		mBinding.switchDispatchAlert.setOnChangedListener(this);
		mBinding.switchVolumeFlash.setOnChangedListener(this);
		mBinding.switchDispatchFeed.setOnChangedListener(this);
		mBinding.switchWeightAlert.setOnChangedListener(this);
		mBinding.switchAutoUpload.setOnChangedListener(this);

		mBinding.switchDispatch.setClicked(AppPreferences.isBillcodeDispatch());
		mBinding.switchReceiveBillCode.setClicked(AppPreferences.isBillcodeRelease());
		mBinding.switchChargeBill.setClicked(AppPreferences.isCheckChargeBill());
		mBinding.switchDispatchAlert.setClicked(AppPreferences.isDispatchAlert());
		mBinding.switchVolumeFlash.setClicked(AppPreferences.isVolumeFlash());
		mBinding.switchDispatchFeed.setClicked(AppPreferences.isDispatchFeed());

		setAutoUploadTime(AppPreferences.getAutoUploadTime());
		mBinding.tvAutoUpload.setEnabled(AppPreferences.isAutoUpload());
		mBinding.switchAutoUpload.setClicked(AppPreferences.isAutoUpload());

		setWeightAlertValue(AppPreferences.getWeightAlert());
		mBinding.tvWeightAlert.setEnabled(AppPreferences.isWeightAlert());
		mBinding.switchWeightAlert.setClicked(AppPreferences.isWeightAlert());
	}

	/**
	 * Shows the last sync time as year-month-day hour:minute; if formatting yields an empty
	 * string, the label keeps its old text.
	 */
	private void setSyncTime() {
		String lastSyncTime = AppPreferences.getLastSyncTime().toString("yyyy-MM-dd HH:mm");
		if (!TextUtils.isEmpty(lastSyncTime)) {
			mBinding.tvSyncDataTime.setText(lastSyncTime);
		}
	}

	/**
	 * Splits a minute count into hours and minutes and leaves out a zero part: 90 gives 1小时30分钟,
	 * 120 gives only 2小时, 45 gives only 45分钟, and 0 leaves the parentheses empty.
	 */
	private void setAutoUploadTime(int autoUploadTime) {
		int hour = autoUploadTime / 60;
		int mins = autoUploadTime % 60;
		StringBuilder sb = new StringBuilder();
		sb.append("自动上传扫描数据(");
		if (hour > 0) {
			sb.append(hour).append("小时");
		}
		if (mins > 0) {
			sb.append(mins).append("分钟");
		}
		sb.append(")");
		mBinding.tvAutoUpload.setText(sb.toString());
	}

	/**
	 * The float is concatenated as is, so a limit of 30 shows as 30.0kg.
	 */
	private void setWeightAlertValue(float weightAlert) {
		mBinding.tvWeightAlert.setText("快件超重提醒(" + weightAlert + "kg)");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_setting_tvAutoUpload:
				setAutoUploadTime();
				break;
			case R.id.activity_setting_tvWeightAlert:
				setWeightAlertValue();
				break;
			// The sync button and the sync-time label both start a sync.
			case R.id.tvSyncData:
			case R.id.tvSyncDataTime:
				syncData();
				break;
		}
	}

	/*
	 * 同步数据
	 */
	void syncData() {
		// A new non-cancellable horizontal dialog is created for each sync and replaces the
		// reference in the field; progress runs from 0 to 100.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.setMessage("准备中...");
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The listener is called repeatedly: a false result is an intermediate step whose message
		// is shown and which moves the bar forward by 10, and a true result marks completion.
		ManagerUtils.initApp(new ManagerUtils.ProgressListener() {
			@Override
			public void onProgress(boolean result, String msg) {
				if (result) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.setProgress(100);
						progressDialog.setMessage("已完成同步");
						// The completion message stays visible for one second before the dialog is
						// dismissed on the main thread.
						getMainHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// the dialog may already be released in onDestroy
								if (progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;
								}
							}
						}, 1000);
					}
					// Runs on success even when the dialog is no longer showing.
					setSyncTime();
				} else {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.setMessage(msg);
						// Stops the bar at the maximum: from 90 one more step reaches 100, and any
						// later steps are skipped.
						if (progressDialog.getProgress() < 100) {
							progressDialog.incrementProgressBy(10);
						}
					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Dismisses a dialog that is still open when the screen goes away, so it is not left
		// attached to a destroyed activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * Opens the interval editor prefilled from the stored minutes; for example, 135 minutes shows
	 * as 2 hours and 15 minutes.
	 */
	private void setAutoUploadTime() {
		View view = View.inflate(getActivity(), R.layout.setting_auto_upload_time, null);
		int autoUploadTime = AppPreferences.getAutoUploadTime();
		final EditText hourEdit = (EditText) view.findViewById(R.id.setting_auto_upload_time_etHour);
		hourEdit.setText(String.valueOf(autoUploadTime / 60));
		final EditText minsEdit = (EditText) view.findViewById(R.id.setting_auto_upload_time_etMins);
		minsEdit.setText(String.valueOf(autoUploadTime % 60));
		final AlertDialog dialog = newDialogBuilder()//
				.setTitle("自动上传时间")//
				.setView(view)//
				.setNegativeButton("取消", null)//
				.setPositiveButton("确定", null)//
				.show();
		// The positive button's listener is replaced after show, so invalid input only shows a
		// toast and leaves the dialog open; the dialog is dismissed by hand once the value passes.
		if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String hour = hourEdit.getText().toString();
					String mins = minsEdit.getText().toString();
					if (TextUtils.isEmpty(hour) && TextUtils.isEmpty(mins)) {
						toast("请设置自动上传时间");
						return;
					}
					// The accepted range is 1 to 720 minutes: 2 hours and 15 minutes give 135 and
					// are saved, 0 and 0 are rejected, and 12 hours 1 minute give 721 and are
					// rejected.
					int autoUploadTime = StringUtil.parseInt(hour) * 60 + StringUtil.parseInt(mins);
					if (autoUploadTime == 0) {
						toast("最小时间为1分钟");
						return;
					}
					if (autoUploadTime > 12 * 60) {
						toast("最大时间为12小时");
						return;
					}
					// Only a valid value gets here; it is saved locally, redrawn on the label and
					// sent as remote config.
					dialog.dismiss();
					AppPreferences.setAutoUploadTime(autoUploadTime);
					setAutoUploadTime(autoUploadTime);
					RemoteConfig.putConfig("autoUploadTimeKey", autoUploadTime);
				}
			});
        }
	}

	/**
	 * Confirming a weight turns the alert on everywhere at once: the preference flag and value,
	 * both remote keys, the label text and enabled state, and the switch.
	 */
	private void setWeightAlertValue() {
		WeightSettingViewModel.weigthAlert().setWeightSettingCallback(new ResultCallback<Double>() {
			@Override
			public void onResult(Double value) {
				AppPreferences.setWeightAlertEnabled(true);
				AppPreferences.setWeightAlertValue(value.floatValue());
				RemoteConfig.putConfig("overWeightAlertKey", true);
				RemoteConfig.putConfig("weightAlertKey", value.doubleValue());
				setWeightAlertValue(value.floatValue());
				mBinding.tvWeightAlert.setEnabled(true);
				mBinding.switchWeightAlert.setClicked(true);
			}
		}).showAsDialog(getActivity());
	}

	@Override
	public void isClicked(boolean isClicked, View view) {
		switch (view.getId()) {
			/* 自动上传 */
			case R.id.activity_setting_msAutoUpload:
				AnswersTracker.logEvent(TAG, "自动上传扫描数据开关", isClicked ? 1 : 0);
				AppPreferences.setAutoUpload(isClicked);
				RemoteConfig.putConfig("autoUploadKey", isClicked);
				mBinding.tvAutoUpload.setEnabled(isClicked);
				break;
			/* 到付件提醒 */
			case R.id.activity_setting_msChargeBillCode:
				AnswersTracker.logEvent(TAG, "到付件提醒", isClicked ? 1 : 0);
				AppPreferences.setCheckChargeBill(isClicked);
				RemoteConfig.putConfig("autoCheckChargeBillKey", isClicked);
				break;
			/* 签收自动校验派件 */
			case R.id.activity_setting_msDispatch:
				AnswersTracker.logEvent(TAG, "签收自动校验派件", isClicked ? 1 : 0);
				AppPreferences.setBillcodeDispatch(isClicked);
				break;
			/* 收件面单发放校验 */
			case R.id.activity_setting_msReceiveBillCode:
				AnswersTracker.logEvent(TAG, "收件面单发放校验", isClicked ? 1 : 0);
				AppPreferences.setBillcodeRelease(isClicked);
				break;
			/* 快件超重提醒 */
			case R.id.activity_setting_msWeightAlert:
				AnswersTracker.logEvent(TAG, "快件超重提醒开关", isClicked ? 1 : 0);
				// Turning the switch on opens the weight dialog instead of saving the flag, so the
				// preference and remote key are set only when a weight is confirmed; turning it
				// off clears them at once.
				if (isClicked) {
					setWeightAlertValue();
				} else {
					AppPreferences.setWeightAlertEnabled(isClicked);
					RemoteConfig.putConfig("overWeightAlertKey", isClicked);
					mBinding.tvWeightAlert.setEnabled(isClicked);
				}
				break;
			case R.id.msVolumeFlash:
				AppPreferences.setVolumeFlash(isClicked);
				RemoteConfig.putConfig("volumeFlashKey", isClicked);
				break;
			case R.id.dispatch_alert:
				AppPreferences.setDispatchAlert(isClicked);
				RemoteConfig.putConfig("dispatchTipSMSKey", isClicked);
				mBinding.switchDispatchAlert.setClicked(isClicked);
				break;
			case R.id.msDispatchFeed:
				AppPreferences.setDispatchFeed(isClicked);
				break;
		}

	}

	/**
	 * Calls RemoteConfig.refresh each time the screen pauses, after the putConfig calls made by
	 * the switches and dialogs.
	 */
	@Override
	public void onPause() {
		super.onPause();
		RemoteConfig.refresh();
	}
}
