package com.norrorel.hezhisu.traffic.bean;

/**
 * 共享单车地图信息
 */
public class MapShareBike {
    /**
     * id : 5847
     * bicycleCode : BK511102001820001
     * bicycleName : A01377-29
     * bicycleAddress : 110105-0011054820
     * totalNumber : null
     * moNumber : null
     * ofoNumber : null
     * parkLat : 31.941632
     * parkLng : 118.770194
     */

    public int id;
    public String bicycleCode;
    public String bicycleName;
    public String bicycleAddress;
    /**
     * Counts are strings and may be null, as in the sample; parse them before any arithmetic.
     */
    public String totalNumber;
    public String moNumber;
    public String ofoNumber;
    public double parkLat;
    public double parkLng;
}
