package com.norrorel.hezhisu.traffic.bean;

import java.io.Serializable;

/**
 * 出行提示消息
 */
public class NoticeEntity implements Serializable {
    /**
     * id:
     * subjectTypeCode: 提示类型
     * infoSource: 提示来源
     * createTime: 创建时间
     * infoDetail: 信息描述
     * infoTitle: 主题信息
     * picUrl: 图片路径
     */

    public int id;
    /**
     * Code "1" shows as road works in TravelTipsAdapter; any other value shows as a major traffic
     * event.
     */
    public String subjectTypeCode;
    public String infoSource;
    public String createTime;
    public String infoDetail;
    public String infoTitle;
    public String picUrl;
}
