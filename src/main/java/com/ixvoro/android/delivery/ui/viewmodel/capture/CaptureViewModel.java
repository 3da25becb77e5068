/*
 * Runs a barcode-scanning screen that collects waybill codes from the camera decoder and from an
 * external scan receiver into a list shown in a RecyclerView. Every decoded string goes through
 * addItem, which extracts the code, filters it by format, rule and duplicates, optionally saves
 * the frame bitmap, then hands a ViewData to its verify step whose callback decides whether to
 * insert it and continue. The isPaused flag and stopDecode/restartDecode keep the decoder quiet
 * during dialogs and verification, and mCapture restarts it after a delay. On finish it logs scan
 * statistics and passes the list to callbacks registered through setCaptureCallback.
 */
package com.ixvoro.android.delivery.ui.viewmodel.capture;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixvoro.android.bscan.core.scan.ScanCallback;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.BillCodeItemBinding;
import com.ixvoro.android.delivery.databinding.ScanBinding;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.log.LogUploader;
import com.ixvoro.android.delivery.manager.util.BitmapUtils;
import com.ixvoro.android.delivery.manager.util.StoragePaths;
import com.ixvoro.android.delivery.manager.util.WaybillValidator;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;
import com.ixvoro.android.delivery.ui.widget.SwicthView;
import com.google.zxing.Result;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CaptureViewModel extends ViewModel<ScanBinding> implements View.OnClickListener, SwicthView.OnCheckedChangeListener {
    /**
     * Accepts only a non-empty run of ASCII letters and digits: "AB123" passes, while "AB-123" or
     * a code with spaces fails and falls into the "please scan" branch of addItem.
     */
    protected static final String CAPTURE_REGULAR_EXPRESSION = "^[a-z0-9A-Z]+$";
    /**
     * Used both as the delay before mCapture restarts decoding and as the minimum gap between two
     * vibrations in vibrator().
     */
    protected static final int CAPTURE_DELAY_MILLIS = 800;

    /**
     * setCaptureView(title, single) resets this to true, so setCheckBillRule(false) only sticks
     * when called after it.
     */
    protected boolean mCheckBillRule = true; //判断单号规则
    /**
     * Loaded from AppPreferences under mDataType's name in onActivityCreated and flipped by the
     * verify menu item; while false, addItem stops decoding during verification of a new code.
     */
    protected boolean closeVerify; //关闭单号校验
    /**
     * Read once in onActivityCreated to show or hide the picture switch, so it must be set before
     * then.
     */
    private boolean mNeedPicture; //是否拍照

    /**
     * True while the preview is stopped by the camera menu item or cruise mode; the flash menu
     * item refuses to act while it is set.
     */
    private boolean cameraClosed; //设置关闭摄像头
    /**
     * Set only when the camera permission callback grants access; setCameraClosed(false) restarts
     * the preview only if this is true, so a denial leaves the preview off.
     */
    private boolean cameraAvailable; //撤创建摄像头获取权限

    /**
     * Checked in onActivityResult, where any result other than RESULT_OK shows a toast about the
     * scanner gun.
     */
    public static final int REQUEST_ENABLE_BT = 3; //开启蓝牙

    private String mTitle;

    /**
     * When true, the first accepted code ends the screen through onFinish, and back press exits
     * without the confirmation dialog.
     */
    protected boolean mSingleScan; //单次扫描

    private MenuItem lightMenu, cameraMenu;

    /**
     * While true, addItem and the external scan listener drop input and mCapture skips its
     * restart; set during the delete dialog and while a new code is being verified.
     */
    protected boolean isPaused; //是否暂停扫描
    /**
     * Stamped on each ViewData, used as the preference key for closeVerify, and SIGN additionally
     * rejects codes passing isValid12DigitCode and drives the tips line.
     */
    protected ViewData.DataType mDataType = ViewData.DataType.NONE;

    protected BindingAdapter bindingAdapter; //展示已扫描单号适配器

    private Vibrator vibrator; //扫描震动提醒
    /**
     * Wall-clock time of the last vibration, compared against CAPTURE_DELAY_MILLIS to throttle
     * vibrator().
     */
    private long mInitMills;

    /**
     * System.nanoTime stamps from startNextCapture: the first when the list holds one item, the
     * last for each later item; addScanLogEvent divides their difference by 1,000,000 to get
     * milliseconds.
     */
    private long mlastMills, mFirstMills;

    /**
     * Continuous mode: delegates with single set to false.
     */
    public CaptureViewModel setCaptureView(@NonNull String title) {
        return setCaptureView(title, false);
    }

    /**
     * Also resets rule checking to true and the data type to NONE, so setCheckBillRule and
     * setCaptureType must follow this call to take effect.
     */
    public CaptureViewModel setCaptureView(@NonNull String title, boolean single) {
        this.mTitle = title;
        this.mSingleScan = single;
        this.mCheckBillRule = true;
        this.mDataType = ViewData.DataType.NONE;
        return this;
    }

    /**
     * 是否单次扫描
     */
    public CaptureViewModel setCaptureSingle(boolean single) {
        this.mSingleScan = single;
        return this;
    }

    /**
     * 是否检查单号规则
     */
    public CaptureViewModel setCheckBillRule(boolean check) {
        this.mCheckBillRule = check;
        return this;
    }

    public CaptureViewModel setCaptureType(ViewData.DataType dataType) {
        this.mDataType = dataType;
        return this;
    }

    /**
     * Only has an effect when called before onActivityCreated, which is where the switch
     * visibility is decided.
     */
    public CaptureViewModel setNeedPicture(boolean picture) {
        this.mNeedPicture = picture;
        return this;
    }

    @Override
    protected void attach(android.app.Activity activity) {
        super.attach(activity);
        // The theme is applied at attach time, before onCreate calls setContentView, so the
        // inflated views pick it up.
        activity.setTheme(R.style.CaptureTheme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps the screen awake while scanning and points the volume keys at the music stream,
        // unless onKeyDown consumes them for the flash.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // From Lollipop on, translucent bars are replaced by colored system bars and the layout
        // extends under the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#cc000000"));
            window.setNavigationBarColor(Color.parseColor("#cc000000"));
        }

        setHasOptionsMenu(true);
        setSupportActionBar(mBinding.toolbar);
        setDisplayHomeAsUp(true);
        setTitle(mTitle);

        // Only this exact title string relabels the OK button; any other title keeps the layout's
        // text.
        if ("删除集包单号".equals(mTitle)) {
            mBinding.okButton.setText("确定删除");
        }
        // The switch decides whether the preview captures a picture with each decode (see
        // onCheckedChanged); it is hidden unless setNeedPicture(true) was called.
        mBinding.switchLayout.setVisibility(mNeedPicture ? View.VISIBLE : View.GONE);

        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBinding.recyclerView.setAdapter(getAdapter());

        // Camera decodes arrive through captureCallback, which trims the text and feeds addItem.
        mBinding.scanPreview.setCallback(captureCallback);

        // The capture rectangle is half the screen width, converted to dp: a 1080 px wide screen
        // passes 540 px to px2dp.
        int mRectHeight = UiHelper.px2dp(getActivity().getResources().getDisplayMetrics().widthPixels * 1.f / 2.f);
        mBinding.scanPreview.setCaptureHeight(mRectHeight);

        // The rectangle is shifted down by the action bar height in dp so it starts below the
        // toolbar.
        float actionBarHeight = getActivity().getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
        int mOffsetTop = UiHelper.px2dp(actionBarHeight);
        mBinding.scanPreview.setCaptureTopOffset(mOffsetTop);
        mBinding.scanPreview.setEnableFocusArea(true);

        mBinding.scanLine.setLineAnimate(false);


        mBinding.switchView.setOnCheckedChangeListener(this);
        mBinding.switchView.setChecked(false);

        setOnClickListener(this, mBinding.okButton);

        // Cleared first so that, until the permission callback grants access,
        // setCameraClosed(false) will not start a preview for an unopened camera.
        cameraAvailable = false;
        cameraPermission(new ResultCallback<Boolean>() {

            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    cameraAvailable = true;
                    mBinding.scanPreview.openCamera();
                }
            }
        });

        // Read after the setters have fixed mDataType, so each data type keeps its own verify
        // flag, e.g. key "SIGN".
        closeVerify = AppPreferences.isFlagEnabled(mDataType.name());

        UiHelper.setAdjustResize(getActivity());

        // Registration lasts until onDestroy, while the scan listener itself is attached only
        // between onResume and onPause.
        ScanReceiverManager.getInstance().register(getActivity());
    }

    /**
     * Builds the adapter lazily, once; each row shows the code, the thumbnail only when a bitmap
     * exists, and a delete icon wired to onDelete.
     */
    protected BindingAdapter getAdapter() {
        if (bindingAdapter == null)
            bindingAdapter = new BindingAdapter<BillCodeItemBinding>(R.layout.capture_item) {

                @Override
                public void onBindView(BillCodeItemBinding binding, final int position) {
                    final ViewData item = (ViewData) getItem(position);
                    binding.tvBillCode.setText(item.billCode);
                    if (item.bitmap != null) {
                        binding.ivBillCode.setImageBitmap(item.bitmap);
                        binding.ivBillCode.setVisibility(View.VISIBLE);
                    } else
                        binding.ivBillCode.setVisibility(View.GONE);
                    binding.ivDelete.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The position is the one captured at bind time; onDelete's
                            // notifyDataSetChanged rebinds rows so later clicks get fresh
                            // positions.
                            onDelete(item, position);
                        }
                    });
                }
            };
        return bindingAdapter;
    }

    /**
     * 条目删除,刷新已扫描数量
     */
    protected void onDelete(final ViewData item, final int position) {
        // Decoding is paused while the dialog is open so no new item shifts positions; every exit
        // path (delete, cancel button, dismiss) unpauses and restarts decoding.
        isPaused = true;
        mBinding.scanPreview.stopDecode();
        newDialogBuilder().setTitle("删除数据").setMessage("是否需要删除单号：" + item.billCode + "?").setPositiveButton("删除", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Guards against a stale position: if it is out of range nothing is removed, but
                // the count and decoding are still refreshed.
                if (bindingAdapter.dataList.size() > 0 && position < bindingAdapter.dataList.size())
                    bindingAdapter.dataList.remove(position);
                bindingAdapter.notifyDataSetChanged();
                updateCount();
                isPaused = false;
                mBinding.scanPreview.restartDecode();

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isPaused = false;
                mBinding.scanPreview.restartDecode();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                isPaused = false;
                mBinding.scanPreview.restartDecode();
            }
        }).show();
    }

    /**
     * Shows the count and lets the picture switch change only while the list is empty; for SIGN
     * the tips line follows the switch state.
     */
    protected void updateCount() {
        if (bindingAdapter != null) {
            int count = bindingAdapter.getItemCount();
            mBinding.tvCount.setText(String.format("已扫描数量:%s", count));
            mBinding.switchView.setEnabled(count == 0);
            if (mDataType == ViewData.DataType.SIGN) {
                mBinding.tvTips.setVisibility(mBinding.switchView.isChecked() ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT && resultCode != Activity.RESULT_OK) {
            toast("蓝牙未开启,无法连接扫描枪");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume clears the Bluetooth text and reopens the preview; in cruise mode the camera
        // is closed again at once, leaving only the external scanner as input.
        mBinding.tvBluetooth.setText(null);
        setCameraClosed(false);
        changeCamera(cameraMenu, false);

        if (ScanReceiverManager.isCruise())
            setCameraClosed(true);
        // The listener is attached here and cleared in onPause, so scans arriving while the screen
        // is in the background are not added.
        ScanReceiverManager.getInstance().setListener(mScanCallback).onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        ScanReceiverManager.getInstance().setListener(null).onPause(getActivity());
    }

    /**
     * 通知mBinding改变
     */
    protected void setCameraClosed(boolean close) {
        // Closing hides the scan line and stops the preview; opening restarts it only if camera
        // permission was granted.
        cameraClosed = close;
        mBinding.scanLine.setVisible(!cameraClosed);
        if (cameraClosed) {
            mBinding.scanPreview.stopPreview();
        } else {
            if (cameraAvailable)
                mBinding.scanPreview.startPreview();
        }
    }

    @Override
    public void onDestroy() {
        ScanReceiverManager.getInstance().unregister(getActivity());
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_capture, menu);

        // Menu item references are kept so the camera, key and toggle handlers can update icons
        // later; the verify and Bluetooth items start hidden.
        lightMenu = menu.findItem(R.id.menu_action_light);
        menu.findItem(R.id.menu_action_verify).setVisible(false);
        menu.findItem(R.id.menu_action_bluetooth).setVisible(false);

        cameraMenu = menu.findItem(R.id.menu_action_camera);
        changeCamera(cameraMenu, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_action_camera:
                // Each toggle of the camera also resets the light icon to off.
                setCameraClosed(!cameraClosed);
                changeCamera(item, true);
                if (lightMenu != null)
                    lightMenu.setIcon(R.drawable.capture_light_off);
                return true;
            case R.id.menu_action_light:
                if (cameraClosed)
                    toast("请先打开摄像头");
                else
                    changeFlashLight(item, true);
                return true;
            case R.id.menu_action_verify:
                // The new verify flag is persisted per data type; this case breaks rather than
                // returning, so the superclass handler still runs.
                closeVerify = !closeVerify;
                AppPreferences.setFlag(mDataType.name(), closeVerify);
                changeCloseVerify(item, true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void changeCloseVerify(MenuItem item, boolean show) {
        if (item == null)
            return;
        // The "off" icon means verification is disabled, i.e. closeVerify is true.
        item.setIcon(closeVerify ? R.drawable.capture_verify_off : R.drawable.capture_verify_on);
        if (show) {
            toast(closeVerify ? "关闭校验" : "打开校验");
        }
    }

    /**
     * 更新摄像头状态
     */
    private void changeCamera(MenuItem item, boolean show) {
        // The capture tip is cleared even when the menu item is null, as happens before the menu
        // is created.
        mBinding.tvCaptureTip.setText(null);
        if (item == null)
            return;
        item.setIcon(cameraClosed ? R.drawable.capture_camera_off : R.drawable.capture_camera_on);
        if (show)
            toast(!cameraClosed ? "打开摄像头" : "关闭摄像头");
    }

    /**
     * 设置闪光灯
     */
    private void changeFlashLight(MenuItem item, boolean show) {
        // Any exception from reading or writing camera parameters is reported by toast only when
        // show is true.
        try {
            if (item == null)
                return;
            if (mBinding.scanPreview.getCamera() == null)
                return;
            Camera.Parameters parameters = mBinding.scanPreview.getCamera().getParameters();
            // Only toggles between off and torch. Any other flash mode is written back unchanged.
            if ("off".equals(parameters.getFlashMode())) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            mBinding.scanPreview.getCamera().setParameters(parameters);
            // The icon is chosen from the mode after the write; a mode that was neither off nor
            // torch leaves icon and toast unchanged.
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
                item.setIcon(R.drawable.capture_light_on);
                if (show) {
                    toast("打开闪光灯");
                }
            } else if ("off".equals(parameters.getFlashMode())) {
                item.setIcon(R.drawable.capture_light_off);
                if (show) {
                    toast("关闭闪光灯");
                }
            }
        } catch (Exception e) {
            if (show) {
                toast("闪光灯设置失败");
            }
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Exits directly in single mode or with nothing scanned; otherwise asks whether to save
        // (onFinish delivers the list), quit without delivering, or stay; the key is always
        // consumed.
        if (mSingleScan || bindingAdapter == null || bindingAdapter.getItemCount() <= 0) {
            finish();
        } else {
            new AlertDialog.Builder(getActivity()).setMessage("您正在连续扫描模式中，是否确认退出？").setCancelable(false)
                    .setPositiveButton("保存退出", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onFinish();
                        }
                    }).setNeutralButton("直接退出", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNegativeButton("不退出", null).show();
        }
        return true;
    }

    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the volume-flash preference on, volume up forces torch and volume down forces off
        // and the key is consumed; the icon is set even when no camera is open.
        if (AppPreferences.isVolumeFlash()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    if (lightMenu != null)
                        lightMenu.setIcon(R.drawable.capture_light_on);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    if (lightMenu != null)
                        lightMenu.setIcon(R.drawable.capture_light_off);
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes parameters only when the requested mode differs from the current one; no camera means
     * no-op, and failures are swallowed silently.
     */
    private void setFlashMode(String mode) {
        try {
            if (mBinding.scanPreview.getCamera() == null)
                return;
            Camera.Parameters parameters = mBinding.scanPreview.getCamera().getParameters();
            if (!TextUtils.equals(mode, parameters.getFlashMode())) {
                parameters.setFlashMode(mode);
                mBinding.scanPreview.getCamera().setParameters(parameters);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Vibrates 200 ms at most once per CAPTURE_DELAY_MILLIS: two rejected codes 500 ms apart
     * produce a single vibration. The service is looked up lazily.
     */
    protected void vibrator() {
        if (vibrator == null && getActivity() != null)
            vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && System.currentTimeMillis() - mInitMills > CAPTURE_DELAY_MILLIS) {
            mInitMills = System.currentTimeMillis();
            vibrator.vibrate(200);
        }
    }

    /**
     * 检查是否存在
     */
    private boolean existText(String billCode) {
        // Linear search over the list comparing codes with TextUtils.equals, skipping null
        // entries.
        List<ViewData> viewDatas = bindingAdapter.getDataList();

        for (Iterator<ViewData> iterator = viewDatas.iterator(); iterator.hasNext(); ) {
            ViewData text = iterator.next();
            if (text != null) {
                if (TextUtils.equals(text.billCode, billCode))
                    return true;
            }
        }
        return false;
    }

    protected void addItem(String s, Bitmap bitmap) {

        // A paused screen drops the input entirely, with no tip and no vibration.
        if (isPaused)
            return;

        // The raw scanned text is reduced by WaybillValidator.extractCodeFromUrl before any format
        // or rule check.
        final String billCode = WaybillValidator.extractCodeFromUrl(s);
        if (!TextUtils.isEmpty(billCode) && billCode.matches(CAPTURE_REGULAR_EXPRESSION)) {

            // For SIGN, a code passing isValid12DigitCode is rejected before the rule check and
            // decoding state is left as it was.
            if (mDataType == ViewData.DataType.SIGN && WaybillValidator.isValid12DigitCode(billCode)) {
                vibrator();

                mBinding.tvCaptureTip.setText("签收不允许扫描包号");
                return;
            }

            if (mCheckBillRule && !checkBillCode(billCode)) {
                vibrator();

                mBinding.tvCaptureTip.setText("扫描单号条码不符合规则");
            } else if (existText(billCode)) {
                mBinding.tvCaptureTip.setText("单号重复,该单号已扫描");

                stopCapture();

                vibrator();
                startCapture();
            } else {
                mBinding.tvCaptureTip.setText(null);

                String imagePath = null;
                if (bitmap != null) {
                    // The file name is the code plus a random UUID, so repeated saves of one code
                    // never collide; a failed save aborts the add with a tip.
                    imagePath = StoragePaths.getOrCreatePicsDir() + File.separator + billCode + "_" + UUID.randomUUID().toString() + ".jpg";
                    boolean result = BitmapUtils.saveBitmap(imagePath, bitmap, 100);
                    if (!result) {
                        mBinding.tvCaptureTip.setText("图片保存失败，请重试");
                        return;
                    }
                }

                final ViewData viewData = new ViewData(mDataType, billCode, imagePath);
                viewData.bitmap = bitmap;
                // inputType is set to 0 when a camera is open and otherwise keeps the ViewData
                // default; addScanLogEvent counts items whose inputType is 1.
                if (mBinding.scanPreview.getCamera() != null)
                    viewData.inputType = 0;
                viewData.setCloseVerify(closeVerify);

                //开启校验时停止扫描
                if (!closeVerify)
                    stopCapture();

                // Set before verify so further decodes and external scans are dropped until the
                // callback; with verification off, decoding keeps running but its results are
                // ignored.
                isPaused = true;
                viewData.verify(getActivity(), new ResultCallback() {

                    @Override
                    public void onResult(Object result) {
                        // A false result accepts the code: it is inserted at the top unless the
                        // same code was added meanwhile, in which case decoding resumes through
                        // startNextCapture if stopped. A true result rejects it and resumes after
                        // the delay.
                        if (!(Boolean) result) {
                            if (!existText(billCode)) {
                                bindingAdapter.dataList.add(0, viewData);
                                bindingAdapter.notifyDataSetChanged();
                                onCapture(viewData);
                            } else if (!mBinding.scanPreview.isDecoding())
                                startNextCapture();
                        } else {
                            isPaused = false;
                            startCapture();
                        }
                    }
                });
            }
        } else {
            vibrator();

            String message = !TextUtils.isEmpty(billCode) ? "请扫描单号条码," + billCode : "请扫描单号条码";
            mBinding.tvCaptureTip.setText(message);
        }
    }

    /**
     * 判断扫描单号结果
     */
    protected boolean checkBillCode(String billCode) {
        // Overridable hook; only consulted when mCheckBillRule is true.
        return WaybillValidator.isValidWaybill(billCode);
    }

    /**
     * Subclass hook run after a new item is inserted; the default just continues scanning.
     */
    protected void onCapture(ViewData viewData) {
        startNextCapture();
    }

    protected void startNextCapture() {
        // With three accepted codes, mFirstMills is stamped at the first and mlastMills at the
        // second and third, so the logged time spans first to last code.
        if (bindingAdapter.getItemCount() == 1) mFirstMills = System.nanoTime();
        else mlastMills = System.nanoTime();

        ViewData.notifyScanned(getActivity());
        // Single mode finishes here; otherwise the count is refreshed, the pause lifted and
        // decoding restarted after the delay.
        if (mSingleScan)
            onFinish();
        else {
            updateCount();
            isPaused = false;
            startCapture();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while isFastEvent reports true.
        if (!isFastEvent() && v == mBinding.okButton) {
            onFinish();
        }
    }

    @Override
    public void onCheckedChanged(SwicthView buttonView, boolean isChecked) {
        // Forwards the switch state to the preview, which decides whether decodes come with a
        // bitmap.
        mBinding.scanPreview.setNeedPicture(isChecked);
    }

    protected void onFinish() {

        // Order matters: the log counts the list before onViewCall hands it over and finish closes
        // the screen.
        addScanLogEvent();//添加扫描日志

        onViewCall(bindingAdapter.getDataList());
        finish();
    }

    /**
     * 添加扫描日志
     */
    protected void addScanLogEvent() {
        // An empty list produces no log entry at all.
        if (bindingAdapter.getItemCount() == 0) {
            return;
        }

        int inputCount = 0;

        for (Iterator<ViewData> iterator = bindingAdapter.getDataList().iterator(); iterator.hasNext(); ) {
            ViewData text = iterator.next();
            if (text.inputType == 1)
                inputCount++;
        }

        String operateType = TextUtils.isEmpty(mTitle) ? "扫描" : mTitle;

        String usedTimeFormat = "";

        // With only one accepted code mlastMills is still 0, so the span runs from that code to
        // now: 1.5 s gives "1500.00".
        if (mlastMills > 0)
            usedTimeFormat = String.format(Locale.CHINA, "%.2f", (mlastMills - mFirstMills) / 1000000.0);
        else
            usedTimeFormat = String.format(Locale.CHINA, "%.2f", (System.nanoTime() - mFirstMills) / 1000000.0);

        LogUploader.uploadScanLog(operateType, bindingAdapter.getItemCount(), "", "", inputCount, usedTimeFormat);
    }

    public CaptureViewModel setCaptureCallback(ResultCallback<List<ViewData>> viewDataResultCallback) {
        // The callback is what onFinish's onViewCall delivers the scanned list to.
        addViewCallback(viewDataResultCallback);
        return this;
    }

    protected void postDelayed(Runnable runnable, long delay) {
        // Null runnables are ignored; others run on the main handler after the delay.
        if (runnable != null)
            getMainHandler().postDelayed(runnable, delay);
    }

    protected void startCapture() {
        // Decoding restarts through mCapture after CAPTURE_DELAY_MILLIS, i.e. 800 ms.
        postDelayed(mCapture, CAPTURE_DELAY_MILLIS);
    }

    protected void stopCapture() {
        // The null checks let this run after the view binding is gone.
        if (mBinding != null && mBinding.scanPreview != null)
            mBinding.scanPreview.stopDecode();
    }

    protected Runnable mCapture = new Runnable() {

        @Override
        public void run() {
            // isPaused is checked when the runnable fires, not when posted, so a pause set during
            // the 800 ms wait cancels the restart.
            if (mBinding != null && !isPaused) {
                mBinding.tvCaptureTip.setText(null);
                mBinding.scanPreview.restartDecode();
            }
        }
    };

    private ScanReceiverManager.ScanListener mScanCallback = new ScanReceiverManager.ScanListener() {

        @Override
        public void onScan(final String result) {
            // Results are posted to the UI thread before touching views and dropped if paused;
            // they carry no bitmap, so no picture is saved.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!isPaused)
                        addItem(result, null);
                }
            });
        }
    };

    private ScanCallback captureCallback = new ScanCallback() {

        @Override
        public boolean onDecoded(Result result, Bitmap bitmap) {
            // The decoded text is trimmed before addItem; a null text is passed through unchanged.
            String text = result.getText();
            addItem(text != null ? text.trim() : text, bitmap);
            return false;
        }
    };
}
