/*
 * Base for screens written as support DialogFragments that can be hosted in a ViewActivity or
 * shown as a dialog. show stores the instance in the static VIEWMODELS map under a random UUID
 * carried as an intent extra, so get can find it again from that activity's intent, and
 * removeViewModel drops the entry when the fragment is destroyed. Subclasses inflate their layout
 * with setContentView before onCreateView, which returns the binding's root. Background results,
 * permission answers and other view results flow back through ResultCallback objects: enqueue
 * delivers on the main thread, and permission results are routed by request code through the
 * callbacks map. onDestroy unregisters the instance, disposes subscriptions, clears callbacks and
 * closes the loading dialog.
 */
package com.ixvoro.android.delivery.ui.base;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.AppExecutor;
import com.ixvoro.android.delivery.manager.AppLogger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Callable;

public class ViewModel<T extends ViewDataBinding> extends DialogFragment {
    private static final String EXTRA_UUID = "extra_view_model_uuid";

    /**
     * Live instances keyed by the UUID extra. Each entry keeps its instance referenced until
     * remove runs for the matching activity.
     */
    private static final HashMap<String, ViewModel> VIEWMODELS = new HashMap<>();

    /**
     * The minimum gap in milliseconds between two events for isFastEvent to treat the second one
     * as not fast.
     */
    private static final int DEFAULT_EVENT_INTERVAL = 300;
    private int mEventInterval = DEFAULT_EVENT_INTERVAL;
    /**
     * The time of the previous isFastEvent call. It starts at 0, so the first call is never fast.
     */
    private long mInitialTimeMillis;

    /**
     * Set by attach, and read in onCreate to enable the home-as-up button.
     */
    private boolean mAttached;
    /**
     * The fragment tag used by addViewModel. removeViewModel checks it to decide whether this
     * instance owns the registry entry.
     */
    private static final String VIEW_MODEL = "view_model";

    static ViewModel get(Activity activity) {
        if (activity == null) {
            return null;
        }
        // Only UUID strings are stored, so an intent without the extra yields null.
        String uuid = activity.getIntent().getStringExtra(EXTRA_UUID);
        return VIEWMODELS.get(uuid);
    }

    static ViewModel remove(Activity activity) {
        if (activity == null) {
            return null;
        }
        String uuid = activity.getIntent().getStringExtra(EXTRA_UUID);
        return VIEWMODELS.remove(uuid);
    }

    protected Intent getIntent(Activity activity) {
        // Each call registers this instance again under a fresh UUID, so calling show twice leaves
        // two entries pointing at the same object.
        Intent intent = new Intent(activity, ViewActivity.class);
        String uuid = UUID.randomUUID().toString();
        intent.putExtra(EXTRA_UUID, uuid);

        VIEWMODELS.put(uuid, this);
        return intent;
    }

    public void show(Activity activity) {
        activity.startActivity(getIntent(activity));
    }

    public void showAsDialog(Activity activity) {
        // The style must be set before showing. The activity must be a FragmentActivity, or the
        // cast throws.
        setStyle(STYLE_NO_TITLE, R.style.AppDialog);
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        // After the host has saved its state, showing would throw IllegalStateException, so the
        // call is skipped and only logged.
        if (!fm.isStateSaved()) {
            show(fm, this.getClass().getCanonicalName());
        } else {
            AppLogger.logReport("this FragmentManager's state has already been saved by its host");
        }
    }

    protected void attach(Activity activity) {
        mAttached = true;
    }


    protected AppCompatActivity getAppCompatActivity() {
        return (AppCompatActivity) getActivity();
    }

    private CompositeDisposable mCompositeDisposable;

    /**
     * The container is created lazily. After dispose sets it to null, a later addSubscribe creates
     * a fresh one.
     */
    protected void addSubscribe(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);

    }

    protected T mBinding;

    protected T getBinding() {
        return mBinding;
    }


    public static void finishAll() {
        // The values are copied into a list because finishing can lead to entries being removed
        // from VIEWMODELS during the loop. Null values are skipped.
        Collection<ViewModel> collection = VIEWMODELS.values();
        ArrayList<ViewModel> list = new ArrayList<>(collection);
        for (int i = list.size() - 1; i >= 0; i--) {
            ViewModel vm = list.get(i);
            if (vm != null) {
                vm.finish();
            }
        }
    }

    void addViewModel(FragmentManager fFragmentManager) {
        // Places this fragment over the activity's content view under VIEW_MODEL, so
        // removeViewModel can recognise it later.
        fFragmentManager.beginTransaction().add(android.R.id.content, this, VIEW_MODEL).commit();
    }

    void removeViewModel() {
        if (getActivity() == null) {
            return;
        }
        Fragment tempModel = getAppCompatActivity().getSupportFragmentManager().findFragmentByTag(VIEW_MODEL);
        // Only the fragment found under VIEW_MODEL removes the entry, so a dialog shown under
        // another tag leaves the host's registry entry in place.
        if (tempModel == this) {
            remove(getActivity());
        }
    }

    protected void setDisplayHomeAsUp(boolean flag) {
        if (getAppCompatActivity() == null || getAppCompatActivity().getSupportActionBar() == null) {
            return;
        }
        getAppCompatActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(flag);
    }

    protected void setSupportActionBar(Toolbar toolbar) {
        // Installs the toolbar only when the activity has no action bar yet, and keeps an existing
        // bar.
        if (getAppCompatActivity() == null || getAppCompatActivity().getSupportActionBar() != null) {
            return;
        }
        getAppCompatActivity().setSupportActionBar(toolbar);
    }

    protected void setContentView(int layoutId) {
        // A zero layout id or a detached fragment leaves mBinding untouched.
        if (getActivity() == null || layoutId == 0) {
            return;
        }
        mBinding = UiHelper.inflateBinding(getActivity(), layoutId);
    }

    protected void setTitle(CharSequence text) {
        if (getActivity() != null) {
            getActivity().setTitle(text);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mAttached) {
            setDisplayHomeAsUp(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setOnKeyListener();
        // With no inflated binding this returns null, and the fragment has no view.
        return mBinding == null ? null : mBinding.getRoot();
    }

    private void setOnKeyListener() {
        // Applies only in dialog mode. Only ACTION_DOWN is handled, so each press is seen once.
        // Back goes to onBackPressed and other keys go to onKeyDown, and a true result consumes
        // the key.
        if (getShowsDialog() && getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
                        return false;
                    }
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return onBackPressed();
                    } else {
                        return onKeyDown(keyCode, event);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs while getActivity still returns the host, which removeViewModel needs in order
        // to read the intent extra.
        removeViewModel();
        dispose();
        clearCallbacks();
        dismissLoadingDialog();
    }

    private void clearCallbacks() {
        if (callbacks != null) {
            callbacks.clear();
            callbacks = null;
        }
    }

    private void dispose() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
    }


    protected void finish() {
        try {
            // In dialog mode only the dialog is dismissed, allowing state loss so this also works
            // after onSaveInstanceState. Otherwise the whole host activity finishes. Exceptions
            // are ignored.
            if (getShowsDialog()) {
                dismissAllowingStateLoss();
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        } catch (Exception e) {
        }
    }

    protected void setEventInterval(int eventInterval) {
        mEventInterval = eventInterval;
    }

    protected boolean isFastEvent() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example with the 300 ms default: calls at 1000 and 1200 differ by 200, which is below
        // 300, so the second call is fast. The timestamp moves on every call, so taps 200 ms apart
        // keep counting as fast.
        boolean flag = (Math.abs(currentTimeMillis - mInitialTimeMillis) < mEventInterval);
        mInitialTimeMillis = currentTimeMillis;
        return flag;
    }

    protected boolean onBackPressed() {
        return false;
    }

    protected AlertDialog.Builder newDialogBuilder() {
        return new AlertDialog.Builder(getAppCompatActivity());
    }

    protected <V> void enqueue(Callable<V> f, final ResultCallback<V> callback) {
        // The Callable runs on the IO scheduler and its result is delivered on the main thread.
        // Errors, including a null return that RxJava rejects, are only logged, and the callback
        // is not called. The Disposable is kept so onDestroy cancels pending work.
        Disposable d = Observable.fromCallable(f).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<V>() {
                    @Override
                    public void accept(V v) throws Exception {
                        if (callback != null) {
                            callback.onResult(v);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log(throwable, "enqueue");
                    }
                });
        addSubscribe(d);
    }

    private ArrayMap<Integer, ResultCallback> callbacks;

    protected <V> void addViewCallback(ResultCallback<V> callback) {
        addViewCallback(0, callback);
    }

    protected <V> void addViewCallback(int requestCode, ResultCallback<V> callback) {
        if (callbacks == null) {
            callbacks = new ArrayMap<>();
        }
        // Each request code holds one callback, and registering the same code again replaces the
        // earlier one.
        callbacks.put(requestCode, callback);
    }

    protected <V> void onViewCall(V result) {
        onViewCall(0, result);
    }

    protected <V> void onViewCall(int requestCode, V result) {
        if (callbacks == null) {
            return;
        }
        // After destruction no callback runs. Codes with no registered callback are ignored.
        if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        ResultCallback callback = callbacks.get(requestCode);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    protected void setOnClickListener(View.OnClickListener listener, View... views) {
        UiHelper.setOnClickListeners(listener, views);
    }

    protected void setOnLongClickListener(View.OnLongClickListener listener, View... views) {
        UiHelper.setOnLongClickListeners(listener, views);
    }

    protected void toast(String text) {
        UiHelper.showToast(text);
    }

    protected void toast(int resId) {
        UiHelper.showToast(getString(resId));
    }

    protected void showLoadingDialog(String msg) {
        // The single-argument form defaults to cancelable true, while UiHelper's own two-argument
        // form uses false.
        showLoadingDialog(msg, true);
    }

    protected void showLoadingDialog(String msg, boolean cancelable) {
        UiHelper.showLoadingDialog(getActivity(), msg, cancelable);
    }

    protected void dismissLoadingDialog() {
        UiHelper.dismissLoadingDialog();
    }

    protected static void log(Object... text) {
        log(null, text);

    }

    protected static void log(Throwable tr, Object... text) {
        AppLogger.logError(tr, text);

    }

    protected void onNewIntent(Intent intent) {
    }

    public interface ResultCallback<V> {
        void onResult(V result);
    }

    protected void runOnUiThread(Runnable action) {
        // Nothing is posted when the fragment is detached, the activity is finishing, or the
        // action is null.
        if (getActivity() == null || action == null || getActivity().isFinishing()) {
            return;
        }
        AppExecutor.getInstance().runOnMainThread(action);
    }

    protected void runOnIoThread(Runnable action) {
        AppExecutor.getInstance().execute(action);
    }

    protected Handler getMainHandler() {
        return AppExecutor.getInstance().getMainHandler();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission requests issued through this fragment land here. The boolean from allGranted
        // is passed to the callback that hasPermissions registered under the same request code.
        onViewCall(requestCode, UiHelper.allGranted(grantResults));
    }

    /**
     * The request code starts at the current callback count, or 1 when that is 0, and skips codes
     * already registered. For example, with codes 0 and 1 registered,
     * the next request uses 2. When every permission is already granted, the callback runs
     * synchronously and nothing is registered.
     */
    protected void hasPermissions(String[] permission, ResultCallback<Boolean> callback) {
        int requestCode = callbacks == null ? 1 : Math.max(callbacks.size(), 1);
        while (callbacks != null && callbacks.containsKey(requestCode)) {
            requestCode++;
        }
        boolean hasPermission = UiHelper.requestPermissions(this, requestCode, permission);
        if (hasPermission) {
            callback.onResult(true);
        } else {
            // The callback stays registered after it runs, so later requests skip codes already in
            // the map.
            addViewCallback(requestCode, callback);
        }
    }

    protected void configDialog() {
        // This applies only to a dialog that already exists. The dialog sticks to the bottom at
        // full width and content height, uses AppDialogAnimation, and ignores outside touches.
        if (!getShowsDialog() || getDialog() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.AppDialogAnimation;
        window.setAttributes(params);
    }

    protected void cameraPermission(final ResultCallback<Boolean> callback) {
        hasPermissions(new String[]{Manifest.permission.CAMERA}, new ViewModel.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // The boolean from allGranted is autoboxed to the canonical Boolean.FALSE, so this
                // identity check matches a denial. A toast reports the refusal, and the outer
                // callback still receives the result, null or not.
                if (Boolean.FALSE == result) {
                    toast("已拒绝授权相机功能,请在设置管理中配置权限");
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    protected void callPhonePermission(final ResultCallback<Boolean> callback) {
        hasPermissions(new String[]{Manifest.permission.CALL_PHONE}, new ViewModel.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // Follows the same pattern as cameraPermission, but for the phone-call permission.
                if (Boolean.FALSE == result) {
                    toast("已拒绝授权拨打电话功能,请在设置管理中配置权限");
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    protected boolean nonEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    protected String formatText(String text) {
        // Matches UiHelper.formatText: null, empty, or text trimming to "null" becomes an empty
        // string, and anything else is returned untrimmed.
        return TextUtils.isEmpty(text) ? "" : (TextUtils.equals("null", text.trim()) ? "" : text);
    }
}
