/*
 * Shows the user's name, codes and site from UserSession plus the password from AppPreferences,
 * and opens two follow-up screens. The modify button opens PasswordViewModel with a callback that
 * closes this screen when it gets true; the QR code row opens QRCodeViewModel; the avatar branch
 * does nothing. The permission and activity result overrides only pass through to the base class.
 */
package com.ixvoro.android.delivery.ui.viewmodel.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.AccountSettingsBinding;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.ui.base.ViewModel;

/**
 * Description: 用户资料，口令修改
 */
public class UserDataViewModel extends ViewModel<AccountSettingsBinding> {

    /**
     * Static, so every instance shares the same title.
     */
    private static String tag = "个人资料";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_data);
        setTitle(tag);
        mBinding.usernameText.setText(UserSession.getUserName());
        mBinding.userCodeText.setText(UserSession.getUserCode());
        mBinding.siteNameText.setText(UserSession.getSiteName());
        mBinding.siteCodeText.setText(UserSession.getSiteCode());
        mBinding.passwordText.setText(AppPreferences.getPassword());

        // Made clickable before the shared listener is attached, even though its branch in onClick
        // has no action.
        mBinding.avatarImage.setClickable(true);
        setOnClickListener(onClick, mBinding.modifyButton, mBinding.avatarImage, mBinding.qrCodeLayout);

    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mBinding.modifyButton) {
                PasswordViewModel viewModel = new PasswordViewModel();
                // The callback is registered before show opens the screen; a false result leaves
                // this screen open.
                viewModel.setPasswrodCallback(new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        if (aBoolean) {
                            finish();
                        }
                    }
                }).show(getActivity());
            } else if (v == mBinding.avatarImage) {
            } else if (v == mBinding.qrCodeLayout) {
                // Each tap creates a new QRCodeViewModel, so the code is rebuilt from the current
                // session every time.
                final QRCodeViewModel viewModel = new QRCodeViewModel();
                viewModel.show(getActivity());
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
