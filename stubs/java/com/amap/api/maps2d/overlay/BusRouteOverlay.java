// Stand-in for the AMap 2D map SDK's BusRouteOverlay: walks and rides of a BusPath, a node marker where each ride boards.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;

import java.util.Arrays;

public class BusRouteOverlay extends RouteOverlay {
    private final BusPath mBusPath;

    public BusRouteOverlay(Context context, AMap amap, BusPath busPath, LatLonPoint start, LatLonPoint end) {
        super(amap, start, end);
        mBusPath = busPath;
    }

    @Override
    public void addToMap() {
        for (BusStep step : mBusPath.getSteps()) {
            RouteBusWalkItem walk = step.getWalk();
            if (walk != null) {
                // Walks are drawn as one straight line from origin to destination, where the SDK's
                // overlay follows the walk's step polylines.
                addPolyline(Arrays.asList(walk.getOrigin(), walk.getDestination()), WALK_COLOR);
            }
            for (RouteBusLineItem line : step.getBusLines()) {
                addPolyline(line.getPolyline(), BUS_COLOR);
                addNodeMarker(line.getDepartureBusStation().getLatLonPoint(), line.getBusLineName(),
                        line.getDepartureBusStation().getBusStationName());
            }
        }
        addStartAndEndMarker();
    }
}
