// Stand-in for the AMap services SDK's RideStep: one straight leg; the instruction contains the road and the action.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RideStep extends RouteStep {
    RideStep(String instruction, String orientation, String road, String action, float distance, float duration,
             List<LatLonPoint> polyline) {
        super(instruction, orientation, road, action, distance, duration, polyline);
    }
}
