/*
 * Drives the SMS second-verification screen. The get-code button requests a code. On success it
 * keeps the returned token and starts a 60-second countdown that locks the button. The submit
 * button sends that token with the trimmed input and closes the activity when the server answers
 * resultCode 0. The shared verifyCodeToken links the two requests, so a code is expected to be
 * requested first; until then the token is null and is sent as it is. Each request shows a loading
 * dialog that its callback dismisses before it handles the result.
 */
package com.ixvoro.android.delivery.ui.viewmodel.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.SmsLoginBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.SubmitVerifyCode;
import com.ixvoro.android.delivery.model.UserResult;
import com.ixvoro.android.delivery.model.VerifyCode;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;

/**
 * Description:二次验证，发送并提交短信验证码
 */

public class TwiceVerifyViewModel extends ViewModel<SmsLoginBinding> {
    /**
     * Set only by a successful send, and each later send overwrites it, so submit uses the token
     * from the newest code.
     */
    private String verifyCodeToken;
    View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mBinding.getCodeButton) {//重新获取验证码
                showLoadingDialog("正在发送中");
                addSubscribe(ApiRequest.sendVerifyCode().requestAsync(new ApiRequest.ResultListener<VerifyCode>() {
                    @Override
                    public void onResult(ApiRequest<VerifyCode> request) {
                        dismissLoadingDialog();
                        if (request.isSuccessful() && request.getResult() != null) {
                            toast("验证码已发送");
                            verifyCodeToken = request.getResult().verifyCodeToken;//发送成功获得验证码token
                            // Starting the timer only on success leaves the button usable after a
                            // failed send, so the user can retry at once.
                            downTimer.start();
                        } else {
                            toast(request.getErrorMessage());
                        }
                    }
                }));
            } else if (view == mBinding.submitButton) {//提交验证码
                // Input that is blank after trimming, such as three spaces, is rejected locally
                // with no request, and focus returns to the field.
                if (TextUtils.isEmpty(mBinding.verifyCodeEdit.getText().toString().trim())) {
                    toast("请输入短信验证码");
                    mBinding.verifyCodeEdit.requestFocus();
                    return;
                }
                showLoadingDialog("正在提交...", false);
                ApiRequest.submitVerifyCode(verifyCodeToken, mBinding.verifyCodeEdit.getText().toString().trim()).
                        requestAsync(new ApiRequest.ResultListener<SubmitVerifyCode>() {
                            @Override
                            public void onResult(ApiRequest<SubmitVerifyCode> request) {
                                dismissLoadingDialog();
                                if (request.isSuccessful() && request.getResult() != null) {
                                    toast(request.getResult().message);
                                    // A successful request can still carry a nonzero resultCode;
                                    // its message is shown but the screen stays open so the user
                                    // can correct the code and resubmit.
                                    if (request.getResult().resultCode == 0) {
                                        getActivity().finish();//验证成功之后直接返回
                                    }
                                } else {
                                    toast(request.getErrorMessage());
                                }
                            }
                        });

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twice_verify);
        setTitle(UiHelper.getString(R.string.verify_bar));

        UserResult userResult = UserSession.getCachedUser();
        // Only a cached user with a non-empty phone replaces the layout's phone text.
        if (userResult != null && !TextUtils.isEmpty(userResult.phone) )
            mBinding.phoneText.setText(userResult.phone);

        setOnClickListener(mOnClick, mBinding.getCodeButton, mBinding.submitButton);
    }


    /**
     * Runs 60000 ms with 1000 ms ticks, and each tick shows whole seconds by integer division,
     * e.g. 59400 ms gives 59. The button is disabled on every tick and re-enabled with the
     * original label in onFinish.
     */
    CountDownTimer downTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mBinding.getCodeButton.setEnabled(false);
            mBinding.getCodeButton.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        }

        @Override
        public void onFinish() {
            mBinding.getCodeButton.setText("重新获取验证码");
            mBinding.getCodeButton.setEnabled(true);
        }
    };
}
