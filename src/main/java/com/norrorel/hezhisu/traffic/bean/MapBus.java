/*
 * Bus stop map marker data: id, name, coordinates, address, direction and a metro connection flag.
 */
package com.norrorel.hezhisu.traffic.bean;

/**
 * 公交站点
 */
public class MapBus {
    /**
     * 是否连接地铁；0不连接，1连接
     */
    public int isInner;
    public int id;
    public String stopName;
    public double stopLat;
    public double stopLng;
    public String stopAddress;
    /**
     * 上下行 0上行 1下行
     */
    public int upDown;
}
