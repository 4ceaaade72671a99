// Stand-in for the AMap 2D map SDK's BitmapDescriptor: a marker icon, named by its drawable resource (0: default marker).
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
