// Stand-in helper, not an AMap SDK class: what the RideStep and WalkStep stand-ins share, one straight leg of a route.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

abstract class RouteStep {
    private final String instruction, orientation, road, action;
    private final float distance, duration;
    private final List<LatLonPoint> polyline;

    RouteStep(String instruction, String orientation, String road, String action, float distance, float duration,
              List<LatLonPoint> polyline) {
        this.instruction = instruction;
        this.orientation = orientation;
        this.road = road;
        this.action = action;
        this.distance = distance;
        this.duration = duration;
        this.polyline = polyline;
    }

    public String getInstruction() {
        return instruction;
    }

    /** "东", "西", "南" or "北". */
    public String getOrientation() {
        return orientation;
    }

    /** "" when no road is known near the leg. */
    public String getRoad() {
        return road;
    }

    /** "左转", "右转", "直行", "掉头" at the end of the leg, or "到达目的地" on the last one. */
    public String getAction() {
        return action;
    }

    public float getDistance() {
        return distance;
    }

    /** Seconds. */
    public float getDuration() {
        return duration;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
