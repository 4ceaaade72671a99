// Stand-in for the AMap 3D map SDK's AMap: keeps the camera, markers, traffic and my-location state and calls the app's
// listeners as the real map would. Taps have no screen here: a test calls performMapClick / performMarkerClick.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static final float MIN_ZOOM = 3f, MAX_ZOOM = 19f;

    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    /** The SDK's default view: Beijing at zoom 10. */
    private CameraPosition mCamera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private boolean mTrafficEnabled, mMyLocationEnabled, mLocationActive;
    private LocationSource mLocationSource;
    private OnCameraChangeListener mCameraListener;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapClickListener mMapClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    AMap() {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return mTrafficEnabled;
    }

    /** With a location source set, enabling activates it (once) and disabling deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        updateLocationSource();
    }

    /** A source replacing an active one: the old one is deactivated first. */
    public void setLocationSource(LocationSource source) {
        if (source != mLocationSource) {
            stopLocationSource();
            mLocationSource = source;
        }
        updateLocationSource();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    /** Zoom is clamped to 3..19; then onCameraChange and onCameraChangeFinish get the camera as it then stands. */
    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : mCamera.target;
        float zoom = Float.isNaN(update.zoom) ? mCamera.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        mCamera = new CameraPosition(target, zoom);
        OnCameraChangeListener listener = mCameraListener;
        if (listener != null) {
            listener.onCameraChange(mCamera);
            listener.onCameraChangeFinish(mCamera);
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mMarkers);
        mMarkers.add(marker);
        return marker;
    }

    /** The markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    /** Test hook: a tap on the map at point. */
    public void performMapClick(LatLng point) {
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(point);
        }
    }

    /**
     * Test hook: a tap on a marker on the map. Unless the click listener consumes it (returns true), the map opens the
     * marker's info window, asking the InfoWindowAdapter for its view. Returns whether the listener consumed it; a
     * marker no longer on the map is not tapped.
     */
    public boolean performMarkerClick(Marker marker) {
        if (!mMarkers.contains(marker)) {
            return false;
        }
        boolean consumed = mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
        if (!consumed) {
            if (mInfoWindowAdapter != null && mInfoWindowAdapter.getInfoWindow(marker) == null) {
                mInfoWindowAdapter.getInfoContents(marker);
            }
        }
        return consumed;
    }

    void destroy() {
        stopLocationSource();
    }

    private void updateLocationSource() {
        if (mMyLocationEnabled && mLocationSource != null && !mLocationActive) {
            mLocationActive = true;
            mLocationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // The renderer stand-in draws no my-location dot.
                }
            });
        } else if (!mMyLocationEnabled) {
            stopLocationSource();
        }
    }

    private void stopLocationSource() {
        if (mLocationActive) {
            mLocationActive = false;
            mLocationSource.deactivate();
        }
    }
}
