/*
 * Contract between LocationPresenter and the location-picking screen: the presenter registers
 * through setPresenter, takes the map from getAMap, and reports list, progress and screenshot
 * results through the other methods.
 */
package com.ixvoro.android.discovery.ui.location;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * 选择位置界面，由 LocationPresenter 驱动
 */
public interface LocationView {

    void setPresenter(LocationPresenter presenter);

    AMap getAMap();

    void onScreenShotComplete(String path);

    void clearList();

    PoiItem getCheckedPoiItem();

    void showProgressBar(boolean show);

    void onPoiItemsLoaded(List<PoiItem> poiItems);

    void onDragLocationLoaded(PoiItem poiItem);
}
