/*
 * Drives the login screen. It fills the form from saved preferences, lets the user pick the API
 * server and runs a looping image animation. A login press first asks for location, phone-state
 * and storage permissions. It then checks the three fields and compares the device clock with the
 * server's, and only after that sends the credentials. The server's answer leads to a
 * password-change prompt, phone verification, an update dialog, or app initialisation followed by
 * discovery and the main screen. A failure counter and a delayed runnable are shared across these
 * callbacks, and onDestroy tears down the runnable and the animator.
 */
package com.ixvoro.android.delivery.ui.viewmodel.login;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ixvoro.android.crypto.PasswordEncoder;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.LoginBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.AppLogger;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.LocationReporter;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.manager.util.DeviceUtils;
import com.ixvoro.android.delivery.manager.util.FileUtils;
import com.ixvoro.android.delivery.manager.util.StoragePaths;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.manager.util.WaybillValidator;
import com.ixvoro.android.delivery.model.UserResult;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.about.UpdateViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.main.MainViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.user.PasswordViewModel;
import com.ixvoro.android.delivery.ui.widget.SimpleTextWatcher;
import com.ixvoro.android.discovery.manager.LoginCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public class LoginViewModel extends ViewModel<LoginBinding> {
    private static final int RQ_PERMISSIONS = 0x51;

    /**
     * Used as the screen label for every analytics event and for the destroy log.
     */
    private static final String TAG = "登录页面";
    /**
     * Lists the server names from ApiRequest, so a spinner position maps straight back to a server
     * name through getItem and getPosition.
     */
    private ArrayAdapter<String> loginSeverAdapter;
    /**
     * Counts consecutive network-level login failures within this screen and is reset to zero when
     * the limit ends the activity.
     */
    private int loginCount = 0;
    /**
     * Kept so onDestroy can cancel the animation, which repeats without end.
     */
    private ObjectAnimator mExhaustAnimator;
    /**
     * The login theme is applied here because a theme only takes effect on layouts inflated after
     * it is set, so it must come before setContentView in onCreate.
     */
    @Override
    protected void attach(Activity activity) {
        super.attach(activity);
        // set theme
        activity.setTheme(R.style.LoginTheme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        UiHelper.hideSystemUi(getActivity());
        // Formats a fixed version name and number into a label padded with a space on each side.
        mBinding.tvVersion.setText(String.format(" v%s-%s ", "1.4.1", Integer.valueOf(83)));
        loginSeverAdapter = new ArrayAdapter<String>(getActivity(), R.layout.login_spinner_item, ApiRequest.getServerNames());
        loginSeverAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mBinding.spinnerServer.setAdapter(loginSeverAdapter);
        // Preselects the server that ApiRequest currently uses, looked up by name in the adapter,
        // before the selection listener is attached on the next line.
        mBinding.spinnerServer.setSelection(loginSeverAdapter.getPosition(ApiRequest.getCurrentServerName()), true);
        mBinding.spinnerServer.setOnItemSelectedListener(itemSelectedListener);
        setOnClickListener(onClick, mBinding.ivExhaust, mBinding.tvProblem, mBinding.btnLogin);
        setOnLongClickListener(onLongClick, mBinding.btnLogin);

        UiHelper.setAdjustResize(getActivity());
        // Prefills username, password and site code from preferences, so a returning user can
        // press login without typing.
        mBinding.etUsername.setText(AppPreferences.getUsername());
        mBinding.etPassword.setText(AppPreferences.getPassword());
        mBinding.etSiteCode.setText(AppPreferences.getSitecode());
        if (AppPreferences.isDebugBuild()) {
            if (TextUtils.isEmpty(AppPreferences.getUsername())) {
                String[][] data = new String[][]{
                        new String[]{"000000.110", "<password>", "300034"},
                        new String[]{"520912.001", "<password>", "300034"},
                        new String[]{"520912.002", "<password>", "300034"},
                        new String[]{"520912.003", "<password>", "300034"},
                        new String[]{"000000.111", "<password>", "3000020"},
                        new String[]{"000000.114", "<password>", "3000001"},
                        new String[]{"200034.001", "<password>", "200034"},
                        new String[]{"000000.112", "<password>", "300010"},
                        new String[]{"000000.113", "<password>", "300000"},
                        new String[]{"000000.115", "<password>", "300005"}

                };
                String[] u = data[1];
            }
        }
        // The text watchers are added after the saved values are set, so prefilling does not
        // trigger validation toasts or focus changes.
        startAnimator();
        addTextWatcher();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the location check repeats if the user left to
        // change settings.
        LocationReporter.getInstance().checkLocationEnabled(getActivity());
    }

    /**
     * Checks each field as it changes, using the same rules that onClickLogin applies at submit
     * time; the boolean results are ignored here and only the toast and focus side effects matter.
     */
    private void addTextWatcher() {
        mBinding.etUsername.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void handleTextChanged(CharSequence s) {
                valiUser(s);
            }
        });
        mBinding.etPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void handleTextChanged(CharSequence s) {
                valiPass(s);
            }
        });
        mBinding.etSiteCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void handleTextChanged(CharSequence s) {
                valiSite(s);
            }
        });
    }

    /**
     * Returns false and moves focus to the username field when it is empty or contains a space;
     * only the space case also shows a toast, so clearing the field is silent.
     */
    boolean valiUser(CharSequence username) {
        if (TextUtils.isEmpty(username)) {
            mBinding.etUsername.requestFocus();
            return false;
        }
        if (username.toString().contains(" ")) {
            toast("用户名错误，不能含有空格");
            mBinding.etUsername.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Same rules as valiUser, applied to the password field.
     */
    boolean valiPass(CharSequence password) {
        if (TextUtils.isEmpty(password)) {
            mBinding.etPassword.requestFocus();
            return false;
        }
        if (password.toString().contains(" ")) {
            toast("密码错误，不能含有空格");
            mBinding.etPassword.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Same rules as valiUser, applied to the site code field.
     */
    boolean valiSite(CharSequence site) {
        if (TextUtils.isEmpty(site)) {
            mBinding.etSiteCode.requestFocus();
            return false;
        }
        if (site.toString().contains(" ")) {
            toast("站点错误，不能含有空格");
            mBinding.etSiteCode.requestFocus();
            return false;
        }
        return true;
    }


    private void startAnimator() {
        // The pivot at 35dp by 27dp is the fixed point the scaling grows from, so the image swells
        // away from that spot rather than from its centre.
        mBinding.ivExhaust.setPivotX(UiHelper.dp2px(35));
        mBinding.ivExhaust.setPivotY(UiHelper.dp2px(27));
        // Six evenly spaced keyframes, so over the 4000 ms cycle the size climbs from a quarter to
        // one and a half times, in five equal steps of keyframe time.
        PropertyValuesHolder scaleX =
                PropertyValuesHolder.ofFloat("scaleX", 0.25f, 0.5f, 0.75f, 1f, 1.25f, 1.5f);
        PropertyValuesHolder scaleY =
                PropertyValuesHolder.ofFloat("scaleY", 0.25f, 0.5f, 0.75f, 1f, 1.25f, 1.5f);
        // The vertical keyframes rise 10dp and return to zero at the end of the cycle, while the
        // horizontal drift of 30dp to the left does not return.
        PropertyValuesHolder move1 = PropertyValuesHolder.ofFloat("translationY", 0f, -UiHelper.dp2px(10), 0f);
        PropertyValuesHolder move2 = PropertyValuesHolder.ofFloat("translationX", 0f, -UiHelper.dp2px(30));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mBinding.ivExhaust, scaleX, scaleY, move1, move2).setDuration(4000);
        // A repeat count of -1 means the animation never ends on its own, and RESTART snaps each
        // cycle back to the first keyframe.
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
        mExhaustAnimator = animator;
    }

    @NonNull
    private ViewModel.ResultCallback<Boolean> getPermissionCallback() {
        return new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (result){
                    onClickLogin();
                }else {
                    toast("该操作需要获取权限,请在设置管理中配置权限");
                }
            }
        };
    }

    /**
     * listener
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Switches the API server as soon as a spinner entry is chosen, so the next request in
            // this screen goes to that server.
            ApiRequest.setServer(loginSeverAdapter.getItem(position));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    View.OnLongClickListener onLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Long-pressing login compares the trimmed username with fixed literal codes to run
            // maintenance actions, and it consumes the press whether or not any code matches.
            if (v == mBinding.btnLogin) {
                String code = mBinding.etUsername.getText().toString().trim();
                if (AppPreferences.isDebugBuild()) {
                    if (TextUtils.equals("000000", code)) {
                        // The non-short-circuit | makes both directory copies run even when the
                        // first one already returned 0; the toast shows if either copy returned 0.
                        if (FileUtils.copyDirectory(getActivity().getFilesDir().getPath().concat("/databases/"),
                                StoragePaths.getBaseDir().concat("/db_bk/")) == 0
                                | FileUtils.copyDirectory(getActivity().getFilesDir().getPath().concat("/log/"),
                                StoragePaths.getBaseDir().concat("/log_bk/")) == 0) {
                            toast("copy success");
                        }
                    }
                }
                // This check and the next run in every build, unlike the debug-only check above.
                if (TextUtils.equals("00000000", code)) {//log
                    if (FileUtils.copyDirectory(getActivity().getFilesDir().getPath().concat("/log/"),
                            StoragePaths.getBaseDir().concat("/log_bk/")) == 0) {
                        toast("copy success");
                    }
                } else if (TextUtils.equals("0000000000", code)) {//log
                    AppLogger.setDebug(true);
                    toast("log success");
                }
                return true;
            }
            return false;
        }
    };

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mBinding.ivExhaust) {
                AnswersTracker.logButtonClick(TAG, " 登录页尾气");
                LoginQRViewModel loginQRViewModel = new LoginQRViewModel();
                loginQRViewModel.showAsDialog(getActivity());
            } else if (v == mBinding.tvProblem) {
                AnswersTracker.logButtonClick(TAG, "遇到问题");
                // The chooser's callback receives a server name, so it re-enables the login
                // button, restores its label and selects that server in the spinner. onClickLogin
                // also reaches this flow through performClick.
                new LoginSelectViewModel().setOnSelectCallback(new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        mBinding.btnLogin.setEnabled(true);
                        mBinding.btnLogin.setText("登  录");
                        mBinding.spinnerServer.setSelection(loginSeverAdapter.getPosition(result), false);
                    }
                }).show(getActivity());
            } else if (v == mBinding.btnLogin) {
                AnswersTracker.logButtonClick(TAG, "登录");
                String[] permission = new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
                // Login goes through the permission callback, so onClickLogin runs only after all
                // four permissions are granted.
                hasPermissions(permission,getPermissionCallback());
            }
        }
    };
    /**
     * Kept as one field so the same instance can be posted and later removed from the main handler
     * by identity.
     */
    final Runnable mEnter = new Runnable() {
        @Override
        public void run() {
            gotoMain();
        }
    };

    /**
     * login
     */
    private void onClickLogin() {
        // The && chain stops at the first invalid field, so focus lands on that field and the
        // later fields are not checked.
        if (valiUser(mBinding.etUsername.getText()) && valiPass(mBinding.etPassword.getText()) && valiSite(mBinding.etSiteCode.getText())) {
            showLoadingDialog("正在检验客户端时间...", false);

            addSubscribe(ApiRequest.syncTime().requestAsync(new ApiRequest.ResultListener<DateTime>() {
                @Override
                public void onResult(ApiRequest<DateTime> db) {
                    // The loading dialog is dismissed before any branch, so it never stays on
                    // screen over the result dialogs.
                    dismissLoadingDialog();
                    if (db.isSuccessful() && db.getResult() != null) {
                        Date localDate = new Date();
                        Date serverDate = db.getResult().toDate();

                        //客户端时间和服务器时间相差超过半小时时提示
                        long diff = Math.abs(serverDate.getTime() - localDate.getTime());
                        // The limit is 30 minutes in milliseconds, 1,800,000. For example, a
                        // server time of 10:00 and a device time of 10:31 give a diff of
                        // 1,860,000, so the time dialog appears and the credentials are never
                        // sent.
                        if (diff > 30 * 60 * 1000) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                            String dStr2 = sdf.format(serverDate);
                            String dStr3 = sdf.format(new Date());
                            newDialogBuilder().setTitle("请修正您的系统时间").setMessage("服务器时间为" + dStr2 + "\r\n您的时间为：" + dStr3).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().startActivity(new Intent("android.settings.DATE_SETTINGS"));
                                    // The activity is finished once the date settings open, so the
                                    // user must start login again after correcting the clock.
                                    getActivity().finish();
                                }
                            }).show();
                        } else {
                            login();
                        }
                    } else {
                        toast(db.getErrorMessage());
                        // With no network the dialog opens system settings; otherwise it offers
                        // the same server chooser as the problem link.
                        if (!DeviceUtils.isNetworkConnected()) {
                            newDialogBuilder().setMessage("您的设备未启动移动网络或WI-FI网络,请到手机设置面板中进行设置").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().startActivity(new Intent("android.settings.SETTINGS"));
                                }
                            }).setNegativeButton("取消", null).show();
                        } else {
                            newDialogBuilder().setMessage("登录失败，立即前往检测服务器状况？").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mBinding.tvProblem.performClick();
                                }
                            }).setNegativeButton("取消", null).show();
                        }
                    }
                }
            }));
        }
    }

    private void login() {
        // The scan-mode choice is saved before the request, so it is kept even when login fails.
        AppPreferences.setLoginModeScan(mBinding.cbScanMode.isChecked());
        final String userName = mBinding.etUsername.getText().toString();
        final String password = mBinding.etPassword.getText().toString();
        final String siteCode = mBinding.etSiteCode.getText().toString();
        // The button is disabled while the request is in flight to stop repeated submissions, and
        // every result branch except successful app initialisation enables it again.
        mBinding.btnLogin.setEnabled(false);
        mBinding.btnLogin.setText("登录中...");
        // Only the encoded password goes to the server, while the plain value is what gets stored
        // in preferences on success.
        addSubscribe(ApiRequest.validateUser(userName, PasswordEncoder.encode(password), siteCode).requestAsync(new ApiRequest.ResultListener<UserResult>() {
            @Override
            public void onResult(ApiRequest<UserResult> db) {
                if (db.isSuccessful() && db.getResult() != null) {// login success
                    if (db.getResult().IsSuccess) {// valid password and sitecode
                        // The returned user is stamped with the codes typed here before it is
                        // saved to the session.
                        db.getResult().siteCode = siteCode;
                        db.getResult().userCode = userName;
                        UserSession.saveUser(db.getResult());
                        AppPreferences.setUsername(userName);
                        AppPreferences.setPassword(password);
                        AppPreferences.setSitecode(siteCode);
                        UserSession.setKeepLoggedIn(false);
                        AnswersTracker.logLogin("ManuLogin", true);
                        // A weak-password flag from the server or from the local check stops the
                        // flow at a password-change prompt, even though the session is already
                        // saved.
                        if (db.getResult().isWeakPassword || WaybillValidator.isWeakPassword(password)) {
                            mBinding.btnLogin.setText("登 录");
                            mBinding.btnLogin.setEnabled(true);
                            newDialogBuilder().setTitle("提醒").setMessage("您当前的密码安全等级过低，请修改密码以便能正常使用如来神掌。").setPositiveButton("前往修改", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new PasswordViewModel().setFromLogin(true).show(getActivity());
                                }
                            }).show();
                        } else if (db.getResult().needTwoValidation) {// not valid MobileNumber
                            mBinding.btnLogin.setText("登 录");
                            mBinding.btnLogin.setEnabled(true);
                            showTwiceVerificationDialog();
                        } else {// business init
                            appBussinessInit();
                        }
                    } else {
                        // When the server rejects the login but asks for a second check, the user
                        // and credentials are still saved so the verification step can use them.
                        if (db.getResult().needTwoValidation) {// need second validate
                            UserSession.saveUser(db.getResult());
                            AppPreferences.setUsername(userName);
                            AppPreferences.setPassword(password);
                            AppPreferences.setSitecode(siteCode);
                            mBinding.btnLogin.setText("登 录");
                            mBinding.btnLogin.setEnabled(true);
                            showTwiceVerificationDialog();
                        } else {
                            mBinding.btnLogin.setText("登 录");
                            mBinding.btnLogin.setEnabled(true);
                            toast(db.getResult().validationMessage);
                            // Flag value 15 adds an update dialog on top of the toast that every
                            // rejection shows; the update screen cannot be cancelled.
                            if (db.getResult().validationFlag == 15) {//强制更新
                                newDialogBuilder().setMessage(db.getResult().validationMessage)
                                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                UpdateViewModel model = new UpdateViewModel();
                                                model.setCancelable(false);
                                                model.showAsDialog(getActivity());
                                            }
                                        })
                                        .setNegativeButton("取消", null).show();
                            }
                        }
                    }
                } else {
                    // Only request-level failures count here. The first two raise loginCount to 1
                    // and then 2; the third sees 2, resets the count and ends the activity.
                    if (loginCount >= 2) {
                        toast("已登录失败3次，退出app");
                        loginCount = 0;
                        getActivity().finish();
                        return;
                    }
                    loginCount++;
                    mBinding.btnLogin.setText("登 录");
                    mBinding.btnLogin.setEnabled(true);
                    // This overrides the label set two lines above, so the button shows the
                    // request's error message while staying enabled.
                    mBinding.btnLogin.setText(db.getErrorMessage());

                }
            }
        }));
    }

    private void showTwiceVerificationDialog() {
        newDialogBuilder().setTitle("提醒").setMessage("想要完成登录，继续使用如来神掌，请先进行手机号验证").setPositiveButton("去验证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only opens the verification screen; nothing here waits for its result.
                new TwiceVerifyViewModel().show(getActivity());
            }
        }).setNegativeButton("取消", null).show();
    }

    private void appBussinessInit() {
        // Progress messages are shown on the login button until initialisation reports it has
        // finished.
        ManagerUtils.initApp(new ManagerUtils.ProgressListener() {
            @Override
            public void onProgress(boolean finish, String message) {
                if (finish) {
                    // A 60-second fallback: if discovery gives no answer in that time, mEnter
                    // opens the main screen anyway.
                    getMainHandler().postDelayed(mEnter, 60 * 1000);
                    mBinding.btnLogin.setText("初始化发现");
                    ManagerUtils.startDiscovery(new LoginCallback() {
                        @Override
                        public void onFailure(int i, String s) {
                            AppLogger.log("login discovery onError", i, s);
                            // Success and failure are handled the same way. The fallback is
                            // cancelled and the main screen opens, so a discovery error never
                            // blocks entry.
                            getMainHandler().removeCallbacks(mEnter);
                            gotoMain();
                        }

                        @Override
                        public void onSuccess() {
                            AppLogger.log("login discovery onSuccess");
                            getMainHandler().removeCallbacks(mEnter);
                            gotoMain();
                        }
                    });
                } else {
                    mBinding.btnLogin.setText(message);
                }
            }
        });
        // The logout flag is cleared as soon as initialisation starts, without waiting for it to
        // finish.
        AppPreferences.setLogout(false);
    }

    private void gotoMain() {
        // The main screen is shown only while the activity is alive, but finish() runs either way
        // so this screen always closes.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mBinding.btnLogin.setText("成功");
            MainViewModel.getDefault().show(getActivity());
        }
        finish();
    }


    @Override
    public void onDestroy() {
        AnswersTracker.logActivityDestroy(TAG);
        // The animator is cancelled here because its infinite repeat would otherwise keep running
        // after the screen is gone.
        if (mExhaustAnimator != null) {
            mExhaustAnimator.cancel();
        }
        mBinding.releasableView.release(); // 会话结束时进行资源的回收操作
        mBinding.releasableViewSecond.release();
        // Removes a pending fallback so gotoMain cannot run after this screen is destroyed.
        getMainHandler().removeCallbacks(mEnter);
        super.onDestroy();
    }
}
