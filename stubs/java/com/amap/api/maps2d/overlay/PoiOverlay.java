// Stand-in for the AMap 2D map SDK's PoiOverlay: one marker per POI (title, snippet, icon from getBitmapDescriptor).
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds one marker per POI and keeps them, so removeFromMap takes off only those; zoomToSpan
 * centres the camera on all the POIs.
 */
public class PoiOverlay {
    private final AMap mAMap;
    private final List<PoiItem> mPois;
    private final List<Marker> mMarkers = new ArrayList<>();

    public PoiOverlay(AMap amap, List<PoiItem> pois) {
        mAMap = amap;
        mPois = pois;
    }

    public void addToMap() {
        for (int i = 0; i < mPois.size(); i++) {
            PoiItem poi = mPois.get(i);
            mMarkers.add(mAMap.addMarker(new MarkerOptions().position(RouteOverlay.toLatLng(poi.getLatLonPoint()))
                    .title(poi.getTitle()).snippet(poi.getSnippet()).icon(getBitmapDescriptor(i))));
        }
    }

    public void removeFromMap() {
        for (Marker m : mMarkers) {
            m.remove();
        }
        mMarkers.clear();
    }

    public void zoomToSpan() {
        List<LatLng> points = new ArrayList<>();
        for (PoiItem poi : mPois) {
            points.add(RouteOverlay.toLatLng(poi.getLatLonPoint()));
        }
        if (!points.isEmpty()) {
            RouteOverlay.moveCameraToSpan(mAMap, points);
        }
    }

    protected BitmapDescriptor getBitmapDescriptor(int index) {
        return BitmapDescriptorFactory.defaultMarker();
    }
}
