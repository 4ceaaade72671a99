// Stand-in for the AMap 2D map SDK's Marker: a marker the map keeps until remove().
package com.amap.api.maps2d.model;

import java.util.Collection;

public final class Marker {
    private final LatLng position;
    private final String title, snippet;
    private final BitmapDescriptor icon;
    private boolean visible;
    private final Collection<Marker> owner;

    /** Built by the map, which passes the collection the marker leaves on remove(). */
    public Marker(MarkerOptions options, Collection<Marker> owner) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.visible = options.isVisible();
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

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        owner.remove(this);
    }
}
