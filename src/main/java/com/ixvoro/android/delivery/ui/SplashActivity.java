/*
 * Start screen with no layout of its own: it waits for the auto-login result, opens the main
 * screen on success or the login screen otherwise, and then closes itself.
 */
package com.ixvoro.android.delivery.ui;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.ui.viewmodel.login.LoginViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.main.MainViewModel;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ManagerUtils.autoLogin().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loggedIn) {
                // A null result is treated as not logged in, the same as false.
                if (loggedIn != null && loggedIn) {
                    MainViewModel.getDefault().show(SplashActivity.this);
                } else {
                    new LoginViewModel().show(SplashActivity.this);
                }
                // finish runs after either screen is shown, so the splash drops off the back stack
                // and pressing back never returns to it.
                finish();
            }
        });
    }
}
