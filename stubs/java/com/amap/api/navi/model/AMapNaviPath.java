// Stand-in for the AMap navi SDK's AMapNaviPath: a drive route computed by the stand-in AMapNavi.
package com.amap.api.navi.model;

import com.amap.api.services.core.StubData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMapNaviPath {
    private final String labels;
    private final NaviLatLng startPoint, endPoint;
    private final List<AMapNaviStep> steps = new ArrayList<>();
    private final List<AMapTrafficStatus> trafficStatuses = new ArrayList<>();
    private int allLength, allTime;

    /**
     * Stand-in constructor: the route through the corners in order, one step per leg of at least 1 m, timed at speed
     * (m/s). Roads are those the stand-in data file has near each leg.
     */
    public AMapNaviPath(String labels, List<NaviLatLng> corners, double speed) {
        this.labels = labels;
        this.startPoint = corners.get(0);
        this.endPoint = corners.get(corners.size() - 1);
        List<NaviLatLng> legEnds = new ArrayList<>();
        legEnds.add(startPoint);
        for (NaviLatLng c : corners) {
            if (distance(legEnds.get(legEnds.size() - 1), c) >= 1) {
                legEnds.add(c);
            }
        }
        for (int i = 0; i + 1 < legEnds.size(); i++) {
            NaviLatLng a = legEnds.get(i), b = legEnds.get(i + 1);
            int length = (int) Math.round(distance(a, b));
            // Time is the leg length over one constant speed, rounded: 1,000 m at 11.1 m/s gives
            // 90 s.
            int time = (int) Math.round(length / speed);
            String road = StubData.roadNear((a.getLatitude() + b.getLatitude()) / 2, (a.getLongitude() + b.getLongitude()) / 2);
            int icon = 15;
            if (i + 2 < legEnds.size()) {
                NaviLatLng c = legEnds.get(i + 2);
                String turn = StubData.turn(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(),
                        c.getLatitude(), c.getLongitude());
                icon = "左转".equals(turn) ? 2 : "右转".equals(turn) ? 3 : "掉头".equals(turn) ? 8 : 9;
            }
            // The traffic-light count is a made-up figure of one per whole 800 m of leg, so 1,700
            // m gives 2.
            steps.add(new AMapNaviStep(length, time, icon, length / 800,
                    Collections.singletonList(new AMapNaviLink(road.isEmpty() ? "无名道路" : road))));
            trafficStatuses.add(new AMapTrafficStatus(length));
            allLength += length;
            allTime += time;
        }
    }

    private static double distance(NaviLatLng a, NaviLatLng b) {
        return StubData.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    public String getLabels() {
        return labels;
    }

    public List<AMapNaviStep> getSteps() {
        return steps;
    }

    /** Seconds. */
    public int getAllTime() {
        return allTime;
    }

    /** Metres. */
    public int getAllLength() {
        return allLength;
    }

    /** One per step. */
    public List<AMapTrafficStatus> getTrafficStatuses() {
        return trafficStatuses;
    }

}
