/*
 * Sends a new password for the current user and reacts to the server's answer. The submit button
 * and a loading dialog bracket one async changeMobilePassword call; originalPwd comes from the
 * password in AppPreferences and the new one from the text field, both passed through
 * PasswordEncoder. On a successful change, fromLogin decides between simply closing and logging
 * out to SplashActivity; isSuccess is also passed to onViewCall.
 */
package com.ixvoro.android.delivery.ui.viewmodel.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixvoro.android.crypto.PasswordEncoder;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.ChangePasswordBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.ChangePasswordRequest;
import com.ixvoro.android.delivery.model.ModifyPasswordResultModel;
import com.ixvoro.android.delivery.ui.SplashActivity;
import com.ixvoro.android.delivery.ui.base.ViewModel;

public class PasswordViewModel extends ViewModel<ChangePasswordBinding> {

    /**
     * Set before show; false, the default, makes a successful change log the user out, while true
     * only closes the screen.
     */
    private boolean fromLogin;

    /**
     * Returns this so it chains with show.
     */
    public PasswordViewModel setFromLogin(boolean fromLogin) {
        this.fromLogin = fromLogin;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password);
        setTitle("密码修改");
        setOnClickListener(onClick(), mBinding.submitButton);
    }

    private View.OnClickListener onClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until the callback re-enables it, so repeated taps cannot send
                // overlapping requests.
                mBinding.submitButton.setEnabled(false);
                showLoadingDialog("发送中····");
                ChangePasswordRequest request = new ChangePasswordRequest();
                request.newPwd = PasswordEncoder.encode(mBinding.newPwdLayout.getEditText().getText().toString());
                // Read from AppPreferences rather than from a field on this screen.
                request.originalPwd = PasswordEncoder.encode(AppPreferences.getPassword());
                request.siteCode = UserSession.getSiteCode();
                request.userCode = UserSession.getUserCode();
                addSubscribe(ApiRequest.changeMobilePassword(request).requestAsync(new ApiRequest.ResultListener<ModifyPasswordResultModel>() {
                    @Override
                    public void onResult(ApiRequest<ModifyPasswordResultModel> apiRequest) {
                        dismissLoadingDialog();
                        mBinding.submitButton.setEnabled(true);
                        // Two failure levels: a failed or empty response toasts the request's
                        // error message, while a response with isSuccess false toasts its erroMsg.
                        if (apiRequest.isSuccessful() && apiRequest.getResult() != null) {
                            onViewCall(apiRequest.getResult().isSuccess);
                            if (apiRequest.getResult().isSuccess) {
                                toast("密码修改成功");
                                if (fromLogin) {
                                    finish();
                                } else {
                                    //登出
                                    AppPreferences.setLogout(true);
                                    // After the logout flag is set, NEW_TASK with CLEAR_TASK
                                    // starts SplashActivity as the root of a fresh task, removing
                                    // the activities beneath it.
                                    Intent intent = new Intent();
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.setClass(getActivity(), SplashActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                toast(apiRequest.getResult().erroMsg);
                            }
                        } else {
                            toast(apiRequest.getErrorMessage());
                        }
                    }
                }));
            }
        };
    }

    /**
     * Registers the callback through addViewCallback and returns this so it chains with show, as
     * UserDataViewModel does.
     */
    public PasswordViewModel setPasswrodCallback(ResultCallback<Boolean> callback) {
        addViewCallback(callback);
        return this;
    }
}
