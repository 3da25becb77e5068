/*
 * Checks the rules of the capture screen for several scan types: which codes it refuses and with
 * what tip, duplicates and the scanned count, single-scan signing, bagging against a bag code,
 * camera and flash toggles from the menu, and picture mode. open() starts a fresh logged-in app,
 * registers a callback that collects whatever the screen hands back into returned, and then shows
 * the configured CaptureViewModel. send() delivers a code as a scanner broadcast and reads the tip
 * line after the main looper has run. In the bagging test the accepted code goes through
 * CaptureTest.scan, which waits until the code is listed.
 */
package com.ixvoro.android.delivery.ui.viewmodel.capture;

import static com.ixvoro.android.delivery.AppScreens.show;
import static com.ixvoro.android.delivery.AppScreens.waitFor;
import static com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureTest.scan;
import static com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureTest.start;
import static com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureTest.startCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixvoro.android.bscan.core.scan.ScanPreview;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.widget.SwicthView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class CaptureRulesTest {

    /**
     * Collects the ViewData the capture returns; it lives for the whole test across open() calls,
     * so a test that opens twice clears it in between.
     */
    private final List<ViewData> returned = new ArrayList<>();

    private Activity open(CaptureViewModel capture) throws Exception {
        Activity main = start();
        // The callback is set before the screen is shown, so a capture that finishes immediately
        // still reaches this list.
        capture.setCaptureCallback(returned::addAll);
        return show(main, capture);
    }

    private static String send(Activity capture, String code) {
        capture.sendBroadcast(new Intent("com.ixvoro.android.receivescanaction").putExtra("data", code));
        // Idling runs the broadcast receiver and any posted tip updates before the tip is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) capture.findViewById(R.id.tvCaptureTip)).getText().toString();
    }

    @Test
    public void badAndRepeatedCodesAreRefusedWithATip() throws Exception {
        Activity capture = open(new CaptureViewModel().setCaptureView("到件扫描").setCaptureType(ViewData.DataType.ARRIVE));
        // Letters fail the bill rule; a short code with a dash gets a prompt naming it; a longer
        // scanned text ending in the code yields that code, which is then listed.
        assertEquals("扫描单号条码不符合规则", send(capture, "ABC123"));
        assertEquals("请扫描单号条码,A-1", send(capture, "A-1"));
        send(capture, "https://links.example/s/812345678");
        waitFor(() -> CaptureTest.hasText(capture.getWindow().getDecorView(), "812345678"));
        // Scanning the listed code again is refused as a duplicate, and the count stays at one.
        assertEquals("单号重复,该单号已扫描", send(capture, "812345678"));
        assertEquals("已扫描数量:1", ((TextView) capture.findViewById(R.id.tvCount)).getText().toString());

        capture.findViewById(R.id.btnOk).performClick();
        assertEquals(1, returned.size());
        assertEquals("812345678", returned.get(0).billCode);
        // OK hands back one item, tagged with the data type the capture was set to.
        assertEquals(ViewData.DataType.ARRIVE, returned.get(0).dataType);
    }

    @Test
    public void signingRefusesBagCodesAndSingleScanReturnsAtOnce() throws Exception {
        Activity capture = open(new CaptureViewModel().setCaptureView("签收扫描", true).setCaptureType(ViewData.DataType.SIGN));
        // Opened with the extra true argument, the signing capture refuses this twelve-digit code
        // with the bag-code tip and closes right after the first accepted code, returning it.
        assertEquals("签收不允许扫描包号", send(capture, "401200000002"));
        send(capture, "812345678");
        assertTrue(capture.isFinishing());
        assertEquals("812345678", returned.get(0).billCode);
    }

    @Test
    public void baggingChecksCodesAgainstTheBag() throws Exception {
        Activity capture = open(new BaggingCapture().setCaptureBagging("集包扫描", "401200000009", "310002"));
        // The tip shows the bag number and destination site given to setCaptureBagging.
        assertEquals("包号：401200000009，目的站点：310002", ((TextView) capture.findViewById(R.id.tvTips)).getText().toString());
        scan(capture, "812345678");
        capture.findViewById(R.id.btnOk).performClick();
        assertEquals(ViewData.DataType.BAGGING, returned.get(0).dataType);

        returned.clear();
        // With a four-digit bag code, the same bill that was accepted above is refused with the
        // bill-rule tip.
        Activity bad = open(new BaggingCapture().setCaptureBagging("集包扫描", "8123", "310002"));
        assertEquals("扫描单号条码不符合规则", send(bad, "812345678"));
    }

    @Test
    public void cameraAndFlashToggleFromTheMenu() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity capture = open(new CaptureViewModel().setCaptureView("到件扫描"));
        ScanPreview preview = capture.findViewById(R.id.cameraView);
        android.hardware.Camera camera = startCamera(capture);
        // Flash is forced off first, so the first light toggle has a known result: torch.
        android.hardware.Camera.Parameters off = camera.getParameters();
        off.setFlashMode("off");
        camera.setParameters(off);

        shadowOf(capture).clickMenuItem(R.id.menu_action_light);
        assertEquals("torch", camera.getParameters().getFlashMode());
        assertTrue(ShadowToast.showedCustomToast("打开闪光灯", R.id.tvMessage));

        // Turning the camera off removes the preview surface, after which the light item only asks
        // for the camera to be turned on; turning it on again adds a surface back.
        shadowOf(capture).clickMenuItem(R.id.menu_action_camera);
        assertTrue(ShadowToast.showedCustomToast("关闭摄像头", R.id.tvMessage));
        assertEquals("the preview surface is gone", 0, preview.getChildCount());
        shadowOf(capture).clickMenuItem(R.id.menu_action_light);
        assertTrue(ShadowToast.showedCustomToast("请先打开摄像头", R.id.tvMessage));

        shadowOf(capture).clickMenuItem(R.id.menu_action_camera);
        assertNotNull(preview.getChildAt(0));
    }

    @Test
    public void pictureModeSavesThePictureOfTheCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity capture = open(new CaptureViewModel().setCaptureView("签收扫描").setCaptureType(ViewData.DataType.SIGN).setNeedPicture(true));
        android.hardware.Camera camera = startCamera(capture);
        ((SwicthView) capture.findViewById(R.id.switchView)).toggle();
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is sized from the camera's preview size, so the decoder gets a full NV21
        // buffer for that size.
        shadowOf(camera).invokePreviewCallback(CaptureTest.frame("812345678", size.width, size.height));
        waitFor(() -> CaptureTest.hasText(capture.getWindow().getDecorView(), "812345678"));
        assertFalse("picture mode is fixed once a code is listed", capture.findViewById(R.id.switchView).isEnabled());

        capture.findViewById(R.id.btnOk).performClick();
        File picture = new File(returned.get(0).imagePath);
        // The saved picture is named after the code followed by an underscore and is not empty.
        assertTrue(picture.getName().startsWith("812345678_") && picture.length() > 0);
    }
}
