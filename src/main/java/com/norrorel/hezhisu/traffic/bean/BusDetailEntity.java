/*
 * Serializable data holder for one bus route: its code, length, interval, first and last times,
 * fare, end stops and list of stops.
 */
package com.norrorel.hezhisu.traffic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 公交路线详情
 */

public class BusDetailEntity implements Serializable {
    /**
     * id :
     * routeCode :
     * roadLength :
     * timeInterval :
     * firstTime :
     * endTime :
     * ticketPrice :
     * routeStart :
     * routeEnd :
     * routeStopDTOList : []
     */
    public String endTime;
    public String firstTime;
    public int id;
    public String roadLength;
    public String routeCode;
    public String routeEnd;
    public String routeStart;
    /**
     * Each stop is a BusStationEntity, whose equality compares stop names only.
     */
    public List<BusStationEntity> routeStopDTOList;
    public String ticketPrice;
    public String timeInterval;
}
