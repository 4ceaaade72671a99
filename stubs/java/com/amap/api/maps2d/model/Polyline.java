// Stand-in for the AMap 2D map SDK's Polyline: a line the map keeps until remove().
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final int color;
    private final Collection<Polyline> owner;

    /** Built by the map, which passes the collection the line leaves on remove(). */
    public Polyline(PolylineOptions options, Collection<Polyline> owner) {
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.owner = owner;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        owner.remove(this);
    }
}
