// Stand-in for the AMap navi SDK's AMapTrafficStatus: a stretch of a route whose traffic is known (the stand-in has
// no traffic data, so every stretch is one step).
package com.amap.api.navi.model;

public class AMapTrafficStatus {
    private final int length;

    AMapTrafficStatus(int length) {
        this.length = length;
    }

    /** Metres. */
    public int getLength() {
        return length;
    }
}
