/*
 * Dialog-style page that shows the login QR layout, logs its creation to the tracker under its tag
 * and closes when its root layout is tapped.
 */
package com.ixvoro.android.delivery.ui.viewmodel.login;

import android.os.Bundle;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.PictureItemBinding;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.ui.base.ViewModel;

public class LoginQRViewModel extends ViewModel<PictureItemBinding> {
    private static final String TAG = "登录二维码弹出页";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnswersTracker.logActivityCreate(TAG);
        setContentView(R.layout.login_qr);
        // The listener ignores which view was hit, so a tap anywhere on the root layout dismisses
        // the page.
        setOnClickListener(getClickListener(), mBinding.rootLayout);
    }

    private View.OnClickListener getClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // A dim amount of 0 leaves whatever lies behind the dialog at full brightness.
        getDialog().getWindow().setDimAmount(0);
    }
}
