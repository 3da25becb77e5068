/*
 * Provides the shared helpers the capture tests use and checks that codes scanned on the capture
 * screen reach the arrival edit screen. The camera path starts the shadow surface with startCamera
 * and feeds a synthetic NV21 frame built by frame(); the scanner path sends the scanner broadcast
 * through scan(). The view helpers search the shown view tree by text, click the nearest clickable
 * ancestor, and dump the tree into assertion messages. A third test advances virtual time until
 * the stub log store holds the finished capture's scan log.
 */
package com.ixvoro.android.delivery.ui.viewmodel.capture;

import static com.ixvoro.android.delivery.AppScreens.follow;
import static com.ixvoro.android.delivery.AppScreens.startLoggedIn;
import static com.ixvoro.android.delivery.AppScreens.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.ixvoro.android.bscan.core.scan.ScanPreview;
import com.ixvoro.android.delivery.R;
import com.ixvoro.stubserver.LogApi;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class CaptureTest {

    /** The app keeps one main screen for its life; each test is a fresh start of the app. */
    public static Activity start() throws InterruptedException {
        // Every call starts a new logged-in app, so no screen from an earlier test is reused.
        return startLoggedIn();
    }

    @Test
    public void barcodeInACameraFrameComesBackToArriveAsABill() throws Exception {
        Activity main = start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        clickText(main, "到件");
        Activity capture = follow(main);
        Camera camera = startCamera(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The preview callback delivers one frame containing the code, sized from the camera's
        // preview size; the test waits until the decoded code is shown.
        shadowOf(camera).invokePreviewCallback(frame("401200000002", size.width, size.height));
        waitFor(() -> hasText(capture.getWindow().getDecorView(), "401200000002"));

        capture.findViewById(R.id.btnOk).performClick();
        // OK closes the capture, and the main screen then opens the arrival edit screen that shows
        // the bill.
        Activity edit = follow(main);
        assertTrue(hasText(edit.getWindow().getDecorView(), "401200000002"));
    }

    @Test
    public void hardwareScannerBroadcastComesBackToArriveAsABill() throws Exception {
        Activity main = start();
        clickText(main, "到件");
        Activity capture = follow(main);
        scan(capture, "812345678");
        capture.findViewById(R.id.btnOk).performClick();
        assertTrue(hasText(follow(main).getWindow().getDecorView(), "812345678"));
    }

    @Test
    public void finishedCaptureSendsItsScanLogToTheLogStore() throws Exception {
        Activity main = start();
        clickText(main, "到件");
        Activity capture = follow(main);
        scan(capture, "812345670");
        capture.findViewById(R.id.btnOk).performClick();
        // Each poll advances the main looper by thirty seconds of virtual time so that delayed log
        // uploads run, then looks for a log from user 1001 with a scan count of one.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            return LogApi.logs("delivery", "scanlogstore").stream()
                    .anyMatch(log -> "1001".equals(log.path("userCode").asText()) && "1".equals(log.path("scanCount").asText()));
        });
    }

    static void scan(Activity capture, String code) {
        capture.sendBroadcast(new Intent("com.ixvoro.android.receivescanaction").putExtra("data", code));
        // Waits until the code is shown anywhere on the screen; on timeout the error is rethrown
        // with a dump of the view tree and the latest toast text.
        try {
            waitFor(() -> hasText(capture.getWindow().getDecorView(), code));
        } catch (AssertionError e) {
            throw new AssertionError(dump(capture.getWindow().getDecorView(), "") + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Like CameraTest.startCamera but for the ScanPreview, and without checking that a camera was
     * opened, so it may return null.
     */
    static Camera startCamera(Activity capture) {
        ScanPreview preview = capture.findViewById(R.id.cameraView);
        SurfaceView surface = (SurfaceView) preview.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, 720, 1280);
        return preview.getCamera();
    }

    /** A landscape NV21 frame whose every column crosses a CODE_128 of the text, upright on the portrait screen. */
    static byte[] frame(String text, int width, int height) throws Exception {
        // Encodes the text as a one-row CODE_128 matrix at least height pixels wide, so
        // bars.get(x, 0) reads the bar at position x along the frame's height.
        BitMatrix bars = new Code128Writer().encode(text, BarcodeFormat.CODE_128, height, 1);
        // NV21 holds a full luma plane of width*height bytes followed by interleaved chroma at
        // half that size; for 640x480 that is 307200 plus 153600, 460800 bytes. Filling with 128
        // leaves the chroma neutral.
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int row = 0; row < height; row++) {
            // Each row gets one uniform luma, dark 20 for a bar and light 210 for a space, so
            // every column crosses the whole code; rows are read from the end of the code so it
            // comes out upright after the portrait rotation.
            byte luma = (byte) (bars.get(height - 1 - row, 0) ? 20 : 210);
            for (int col = 0; col < width; col++) {
                frame[row * width + col] = luma;
            }
        }
        return frame;
    }

    static void clickText(Activity activity, String text) {
        View v = findText(activity.getWindow().getDecorView(), text);
        // Labels often sit inside a clickable container, so the search walks up the parents to the
        // first view with a click listener.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing to click for " + text + " in " + activity + dump(activity.getWindow().getDecorView(), ""));
        }
        v.performClick();
    }

    /**
     * Recursive text dump: one line per view with its class name, visibility value and any text,
     * indented two more spaces per level.
     */
    static String dump(View v, String in) {
        String s = "\n" + in + v.getClass().getSimpleName() + " " + v.getVisibility() + (v instanceof TextView ? " " + ((TextView) v).getText() : "");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s += dump(((ViewGroup) v).getChildAt(i), in + "  ");
            }
        }
        return s;
    }

    static boolean hasText(View root, String text) {
        return findText(root, text) != null;
    }

    /**
     * Depth-first search that returns the first shown TextView whose text contains the given text,
     * so a partial match counts and hidden views are skipped.
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
