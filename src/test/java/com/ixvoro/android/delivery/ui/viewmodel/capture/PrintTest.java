/*
 * Robolectric tests for label printing, from the main screen's "打印面单" entry through the capture
 * screen to the HPRT printer helper. The first test grants the Bluetooth permissions and registers
 * one bonded device. It checks that confirming a scanned bill with no printer connected shows a
 * toast and starts the library's search activity, and that picking the paired device then prints
 * one label. The second test connects through the library's service first, then checks that a
 * found bill prints at once and closes the screen, while an unknown bill shows a toast and keeps
 * the screen open. Each test calls HPRTPrinterHelper.reset() before it counts getPrinted().
 */
package com.ixvoro.android.delivery.ui.viewmodel.capture;

import static com.ixvoro.android.delivery.AppScreens.follow;
import static com.ixvoro.android.delivery.AppScreens.waitFor;
import static com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureTest.clickText;
import static com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureTest.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.lq.bluetoothlibrary.HPRTBluetoothSearchActivity;
import com.lq.bluetoothlibrary.Utils.Util;
import com.lq.bluetoothlibrary.application.BTApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import HPRTAndroidSDK.HPRTPrinterHelper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class PrintTest {
    /**
     * The same address is used for the shadow bonded device in the first test and the direct
     * connect call in the second, so both tests print to one printer address.
     */
    private static final String PRINTER = "00:11:22:AA:BB:CC";

    @Test
    public void labelPrintsForAScannedBillAfterConnectingAPrinter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any screen starts, so the app's Bluetooth calls run against a shadow
        // application that already holds both runtime permissions.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        HPRTPrinterHelper.reset();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(PRINTER);
        // Naming the device and making it the only bonded one gives the paired list below exactly
        // one entry, which the test later clicks at position 0.
        shadowOf(device).setName("HM-A300");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));

        Activity main = CaptureTest.start();
        clickText(main, "打印面单");
        Activity capture = follow(main);
        scan(capture, "401200000002");
        capture.findViewById(R.id.btnOk).performClick();
        // The search screen starts asynchronously. peekNextStartedActivity does not consume the
        // intent, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(ShadowToast.showedCustomToast("请先连接蓝牙打印设备", R.id.tvMessage));
        Intent searchIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(HPRTBluetoothSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        assertTrue("nothing prints before a printer is connected", HPRTPrinterHelper.getPrinted().isEmpty());

        // Robolectric records started intents without launching them, so the search activity is
        // built from the captured intent by hand.
        Activity search = Robolectric.buildActivity(HPRTBluetoothSearchActivity.class, searchIntent).setup().get();
        search.findViewById(com.lq.bluetoothlibrary.R.id.bluetoothEnable).performClick();
        Activity devices = follow(search);
        ListView paired = devices.findViewById(com.lq.bluetoothlibrary.R.id.paired_devices);
        // Clicking item 0 selects the single bonded device, which connects and sends the pending
        // label; printing finishes later, hence the wait for a size of exactly 1.
        paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
        waitFor(() -> HPRTPrinterHelper.getPrinted().size() == 1);
        // The printed label must carry the bill number, the recipient name and both region
        // strings.
        assertTrue(HPRTPrinterHelper.getPrinted().get(0).toString().contains("401200000002"));
        assertTrue(HPRTPrinterHelper.getPrinted().get(0).toString().contains("郑强"));
        assertTrue(HPRTPrinterHelper.getPrinted().get(0).toString().contains("上海 上海市 徐汇区"));
        assertTrue(HPRTPrinterHelper.getPrinted().get(0).toString().contains("上海 上海市 浦东新区"));
    }

    @Test
    public void connectedPrinterPrintsFoundBillsAtOnceAndUnknownBillsKeepTheScreen() throws Exception {
        HPRTPrinterHelper.reset();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity main = CaptureTest.start();
        Util.savePreferences("bluetooth", 1, main);
        BTApplication.getInstance(main).getHPRTBlueToothService().connect(main, PRINTER, false, null, null, false);
        // The confirm click below must find the printer already open, so the test waits until the
        // helper reports it opened.
        waitFor(HPRTPrinterHelper::IsOpened);

        clickText(main, "打印面单");
        Activity capture = follow(main);
        scan(capture, "401200000002");
        // Two codes are scanned, but only one label is expected after confirming, so this second
        // code yields no print.
        scan(capture, "812300000");
        capture.findViewById(R.id.btnOk).performClick();
        // The capture screen finishes once its print run is done, which makes the count check
        // below safe.
        waitFor(capture::isFinishing);
        assertEquals(1, HPRTPrinterHelper.getPrinted().size());

        clickText(main, "打印面单");
        Activity unknown = follow(main);
        scan(unknown, "401299999991");
        unknown.findViewById(R.id.btnOk).performClick();
        // The app shows a custom toast view, so the wait reads its tvMessage text rather than the
        // toast's plain text.
        waitFor(() -> "无订单号信息返回".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMessage)).getText().toString()));
        // An unknown bill keeps the capture screen open, and the print count stays at the one
        // label from the earlier run.
        assertFalse(unknown.isFinishing());
        assertEquals(1, HPRTPrinterHelper.getPrinted().size());
    }
}
