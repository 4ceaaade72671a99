package com.norrorel.hezhisu.traffic.bean;

import java.io.Serializable;

/**
 * 充电桩地图信息
 */
public class MapCharge implements Serializable {
    /**
     * parkId : 6122233
     * id : 0
     * parkCode : 0037000200280023
     * stationCode : 002300280037
     * stationName : 上海嘉定区云谷路
     * stationAddress : 上海市嘉定区云谷路1030弄115号122--133室
     * stationLat : 31.303048
     * stationLng : 121.277003
     * fastNumber : 4
     * slowNumber : 6
     * remark :
     */

    public int parkId;
    /**
     * parkId and id are separate numbers; the sample has id 0 with a non-zero parkId.
     */
    public int id;
    public String parkCode;
    public String stationCode;
    public String stationName;
    public String stationAddress;
    public double stationLat;
    public double stationLng;
    /**
     * Fast and slow point counts are kept apart; the sample's 4 fast and 6 slow give 10 in all.
     */
    public int fastNumber;
    public int slowNumber;
    public String remark;
}
