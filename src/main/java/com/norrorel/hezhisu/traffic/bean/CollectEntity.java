/*
 * Serializable saved-route record: a type code, start and end names with their latitude and
 * longitude, and a free extra string.
 */
package com.norrorel.hezhisu.traffic.bean;

import java.io.Serializable;

/**
 * 收藏实体bean
 * type 0:家：家的用户路径收藏
 * 1:公司：公司的用户路径收藏
 * 2:用户路径收藏：用户选择的路径收藏
 * 3:智能标签路径收藏：智能标签选择路径收藏
 */

public class CollectEntity implements Serializable {
    public String id;
    public int type;
    public String startName;
    public String endName;
    public String extra;
    public double startLat;
    public double startLng;
    public double endLat;
    public double endLng;
}
