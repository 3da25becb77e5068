/*
 * Robolectric tests of the Bluetooth printing library: the search and device list screens,
 * HPRTBlueToothService connecting and printing, and the check dialog that turns print mode off.
 * The printer is HPRTPrinterHelper, whose port here opens only while the adapter is on and the
 * address is valid, and which keeps each printed label as its command list. setUp grants the
 * Bluetooth permissions, clears the helper's static state and leaves the adapter off, so each test
 * switches it on as needed. Connecting and printing report their toasts and callbacks later, so
 * tests wait in awaitMain, which idles the main looper between checks.
 */
package com.lq.bluetoothlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lq.bluetoothlibrary.Utils.Util;
import com.lq.bluetoothlibrary.application.BTApplication;
import com.lq.bluetoothlibrary.bean.HPRTBlueTooth;
import com.lq.bluetoothlibrary.service.HPRTBlueToothService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;
import java.util.List;

import HPRTAndroidSDK.HPRTPrinterHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothPrintTest {
    /**
     * A well-formed MAC address that PortOpen accepts; "not a mac" is used where a connection must
     * fail.
     */
    private static final String PRINTER = "00:11:22:AA:BB:CC";

    private Application app;
    private BluetoothAdapter adapter;
    /**
     * Counts calls of both listener methods; JUnit creates a new test instance per test, so the
     * count starts at 0.
     */
    private int callbacks;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The helper's port and printed labels are static, so they are cleared before every test.
        HPRTPrinterHelper.reset();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
    }

    @Test
    public void searchScreenEnablesBluetoothAndTurnsPrintModeOnAndOff() {
        Activity search = Robolectric.buildActivity(HPRTBluetoothSearchActivity.class).setup().get();
        // Merely opening the search screen switches Bluetooth on and shows the close label.
        assertTrue("opening the screen switches Bluetooth on", adapter.isEnabled());
        assertEquals(app.getString(R.string.activity_main_bluetooth_close), text(search, R.id.bt_online));

        // bluetoothEnable turns print mode on and opens the device list; bluetoothDisable then
        // turns the mode off and the adapter with it.
        search.findViewById(R.id.bluetoothEnable).performClick();
        assertTrue(BTApplication.getInstance(app).isBluetooth());
        assertEquals(DeviceListActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        search.findViewById(R.id.bluetoothDisable).performClick();
        assertFalse(BTApplication.getInstance(app).isBluetooth());
        assertFalse(adapter.isEnabled());
        // EnableBluetooth still reports true right after the adapter was switched off.
        assertTrue(BTApplication.getInstance(app).getHPRTBlueToothService().EnableBluetooth());
    }

    @Test
    public void deviceListShowsPairedAndFoundPrintersAndConnectsTheChosenOne() {
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device(PRINTER, "HM-A300", 0x0680)));
        Activity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // Of the two discovered devices, only the one with class 0x0680 may reach the found list,
        // not the one with class 0x0200.
        list.sendBroadcast(found(device("00:11:22:DD:EE:FF", "HM-T260", 0x0680), -79));
        list.sendBroadcast(found(device("00:11:22:00:00:01", "Phone", 0x0200), -60));
        // The broadcasts reach the screen's receiver only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        ListView paired = list.findViewById(R.id.paired_devices);
        ListView found = list.findViewById(R.id.new_devices);
        // Rows read name, newline, address; found rows also show a distance from the signal
        // strength, RSSI -79 giving 10.0米.
        assertEquals("HM-A300\n" + PRINTER, paired.getAdapter().getItem(0));
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("HM-T260  10.0米\n00:11:22:DD:EE:FF", found.getAdapter().getItem(0));

        HPRTBlueToothService service = BTApplication.getInstance(app).getHPRTBlueToothService();
        service.setOnCallBackListener(listener());
        // A row view is built from the adapter so the click passes the view a real tap would.
        TextView row = (TextView) paired.getAdapter().getView(0, null, paired);
        paired.performItemClick(row, 0, 0);
        // Connecting ends with a listener call. By then the port is open on the chosen address,
        // the address is saved in the preferences, the row text has become the service's device
        // name, a success toast is showing and the list screen is closing.
        awaitMain(() -> callbacks > 0);

        assertTrue(HPRTPrinterHelper.IsOpened());
        assertEquals(PRINTER, HPRTPrinterHelper.getPort());
        assertEquals(PRINTER, Util.getPreferences(app).getString("com.ziniu.mobile.bluetooth.address.mvc", null));
        assertEquals("HM-A300\n" + PRINTER, service.getDeviceNumber());
        assertEquals("连接蓝牙设备成功", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
        assertTrue(service.isBlueToothConnect());
    }

    @Test
    public void connectedPrinterPrintsTheLabel() {
        shadowOf(adapter).setEnabled(true);
        HPRTBlueToothService service = BTApplication.getInstance(app).getHPRTBlueToothService();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Connecting with no labels only opens the port; the label is then printed on the test
        // thread and comes back as one command list.
        service.connect(activity, PRINTER, false, null, null, false);
        awaitMain(HPRTPrinterHelper::IsOpened);

        service.print(label(), null, false);
        List<List<String>> printed = HPRTPrinterHelper.getPrinted();
        assertEquals(1, printed.size());
        String commands = printed.get(0).toString();
        // The list prints as [AREA [...], ..., FORM [], SPEED [0]]. It opens with the print area,
        // carries the mail number as both barcode and QR code and the special money after 代收货款 in
        // inverted text, and puts the receiver's name and phone four spaces apart.
        assertTrue(commands, commands.startsWith("[AREA [0, 200, 200, 1248, 1]"));
        assertTrue(commands, commands.contains("BARCODE [128, 3, 1, 140, 60, 270, true, 7, 0, 5, YT1000200030004]"));
        assertTrue(commands, commands.contains("BARCODE_QR [450, 445, 2, 5, YT1000200030004]"));
        assertTrue(commands, commands.contains("TEXT_ANTI_WHITE [8, 1, 300, 10, 代收货款 12.5]"));
        assertTrue(commands, commands.contains("张三    13800000000"));
        // The 37-character receiver address is split after its 23rd character into two TEXT lines,
        // at y 696 and 726.
        assertTrue(commands, commands.contains("TEXT [8, 1, 50, 696, 浙江省杭州市西湖区文三路一百号某某大厦十二楼一], TEXT [8, 1, 50, 726, 二零三室收件人地址备用第二行]"));
        // The sender line joins province, city and area with spaces instead of using the sender
        // address.
        assertTrue(commands, commands.contains("TEXT [8, 1, 50, 806, 上海市 上海市 浦东新区]"));
        assertTrue(commands, commands.endsWith("FORM [], SPEED [0]]"));
    }

    @Test
    public void labelsGivenToConnectPrintOnceThePortIsOpen() {
        shadowOf(adapter).setEnabled(true);
        HPRTBlueToothService service = BTApplication.getInstance(app).getHPRTBlueToothService();
        service.setOnCallBackListener(listener());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Labels handed to connect are printed once the port opens; after two listener calls, both
        // labels must be printed and the send-success toast shown.
        service.connect(activity, PRINTER, false, java.util.Arrays.asList(label(), label()), "body", false);
        awaitMain(() -> callbacks == 2);
        assertEquals(2, HPRTPrinterHelper.getPrinted().size());
        assertEquals("蓝牙打印指令发送成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void labelsAfterTheConnectionDropsEachWarn() throws Exception {
        shadowOf(adapter).setEnabled(true);
        HPRTBlueToothService service = BTApplication.getInstance(app).getHPRTBlueToothService();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        service.connect(activity, PRINTER, false, java.util.Arrays.asList(label(), label()), "body", false);
        // Waits up to about 3 s for the port to open, then switches Bluetooth off while the port
        // stays open.
        for (int i = 0; i < 300 && !HPRTPrinterHelper.IsOpened(); i++) {
            Thread.sleep(10);
        }
        // the connection drops after the port opened, before the worker prints the labels
        shadowOf(adapter).setEnabled(false);
        // Three toasts in all, the last being the connect-printer warning, and no label printed:
        // because the port is still open, this shows the service skips Print once Bluetooth is
        // off.
        awaitMain(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("请连接蓝牙打印机!", ShadowToast.getTextOfLatestToast());
        assertTrue(HPRTPrinterHelper.getPrinted().isEmpty());
    }

    @Test
    public void failedConnectionToastsOrOpensTheCheckDialogWhichTurnsTheModeOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HPRTBlueToothService service = BTApplication.getInstance(app).getHPRTBlueToothService();
        service.setOnCallBackListener(listener());
        // An invalid address fails to connect; with the third argument false the failure is only a
        // toast, with no listener call.
        service.connect(activity, "not a mac", false, null, null, false);
        awaitMain(() -> "连接蓝牙设备失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(HPRTPrinterHelper.IsOpened());
        assertEquals(0, callbacks);

        // With that argument true, the failure opens ShowBlueToothCheckDialogActivity instead.
        service.connect(activity, "not a mac", true, null, null, false);
        awaitMain(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowBlueToothCheckDialogActivity.class.getName(), check.getComponent().getClassName());

        // Print mode is first switched on in the preferences, so the shutdown button has a mode to
        // turn off; the button also raises the version by one and closes the dialog.
        Util.savePreferences("bluetooth", 1, app);
        BTApplication bt = BTApplication.getInstance(app);
        int version = bt.getVersion();
        Activity dialog = Robolectric.buildActivity(ShowBlueToothCheckDialogActivity.class, check).setup().get();
        dialog.findViewById(R.id.shutdown).performClick();
        assertFalse(bt.isBluetooth());
        assertFalse(adapter.isEnabled());
        assertEquals(version + 1, bt.getVersion());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void printWithClosedPortOnlyWarns() throws Exception {
        HPRTBlueToothService service = BTApplication.getInstance(app).getHPRTBlueToothService();
        // print runs on its own daemon thread, so the test thread can keep idling the main looper
        // for the warning toast, and a print that never returns cannot keep the JVM alive.
        Thread worker = new Thread(() -> service.print(label(), null, false));
        worker.setDaemon(true);
        worker.start();
        awaitMain(() -> app.getString(R.string.activity_main_tips).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(HPRTPrinterHelper.getPrinted().isEmpty());
        // With the port closed, the tips toast shows, nothing is printed and the thread must end
        // within a second.
        worker.join(1000);
        assertFalse("the printing thread ends", worker.isAlive());
    }

    private HPRTBlueToothService.OnCallBackListener listener() {
        return new HPRTBlueToothService.OnCallBackListener() {
            @Override
            public void callback() {
                callbacks++;
            }

            @Override
            public void btpCallback(Object sendBody, Boolean printFlag) {
                callbacks++;
            }
        };
    }

    /**
     * Supplies the values checked in connectedPrinterPrintsTheLabel, among them the 37-character
     * receiver address that spans two lines.
     */
    private static HPRTBlueTooth label() {
        HPRTBlueTooth label = new HPRTBlueTooth();
        label.setMailNo("YT1000200030004");
        label.setReceiverMan("张三");
        label.setReceiverManPhone("13800000000");
        label.setReceiverManAddress("浙江省杭州市西湖区文三路一百号某某大厦十二楼一二零三室收件人地址备用第二行");
        label.setReceiverProvince("浙江省");
        label.setReceiverCity("杭州市");
        label.setReceiverArea("西湖区");
        label.setSenderMan("李四");
        label.setSenderManPhone("13900000000");
        label.setSenderManAddress("上海市浦东新区");
        label.setSenderProvince("上海市");
        label.setSenderCity("上海市");
        label.setSenderArea("浦东新区");
        label.setRemark("易碎品轻放");
        label.setSortingCode("A12");
        label.setDeliveryCode("B3");
        label.setExpressType("1");
        label.setSpecialMoney("12.5");
        return label;
    }

    /**
     * BluetoothClass has no public constructor, so it is built by reflection from the given class
     * bits and set on the shadow device along with the name.
     */
    private BluetoothDevice device(String mac, String name, int deviceClass) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, deviceClass)));
        return device;
    }

    /**
     * Carries the extras a discovery broadcast has, with the RSSI as a short.
     */
    private static Intent found(BluetoothDevice device, int rssi) {
        return new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi);
    }

    /**
     * Up to 300 checks 10 ms apart (about 3 s), idling the main looper after each sleep so posted
     * toasts and callbacks run; an interrupt or a timeout fails the test.
     */
    private static void awaitMain(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
