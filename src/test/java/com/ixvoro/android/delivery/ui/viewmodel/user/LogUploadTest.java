/*
 * Checks that tapping the upload-exception entry on the main screen and answering its dialog ends
 * in the upload success toast. LoginScreen.settle runs after each test.
 */
package com.ixvoro.android.delivery.ui.viewmodel.user;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.ui.viewmodel.login.LoginScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    @After
    public void settle() {
        LoginScreen.settle();
    }

    @Test
    public void uploadingLogsSendsTheDatabasesToTheServersStorage() throws Exception {
        Activity main = LoginScreen.startLoggedIn();
        main.findViewById(R.id.tvUploadExeption).performClick();
        // In this dialog, the negative button is the answer that leads to the upload.
        LoginScreen.tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
        AppScreens.waitFor(() -> "上报成功，谢谢反馈".equals(LoginScreen.toastText()));
    }
}
