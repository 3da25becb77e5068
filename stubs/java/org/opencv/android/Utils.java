package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Stand-in for OpenCV's Android Utils (the Android-only part of OpenCV): copies the pixels of an
 * 8-bit gray, RGB or RGBA Mat into a Bitmap of the same size.
 */
public class Utils {

    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int width = mat.cols();
        int height = mat.rows();
        int channels = mat.channels();
        if (mat.depth() != CvType.CV_8U || bitmap.getWidth() != width || bitmap.getHeight() != height
                || (channels != 1 && channels != 3 && channels != 4)) {
            throw new IllegalArgumentException("matToBitmap: unsupported Mat " + mat);
        }
        byte[] data = new byte[width * height * channels];
        Mat continuous = mat.isContinuous() ? mat : mat.clone();
        continuous.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int o = i * channels;
            if (channels == 1) {
                int v = data[o] & 0xff;
                pixels[i] = Color.rgb(v, v, v);
            } else {
                int alpha = channels == 4 ? data[o + 3] & 0xff : 0xff;
                pixels[i] = Color.argb(alpha, data[o] & 0xff, data[o + 1] & 0xff, data[o + 2] & 0xff);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
