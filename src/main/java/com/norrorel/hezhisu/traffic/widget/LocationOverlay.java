/*
 * Map POI overlay that draws every item with the icon_location marker; getBitmapDescriptor ignores
 * the item index, so all points look the same.
 */
package com.norrorel.hezhisu.traffic.widget;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.PoiItem;
import com.norrorel.hezhisu.traffic.R;

import java.util.List;

/**
 * Poi叠加层
 */
public class LocationOverlay extends PoiOverlay {

    public LocationOverlay(AMap aMap, List<PoiItem> list) {
        super(aMap, list);
    }
    /**
     * The base overlay passes each item's index, and it is not used.
     */
    @Override
    protected BitmapDescriptor getBitmapDescriptor(int i) {
        BitmapDescriptor reBitmapDescriptor;
            reBitmapDescriptor = new BitmapDescriptorFactory().fromResource(R.drawable.icon_location);
        return reBitmapDescriptor;

    }
}
