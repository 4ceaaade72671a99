/*
 * Plain data holder for a banner image ad: id, name, picture URL and position text.
 */
package com.norrorel.hezhisu.traffic.bean;

/**
 * 网络图片广告对象
 */

public class BannerEntity {

    public int id;
    public String name;
    public int isFromInfoManage;
    public String pictureUrl;
    public String picPositionStr;

}
