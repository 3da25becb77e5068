/*
 * Shows a received location message on a map. The intent's "data" extra is a JSON-serialized
 * TIMLocationElem: its desc is split into a name line and an address line, and its coordinates
 * place a marker and centre an AMap view at zoom 16. The MapView must receive the activity
 * lifecycle calls (create, resume, pause, save state, destroy), and the overrides below forward
 * each one.
 */
package com.ixvoro.android.discovery.ui.location;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.ui.base.BaseActivity;
import com.ixvoro.android.discovery.util.JsonUtil;
import com.tencent.TIMLocationElem;

/**
 * 查看位置消息：地图上标出位置，下方显示地点名称和地址（desc 为 "名称|地址"）
 */
public class LocationDetailActivity extends BaseActivity {
    /**
     * Kept as a field because every lifecycle override after onCreate forwards to it.
     */
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_detail);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        TIMLocationElem elem = JsonUtil.fromJson(getIntent().getStringExtra("data"), TIMLocationElem.class);
        // split takes a regular expression, so the pipe is escaped. "Cafe|1 Main St" gives
        // ["Cafe", "1 Main St"]. A desc without a pipe yields a single element, which leaves the
        // address line empty.
        String[] desc = elem.getDesc().split("\\|");
        ((TextView) findViewById(R.id.title)).setText(desc[0]);
        ((TextView) findViewById(R.id.snippet)).setText(desc.length > 1 ? desc[1] : "");

        mapView = (MapView) findViewById(R.id.location_map);
        // The MapView must get onCreate with the saved state before getMap is used below.
        mapView.onCreate(savedInstanceState);
        AMap aMap = mapView.getMap();
        LatLng latLng = new LatLng(elem.getLatitude(), elem.getLongitude());
        aMap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the superclass teardown runs, the reverse of onResume, where
        // the superclass goes first.
        mapView.onDestroy();
        super.onDestroy();
    }
}
