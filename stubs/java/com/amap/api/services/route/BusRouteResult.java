// Stand-in for the AMap services SDK's BusRouteResult.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class BusRouteResult extends RouteResult {
    private final List<BusPath> paths;

    BusRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<BusPath> paths) {
        super(startPos, targetPos);
        this.paths = paths;
    }

    /** Empty (never null) when no line serves both ends. */
    public List<BusPath> getPaths() {
        return paths;
    }
}
