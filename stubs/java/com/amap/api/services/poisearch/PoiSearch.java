package com.amap.api.services.poisearch;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for AMap's POI search (the served one asks AMap's servers, which can't be had): a
 * search around a point asks the local server ({@code GET <url>poi?location=lng,lat&radius=m
 * &keywords=&page=&offset=}, pages from 0), whose URL is the app's setting "key_url_amap" in the
 * default preferences. The page comes on the main thread, 1000 when it was had, else an
 * AMapException code.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private int pageSize = 20;
        private int pageNum;

        /**
         * The category and the city are dropped, so only the keyword reaches the server. AMap's
         * query also filters by them.
         */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /**
         * distanceSort is ignored, so results keep the order the server sends. AMap sorts them by
         * distance when it is true.
         */
        public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final String url = PreferenceManager.getDefaultSharedPreferences(context).getString("key_url_amap", "")
                + "poi?location=" + bound.center.getLongitude() + "," + bound.center.getLatitude() + "&radius=" + bound.radius
                + "&keywords=" + Uri.encode(query.keyword) + "&page=" + query.pageNum + "&offset=" + query.pageSize;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code = AMapException.CODE_AMAP_SUCCESS;
                try (InputStream in = new URL(url).openStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    JSONObject json = new JSONObject(out.toString("UTF-8"));
                    JSONArray pois = json.getJSONArray("pois");
                    ArrayList<PoiItem> items = new ArrayList<>();
                    for (int i = 0; i < pois.length(); i++) {
                        JSONObject p = pois.getJSONObject(i);
                        items.add(new PoiItem(p.getString("id"), new LatLonPoint(p.getDouble("lat"), p.getDouble("lng")),
                                p.getString("name"), p.getString("address")));
                    }
                    // Suggested keywords and suggested cities are always empty here. AMap can fill
                    // them when a search finds few results.
                    result = PoiResult.createPagedResult(query, bound, Collections.<String>emptyList(),
                            Collections.emptyList(), query.pageSize, json.getInt("count"), items);
                } catch (Exception e) {
                    code = AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION;
                }
                final PoiResult answer = result;
                final int rCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(answer, rCode);
                        }
                    }
                });
            }
        }).start();
    }
}
