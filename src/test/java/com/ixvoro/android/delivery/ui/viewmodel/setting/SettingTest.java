/*
 * Robolectric tests of the settings and assistant screens, each starting from
 * LoginScreen.startLoggedIn and running LoginScreen.settle after it. They toggle the auto-login
 * switch, feed the upload-interval and weight-alert dialogs valid and invalid input, and run a
 * data sync. Each test checks the toast, the stored AppPreferences value and the label the screen
 * shows. Values are read back from AppPreferences, so a test can compare against whatever was
 * stored before it ran.
 */
package com.ixvoro.android.delivery.ui.viewmodel.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.ui.viewmodel.login.LoginScreen;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @After
    public void settle() {
        LoginScreen.settle();
    }

    @Test
    public void theAutoLoginSwitchInSettingsIsStoredAndReadBack() throws Exception {
        Activity main = LoginScreen.startLoggedIn();
        // The stored value is read first, so the test holds whichever state was stored before.
        boolean before = AppPreferences.isAutoLogin();
        main.findViewById(R.id.tvSetting).performClick();
        Activity settings = AppScreens.follow(main);
        assertTrue(LoginScreen.screenOf(settings) instanceof SettingViewModel);
        settings.findViewById(R.id.msAutoLogin).performClick();
        assertEquals(!before, AppPreferences.isAutoLogin());

        // Reopening settings and toggling a second time restores the original value, so later
        // tests are not affected.
        main.findViewById(R.id.tvSetting).performClick();
        AppScreens.follow(main).findViewById(R.id.msAutoLogin).performClick();
        assertEquals(before, AppPreferences.isAutoLogin());
    }

    @Test
    public void anUploadIntervalOutsideOneMinuteToTwelveHoursIsRefused() throws Exception {
        Activity main = LoginScreen.startLoggedIn();
        Activity assistant = AppScreens.show(main, new AssistantViewModel());
        int before = AppPreferences.getAutoUploadTime();
        // Each case gives hours, minutes and the expected toast: 0h 0m is below one minute, 12h 1m
        // is above twelve hours, and empty fields ask for a time.
        String[][] cases = {{"0", "0", "最小时间为1分钟"}, {"12", "1", "最大时间为12小时"}, {"", "", "请设置自动上传时间"}};
        for (String[] c : cases) {
            assistant.findViewById(R.id.activity_setting_tvAutoUpload).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.setting_auto_upload_time_etHour)).setText(c[0]);
            ((EditText) dialog.findViewById(R.id.setting_auto_upload_time_etMins)).setText(c[1]);
            LoginScreen.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
            assertEquals(c[2], LoginScreen.toastText());
            // A refused value keeps the dialog open; it is dismissed so the next click opens a
            // fresh dialog as the latest one.
            assertTrue(dialog.isShowing());
            dialog.dismiss();
        }
        // None of the refused entries changed the stored interval.
        assertEquals(before, AppPreferences.getAutoUploadTime());
    }

    @Test
    public void weightAlertTakesAWeightUpToTheMaximum() throws Exception {
        Activity main = LoginScreen.startLoggedIn();
        Activity assistant = AppScreens.show(main, new AssistantViewModel());
        assistant.findViewById(R.id.activity_setting_tvWeightAlert).performClick();
        AppScreens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etWeight) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etWeight)).setText("120");
        dialog.findViewById(R.id.tvOk).performClick();
        // 120 is over the maximum, so a toast appears and nothing is stored.
        assertEquals("最大重量不能超过100.0Kg", LoginScreen.toastText());
        ((EditText) dialog.findViewById(R.id.etWeight)).setText("35");
        dialog.findViewById(R.id.tvOk).performClick();
        AppScreens.waitFor(() -> !dialog.isShowing());
        // An accepted 35 closes the dialog, stores the weight, turns the alert on and shows one
        // decimal in the label.
        assertEquals(35f, AppPreferences.getWeightAlert(), 0.001);
        assertTrue(AppPreferences.isWeightAlert());
        assertEquals("快件超重提醒(35.0kg)", ((TextView) assistant.findViewById(R.id.activity_setting_tvWeightAlert)).getText().toString());
    }

    @Test
    public void syncDataShowsProgressAndTheNewSyncTime() throws Exception {
        Activity main = LoginScreen.startLoggedIn();
        Activity assistant = AppScreens.show(main, new AssistantViewModel());
        TextView time = assistant.findViewById(R.id.tvSyncDataTime);
        assistant.findViewById(R.id.tvSyncData).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The label takes the stored sync time in the yyyy-MM-dd HH:mm pattern.
        AppScreens.waitFor(() -> progress.getProgress() == 100);
        assertEquals(AppPreferences.getLastSyncTime().toString("yyyy-MM-dd HH:mm"), time.getText().toString());
        assertNotEquals("", time.getText().toString());
        // The progress dialog stays shown at 100 until the main looper is advanced by a second.
        assertTrue(progress.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(progress.isShowing());
    }
}
