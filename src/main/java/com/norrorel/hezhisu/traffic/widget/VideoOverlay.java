/*
 * Map POI overlay that draws every item with the icon_video_map marker, whatever its index.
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
 * 视频叠加层
 */

public class VideoOverlay extends PoiOverlay {

    public VideoOverlay(AMap aMap, List<PoiItem> list) {
        super(aMap, list);
    }
    /**
     * The item index from the base overlay is ignored.
     */
    @Override
    protected BitmapDescriptor getBitmapDescriptor(int i) {
        BitmapDescriptor reBitmapDescriptor;
            reBitmapDescriptor = new BitmapDescriptorFactory().fromResource(R.drawable.icon_video_map);
        return reBitmapDescriptor;

    }
}
