/*
 * Shows a camera preview and keeps decoding QR and Code 128 barcodes from its frames, and also
 * offers still capture plus static helpers that decode a bitmap or draw a QR code. toggleSurface
 * adds or removes the SurfaceView, and the surface callbacks then open the camera, configure it,
 * start the preview, and begin periodic autofocus and one-shot frame requests. Each frame is
 * rotated and decoded on an io thread, and the result reaches the capture callback on the main
 * thread; that callback may pause scanning, and otherwise the next frame is asked for 100 ms
 * later. releaseCamera disposes pending decode and focus work before it releases the camera.
 */
package com.ixvoro.android.delivery.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ixvoro.android.delivery.manager.AppLogger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 基于 camera1 实现
 *
 * 自动聚焦处理逻辑：
 * 1. 如果开启了扫描，每隔一定时间执行自动聚焦
 * 2. 如果拍照时，上一次自动聚焦失败，先重新聚焦再拍照
 */
public class CameraView extends FrameLayout implements Camera.AutoFocusCallback, Camera.PreviewCallback, SurfaceHolder.Callback {

  /**
   * Shared by every instance and filled once by the static block below: only QR and Code 128 are
   * tried, and text is read as UTF-8.
   */
  private static final HashMap<DecodeHintType, Object> decodeHints = new HashMap<>();
  /**
   * One reader shared by all instances and by every background decode.
   */
  private static final MultiFormatReader reader = new MultiFormatReader();
  private Camera camera;
  /**
   * Handle of the periodic autofocus timer; null means no loop is running, which lets
   * startAutoFocusLoop start at most one.
   */
  private Disposable scanDisposable;
  private int scanInterval = 1500;
  /**
   * When true, decodeFrame also renders a grayscale thumbnail of the scanned strip for the capture
   * callback.
   */
  private boolean needPicture;
  /**
   * Scanning switch, true by default: frames are requested and the focus loop starts only while it
   * is set.
   */
  private boolean captured = true;
  /**
   * Set from the camera.autoFocus call until its callback, so requestAutoFocus never stacks a
   * second request.
   */
  private boolean autoFocusing;
  /**
   * Set by pause; it stops new frame requests and makes decode results that arrive later be
   * dropped.
   */
  private boolean paused;
  /**
   * Outcome of the last autofocus; takePicture shoots at once only when it succeeded.
   */
  private boolean focused;
  /**
   * Child 1, above the surface at index 0; its top margin is moved to cameraHeight on the first
   * frame.
   */
  private View overlayView;
  private SurfaceView surfaceView;
  /**
   * Height in pixels of the top strip of the rotated frame that is decoded; the overlay is placed
   * just below it.
   */
  private int cameraHeight;
  /**
   * Receives the JPEG bytes from takePicture, or null when the picture could not be taken.
   */
  private ValueCallback2<byte[]> cameraCallback;
  private CaptureCallback captureCallback;

  static {
    Collection<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
    formats.addAll(EnumSet.of(BarcodeFormat.QR_CODE));
    formats.addAll(EnumSet.of(BarcodeFormat.CODE_128));
    decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
    decodeHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
  }

  public CameraView(@NonNull Context context) {
    this(context, null);
  }

  public CameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CameraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Default scan height is half the screen width, e.g. 1080 px wide gives 540.
    cameraHeight = context.getResources().getDisplayMetrics().widthPixels / 2;
  }

  public void setCaptured(boolean captured) {
    this.captured = captured;
  }

  public void setNeedPicture(boolean needPicture) {
    this.needPicture = needPicture;
  }

  public void setCameraHeight(int cameraHeight) {
    this.cameraHeight = cameraHeight;
  }

  /**
   * The camera itself is opened and released through the surface callbacks that adding or removing
   * the surface triggers.
   */
  public void toggleSurface() {
    if (surfaceView != null && surfaceView.getParent() != null) {
      removeSurface();
    } else {
      addSurface();
    }
  }

  /**
   * Undoes the shift made in onPreviewFrame, putting the overlay back at the top.
   */
  private void resetOverlayMargin() {
    // 控制扫描提示框的位置
    if (overlayView != null) {
      LayoutParams params = (LayoutParams) overlayView.getLayoutParams();
      params.topMargin = 0;
      overlayView.setLayoutParams(params);
    }
  }

  /**
   * Removing the surface from the window makes surfaceDestroyed release the camera; clearing
   * overlayView makes the next preview find and shift the overlay again.
   */
  private void removeSurface() {
    ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    resetOverlayMargin();
    removeView(surfaceView);
    surfaceView = null;
    overlayView = null;
  }

  /**
   * The context must be an Activity, since it is cast to keep the screen on while previewing.
   * Index 0 puts the surface under the existing children, so the overlay stays on top.
   */
  private void addSurface() {
    ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    surfaceView = new SurfaceView(getContext());
    surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    addView(surfaceView, 0);
    SurfaceHolder surfaceHolder = surfaceView.getHolder();
    // Push buffers are the surface type older Android versions need for a camera preview; newer
    // versions ignore it.
    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    surfaceHolder.addCallback(this);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    try {
      // If opening or attaching fails, everything is released and camera stays null.
      camera = Camera.open();
      camera.setPreviewDisplay(holder);
    } catch (Exception e) {
      releaseCamera();
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    // Parameters must be set before startPreview, and autofocus and frame callbacks only work once
    // the preview runs. Any failure, such as a null camera after a failed open, is swallowed and
    // leaves the preview idle.
    try {
      configureCamera();
      camera.startPreview();
      requestAutoFocus();
      resume();
      startAutoFocusLoop();
    } catch (Exception e) {
    }
  }

  /**
   * Auto focus is preferred because requestAutoFocus and takePicture call autoFocus explicitly.
   * Turning the display 90 degrees shows the landscape sensor image upright in portrait, and
   * decodeFrame rotates the frame data the same way.
   */
  private void configureCamera() {
    try {
      // 调整预览和拍照尺寸
      Camera.Parameters parameters = camera.getParameters();
      Camera.Size previewSize = chooseSize(parameters.getSupportedPreviewSizes(), parameters.getPreviewSize());
      parameters.setPreviewSize(previewSize.width, previewSize.height);
      Camera.Size pictureSize = chooseSize(parameters.getSupportedPictureSizes(), parameters.getPictureSize());
      parameters.setPictureSize(pictureSize.width, pictureSize.height);
      parameters.setPictureFormat(ImageFormat.JPEG);
      List<String> focusModes = parameters.getSupportedFocusModes();
      if (focusModes != null) {
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
          parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
          parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
          parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
      }
      camera.setParameters(parameters);
      camera.setDisplayOrientation(90);
    } catch (Exception e) {
    }
  }

  /**
   * The interval fires first after scanInterval and then every scanInterval; ticks are moved to
   * the main thread so that the camera is always called there.
   */
  private void startAutoFocusLoop() {
    if (captured && scanDisposable == null) {
      scanDisposable = Observable.interval(scanInterval, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
        @Override
        public void accept(@NonNull Long aLong) throws Exception {
          requestAutoFocus();
        }
      });
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    releaseCamera();
  }

  // 选择符合条件的面积最接近视图的尺寸
  private Camera.Size chooseSize(List<Camera.Size> sizes, Camera.Size defaultSize) {
    if (sizes != null && !sizes.isEmpty()) {
      int size = getWidth() * getHeight();
      int miniDistance = Integer.MAX_VALUE;
      Camera.Size resultSize = null;
      for (Camera.Size s : sizes) {
        // 只考虑面积在 480x320 到 1280x720 之间的尺寸
        int rawSize = s.width * s.height;
        if (rawSize >= 480 * 320 && rawSize <= 1280 * 720) {
          if (rawSize == size) {
            // 发现尺寸一致的，直接返回
            return s;
          }
          int distance = Math.abs(size - rawSize);
          if (distance < miniDistance) {
            miniDistance = distance;
            resultSize = s;
          }
        }
      }
      return resultSize == null ? defaultSize : resultSize;
    }
    return defaultSize;
  }

  /**
   * Pending decodes are disposed first so their results are not delivered after the camera is
   * gone. autoFocusing is cleared so that a request left pending cannot block focusing on the next
   * camera.
   */
  private void releaseCamera() {
    try {
      if (disposables != null) {
        disposables.dispose();
        disposables = null;
      }
      if (scanDisposable != null) {
        scanDisposable.dispose();
        scanDisposable = null;
      }
      if (camera != null) {
        camera.stopPreview();
        camera.release();
        camera = null;
      }
      autoFocusing = false;
    } catch (Exception e) {
      AppLogger.logError(e, "CameraView.close");
    }
  }

  /**
   * If autoFocus throws, for example with a null camera or no running preview, the flag is cleared
   * so later calls try again.
   */
  private void requestAutoFocus() {
    if (autoFocusing) return;
    try {
      autoFocusing = true;
      camera.autoFocus(this);
    } catch (Exception e) {
      autoFocusing = false;
    }
  }

  /**
   * Runs when autofocus finishes, whether from the loop or from takePicture, and records success
   * for takePicture.
   */
  @Override
  public void onAutoFocus(boolean success, Camera camera) {
    autoFocusing = false;
    focused = success;
  }

  public Camera getCamera() {
    return camera;
  }

  /**
   * When the last focus failed, it focuses first and shoots from that callback, which also updates
   * focused. The bytes arrive through pictureCallback, and any failure reports null to
   * cameraCallback.
   */
  public void takePicture() {
    try {
      if (focused) {
        camera.takePicture(null, null, pictureCallback);
      } else {
        camera.autoFocus(new Camera.AutoFocusCallback() {
          @Override
          public void onAutoFocus(boolean success, Camera camera) {
            CameraView.this.onAutoFocus(success, camera);
            try {
              camera.takePicture(null, null, pictureCallback);
            } catch (Exception e) {
              if (cameraCallback != null) {
                cameraCallback.onValue(null);
              }
            }
          }
        });
      }
    } catch (Exception e) {
      if (cameraCallback != null) {
        cameraCallback.onValue(null);
      }
    }
  }

  /**
   * Used at surface setup, and to restart scanning after the capture callback paused it.
   */
  public void resume() {
    paused = false;
    requestPreviewFrame();
  }

  public void pause() {
    paused = true;
  }

  /**
   * A one-shot callback delivers one frame to onPreviewFrame, so frames are pulled one at a time,
   * each after the previous decode finished, rather than streamed.
   */
  private void requestPreviewFrame() {
    try {
      if (captured && !paused && camera != null) {
        camera.setOneShotPreviewCallback(this);
      }
    } catch (Exception e) {
    }
  }

  private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
      if (cameraCallback != null) {
        cameraCallback.onValue(data);
      }
    }
  };

  public void setCameraCallback(ValueCallback2<byte[]> cameraCallback) {
    this.cameraCallback = cameraCallback;
  }

  public void setCaptureCallback(CaptureCallback captureCallback) {
    this.captureCallback = captureCallback;
  }

  /**
   * Carries a decode result and an optional thumbnail, either of which may be null, from the io
   * thread to the main thread.
   */
  private static class FrameResult {
    final Result result;
    final Bitmap bitmap;

    private FrameResult(Result result, Bitmap bitmap) {
      this.result = result;
      this.bitmap = bitmap;
    }
  }

  /**
   * Pending decode subscriptions; created lazily by runAsync, then disposed and nulled by
   * releaseCamera.
   */
  private CompositeDisposable disposables;

  /**
   * onSubscribe runs on an io thread and onNext on the main thread.
   */
  private <T> void runAsync(ObservableOnSubscribe<T> onSubscribe, Consumer<? super T> onNext) {
    if (disposables == null) {
      disposables = new CompositeDisposable();
    }
    // 将计算逻辑放后台线程运行
    disposables.add(Observable.create(onSubscribe)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(onNext));
  }

  @Override
  public void onPreviewFrame(final byte[] data, final Camera camera) {
    if (overlayView == null) {
      // 控制扫描提示框的位置
      overlayView = getChildAt(1);
      if (overlayView != null) {
        LayoutParams params = (LayoutParams) overlayView.getLayoutParams();
        params.topMargin = cameraHeight;
        overlayView.setLayoutParams(params);
      }
    }

    runAsync(new ObservableOnSubscribe<FrameResult>() {
      @Override
      public void subscribe(@NonNull ObservableEmitter<FrameResult> emitter) throws Exception {
        // decodeFrame never throws and returns an empty FrameResult on failure, so onNext always
        // gets a value.
        emitter.onNext(decodeFrame(camera, data, cameraHeight, needPicture));
        emitter.onComplete();
      }
    }, new Consumer<FrameResult>() {
      @Override
      public void accept(FrameResult frame) {
        // Once paused, no further frame is requested; resume restarts the chain.
        if (paused) return;
        if (captureCallback != null && frame != null && frame.result != null) {
          // A true return stops scanning; the delayed request below then does nothing until
          // resume.
          if (captureCallback.onFrameResult(frame.result, frame.bitmap)) {
            pause();
          }
        }
        // Leaves 100 ms between the end of one decode and the next frame request.
        postDelayed(new Runnable() {
          @Override
          public void run() {
            requestPreviewFrame();
          }
        }, 100);
      }
    });
  }

  /**
   * Only the luminance plane is rotated clockwise: for a 640x480 preview, pixel (x 0, y 0) lands
   * at index 479, the right end of the first row of a 480-wide, 640-tall image. Only the top
   * scanHeight rows are decoded, and any failure, including a scanHeight taller than the rotated
   * image, gives an empty result.
   */
  private static FrameResult decodeFrame(Camera camera, byte[] data, int scanHeight, boolean useThumbnail) {
    try {
      // 将相机坐标系的预览数据顺时针旋转 90 度
      Camera.Parameters parameters = camera.getParameters();
      Camera.Size size = parameters.getPreviewSize();
      int width = size.width;
      int height = size.height;
      byte[] rotatedData = new byte[data.length];
      for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
          rotatedData[x * height + height - y - 1] = data[x + y * width];
        }
      }

      PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData, height, width, 0, 0, height, scanHeight, false);
      Result result = decodeLuminance(source);
      Bitmap thumbnail = useThumbnail ? renderThumbnail(source) : null;
      return new FrameResult(result, thumbnail);
    } catch (Exception e) {
      return new FrameResult(null, null);
    }
  }

  /**
   * Any throwable, including zxing's not-found exception when no code is present, gives null.
   */
  @Nullable
  private static Result decodeLuminance(LuminanceSource source) {
    try {
      BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
      return reader.decode(bitmap, decodeHints);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Builds a half-size grayscale ARGB image of the source area; null on failure.
   */
  @Nullable
  private static Bitmap renderThumbnail(PlanarYUVLuminanceSource source) {
    try {
      return Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
        source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Reads every pixel into an ARGB array and decodes the whole image; a null bitmap or no code
   * gives null.
   */
  @Nullable
  public static Result decodeBitmap(Bitmap bitmap) {
    try {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      int[] pixels = new int[width * height];
      bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
      RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
      return decodeLuminance(source);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return null;
  }

  @Nullable
  public static Bitmap encodeQrCode(String content, int heightPix) {
    try {
      Hashtable hints = new Hashtable();
      hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
      hints.put(EncodeHintType.MARGIN, "1");
      BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, heightPix, heightPix, hints);
      int[] pixels = new int[heightPix * heightPix];
      for (int y = 0; y < heightPix; y++) {
        for (int x = 0; x < heightPix; x++) {
          if (matrix.get(x, y)) {
            pixels[y * heightPix + x] = 0xff000000;
          } else {
            pixels[y * heightPix + x] = 0xffffffff;
          }
        }
      }

      Bitmap bitmap = Bitmap.createBitmap(heightPix, heightPix, Bitmap.Config.ARGB_8888);
      bitmap.setPixels(pixels, 0, heightPix, 0, 0, heightPix, heightPix);
      return bitmap;
    } catch (WriterException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Single-value callback; CameraView passes null to it when a picture fails.
   */
  public interface ValueCallback2<V> {
    void onValue(V value);
  }

  /**
   * onFrameResult is called on the main thread for each decoded code, with a thumbnail that is
   * null unless needPicture is set; returning true pauses scanning.
   */
  public abstract static class CaptureCallback implements ValueCallback2<Result> {

    protected abstract boolean onFrameResult(Result result, Bitmap thumbnail);
  }
}
