/*
 * Serializable bus stop record. Equality and hash use only stopName, so stops with the same name
 * count as one entry in sets and maps, whatever their route or direction.
 */
package com.norrorel.hezhisu.traffic.bean;

import java.io.Serializable;

/**
 * 公交站点
 */

public class BusStationEntity implements Serializable {
    /**
     * stopCode : 500107100017
     * stopId : 6
     * stopName : 砂坪公园重庆大学
     * routeCode : 0105
     * upDown 0上行 1下行
     */

    public String stopCode;
    public String stopId;
    public String stopName;
    public String routeCode;
    public int upDown;


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BusStationEntity)) {
            return false;
        }
        BusStationEntity entity = (BusStationEntity) obj;
        // The other stop's name must be non-null here, or the call throws NullPointerException.
        return entity.stopName.equals(stopName);
    }

    @Override
    public int hashCode() {
        return stopName == null ? 0 : stopName.hashCode();
    }
}
