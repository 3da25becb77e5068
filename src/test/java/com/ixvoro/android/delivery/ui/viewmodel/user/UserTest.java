/*
 * Drives the user centre reached from the main screen. It covers the profile and QR code, the
 * password change, a hidden network monitor, the update check, help and logout. Most tests start
 * logged in through LoginScreen, while the password test logs in with its own account and site.
 * Several checks call ApiRequest afterwards to confirm that the change reached the server.
 * latestPromptTitle picks out the update prompt among dialogs shown after a given count.
 */
package com.ixvoro.android.delivery.ui.viewmodel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.android.crypto.PasswordEncoder;
import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.ui.SplashActivity;
import com.ixvoro.android.delivery.ui.viewmodel.login.LoginScreen;
import com.ixvoro.android.delivery.ui.viewmodel.login.LoginViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.web.WebViewModel;
import com.ixvoro.android.netmonitor.view.NetMonitorHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @After
    public void settle() {
        LoginScreen.settle();
    }

    @Test
    public void profileShowsTheAccountAndItsQrCode() throws Exception {
        Activity main = LoginScreen.startLoggedIn();
        // Account 1001 appears on the main screen and again on its profile, together with its site
        // name.
        assertEquals("1001", ((TextView) main.findViewById(R.id.tvUserId)).getText().toString());
        main.findViewById(R.id.vData).performClick();
        Activity profile = AppScreens.follow(main);
        assertEquals("1001", ((TextView) profile.findViewById(R.id.tvUsercode)).getText().toString());
        assertEquals("上海浦东网点", ((TextView) profile.findViewById(R.id.tvSiteName)).getText().toString());
        profile.findViewById(R.id.rlQRCode).performClick();
        Activity qr = AppScreens.follow(profile);
        assertNotNull(((ImageView) qr.findViewById(R.id.ivQRCode)).getDrawable());
    }

    @Test
    public void changingThePasswordRestartsAtTheSplashAndTheServerTakesTheNewOne() throws Exception {
        // This test logs in as 1007 at site 310001 rather than using startLoggedIn.
        Activity login = LoginScreen.open();
        LoginScreen.logIn(login, "1007", "Wn4ch7ra", "310001");
        // Login starts the main screen asynchronously, so the test waits until an activity has
        // been started.
        AppScreens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity main = AppScreens.follow(login);
        main.findViewById(R.id.vData).performClick();
        Activity profile = AppScreens.follow(main);
        profile.findViewById(R.id.modify_btn).performClick();
        Activity change = AppScreens.follow(profile);
        ((TextInputLayout) change.findViewById(R.id.newPwdLayout)).getEditText().setText("Wn4ch7rb");
        change.findViewById(R.id.submitButton).performClick();
        // A successful change finishes the screen, shows a toast, restarts at SplashActivity and
        // marks the user as logged out.
        AppScreens.waitFor(change::isFinishing);
        assertEquals("密码修改成功", LoginScreen.toastText());
        Intent restart = shadowOf(change).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(AppPreferences.isLogout());
        // The server now accepts the encoded new password for 1007 and refuses the old one.
        assertTrue(ApiRequest.validateUser("1007", PasswordEncoder.encode("Wn4ch7rb"), "310001").postForm().getResult().IsSuccess);
        assertFalse(ApiRequest.validateUser("1007", PasswordEncoder.encode("Wn4ch7ra"), "310001").postForm().getResult().IsSuccess);
    }

    @Test
    public void tenTapsOnTheCompanyOpenTheNetworkMonitor() throws Exception {
        Activity main = LoginScreen.startLoggedIn();
        main.findViewById(R.id.tvAbout).performClick();
        Activity about = AppScreens.follow(main);
        // Nine taps on the company name start nothing; the tenth opens NetMonitorHomeActivity.
        for (int i = 0; i < 9; i++) {
            about.findViewById(R.id.tvCompany).performClick();
        }
        assertNull(shadowOf(about).getNextStartedActivity());
        about.findViewById(R.id.tvCompany).performClick();
        assertEquals(NetMonitorHomeActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkingForUpdatesFromTheChangelogOffersTheServersVersion() throws Exception {
        Activity main = LoginScreen.startLoggedIn();
        // The test waits for any update check started at launch to end, so the check under test is
        // the one from the changelog.
        AppScreens.waitFor(() -> !com.ixvoro.android.appupdate.AppUpdater.getInstance().isChecking());
        main.findViewById(R.id.tvUpdate).performClick();
        Activity changelog = AppScreens.follow(main);
        // The number of dialogs shown so far lets latestPromptTitle ignore dialogs that existed
        // before the tap.
        int before = ShadowDialog.getShownDialogs().size();
        changelog.findViewById(R.id.tvUpdate).performClick();
        // When a prompt mentioning wifi appears, its positive button lets the check go on.
        if (LoginScreen.dialogMessage() != null && LoginScreen.dialogMessage().contains("wifi")) {
            LoginScreen.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        }
        AppScreens.waitFor(() -> latestPromptTitle(before) != null);
        assertEquals("发现新版本 8.4", latestPromptTitle(before));
    }

    @Test
    public void helpOpensTheHelpPageInTheApp() throws Exception {
        Activity main = LoginScreen.startLoggedIn();
        main.findViewById(R.id.tvHelper).performClick();
        Activity web = AppScreens.follow(main);
        assertTrue(LoginScreen.screenOf(web) instanceof WebViewModel);
    }

    @Test
    public void logoutTellsTheServerAndReturnsToLogin() throws Exception {
        Activity main = LoginScreen.startLoggedIn();
        main.findViewById(R.id.tvLoginout).performClick();
        // Logout finishes the main screen at once, requires login, sets the logout flag and leads
        // to the login screen.
        assertTrue(main.isFinishing());
        assertTrue(UserSession.isLoginRequired());
        assertTrue(AppPreferences.isLogout());
        Activity login = AppScreens.follow(main);
        assertTrue(LoginScreen.screenOf(login) instanceof LoginViewModel);
        // The wait ends once the server refuses the employee order status request, which the test
        // takes as the logout having reached it.
        AppScreens.waitFor(() -> !ApiRequest.getEmployeeOrderStatus().postForm().isSuccessful());
    }

    /**
     * Walks from the newest shown dialog down to index shownBefore and returns the title of the
     * first AlertDialog still showing. For example, with 3 shown before and 5 now, only indexes 4
     * and 3 are checked. It returns null when none is found or the found dialog has no title,
     * which keeps waitFor waiting.
     */
    private static String latestPromptTitle(int shownBefore) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= shownBefore; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                CharSequence title = shadowOf((AlertDialog) shown.get(i)).getTitle();
                return title == null ? null : title.toString();
            }
        }
        return null;
    }
}
