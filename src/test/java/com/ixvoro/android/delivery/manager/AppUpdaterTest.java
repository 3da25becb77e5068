/*
 * Drives AppUpdater through a version check, the update prompt, the download and the install
 * intent, against the stub server. The listener records each callback as a string in events.
 * waitFor idles the main looper until a given string appears, so the test moves on only after the
 * updater has reported that stage. The positive button of the latest dialog is clicked to accept
 * the update.
 */
package com.ixvoro.android.delivery.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.ixvoro.android.appupdate.AppUpdater;
import com.ixvoro.android.appupdate.UpdateListener;
import com.ixvoro.stubserver.LocalServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs with a plain Application instead of the app's own application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUpdaterTest {
    /**
     * Filled from the listener callbacks, possibly while waitFor is polling it. The error events
     * include the Throwable, so a failed wait prints its cause.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void newerServerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUpdater updater = AppUpdater.getInstance().setBaseUrl(LocalServer.start().baseUrl()).setSiteCode("310001")
                .setListener(new UpdateListener() {
                    public void onCheckStart() { events.add("start"); }
                    public void onCheckError(String message, Throwable error) { events.add("error " + error); }
                    public void onCheckResult(boolean hasNewVersion) { events.add("result " + hasNewVersion); }
                    public void onDownloadProgress(long progress) { }
                    public void onDownloadError(String message, Throwable error) { events.add("download error " + error); }
                    public void onDownloadStart() { events.add("download"); }
                    public void onDownloadFinish() { events.add("finish"); }
                });
        // check returns at once. "result true" is recorded only once the server reports a newer
        // version.
        updater.check(activity);
        waitFor("result true");
        assertTrue(updater.isPromptShowing());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("finish");
        // When the download finishes, the updater starts an activity. The shadow application
        // records that intent instead of launching anything.
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file's name must end with the version number "-84" and the .apk
        // extension.
        assertTrue(new File(install.getData().getPath()).getName().endsWith("-84.apk"));
    }

    /**
     * Polls up to 500 times with 10 ms sleeps (about 5 s). The final assertion prints every event
     * recorded so far.
     */
    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(events.toString(), events.contains(event));
    }
}
