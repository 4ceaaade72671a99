// Stand-in for the AMap location SDK's AMapLocationClient, a device: each startLocation reports one fix, posted to the
// main thread. The position is the Java system property "amap.location" ("lat,lng"), by default the app's fallback
// point in Huizhou; the address parts are those of the stand-in data file's POI nearest to it.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StubData;

public class AMapLocationClient {
    public static final String LOCATION_PROPERTY = "amap.location";
    private static final double DEFAULT_LAT = 23.112372, DEFAULT_LNG = 114.415568;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onLocationChanged(fix());
            }
        }
    };
    private AMapLocationListener mListener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        mHandler.removeCallbacks(mReport);
        mHandler.post(mReport);
    }

    /** A fix not yet delivered is dropped. */
    public void stopLocation() {
        mHandler.removeCallbacks(mReport);
    }

    public void onDestroy() {
        mHandler.removeCallbacks(mReport);
        mListener = null;
    }

    /** Error code 0, or 1 (no position) when the setting is not "lat,lng". */
    private static AMapLocation fix() {
        AMapLocation location = new AMapLocation("lbs");
        double lat = DEFAULT_LAT, lng = DEFAULT_LNG;
        String setting = System.getProperty(LOCATION_PROPERTY);
        if (setting != null && !setting.trim().isEmpty()) {
            try {
                String[] parts = setting.split(",");
                lat = Double.parseDouble(parts[0].trim());
                lng = Double.parseDouble(parts[1].trim());
            } catch (RuntimeException e) {
                location.setError(1, "bad " + LOCATION_PROPERTY + " setting: " + setting);
                return location;
            }
        }
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        StubData.Poi poi = StubData.nearestPoi(lat, lng);
        location.setAddress("中国", poi.province, poi.city, poi.district, poi.road, poi.number, poi.title);
        return location;
    }
}
