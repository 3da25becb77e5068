/*
 * Lets the user pick a location to send, using a map with a centred pin above a single-choice list
 * of nearby points of interest. A LocationPresenter does the locating, searching and
 * screenshotting, and calls back through the LocationView methods to clear or extend the list,
 * toggle progress and hand over the screenshot. Tapping a row moves the map there, and scrolling
 * to the end asks for more results. Send takes a map screenshot, then returns the checked PoiItem
 * as "poi" and the image path as "path" with RESULT_OK.
 */
package com.ixvoro.android.discovery.ui.location;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.PoiItem;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.ui.base.BaseActivity;
import com.ixvoro.android.discovery.util.ToastUtil;
import com.ixvoro.android.discovery.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择位置：地图中心的大头针和附近的地点列表，发送时返回选中的地点（poi）和地图截图（path）
 */
public class LocationPickActivity extends BaseActivity implements LocationView {
    private MapView mapView;
    private ListView listView;
    private ProgressBar progressBar;
    private LocationPresenter presenter;
    /**
     * Backing list shared with the adapter. It changes only through the view callbacks below, and
     * the ListView's checked position indexes into it.
     */
    private final List<PoiItem> poiItems = new ArrayList<>();
    private PoiItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_pick);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mapView = (MapView) findViewById(R.id.location_map);
        mapView.onCreate(savedInstanceState);
        progressBar = (ProgressBar) findViewById(R.id.location_progress);
        listView = (ListView) findViewById(R.id.location_list);
        // Single-choice mode keeps at most one checked row, and getCheckedPoiItem reads that row
        // back as the selection to send.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new PoiItemAdapter(this, poiItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the map to the tapped item's coordinates, then asks the presenter to
                // search around the checked item.
                presenter.animateToLatLng(UrlUtil.toLatLng(poiItems.get(position).getLatLonPoint()));
                presenter.searchCheckedPoiItem(true, true);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滑到列表底部时加载下一页
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    presenter.searchPois();
                }
            }
        });

        // The instance is not stored here: the presenter field is assigned only through
        // setPresenter, so the calls that follow depend on the constructor having called it.
        new LocationPresenter(this, this);
        presenter.initMyLocation();
        // Locating starts at once only when permission is already held; otherwise
        // onRequestPermissionsResult starts it.
        if (presenter.checkLocationPermission(this)) {
            presenter.startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denied permission abandons locating. An empty grantResults array passes the
        // loop and still starts locating.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        presenter.startLocation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_location_pick, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.menu_send) {
            // Send is refused with a toast when no row is checked; otherwise the result is
            // returned later from onScreenShotComplete.
            if (getCheckedPoiItem() == null) {
                ToastUtil.show(this, "请选择位置");
            } else {
                presenter.takeScreenShot();
            }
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
        // The presenter is released first, while the map it obtained through getAMap still exists.
        presenter.release();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void setPresenter(LocationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public AMap getAMap() {
        return mapView.getMap();
    }

    @Override
    public void onScreenShotComplete(String path) {
        Intent data = new Intent();
        // The checked row is read when the screenshot finishes, so the row checked at that moment
        // is the one returned as a Parcelable extra.
        data.putExtra("poi", getCheckedPoiItem());
        data.putExtra("path", path);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void clearList() {
        poiItems.clear();
        // Clearing choices keeps an old checked position from pointing at a row of the next result
        // set.
        listView.clearChoices();
        adapter.notifyDataSetChanged();
    }

    @Override
    public PoiItem getCheckedPoiItem() {
        int position = listView.getCheckedItemPosition();
        // The size check covers a checked position left over after the list shrank, so the method
        // returns null instead of throwing.
        return position == ListView.INVALID_POSITION || position >= poiItems.size() ? null : poiItems.get(position);
    }

    @Override
    public void showProgressBar(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPoiItemsLoaded(List<PoiItem> items) {
        poiItems.addAll(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * 拖动地图后，中心点的地址排在第一位并选中
     */
    @Override
    public void onDragLocationLoaded(PoiItem poiItem) {
        // The insert shifts every existing row down one place, so an earlier checked position
        // would now point at a different row; checking 0 moves the selection to the new item.
        poiItems.add(0, poiItem);
        adapter.notifyDataSetChanged();
        listView.setItemChecked(0, true);
    }
}
