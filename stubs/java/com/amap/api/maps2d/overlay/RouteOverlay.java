// Stand-in for the AMap 2D map SDK's RouteOverlay: the markers and lines of one route on a 2D AMap. Subclasses draw
// with the protected helpers and may override the start/end icons.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteOverlay {
    protected static final int WALK_COLOR = 0xff6db74d;
    protected static final int BUS_COLOR = 0xff537edc;

    protected final AMap mAMap;
    protected final LatLonPoint mStartPoint, mEndPoint;
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Marker> mNodeMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private boolean mNodeIconVisible = true;

    protected RouteOverlay(AMap amap, LatLonPoint start, LatLonPoint end) {
        mAMap = amap;
        mStartPoint = start;
        mEndPoint = end;
    }

    public abstract void addToMap();

    /** Removes what this overlay drew, and only that. */
    public void removeFromMap() {
        for (Marker m : mMarkers) {
            m.remove();
        }
        for (Polyline p : mPolylines) {
            p.remove();
        }
        mMarkers.clear();
        mNodeMarkers.clear();
        mPolylines.clear();
    }

    /** Moves the camera to the span of the start, the end and the lines drawn. */
    public void zoomToSpan() {
        List<LatLng> points = new ArrayList<>();
        if (mStartPoint != null) {
            points.add(toLatLng(mStartPoint));
        }
        if (mEndPoint != null) {
            points.add(toLatLng(mEndPoint));
        }
        for (Polyline p : mPolylines) {
            points.addAll(p.getPoints());
        }
        if (!points.isEmpty()) {
            moveCameraToSpan(mAMap, points);
        }
    }

    /** Shows or hides the node markers (not start and end), those drawn already and those drawn later. */
    public void setNodeIconVisibility(boolean visible) {
        mNodeIconVisible = visible;
        for (Marker m : mNodeMarkers) {
            m.setVisible(visible);
        }
    }

    protected BitmapDescriptor getStartBitmapDescriptor() {
        return BitmapDescriptorFactory.defaultMarker();
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory.defaultMarker();
    }

    /** Adds the start marker (title "起点") and the end marker (title "终点") with the start/end icons. */
    protected void addStartAndEndMarker() {
        if (mStartPoint != null) {
            mMarkers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(mStartPoint)).title("起点")
                    .icon(getStartBitmapDescriptor())));
        }
        if (mEndPoint != null) {
            mMarkers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(mEndPoint)).title("终点")
                    .icon(getEndBitmapDescriptor())));
        }
    }

    /** Adds a node marker (default icon) that follows setNodeIconVisibility. */
    protected Marker addNodeMarker(LatLonPoint point, String title, String snippet) {
        Marker marker = mAMap.addMarker(new MarkerOptions().position(toLatLng(point)).title(title).snippet(snippet)
                .icon(BitmapDescriptorFactory.defaultMarker()).visible(mNodeIconVisible));
        mMarkers.add(marker);
        mNodeMarkers.add(marker);
        return marker;
    }

    /** Adds a line through the points, in order. */
    protected Polyline addPolyline(List<LatLonPoint> points, int color) {
        List<LatLng> line = new ArrayList<>();
        for (LatLonPoint p : points) {
            line.add(toLatLng(p));
        }
        Polyline polyline = mAMap.addPolyline(new PolylineOptions().addAll(line).color(color));
        mPolylines.add(polyline);
        return polyline;
    }

    protected static LatLng toLatLng(LatLonPoint p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }

    /** Centres on the points' bounding box at the zoom whose 256-pixel tile width spans its larger side. */
    static void moveCameraToSpan(AMap map, List<LatLng> points) {
        double south = 90, north = -90, west = 180, east = -180;
        for (LatLng p : points) {
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            west = Math.min(west, p.longitude);
            east = Math.max(east, p.longitude);
        }
        double span = Math.max(north - south, east - west);
        float zoom = span > 0 ? (float) (Math.log(360 / span) / Math.log(2)) : Float.MAX_VALUE;
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((south + north) / 2, (west + east) / 2), zoom));
    }
}
