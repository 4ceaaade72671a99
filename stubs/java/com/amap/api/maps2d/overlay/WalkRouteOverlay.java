// Stand-in for the AMap 2D map SDK's WalkRouteOverlay: the legs of a WalkPath, a node marker where each leg starts.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

public class WalkRouteOverlay extends RouteOverlay {
    private final WalkPath mWalkPath;

    public WalkRouteOverlay(Context context, AMap amap, WalkPath walkPath, LatLonPoint start, LatLonPoint end) {
        super(amap, start, end);
        mWalkPath = walkPath;
    }

    @Override
    public void addToMap() {
        for (WalkStep step : mWalkPath.getSteps()) {
            addPolyline(step.getPolyline(), WALK_COLOR);
            addNodeMarker(step.getPolyline().get(0), step.getAction(), step.getInstruction());
        }
        addStartAndEndMarker();
    }
}
