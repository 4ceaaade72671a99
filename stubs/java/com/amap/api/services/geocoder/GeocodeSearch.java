// Stand-in for the AMap services SDK's GeocodeSearch: reverse geocoding from the stand-in data file (address parts of the
// nearest POI, the POIs within the query radius nearest first), delivered on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StubData;

import java.util.Collections;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener mListener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    /** Code 1000; 1901 and no result when the query has no point. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        final RegeocodeResult result;
        final int code;
        LatLonPoint p = query == null ? null : query.getPoint();
        if (p == null) {
            result = null;
            code = 1901;
        } else {
            StubData.Poi near = StubData.nearestPoi(p.getLatitude(), p.getLongitude());
            List<PoiItem> pois = StubData.poisWithin(p.getLatitude(), p.getLongitude(), query.getRadius());
            String building = pois.isEmpty() ? null : near.title;
            result = new RegeocodeResult(new RegeocodeAddress(near.province, near.city, near.district, near.township,
                    Collections.singletonList(new RegeocodeRoad(near.road)), new StreetNumber(near.number),
                    building, pois));
            code = 1000;
        }
        StubData.post(() -> {
            if (mListener != null) {
                mListener.onRegeocodeSearched(result, code);
            }
        });
    }
}
