/*
 * Walking route overlay that keeps the base class's route drawing but swaps the start and end
 * markers for the icon_map_start and icon_map_end drawables. The constructor passes its arguments
 * through unchanged.
 */
package com.norrorel.hezhisu.traffic.widget;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.norrorel.hezhisu.traffic.R;

/**
 * 自定义路线规划图层
 */
public class MyWalkRouteOverlay extends WalkRouteOverlay {
    public MyWalkRouteOverlay(Context context, AMap amap, WalkPath walkPath, LatLonPoint start, LatLonPoint end) {
        super(context, amap, walkPath, start, end);
    }

    /**
     * Builds a new descriptor from the resource on each call instead of caching one.
     */
    @Override
    protected BitmapDescriptor getStartBitmapDescriptor() {
        BitmapDescriptor reBitmapDescriptor;
            reBitmapDescriptor = new BitmapDescriptorFactory().fromResource(R.drawable.icon_map_start);
        return reBitmapDescriptor;
    }

    /**
     * Uses the end-marker drawable; the same resource is used by the bus overlay.
     */
    @Override
    protected BitmapDescriptor getEndBitmapDescriptor() {
        BitmapDescriptor reBitmapDescriptor;
        reBitmapDescriptor = new BitmapDescriptorFactory().fromResource(R.drawable.icon_map_end);
        return reBitmapDescriptor;
    }
}
