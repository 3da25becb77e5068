package HPRTAndroidSDK;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the HPRT label printer SDK (a device that can't be had here): PortOpen
 * ("Bluetooth,&lt;MAC&gt;") opens the port when Bluetooth is on and the address is valid; the label
 * commands are collected and Print() keeps them as one printed label.
 */
public class HPRTPrinterHelper {
    public static final String TEXT = "TEXT";
    public static final String TEXT_Anti_White = "TEXT_ANTI_WHITE";
    public static final String BARCODE = "BARCODE";

    private static String port;
    private static final List<String> commands = new ArrayList<String>();
    private static final List<List<String>> printed = new ArrayList<List<String>>();

    public HPRTPrinterHelper() {
    }

    public static synchronized int PortOpen(String portSetting) {
        String[] parts = portSetting == null ? new String[0] : portSetting.split(",", 2);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (parts.length != 2 || !"Bluetooth".equals(parts[0]) || adapter == null || !adapter.isEnabled()
                || !BluetoothAdapter.checkBluetoothAddress(parts[1])) {
            return -1;
        }
        port = parts[1];
        commands.clear();
        return 0;
    }

    /** Switches the device off: the port closes, the printed labels are forgotten. */
    public static synchronized void reset() {
        port = null;
        commands.clear();
        printed.clear();
    }

    public static synchronized boolean IsOpened() {
        return port != null;
    }

    /** The address of the open port, or null. */
    public static synchronized String getPort() {
        return port;
    }

    /** Every label printed so far, each as its list of commands. */
    public static synchronized List<List<String>> getPrinted() {
        return new ArrayList<List<String>>(printed);
    }

    private static synchronized int command(String name, Object... args) {
        if (port == null) {
            return -1;
        }
        commands.add(name + " " + Arrays.toString(args));
        return 0;
    }

    public static int printAreaSize(String offset, String horizontal, String vertical, String height, String qty) {
        return command("AREA", offset, horizontal, vertical, height, qty);
    }

    public static int Line(String x0, String y0, String x1, String y1, String width) {
        return command("LINE", x0, y0, x1, y1, width);
    }

    public static int Expanded(String x, String y, Bitmap bitmap) {
        return command("EXPANDED", x, y, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    public static int Text(String command, String font, String size, String x, String y, String data) {
        return command(command, font, size, x, y, data);
    }

    public static int SetMag(String width, String height) {
        return command("SETMAG", width, height);
    }

    public static int Contrast(String contrast) {
        return command("CONTRAST", contrast);
    }

    public static int Barcode(String command, String type, String width, String ratio, String height, String x,
                              String y, boolean underText, String font, String offset, String size, String data) {
        return command(command, type, width, ratio, height, x, y, underText, font, offset, size, data);
    }

    public static int PrintQR(String command, String x, String y, String model, String size, String data) {
        return command(command + "_QR", x, y, model, size, data);
    }

    public static int Form() {
        return command("FORM");
    }

    public static int Speed(String speed) {
        return command("SPEED", speed);
    }

    /** Sends the collected label to the printer; -1 when the port is closed. */
    public static synchronized int Print() {
        if (port == null) {
            return -1;
        }
        printed.add(new ArrayList<String>(commands));
        commands.clear();
        return 0;
    }
}
