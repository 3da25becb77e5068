package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's map controller (see {@link MapView}): keeps the camera, the markers, the
 * listeners and the "my location" style the app sets. A camera move ends at once; the camera
 * listener hears of it on the main thread (moves made before then are reported once). "My
 * location" activates the location source when the map has loaded and centres the camera on its
 * fixes as the style's type asks (show only, the first fix, or every fix).
 */
public class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(39.90923, 116.397428), 10);
    private boolean cameraReportPending;
    private boolean loaded;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean sourceActive;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private Location myLocation;

    AMap(MapView view) {
        this.view = view;
        this.projection = new Projection(this, view);
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        camera = new CameraPosition(target, zoom, camera.tilt, camera.bearing);
        view.requestLayout();
        if (!cameraReportPending) {
            cameraReportPending = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cameraReportPending = false;
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChange(camera);
                        cameraChangeListener.onCameraChangeFinish(camera);
                    }
                }
            });
        }
    }

    /**
     * This jumps at once, just as moveCamera does. AMap's own animateCamera moves the camera over
     * a duration, so here the new position can be read back right after the call.
     */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public final Marker addMarker(MarkerOptions options) {
        ImageView icon = new ImageView(view.getContext());
        if (options.getIcon() != null) {
            icon.setImageBitmap(options.getIcon().getBitmap());
        }
        final Marker marker = new Marker(this, options, icon);
        // The value the click listener returns is ignored here. In AMap, returning false lets the
        // map's default marker handling go on, such as showing the info window.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        markers.add(marker);
        view.addView(icon);
        return marker;
    }

    List<Marker> markers() {
        return markers;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationSource();
    }

    public final void setLocationSource(LocationSource source) {
        this.locationSource = source;
        updateLocationSource();
    }

    public final void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final Projection getProjection() {
        return projection;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public final void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
    }

    /** Draws the view as it is into a bitmap (null while it has no size). */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(bitmap));
                }
                listener.onMapScreenShot(bitmap);
                listener.onMapScreenShot(bitmap, bitmap == null ? 0 : 1);
            }
        });
    }

    void onLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
                updateLocationSource();
            }
        });
    }

    private void updateLocationSource() {
        if (locationSource == null) {
            return;
        }
        if (myLocationEnabled && loaded && !sourceActive) {
            sourceActive = true;
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    boolean first = myLocation == null;
                    myLocation = location;
                    int type = myLocationStyle.getMyLocationType();
                    if (type != MyLocationStyle.LOCATION_TYPE_SHOW && (first || type != MyLocationStyle.LOCATION_TYPE_LOCATE)) {
                        moveCamera(new CameraUpdate(new LatLng(location.getLatitude(), location.getLongitude()), Float.NaN));
                    }
                }
            });
        } else if (!myLocationEnabled && sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }
}
