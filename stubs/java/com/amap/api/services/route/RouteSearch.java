// Stand-in for the AMap services SDK's RouteSearch: walk and ride routes as straight legs (first along the parallel, then
// along the meridian) timed at the mode's speed; bus routes walk to a line of the stand-in data file, ride it and walk on.
// Results are delivered on the main thread.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StubData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RouteSearch {
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    /** mode, city and night flag are ignored: lines are found by distance alone. */
    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class RideRouteQuery {
        private final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    static final float WALK_SPEED = 1.2f, RIDE_SPEED = 4f, BUS_SPEED = 5f, METRO_SPEED = 10f;
    /** Longest walk to or from a stop, in metres. */
    static final double MAX_WALK_TO_STOP = 2000;
    /** Walk and ride queries whose ends are farther apart fail with 3003 and a null result. */
    static final double MAX_LEG_ROUTE = 100000;
    static final int OK = 1000, INVALID = 1901, TOO_FAR = 3003;

    private OnRouteSearchListener mListener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        mListener = listener;
    }

    /** Code 1000 with paths sorted by duration (empty when no line serves both ends); 1901 and null without both ends. */
    public void calculateBusRouteAsyn(BusRouteQuery query) {
        final LatLonPoint from = query.fromAndTo.from, to = query.fromAndTo.to;
        // The paths are computed on the calling thread before this method returns, unlike the SDK,
        // which runs its searches off the caller's thread; here only the listener call is posted
        // to the main thread, and ride and walk queries work the same way.
        final BusRouteResult result = from == null || to == null ? null : new BusRouteResult(from, to, busPaths(from, to));
        StubData.post(() -> {
            if (mListener != null) {
                mListener.onBusRouteSearched(result, result == null ? INVALID : OK);
            }
        });
    }

    /** Code 1000; 1901 (null result) without both ends or when they coincide; 3003 (null result) beyond 100 km. */
    public void calculateRideRouteAsyn(RideRouteQuery query) {
        final LatLonPoint from = query.fromAndTo.from, to = query.fromAndTo.to;
        final int code = legCode(from, to);
        RideRouteResult result = null;
        if (code == OK) {
            List<RideStep> steps = new ArrayList<>();
            float distance = 0;
            for (Leg leg : legs(from, to, "骑行")) {
                steps.add(new RideStep(leg.instruction, leg.orientation, leg.road, leg.action, leg.distance,
                        leg.distance / RIDE_SPEED, leg.polyline));
                distance += leg.distance;
            }
            result = new RideRouteResult(from, to, Collections.singletonList(
                    new RidePath(distance, Math.round(distance / RIDE_SPEED), steps)));
        }
        final RideRouteResult delivered = result;
        StubData.post(() -> {
            if (mListener != null) {
                mListener.onRideRouteSearched(delivered, code);
            }
        });
    }

    /** As calculateRideRouteAsyn, at walking speed. */
    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        final LatLonPoint from = query.fromAndTo.from, to = query.fromAndTo.to;
        final int code = legCode(from, to);
        WalkRouteResult result = null;
        if (code == OK) {
            List<WalkStep> steps = new ArrayList<>();
            float distance = 0;
            for (Leg leg : legs(from, to, "步行")) {
                steps.add(new WalkStep(leg.instruction, leg.orientation, leg.road, leg.action, leg.distance,
                        leg.distance / WALK_SPEED, leg.polyline));
                distance += leg.distance;
            }
            result = new WalkRouteResult(from, to, Collections.singletonList(
                    new WalkPath(distance, Math.round(distance / WALK_SPEED), steps)));
        }
        final WalkRouteResult delivered = result;
        StubData.post(() -> {
            if (mListener != null) {
                mListener.onWalkRouteSearched(delivered, code);
            }
        });
    }

    private static int legCode(LatLonPoint from, LatLonPoint to) {
        if (from == null || to == null || StubData.distance(from, to) < 1) {
            return INVALID;
        }
        return StubData.distance(from, to) > MAX_LEG_ROUTE ? TOO_FAR : OK;
    }

    private static final class Leg {
        String instruction, orientation, road, action;
        float distance;
        List<LatLonPoint> polyline;
    }

    /** Up to two legs: along the start's parallel to the end's meridian, then along it; legs under 1 m are dropped. */
    private static List<Leg> legs(LatLonPoint from, LatLonPoint to, String verb) {
        List<LatLonPoint> corners = new ArrayList<>();
        corners.add(from);
        LatLonPoint corner = new LatLonPoint(from.getLatitude(), to.getLongitude());
        if (StubData.distance(from, corner) >= 1 && StubData.distance(corner, to) >= 1) {
            corners.add(corner);
        }
        corners.add(to);
        List<Leg> legs = new ArrayList<>();
        for (int i = 0; i + 1 < corners.size(); i++) {
            LatLonPoint a = corners.get(i), b = corners.get(i + 1);
            Leg leg = new Leg();
            leg.distance = (float) StubData.distance(a, b);
            leg.orientation = StubData.orientation(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
            leg.road = StubData.roadNear((a.getLatitude() + b.getLatitude()) / 2, (a.getLongitude() + b.getLongitude()) / 2);
            if (i + 2 < corners.size()) {
                LatLonPoint c = corners.get(i + 2);
                leg.action = StubData.turn(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(),
                        c.getLatitude(), c.getLongitude());
            } else {
                leg.action = "到达目的地";
            }
            leg.instruction = (leg.road.isEmpty() ? "" : "沿" + leg.road) + "向" + leg.orientation + verb
                    + Math.round(leg.distance) + "米" + leg.action;
            List<LatLonPoint> polyline = new ArrayList<>();
            polyline.add(a);
            polyline.add(b);
            leg.polyline = polyline;
            legs.add(leg);
        }
        return legs;
    }

    /** One path per line whose stops nearest each end differ and are within a walk of them, if riding saves walking. */
    private static List<BusPath> busPaths(LatLonPoint from, LatLonPoint to) {
        List<BusPath> paths = new ArrayList<>();
        double direct = StubData.distance(from, to);
        for (StubData.Line line : StubData.lines()) {
            int i = nearestStop(line, from), j = nearestStop(line, to);
            LatLonPoint board = point(line.stops.get(i)), alight = point(line.stops.get(j));
            float walkIn = (float) StubData.distance(from, board), walkOut = (float) StubData.distance(alight, to);
            if (i == j || walkIn > MAX_WALK_TO_STOP || walkOut > MAX_WALK_TO_STOP || walkIn + walkOut >= direct) {
                continue;
            }
            int step = i < j ? 1 : -1;
            List<BusStationItem> passed = new ArrayList<>();
            List<LatLonPoint> polyline = new ArrayList<>();
            float rideDistance = 0;
            for (int k = i; k != j + step; k += step) {
                LatLonPoint p = point(line.stops.get(k));
                if (k != i) {
                    rideDistance += (float) StubData.distance(polyline.get(polyline.size() - 1), p);
                    if (k != j) {
                        passed.add(new BusStationItem(line.stops.get(k).name, p));
                    }
                }
                polyline.add(p);
            }
            String first = line.stops.get(step > 0 ? 0 : line.stops.size() - 1).name;
            String last = line.stops.get(step > 0 ? line.stops.size() - 1 : 0).name;
            float rideTime = rideDistance / ("地铁线路".equals(line.type) ? METRO_SPEED : BUS_SPEED);
            RouteBusLineItem ride = new RouteBusLineItem(line.name + "(" + first + "-" + last + ")", line.type,
                    new BusStationItem(line.stops.get(i).name, board), new BusStationItem(line.stops.get(j).name, alight),
                    passed, rideDistance, rideTime, polyline);
            List<BusStep> steps = new ArrayList<>();
            steps.add(new BusStep(new RouteBusWalkItem(from, board, walkIn, Math.round(walkIn / WALK_SPEED)),
                    Collections.singletonList(ride)));
            if (walkOut >= 1) {
                steps.add(new BusStep(new RouteBusWalkItem(alight, to, walkOut, Math.round(walkOut / WALK_SPEED)),
                        new ArrayList<>()));
            }
            long duration = Math.round((walkIn + walkOut) / WALK_SPEED + rideTime);
            paths.add(new BusPath(walkIn + rideDistance + walkOut, duration, walkIn + walkOut, rideDistance, line.fare, steps));
        }
        paths.sort(Comparator.comparingLong(BusPath::getDuration));
        return paths;
    }

    private static int nearestStop(StubData.Line line, LatLonPoint p) {
        int best = 0;
        for (int k = 1; k < line.stops.size(); k++) {
            if (StubData.distance(point(line.stops.get(k)), p) < StubData.distance(point(line.stops.get(best)), p)) {
                best = k;
            }
        }
        return best;
    }

    private static LatLonPoint point(StubData.Stop stop) {
        return new LatLonPoint(stop.lat, stop.lng);
    }
}
