package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * Stand-in for AMap's geocoding client (the served one asks AMap's servers, which can't be had):
 * reverse geocoding asks the local server ({@code GET <url>regeo?location=lng,lat&radius=m}),
 * whose URL is the app's setting "key_url_amap" in the default preferences. The answer comes on
 * the main thread, 1000 when it was had, else an AMapException code.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final String url = PreferenceManager.getDefaultSharedPreferences(context).getString("key_url_amap", "")
                + "regeo?location=" + query.getPoint().getLongitude() + "," + query.getPoint().getLatitude()
                + "&radius=" + (int) query.getRadius();
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result = null;
                int code = AMapException.CODE_AMAP_SUCCESS;
                try (InputStream in = new URL(url).openStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    JSONObject json = new JSONObject(out.toString("UTF-8"));
                    RegeocodeAddress address = new RegeocodeAddress();
                    // Only the formatted address is set. AMap's RegeocodeAddress also carries
                    // parts such as province, city, district and nearby POIs, and none of these
                    // are set here.
                    address.setFormatAddress(json.isNull("formataddress") ? null : json.getString("formataddress"));
                    result = new RegeocodeResult(query, address);
                } catch (Exception e) {
                    // Every failure, including an answer that is not the expected JSON, gives this
                    // one code. AMap reports distinct error codes for different causes.
                    code = AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION;
                }
                final RegeocodeResult answer = result;
                final int rCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(answer, rCode);
                        }
                    }
                });
            }
        }).start();
    }
}
