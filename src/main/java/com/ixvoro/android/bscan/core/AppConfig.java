/*
 * Holds app-wide scan settings as static state: sound, vibration, debug and test flags, and a
 * ZXing hint map built once when the class loads. The hints limit decoding to QR codes and Code
 * 128 and set UTF-8 as the character set. init() loads OpenCV through OpenCVLoader.initDebug().
 */
package com.ixvoro.android.bscan.core;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;

import org.opencv.android.OpenCVLoader;

public class AppConfig {

    /**
     * Plain static flags that stay false until some caller sets them.
     */
    public static boolean beepOnScan;
    public static boolean vibrateOnScan;
    public static boolean debugMode;
    public static boolean testMode;
    public static HashMap<DecodeHintType, Object> DECODE_HINTS = new HashMap<>();

    static {
        // Starts from an empty set, so POSSIBLE_FORMATS names only the two formats added below and
        // a decoder given these hints looks for nothing else.
        Collection<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        formats.addAll(EnumSet.of(BarcodeFormat.QR_CODE));
        formats.addAll(EnumSet.of(BarcodeFormat.CODE_128));

        DECODE_HINTS.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        DECODE_HINTS.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    public static void init(Context appContext){
        OpenCVLoader.initDebug();
    }
}
