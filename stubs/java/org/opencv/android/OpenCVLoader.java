package org.opencv.android;

/**
 * Stand-in for OpenCV's Android loader (the Android-only part of OpenCV): loads the native
 * library that org.openpnp:opencv bundles for this machine (Linux x86_64 or arm64).
 */
public class OpenCVLoader {

    /** Loads the natives once per class loader; false when they can't be loaded. */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
