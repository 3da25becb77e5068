package com.device.serial.util;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for a vendor device-serial reader (the SDK can't be had): answers the serial the
 * platform reports.
 */
public class SerialNumberReader {

    @SuppressWarnings("deprecation")
    public static String read(Context context) {
        return Build.SERIAL;
    }
}
