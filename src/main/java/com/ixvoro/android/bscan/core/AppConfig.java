package com.ixvoro.android.bscan.core;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;

import org.opencv.android.a;

public class AppConfig {

    /**
     * These flags start as false until set.
     */
    public static boolean beepOnScan;
    public static boolean vibrateOnScan;
    public static boolean autoFocus;
    public static HashMap<DecodeHintType, Object> decodeHints = new HashMap<>();

    static {
        // Only QR_CODE and CODE_128 are passed as possible formats, so other barcode types are not
        // reported by a decoder using these hints.
        Collection<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        formats.addAll(EnumSet.of(BarcodeFormat.QR_CODE));
        formats.addAll(EnumSet.of(BarcodeFormat.CODE_128));

        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // Passed as the CHARACTER_SET hint to decoders using this map.
        decodeHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    /**
     * appContext is not read here.
     */
    public static void initOpenCv(Context appContext){
        a.a();
    }
}
