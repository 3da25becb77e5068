package com.amap.api.maps.model;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

/**
 * Stand-in for AMap's marker (see {@link com.amap.api.maps.MapView}): a child view of the plain
 * map at its position, or at a fixed screen point after {@link #setPositionByPixels}. Animations
 * are kept but not played.
 */
public class Marker {
    private final AMap map;
    private final View view;
    private final float anchorU;
    private final float anchorV;
    private LatLng position;
    private Point pixels;
    private Object object;
    private Animation animation;

    public Marker(AMap map, MarkerOptions options, View view) {
        this.map = map;
        this.view = view;
        this.position = options.getPosition();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        view.setVisibility(options.isVisible() ? View.VISIBLE : View.GONE);
    }

    public LatLng getPosition() {
        if (pixels != null) {
            return map.getProjection().fromScreenLocation(pixels);
        }
        return position != null ? position : map.getCameraPosition().target;
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
        view.requestLayout();
    }

    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /**
     * Nothing is played here, and the result only tells whether an animation was set. AMap's
     * marker runs the animation on the map.
     */
    public boolean startAnimation() {
        return animation != null;
    }

    public View view() {
        return view;
    }

    public float anchorU() {
        return anchorU;
    }

    public float anchorV() {
        return anchorV;
    }
}
