// Stand-in for the AMap 2D map SDK's PolylineOptions.
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers a polyline's points in order, and its colour.
 */
public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xff000000;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng p : points) {
            this.points.add(p);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }
}
