package com.norrorel.hezhisu.traffic.widget;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.overlay.RouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;
import com.norrorel.hezhisu.traffic.R;

/**
 * 自定义骑行路线图层
 */
public class RideRouteOverlay extends RouteOverlay {
    private static final int RIDE_COLOR = 0xfff29149;

    private final RidePath mRidePath;

    /**
     * Riding route overlay: one line per step, a node marker where each step starts, and the app's own start and end
     * icons (the same ones the walk and bus overlays use).
     */
    public RideRouteOverlay(Context context, AMap amap, RidePath ridePath, LatLonPoint start, LatLonPoint end) {
        super(amap, start, end);
        mRidePath = ridePath;
    }

    @Override
    public void addToMap() {
        for (RideStep step : mRidePath.getSteps()) {
            addPolyline(step.getPolyline(), RIDE_COLOR);
            addNodeMarker(step.getPolyline().get(0), step.getAction(), step.getInstruction());
        }
        addStartAndEndMarker();
    }

    /**
     * Replaces the default start marker with the app's start icon.
     */
    @Override
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return new BitmapDescriptorFactory().fromResource(R.drawable.icon_map_start);
    }

    /**
     * Replaces the default end marker with the app's end icon.
     */
    @Override
    protected BitmapDescriptor getEndBitmapDescriptor() {
        return new BitmapDescriptorFactory().fromResource(R.drawable.icon_map_end);
    }
}
