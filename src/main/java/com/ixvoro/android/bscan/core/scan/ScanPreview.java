/*
 * Runs the camera preview behind a barcode scan area and decodes frames on background threads.
 * startPreview adds a SurfaceView whose callbacks open, configure and close the camera; once the
 * surface changes, a main-thread handler repeats autofocus and a frame loop begins. Each frame is
 * requested once, cropped to the capture area, rotated upright and decoded by BarcodeDecoder on a
 * thread pool. A miss requests the next frame, and a hit goes back to the main thread for
 * ScanCallback, whose answer decides whether the loop stops. The paused flag, shared by the main
 * and decode threads, gates both the loop and late results.
 */
package com.ixvoro.android.bscan.core.scan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ixvoro.android.bscan.core.decode.BarcodeDecoder;
import com.ixvoro.android.bscan.core.decode.DecodeResult;
import com.ixvoro.android.bscan.core.logging.AppLog;
import com.ixvoro.android.bscan.core.logging.ConditionalLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

@SuppressWarnings("deprecation")
public class ScanPreview extends FrameLayout implements Camera.AutoFocusCallback, Camera.PreviewCallback {
	/**
	 * Last decoded matrix, written from a decode thread after each decode that finishes while not
	 * paused.
	 */
	public Mat lastMat;
	private class FrameResult {
		DecodeResult result;
		Bitmap bitmap;
	}
	private SurfaceView surfaceView;
	private Camera camera;
	private Camera.Size previewSize;
	private ScanCallback callback;
	private ExecutorService decodeExecutor;
	/**
	 * paused gates the frame loop, autoFocusing keeps autoFocus calls from overlapping, and
	 * needPicture asks for a bitmap of the decoded matrix.
	 */
	private boolean paused, autoFocusing, needPicture;
	private BarcodeDecoder decoder;
	private DisplayMetrics displayMetrics;
	/**
	 * Capture area in portrait screen pixels; decodeCell and buildFocusRect map it into camera
	 * coordinates.
	 */
	private int captureLeft, captureTop, captureHeight, captureWidth;
	private boolean enableFocusArea = false;
	private int autofocusInterval = 1500;
	private Date autoFocusStartTime = new Date();
	private Date lastFrameTime = new Date();
	public ScanPreview(Context context) {
		this(context, null, 0);
	}

	public ScanPreview(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScanPreview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.decoder = new BarcodeDecoder();
		this.decodeExecutor = Executors.newCachedThreadPool();
		this.displayMetrics = context.getResources().getDisplayMetrics();

		// Default capture area: the full screen width, half that tall, at the top left.
		captureLeft = 0;
		captureTop = 0;
		captureWidth = displayMetrics.widthPixels;
		captureHeight = displayMetrics.widthPixels / 2;
	}

	/**
	 * Rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px.
	 */
	public static int dpToPx(Context context, int dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int px = (int) (dp * displayMetrics.density + 0.5f);
		return px;
	}

	/**
	 * Picks the supported size whose pixel count is closest to this view's area and returns at
	 * once on an exact match. Sizes below 153600 or above 921600 pixels are skipped. If none
	 * remain, or the list is empty or null, the camera's current size is kept.
	 */
	private Camera.Size choosePreviewSize(List<Camera.Size> list, Camera.Size defaultSize) {
		if (list != null) {
			if (list.isEmpty()) {
				return defaultSize;
			}

			int width = this.getWidth();
			int height = this.getHeight();
			int minSize = Integer.MAX_VALUE;
			int previewSize = width * height;
			Camera.Size bestSize = null;

			for (Camera.Size size1 : list) {
				int size = size1.width * size1.height;
				if (size < 153600 || size > 921600) {
					continue;
				}

				if (size == previewSize) {
					return size1;
				}

				int minRatio = Math.abs(previewSize - size);
				if (minRatio < minSize) {
					bestSize = size1;
					minSize = minRatio;
				}
			}

			if (bestSize == null) {
				return defaultSize;
			}
			else {
				return bestSize;
			}
		}
		else {
			return defaultSize;
		}
	}

	private DecodeResult decodeCell(Camera camera, byte[] data, int captureLeft, int captureTop,  int captureWidth, int captureHeight) {
		try {
            Date start = new Date();
			// Cached until surfaceChanged clears it, so the size set by configureCamera is read
			// again.
			if (previewSize == null) {
                Camera.Parameters p = camera.getParameters();
				previewSize = p.getPreviewSize();
			}

			// Screen x maps onto the preview's height and screen y onto its width because the
			// landscape frame is shown turned 90 degrees. On a 1080x1920 screen with a 1280x720
			// preview, a 1080x540 area becomes 720 wide and 540*1280/1920 = 360 high.
			int realLeft = captureLeft * previewSize.height / displayMetrics.widthPixels;
			int realTop = captureTop *  previewSize.width / displayMetrics.heightPixels;
			int realWidth = captureWidth *  previewSize.height / displayMetrics.widthPixels;
			int realHeight = captureHeight * previewSize.width / displayMetrics.heightPixels;

			byte[] rotatedData = cropAndRotate(data, previewSize.width, previewSize.height,
					realLeft, realTop, realWidth, realHeight);

            ConditionalLog.warn("ScanPreview" , "YUV420ToGray use time:"+(new Date().getTime()-start.getTime()));
			DecodeResult result = this.decoder.decodeFrame(rotatedData, realWidth, realHeight);
            AppLog.error("ScanPreview","decodeCell total use time:"+(new Date().getTime()-start.getTime()));
			return result;
		} catch (Exception e) {
			AppLog.error("ScanPreview", "decodeCell error", e);
			// Any failure is logged and an empty DecodeResult is returned instead of the exception
			// reaching the decode thread.
			return new DecodeResult();
		}
	}

	// Copies the capture area out of the landscape frame, turned upright for the portrait screen.
	private static byte[] cropAndRotate(byte[] data, int dataWidth, int dataHeight,
										int captureLeft, int captureTop,  int captureWidth, int captureHeight) {
		// Output is row-major with captureWidth bytes per row. Output column x reads source row
		// dataHeight - captureLeft - x - 1, and output row y reads source column captureTop + y,
		// turning the frame a quarter turn clockwise; with dataHeight 720 and captureLeft 0, x = 0
		// reads row 719. For an area inside the frame, only the leading dataWidth*dataHeight bytes
		// are read, which in the default NV21 preview format are the luminance plane.
		byte[] rotatedData = new byte[captureWidth * captureHeight];

		for (int x = 0; x < captureWidth; x++) {
			for (int y = 0; y < captureHeight; y++) {
				int oldRow = dataHeight - captureLeft - x - 1;
				int oldColumn = captureTop + y;
				int oldIndex = oldRow * dataWidth + oldColumn;
				rotatedData[y * captureWidth + x] = data[oldIndex];
			}
		}
		return rotatedData;
	}

	private void removeCaptureView() {
		// The context must be an Activity; the keep-screen-on flag is held only while the surface
		// is attached.
		Activity activity = (Activity) getContext();
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		removeView(this.surfaceView);
		this.surfaceView = null;
	}

	@SuppressWarnings("deprecation")
	private void addCaptureView() {
		Activity activity = (Activity) getContext();
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		surfaceView = new SurfaceView(getContext());
		surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Index 0 puts the preview under any other children of this layout.
		addView(surfaceView, 0);

		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The surface callbacks, not this method, open and start the camera.
		surfaceHolder.addCallback(surfaceCallback);
	}

	private void configureCamera() {
		try {
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> list = parameters.getSupportedPreviewSizes();
			Camera.Size previewSize = choosePreviewSize(list, parameters.getPreviewSize());
			parameters.setPreviewSize(previewSize.width, previewSize.height);

			List<String> focusModes = parameters.getSupportedFocusModes();
			for (String focusMode : focusModes) {
				AppLog.info("CameraView", "focus mode: " + focusMode);
			}

			String autoFocus = null;
			if (focusModes != null) {
				// Preference order is auto, then continuous picture, then continuous video; if
				// none is supported the focus mode is left unchanged.
				if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					autoFocus = Camera.Parameters.FOCUS_MODE_AUTO;
					parameters.setFocusMode(autoFocus);
				} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					autoFocus = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
					parameters.setFocusMode(autoFocus);
				} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
					autoFocus = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}
			}
			AppLog.info("ScanPreview", "parameters.getMaxNumFocusAreas() : " + parameters.getMaxNumFocusAreas());
			// A single area with the highest weight, 1000, covering the capture area.
			if (enableFocusArea && parameters.getMaxNumFocusAreas() > 0) {
				List<Camera.Area> areas = new ArrayList<Camera.Area>();
				Rect centerRect = buildFocusRect();
				areas.add(new Camera.Area(centerRect, 1000));
				parameters.setFocusAreas(areas);
			}
			// If setParameters throws, the error is logged and the display orientation is still
			// set. An orientation of 90 matches the portrait screen.
			try {
				this.camera.setParameters(parameters);
			} catch (Exception e) {
				AppLog.error("ScanPreview", "configureCamera setParameters fail", e);
			}
			this.camera.setDisplayOrientation(90);
		} catch (Exception ignored) {

		}
	}

	// Maps the capture area into the camera's -1000..1000 focus coordinates.
	private Rect buildFocusRect() {
		// With a 1080x1920 screen and the default area (0, 0, 1080 wide, 540 high): left is -960,
		// top -540, right -420 and bottom 540. These scale to -1000, -1000, -437 and 1000. Screen
		// y becomes the focus x axis to match the turned sensor, and only the outer edges are
		// clamped to the range -1000 to 1000.
		int dividedOffset = 2;
		int realLeft = captureTop - displayMetrics.heightPixels / dividedOffset;
		int realTop = (displayMetrics.widthPixels / dividedOffset) - (captureLeft + captureWidth);
		int realRight = realLeft + captureHeight;
		int realBottom = realTop + captureWidth;

		int[] finalRect = new int[4];
		finalRect[0] = realLeft * 2000 / displayMetrics.heightPixels;
		finalRect[1] = realTop * 2000 / displayMetrics.widthPixels;
		finalRect[2] = realRight * 2000 / displayMetrics.heightPixels;
		finalRect[3] = realBottom * 2000 / displayMetrics.widthPixels;

		final int FIELD_WIDTH = 1000;
		for (int i = 0; i < 2; i++){
			if (finalRect[i] < -FIELD_WIDTH) {
				finalRect[i] = -FIELD_WIDTH;
			}
		}

		for (int i = 2; i < 4; i++){
			if (finalRect[i] > FIELD_WIDTH) {
				finalRect[i] = FIELD_WIDTH;
			}
		}
		Rect rect = new Rect(finalRect[0], finalRect[1], finalRect[2], finalRect[3]);
		ConditionalLog.debug("ScanPreview", "focus rect, " + rect);
		return rect;
	}

	private void closeCamera()
	{
		try {
			// Pausing first makes decode threads still running drop their results. Clearing the
			// handler ends the autofocus loop and discards pending results.
			this.paused = true;
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler.removeCallbacksAndMessages(null);

			if (this.camera != null) {
				this.camera.stopPreview();
				this.camera.release();
				this.camera = null;
			}
			this.autoFocusing = false;
		} catch (Exception e) {
			AppLog.error("ScanPreview", "CameraView.close", e);
		}
	}

	private void triggerAutoFocus() {
		// Skips while a focus is in flight; onAutoFocus, a failed call or closeCamera clears the
		// flag.
		if (this.autoFocusing) {
			return;
		}

		try {
            autoFocusStartTime =new Date();
			this.autoFocusing = true;
			this.camera.autoFocus(this);
		} catch (Exception e) {
			this.autoFocusing = false;
		}
	}

	private void requestPreviewFrame() {
		try {
			if (!this.paused && this.camera != null) {
                // One-shot: each delivered frame must be requested again, and that re-request
                // keeps the decode loop running.
                this.camera.setOneShotPreviewCallback(this);
            }
		} catch (Exception e) {
			AppLog.info("ScanPreview", "previewFrame error", e);
		}
	}

    @SuppressWarnings("deprecation")
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			try {
				// Parameters are set before startPreview, and previewSize is cleared so decodeCell
				// reads the newly chosen size. Message 2 starts the repeating autofocus.
				configureCamera();
				camera.startPreview();
				previewSize = null;
				triggerAutoFocus();
				handler.sendEmptyMessage(2);
				restartDecode();
			} catch (Exception e) {
				AppLog.error("ScanPreview", "surfaceChanged init fail", e);
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// Opens the default camera; a failure is only logged.
				camera = Camera.open();
				camera.setPreviewDisplay(holder);
			} catch (Exception e) {
				AppLog.error("ScanPreview", "surfaceCreated init ", e);
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			AppLog.error("ScanPreview", "surfaceDestroyed",null);
			// Runs when the surface goes away, including when stopPreview or toggleSurface removes
			// it.
			closeCamera();
		}
	};

	public void openCamera() {
		startPreview();
	}

	public void startPreview() {
		if (surfaceView == null) {
			addCaptureView();
		}
	}

	public void stopPreview() {
		if (surfaceView != null) {
			if (surfaceView.getParent() != null) {
				removeCaptureView();
			}
		}
	}

	/**
	 * Adds the surface if it is absent or detached, otherwise removes it, which opens or closes
	 * the camera through the surface callbacks.
	 */
	public void toggleSurface() {
		if (surfaceView == null || surfaceView.getParent() == null) {
			addCaptureView();
		} else {
			removeCaptureView();
		}
	}

	/**
	 * Resumes the loop by requesting one frame; nothing is requested while camera is null.
	 */
	public void restartDecode() {
		this.paused = false;
		requestPreviewFrame();
	}

	public void stopDecode() {
		this.paused = true;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isDecoding() {
		return !paused;
	}

	public Camera getCamera() {
		return this.camera;
	}

	@SuppressWarnings("deprecation")
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries a FrameResult from a decode thread. Message 2 reposts itself every
			// autofocusInterval ms (1500 by default).
			if (msg.what == 1) {
				FrameResult result = (FrameResult)msg.obj;
				// Without a result or a listener, the loop just continues.
				if (result == null || result.result == null || callback == null) {
					requestPreviewFrame();
				} else {
					// A true result stops the loop until restartDecode.
					boolean success = callback.onDecoded(result.result.result, result.bitmap);
					if (success) {
						stopDecode();
					} else {
						requestPreviewFrame();
					}
				}
			} else if (msg.what == 2) {
				triggerAutoFocus();
				sendEmptyMessageDelayed(2, autofocusInterval);
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
        ConditionalLog.warn("ScanPreview","onAutoFocus success:"+success +"  use time:"+(new Date().getTime() - autoFocusStartTime.getTime()));
		this.autoFocusing = false;

		// A failed focus is retried at once; a success waits for the next scheduled attempt.
		if (!success) {
			triggerAutoFocus();
			return;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPreviewFrame(final byte[] data, final Camera camera) {
		final Date now = new Date();
        ConditionalLog.warn("ScanPreview", "onPreviewFrame, from last frame use:" + (now.getTime() - lastFrameTime.getTime()));
        lastFrameTime = now;

		// Frames arriving after stopDecode or closeCamera are dropped and no new one is requested,
		// which ends the loop.
		if (paused) {
			return;
		}

		if (callback == null) {
			requestPreviewFrame();
		}

		// Decoding runs on the cached pool, so the main thread only receives the outcome.
		decodeExecutor.submit(new Runnable() {
			@Override
			public void run() {
				DecodeResult result = decodeCell(camera, data, captureLeft, captureTop, captureWidth, captureHeight);
				// Checked again after decoding because stopDecode may have run meanwhile; the
				// result is then discarded.
				if (paused) {
					return;
				}
				lastMat = result.matrix;
				// A null result or empty text counts as a miss and asks for the next frame.
				if (result.result == null || TextUtils.isEmpty(result.result.getText())) {
					requestPreviewFrame();
				} else {

					FrameResult frameResult = new FrameResult();
					frameResult.result = result;

					// The bitmap is built on the decode thread only when requested and a matrix
					// exists; otherwise the callback gets null.
					if (needPicture && result.matrix != null) {
						Bitmap bitmap = Bitmap.createBitmap(result.matrix.width(), result.matrix.height(), Bitmap.Config.RGB_565);
						Utils.matToBitmap(result.matrix, bitmap);
						frameResult.bitmap = bitmap;
					}

					Message msg = handler.obtainMessage();
					msg.obj = frameResult;
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Milliseconds between scheduled autofocus attempts, read each time message 2 is reposted.
	 */
	public void setAutofocusInterval(int interval) {
		autofocusInterval = interval;
	}

	public void setCallback(ScanCallback callback) {
		this.callback = callback;
	}

	/**
	 * Takes dp and stores pixels, used from the next decoded frame on.
	 */
	public void setCaptureHeight(int captureHeight) {
		this.captureHeight = dpToPx(getContext(), captureHeight);
	}

	/**
	 * Takes dp for the top offset of the capture area, stored in pixels.
	 */
	public void setCaptureTopOffset(int captureHeight) {
		this.captureTop = dpToPx(getContext(), captureHeight);;
	}

	/**
	 * Read in configureCamera, so it applies from the next surface change.
	 */
	public void setEnableFocusArea(boolean enableFocusArea) {
		this.enableFocusArea = enableFocusArea;
	}

	/**
	 * Read for each decoded hit.
	 */
	public void setNeedPicture(boolean needPicture) {
		this.needPicture = needPicture;
	}
}
