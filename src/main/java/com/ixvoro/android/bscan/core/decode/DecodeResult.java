package com.ixvoro.android.bscan.core.decode;

import com.google.zxing.Result;

import org.opencv.core.Mat;

/**
 * One decoded frame: the gray frame, the straightened region when one was located, and the
 * zxing result (null on a miss).
 */
public class DecodeResult {
    public Mat matrix;
    public Mat cellMatrix;
    public Result result;
}
