package com.norrorel.hezhisu.traffic.bean;

import java.io.Serializable;

/**
 * 路边停车地图信息
 */
public class MapPark implements Serializable{
    /**
     * id : 141
     * parkCode : 0003
     * parkName : 高新2路北高新一路星河路至银亮路(东侧)
     * parkAddress : 主侧：公兴福安·花园：5号楼和7号以楼之间；长兴福安花园：4号楼和12号楼之间。以上两段道路的两侧可停车
     * parkLat : 30.432771
     * parkLng : 103.928052
     * totalCarSpaces : 50 车位总数
     * totalRemainingSpaces : 49车位余数
     * remark : 朝向东 16:52:23.0
     */

    public int id;
    public String parkCode;
    public String parkName;
    public String parkAddress;
    public double parkLat;
    public double parkLng;
    public int totalCarSpaces;
    /**
     * Free spaces out of the total; the sample's 49 of 50 means one is taken.
     */
    public int totalRemainingSpaces;
    public String remark;
}
