// Stand-in for the AMap navi SDK's AMapNaviStep: one straight leg of a drive route.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviStep {
    private final int length, time, iconType, trafficLightNumber;
    private final List<AMapNaviLink> links;

    AMapNaviStep(int length, int time, int iconType, int trafficLightNumber, List<AMapNaviLink> links) {
        this.length = length;
        this.time = time;
        this.iconType = iconType;
        this.trafficLightNumber = trafficLightNumber;
        this.links = links;
    }

    /** Metres. */
    public int getLength() {
        return length;
    }

    /** The manoeuvre at the end of the step: 2 left, 3 right, 8 U-turn, 9 straight on, 15 arrival. */
    public int getIconType() {
        return iconType;
    }

    public int getTrafficLightNumber() {
        return trafficLightNumber;
    }

    /** One link. */
    public List<AMapNaviLink> getLinks() {
        return links;
    }
}
