// Stand-in helper, not an AMap SDK class: the AMap stand-ins' shared data file (stubs/resources/amap/amap_data.json),
// great-circle distance and main-thread delivery.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class StubData {
    public static final class Poi {
        public String id, title, address, province, city, district, township, road, number;
        public double lat, lng;
    }

    public static final class Stop {
        public String name;
        public double lat, lng;
    }

    public static final class Line {
        public String name, type;
        public float fare;
        public List<Stop> stops;
    }

    public static final class Weather {
        public String city, weather, temperature;
    }

    private static final class Data {
        List<Poi> pois;
        List<Line> lines;
        List<Weather> weather;
    }

    /** A road counts as "near" a point within this many metres. */
    private static final double ROAD_RADIUS = 3000;
    private static Data sData;

    private StubData() {
    }

    private static synchronized Data data() {
        if (sData == null) {
            try (Reader reader = new InputStreamReader(StubData.class.getClassLoader()
                    .getResourceAsStream("amap/amap_data.json"), StandardCharsets.UTF_8)) {
                sData = new Gson().fromJson(reader, Data.class);
            } catch (Exception e) {
                throw new IllegalStateException("amap/amap_data.json missing from the class path", e);
            }
        }
        return sData;
    }

    public static List<Poi> pois() {
        return data().pois;
    }

    public static List<Line> lines() {
        return data().lines;
    }

    /** The live weather of a city, or null when the data file has none for it. */
    public static Weather weather(String city) {
        if (city == null || city.isEmpty()) {
            return null;
        }
        for (Weather w : data().weather) {
            if (cityMatches(w.city, city)) {
                return w;
            }
        }
        return null;
    }

    /** True when the query city is empty or names the same city ("惠州" matches "惠州市"). */
    public static boolean cityMatches(String city, String query) {
        if (query == null || query.isEmpty()) {
            return true;
        }
        return city != null && (city.startsWith(query) || query.startsWith(city));
    }

    public static Poi nearestPoi(double lat, double lng) {
        Poi best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Poi poi : pois()) {
            double d = distance(lat, lng, poi.lat, poi.lng);
            if (d < bestDistance) {
                best = poi;
                bestDistance = d;
            }
        }
        return best;
    }

    /** The road of the POI nearest the point, or "" when no POI is within 3 km. */
    public static String roadNear(double lat, double lng) {
        Poi poi = nearestPoi(lat, lng);
        return poi != null && distance(lat, lng, poi.lat, poi.lng) <= ROAD_RADIUS ? poi.road : "";
    }

    /** The POIs within radius metres of the point, nearest first. */
    public static List<PoiItem> poisWithin(double lat, double lng, double radius) {
        List<Poi> found = new ArrayList<>();
        for (Poi poi : pois()) {
            if (distance(lat, lng, poi.lat, poi.lng) <= radius) {
                found.add(poi);
            }
        }
        found.sort((a, b) -> Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng)));
        List<PoiItem> items = new ArrayList<>();
        for (Poi poi : found) {
            items.add(toPoiItem(poi));
        }
        return items;
    }

    public static PoiItem toPoiItem(Poi poi) {
        PoiItem item = new PoiItem(poi.id, new LatLonPoint(poi.lat, poi.lng), poi.title, poi.address);
        item.setCityName(poi.city);
        return item;
    }

    /** Great-circle (haversine) distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    public static double distance(LatLonPoint a, LatLonPoint b) {
        return distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    /** "东"/"西" for a move along a parallel, "北"/"南" for one along a meridian. */
    public static String orientation(double fromLat, double fromLng, double toLat, double toLng) {
        if (Math.abs(toLng - fromLng) >= Math.abs(toLat - fromLat)) {
            return toLng >= fromLng ? "东" : "西";
        }
        return toLat >= fromLat ? "北" : "南";
    }

    /** The turn at (lat1, lng1) from the leg arriving there to the leg leaving for (lat2, lng2): 左转, 右转, 直行 or 掉头. */
    public static String turn(double lat0, double lng0, double lat1, double lng1, double lat2, double lng2) {
        double k = Math.cos(Math.toRadians(lat1));
        double x1 = (lng1 - lng0) * k, y1 = lat1 - lat0, x2 = (lng2 - lng1) * k, y2 = lat2 - lat1;
        double cross = x1 * y2 - y1 * x2;
        if (Math.abs(cross) <= 1e-3 * Math.hypot(x1, y1) * Math.hypot(x2, y2)) {
            return x1 * x2 + y1 * y2 >= 0 ? "直行" : "掉头";
        }
        return cross > 0 ? "左转" : "右转";
    }

    /** Delivers r on the main thread, never synchronously. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
