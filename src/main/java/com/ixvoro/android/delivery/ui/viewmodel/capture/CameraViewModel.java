/*
 * Runs a camera preview screen that takes one photo and returns it as a Bitmap. onActivityCreated
 * wires the CameraView callback and the click listener, and it starts the preview only when the
 * permission result is true. Tapping the shutter disables it and calls takePicture. The callback
 * then enables it again, decodes the bytes with BitmapUtils, hands the bitmap to the callbacks
 * added through setCameraCallback, and finishes the activity. The flash icon switches between off
 * and torch modes.
 */
package com.ixvoro.android.delivery.ui.viewmodel.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.CameraBinding;
import com.ixvoro.android.delivery.manager.util.BitmapUtils;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.widget.CameraView;

/**
 * 相机,拍照
 */

public class CameraViewModel extends ViewModel<CameraBinding> {

	/**
	 * The shutter is enabled again first, so an empty or undecodable capture leaves it usable for
	 * a retry. Only a successful decode closes the screen.
	 */
	private CameraView.ValueCallback2<byte[]> cameraCallback = new CameraView.ValueCallback2<byte[]>() {
		@Override
		public void onValue(byte[] value) {
			mBinding.takenText.setEnabled(true);
			if (value == null || value.length == 0) {
				toast("拍照失败，请重试");
				return;
			}
			Bitmap bitmap = BitmapUtils.bytesToBitmap(value, 640, 480);
			// A null decode result is handled the same way as empty data: a toast appears and the
			// screen stays open.
			if (bitmap == null) {
				toast("拍照失败,请重试");
				return;
			}
			onViewCall(bitmap);
			getActivity().finish();
		}
	};

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mBinding.takenText) {
				// The shutter stays disabled until the camera callback fires, so more taps cannot
				// start a second capture while one is pending.
				mBinding.takenText.setEnabled(false);
				mBinding.cameraView.takePicture();
			} else if (v == mBinding.icon) {
				changeFlash();
			}
		}
	};

	/**
	 * Callbacks added here receive the photo through onViewCall in cameraCallback. Returns this
	 * for chaining.
	 */
	public CameraViewModel setCameraCallback(ResultCallback<Bitmap> callback) {
		addViewCallback(callback);
		return this;
	}

	@Override
	protected void attach(Activity activity) {
		super.attach(activity);
		activity.setTheme(R.style.CameraTheme);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setSupportActionBar(mBinding.toolbar);
		setDisplayHomeAsUp(true);
		setTitle("拍照");
		mBinding.cameraView.setCaptured(false);
		mBinding.cameraView.setCameraCallback(cameraCallback);
		setOnClickListener(onClick, mBinding.cameraView, mBinding.takenText,mBinding.icon);
		// The preview surface is toggled only on a true result. If permission is denied, the
		// screen shows no preview.
		cameraPermission(new ResultCallback<Boolean>() {
			@Override
			public void onResult(Boolean result) {
				if (result) {
					mBinding.cameraView.toggleSurface();
				}
			}
		});
	}

	/**
	 * Switches only between OFF and TORCH. Any other flash mode is written back unchanged, and the
	 * icon and toast are skipped. Any exception from the camera is shown as a toast instead of
	 * being thrown.
	 */
	private void changeFlash() {
		try {
			// If no camera is open yet, a tap on the icon does nothing.
			if (mBinding.cameraView.getCamera() != null) {
				Parameters parameters = mBinding.cameraView.getCamera().getParameters();
				if (Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())) {
					parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
				} else if (Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
					parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				}
				mBinding.cameraView.getCamera().setParameters(parameters);
				if (Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
					mBinding.icon.setImageResource(R.drawable.capture_light_on);
					toast("打开闪光灯");
				} else if (Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())) {
					mBinding.icon.setImageResource(R.drawable.capture_light_off);
					toast("关闭闪光灯");
				}
			}
		} catch (Exception e) {
			toast("闪光灯设置失败");
		}
	}
}
