// Stand-in for the AMap 3D map SDK's Marker: a marker the map keeps until remove().
package com.amap.api.maps.model;

import java.util.Collection;

public final class Marker {
    private final LatLng position;
    private final String title, snippet;
    private final BitmapDescriptor icon;
    private final Collection<Marker> owner;

    /** Built by the map, which passes the collection the marker leaves on remove(). */
    public Marker(MarkerOptions options, Collection<Marker> owner) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.owner = owner;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        owner.remove(this);
    }
}
