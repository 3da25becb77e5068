/*
 * Decodes a barcode from a camera frame's 8-bit luminance plane with ZXing. It first tries the
 * whole frame. If that yields no text, it uses CellDecoder to locate and straighten a likely
 * barcode area and decodes that crop. The returned DecodeResult carries the frame Mat, the crop
 * when one was found, and the ZXing Result, which is null when neither attempt succeeds.
 */
package com.ixvoro.android.bscan.core.decode;

import android.text.TextUtils;

import com.ixvoro.android.bscan.core.AppConfig;
import com.ixvoro.android.bscan.core.cell.CellDecoder;
import com.ixvoro.android.bscan.core.logging.AppLog;
import com.ixvoro.android.bscan.core.logging.ConditionalLog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Date;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class BarcodeDecoder {
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Any failure, including ZXing finding no code, becomes null, so callers test the result
     * instead of catching.
     */
    private Result decodeLuminance(LuminanceSource source) {
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            return reader.decode(bitmap, AppConfig.DECODE_HINTS);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public DecodeResult decodeFrame(byte[] bytes, int width, int height) {
        DecodeResult decodeResult = new DecodeResult();
        try {
            PlanarYUVLuminanceSource source;
            Date before = new Date();
            // The first height*width bytes are read as one 8-bit channel, which is the same plane
            // PlanarYUVLuminanceSource reads below.
            Mat mat = new Mat(height, width, CvType.CV_8UC1);
            mat.put(0, 0, bytes);
            decodeResult.matrix = mat;
            Date after = new Date();
            ConditionalLog.debug("BDecoder", "create mat from yuvdata use:" + (after.getTime() - before.getTime()));

            Result result = null;
            // With testMode set, result stays null and the region search below always runs.
            if (!AppConfig.testMode) {
                // 1 直接解码试试
                source = new PlanarYUVLuminanceSource(bytes, width, height, 0, 0, width, height, false);
                result = decodeLuminance(source);
                ConditionalLog.debug("BDecoder", "first zxing decode use:" + (new Date().getTime() - after.getTime()));
            }

            if (result == null || TextUtils.isEmpty(result.getText())) {
                // 2 定位区域
                Mat sourceMat = mat.clone();// 备份原图
                // preprocess, classifyCells and locateArea must run in this order, since each uses
                // the state the previous one left.
                CellDecoder cellDecoder = new CellDecoder(sourceMat, mat);
                cellDecoder.preprocess();
                cellDecoder.classifyCells();
                boolean success = cellDecoder.locateArea();
                // 3 定位成功则二次解码 否则认为解码失败（也有可能出现误识别）
                if (success) {
                    Date start = new Date();
                    Mat cellMat = cellDecoder.image;
                    // One byte per element, sized width()*height() to match the luminance source built on
                    // the next lines.
                    byte[] cellYuvData = new byte[cellMat.width() * cellMat.height()];
                    // The crop is warped from a single-channel Mat, so its bytes fill the array
                    // exactly.
                    cellMat.get(0, 0, cellYuvData);
                    decodeResult.cellMatrix = cellMat;
                    source = new PlanarYUVLuminanceSource(cellYuvData, cellMat.width(), cellMat.height(), 0, 0, cellMat.width(), cellMat.height(), false);
                    result = decodeLuminance(source);
                    ConditionalLog.debug("BDecoder", "after find area, decode again use:" + (new Date().getTime() - start.getTime()));
                }
            }
            decodeResult.result = result;
            return decodeResult;
        } catch (Exception e) {
            AppLog.error("BDecoder", "decodeCell error", e);
        }
        // Any exception discards the partial result, so the caller gets an empty DecodeResult
        // without the frame Mat.
        return new DecodeResult();
    }

}
