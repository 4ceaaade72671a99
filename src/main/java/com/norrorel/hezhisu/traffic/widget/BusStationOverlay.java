/*
 * Places a list of POIs on an AMap as a PoiOverlay whose markers all use the bus-stop icon.
 */
package com.norrorel.hezhisu.traffic.widget;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.PoiItem;
import com.norrorel.hezhisu.traffic.R;

import java.util.List;

public class BusStationOverlay extends PoiOverlay {
    /**
     * 初始化对象
     */
    public BusStationOverlay(AMap amap, List<PoiItem> pois) {
        super(amap, pois);
    }

    @Override
    protected BitmapDescriptor getBitmapDescriptor(int index) {
        BitmapDescriptor reBitmapDescriptor = null;
        BitmapDescriptorFactory bitFactory = new BitmapDescriptorFactory();
        reBitmapDescriptor = bitFactory.fromResource(R.drawable.icon_bus_station);
        return reBitmapDescriptor;
    }
}
