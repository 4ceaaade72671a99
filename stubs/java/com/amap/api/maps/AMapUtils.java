// Stand-in for the AMap 3D map SDK's AMapUtils.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.StubData;

public final class AMapUtils {
    private AMapUtils() {
    }

    /** Great-circle distance in metres. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        return (float) StubData.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }
}
