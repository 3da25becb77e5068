package com.ixvoro.android.delivery.ui.viewmodel.login;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ixvoro.android.appupdate.AppUpdater;
import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.ui.SplashActivity;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.stubserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen as a user meets it: started from the launcher with no stored user. */
public final class LoginScreen {

    private LoginScreen() {
    }

    /**
     * The main screen is one shared instance; Robolectric never destroys the activity of an earlier
     * test, so that one is closed and the screen taken off it first, as closing it would.
     */
    public static void releaseMain() {
        AppScreens.freshMainScreen();
    }

    /**
     * Lets the update check that the main screen starts finish: its answer is posted to the main
     * looper, and one left for the next test would keep the updater busy.
     */
    public static void settle() {
        AppScreens.waitFor(() -> !AppUpdater.getInstance().isChecking() && !AppUpdater.getInstance().isDownloading());
    }

    /** Logs user 1001 in and starts the app: the main screen. */
    public static Activity startLoggedIn() throws InterruptedException {
        releaseMain();
        return AppScreens.startLoggedIn();
    }

    /** Points the server list at the given servers ("名称=url" lines) and starts the app: the login screen. */
    public static Activity open(String servers) {
        releaseMain();
        AppPreferences.setServerList(servers);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppScreens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return AppScreens.follow(splash);
    }

    public static Activity open() {
        return open("本地=" + LocalServer.start().baseUrl());
    }

    /** Types the account and taps 登录. */
    public static void logIn(Activity login, String user, String password, String site) {
        ((EditText) login.findViewById(R.id.etUserName)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((EditText) login.findViewById(R.id.etSiteCode)).setText(site);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** The text of the last toast (the app's toasts carry their own view). */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : firstText(toast.getView());
    }

    /** The last dialog's message, or null when none shows. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Taps the button of the last (support) alert dialog. */
    public static void tapDialogButton(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The screen (ViewModel) that an activity of the app hosts. */
    public static Object screenOf(Activity activity) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof ViewModel) {
                return f;
            }
        }
        return null;
    }

    static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
