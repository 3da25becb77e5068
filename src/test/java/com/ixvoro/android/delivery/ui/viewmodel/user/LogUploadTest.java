package com.ixvoro.android.delivery.ui.viewmodel.user;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixvoro.android.bithive.ShadowNumericAddress;
import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.ui.viewmodel.login.LoginScreen;
import com.ixvoro.stubserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNumericAddress.class)
public class LogUploadTest {

    @After
    public void settle() {
        LoginScreen.settle();
    }

    @Test
    public void uploadingLogsSendsTheDatabasesToTheServersStorage() throws Exception {
        String base = LocalServer.start().baseUrl();
        AppPreferences.setServiceUrl("bithive", base + "dbuController/getToken");
        AppPreferences.setServiceUrl("oss", base.replace("127.0.0.1", "localhost"));
        Activity main = LoginScreen.startLoggedIn();
        main.findViewById(R.id.tvUploadExeption).performClick();
        LoginScreen.tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
        AppScreens.waitFor(() -> "上报成功，谢谢反馈".equals(LoginScreen.toastText()));
    }
}
