package com.amap.api.maps;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for AMap's projection (see {@link MapView}): Web Mercator with 256 pixels for the
 * world at zoom 0, the camera target at the centre of the view.
 */
public class Projection {
    private final AMap map;
    private final View view;

    Projection(AMap map, View view) {
        this.map = map;
        this.view = view;
    }

    /**
     * Only the camera target and zoom are used here. AMap's own projection also takes the camera's
     * tilt and bearing into account, and both are ignored here.
     */
    public Point toScreenLocation(LatLng latLng) {
        double scale = scale();
        double[] c = world(map.getCameraPosition().target, scale);
        double[] p = world(latLng, scale);
        return new Point((int) Math.round(p[0] - c[0] + view.getWidth() / 2), (int) Math.round(p[1] - c[1] + view.getHeight() / 2));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = scale();
        double[] c = world(map.getCameraPosition().target, scale);
        double x = c[0] + point.x - view.getWidth() / 2;
        double y = c[1] + point.y - view.getHeight() / 2;
        double lng = x / scale * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / scale))));
        return new LatLng(lat, lng);
    }

    private double scale() {
        return 256 * Math.pow(2, map.getCameraPosition().zoom);
    }

    private static double[] world(LatLng latLng, double scale) {
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        return new double[]{(latLng.longitude + 180) / 360 * scale,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale};
    }
}
