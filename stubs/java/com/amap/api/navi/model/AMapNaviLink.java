// Stand-in for the AMap navi SDK's AMapNaviLink: a stretch of one road.
package com.amap.api.navi.model;

public class AMapNaviLink {
    private final String roadName;

    AMapNaviLink(String roadName) {
        this.roadName = roadName;
    }

    /** "无名道路" when no road is known near it. */
    public String getRoadName() {
        return roadName;
    }
}
