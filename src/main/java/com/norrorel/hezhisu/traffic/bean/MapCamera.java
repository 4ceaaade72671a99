/*
 * Map data for one camera on a route: code, name, address, coordinates and access address.
 */
package com.norrorel.hezhisu.traffic.bean;

/**
 * 指定路线摄像头列表
 */
public class MapCamera {
    public int id;
    public String cameraCode;
    public String cameraName;
    public String cameraAddress;
    public double cameraLat;
    public double cameraLng;
    public String accessAdress;
}
