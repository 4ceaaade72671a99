// Stand-in for the AMap navi SDK's AMapNavi (one per process): drive routes as straight legs between the ends and the
// way points, one route or three (推荐 / 距离最短 / 躲避拥堵) when the strategy asks for several; results, failures and the
// start of navigation are reported to the listeners on the main thread. Nothing is driven after the start.
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.StubData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AMapNavi {
    /** strategyConvert flags (the stand-in's own encoding). */
    private static final int AVOID_CONGESTION = 1, AVOID_HIGHWAY = 2, AVOID_COST = 4, PRIORITISE_HIGHWAY = 8,
            MULTIPLE_ROUTE = 16;
    /** onCalculateRouteFailure codes: start missing; end missing or equal to the start. */
    public static final int ERROR_START = 3, ERROR_END = 6;
    private static final double RECOMMENDED_SPEED = 11.1, SHORTEST_SPEED = 8.3, AVOID_SPEED = 13.9;
    /** The 躲避拥堵 route runs this many degrees of latitude past the end's parallel before turning back. */
    private static final double DETOUR = 0.003;

    private static AMapNavi sInstance;

    private final List<AMapNaviListener> mListeners = new ArrayList<>();
    private final HashMap<Integer, AMapNaviPath> mPaths = new HashMap<>();
    private int mSelectedId = -1;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AMapNavi();
        }
        return sInstance;
    }

    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        return (avoidCongestion ? AVOID_CONGESTION : 0) | (avoidHighway ? AVOID_HIGHWAY : 0)
                | (avoidCost ? AVOID_COST : 0) | (prioritiseHighway ? PRIORITISE_HIGHWAY : 0)
                | (multipleRoute ? MULTIPLE_ROUTE : 0);
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Replaces the routes with new ones from the first point of from to the first point of to, through wayPoints
     * (may be null). Route ids are 0, 1, 2 in the order 推荐, 距离最短, 躲避拥堵 with the multi-route flag, else one route
     * (躲避拥堵 if the strategy avoids congestion, else 推荐) with id 0; route 0 is selected. Returns false, and reports
     * ERROR_START or ERROR_END, when an end is missing or the ends coincide.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        mPaths.clear();
        mSelectedId = -1;
        NaviLatLng start = from == null || from.isEmpty() ? null : from.get(0);
        NaviLatLng end = to == null || to.isEmpty() ? null : to.get(0);
        final int error = start == null ? ERROR_START : end == null || StubData.distance(start.getLatitude(),
                start.getLongitude(), end.getLatitude(), end.getLongitude()) < 1 ? ERROR_END : 0;
        if (error != 0) {
            StubData.post(() -> {
                for (AMapNaviListener l : new ArrayList<>(mListeners)) {
                    l.onCalculateRouteFailure(error);
                }
            });
            return false;
        }
        List<NaviLatLng> points = new ArrayList<>();
        points.add(start);
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(end);
        if ((strategy & MULTIPLE_ROUTE) != 0) {
            mPaths.put(0, new AMapNaviPath("推荐", corners(points, false), RECOMMENDED_SPEED));
            mPaths.put(1, new AMapNaviPath("距离最短", points, SHORTEST_SPEED));
            mPaths.put(2, new AMapNaviPath("躲避拥堵", corners(points, true), AVOID_SPEED));
        } else if ((strategy & AVOID_CONGESTION) != 0) {
            mPaths.put(0, new AMapNaviPath("躲避拥堵", corners(points, true), AVOID_SPEED));
        } else {
            mPaths.put(0, new AMapNaviPath("推荐", corners(points, false), RECOMMENDED_SPEED));
        }
        mSelectedId = 0;
        final int[] ids = new int[mPaths.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i;
        }
        StubData.post(() -> {
            for (AMapNaviListener l : new ArrayList<>(mListeners)) {
                l.onCalculateRouteSuccess(ids);
            }
        });
        return true;
    }

    /**
     * Each stretch a to b goes along a's parallel then b's meridian; with detour it goes along a's meridian to DETOUR
     * past b's parallel, along that parallel, and back to b.
     */
    private static List<NaviLatLng> corners(List<NaviLatLng> points, boolean detour) {
        List<NaviLatLng> corners = new ArrayList<>();
        corners.add(points.get(0));
        for (int i = 0; i + 1 < points.size(); i++) {
            NaviLatLng a = points.get(i), b = points.get(i + 1);
            if (detour) {
                double lat = b.getLatitude() + (b.getLatitude() >= a.getLatitude() ? DETOUR : -DETOUR);
                corners.add(new NaviLatLng(lat, a.getLongitude()));
                corners.add(new NaviLatLng(lat, b.getLongitude()));
            } else {
                corners.add(new NaviLatLng(a.getLatitude(), b.getLongitude()));
            }
            corners.add(b);
        }
        return corners;
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return mPaths;
    }

    public boolean selectRouteId(int routeId) {
        if (!mPaths.containsKey(routeId)) {
            return false;
        }
        mSelectedId = routeId;
        return true;
    }

    /** The selected route, or null before a successful calculation. */
    public AMapNaviPath getNaviPath() {
        return mPaths.get(mSelectedId);
    }

    /** With a selected route and type GPS or EMULATOR, reports onStartNavi(type) and returns true. */
    public boolean startNavi(final int naviType) {
        if (getNaviPath() == null || (naviType != NaviType.GPS && naviType != NaviType.EMULATOR)) {
            return false;
        }
        StubData.post(() -> {
            for (AMapNaviListener l : new ArrayList<>(mListeners)) {
                l.onStartNavi(naviType);
            }
        });
        return true;
    }

    /** Nothing is driven after the start, so there is nothing to stop. */
    public void stopNavi() {
    }

    /** Drops listeners and routes; the next getInstance makes a new navigator. */
    public void destroy() {
        mListeners.clear();
        mPaths.clear();
        mSelectedId = -1;
        synchronized (AMapNavi.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
