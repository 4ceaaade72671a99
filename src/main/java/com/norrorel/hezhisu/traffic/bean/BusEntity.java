package com.norrorel.hezhisu.traffic.bean;

import java.io.Serializable;

/**
 * 某站点的经过的公交路线
 * routeCode 路线编号
 * nextStopName 下一站
 * upDown 0上行 1下行
 * firstTime 首班车时间
 * endTime 末班车时间
 * stopNameStart 起始站
 * stopNameEnd 终点站
 * dstStopNum 经过站点数
 * dstStatTime 运行时间
 */

public class BusEntity implements Serializable{

    public String routeCode;
    public String nextStopName;
    /**
     * upDown is text here, "0" or "1", while BusStationEntity and MapBus hold it as an int.
     */
    public String upDown;
    public String firstTime;
    public String endTime;
    public String stopNameStart;
    public String stopNameEnd;
    /**
     * Stop count and run time are also kept as strings.
     */
    public String dstStopNum;
    public String dstStatTime;
    public int stopId;
    public String stopCode;
}
