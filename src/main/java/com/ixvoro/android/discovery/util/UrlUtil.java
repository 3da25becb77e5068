/*
 * Static helpers: ASCII letter tests, conversion between the two AMap coordinate types, a URL
 * pattern check, a connectivity check through the application held by ApplicationHolder, and PNG
 * encoding of bitmaps.
 */
package com.ixvoro.android.discovery.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.io.ByteArrayOutputStream;

public class UrlUtil {

    public static boolean isLetter(String text) {
        // True only for a single ASCII letter: "a" passes, while "ab" and "1" do not.
        return text != null && text.length() == 1 && startsWithLetter(text);
    }

    public static boolean startsWithLetter(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        char c = text.charAt(0);
        // Only A to Z and a to z count, so digits and Chinese characters are not letters.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    public static LatLonPoint toLatLonPoint(LatLng latLng) {
        // A null argument here, or in toLatLng, throws NullPointerException.
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public static boolean isValidUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    public static boolean isNetworkAvailable() {
        Context context = ApplicationHolder.getApplication();
        // If no application has been registered yet, the device is reported as offline.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            // When recycle is true, the caller's bitmap can no longer be used after this call.
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean recycle) {
        return bitmapToBytes(bitmap, recycle);
    }
}
