/*
 * Receives each decoded barcode and an optional frame bitmap.
 */
package com.ixvoro.android.bscan.core.scan;

import android.graphics.Bitmap;

import com.google.zxing.Result;

public interface ScanCallback {
	boolean onDecoded(Result result, Bitmap photo);
}
