/*
 * Serializable flight record with the flight number, terminals, state, on-time rate, scheduled,
 * estimated and actual times, cities and airport codes. Two flights are equal when both have a
 * non-empty flightNo and the numbers match; otherwise identity decides. hashCode follows the same
 * split, so equal flights share a hash.
 */
package com.norrorel.hezhisu.traffic.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 机场航班实体
 */

public class FlightEntity implements Serializable {
    /**
     * 航班号
     */
    public String flightNo;
    /**
     * 航站楼-出发
     */
    public String depTerminal;
    /**
     * 航站楼-到达
     */
    public String arrTerminal;
    /**
     * 飞行状态
     */
    public String flightState;
    /**
     * 准点率
     */
    public String rate;
    /**
     * 预计出发时间
     */
    public long depEstimated;
    /**
     * Each time comes as a long and as a text form, set independently of each other.
     */
    public String depEstimatedTimeStr;
    /**
     * 预计到达时间
     */
    public long arrEstimated;
    public String arrEstimatedTimeStr;
    /**
     * 计划出发时间
     */
    public long depScheduled;
    public String depScheduledTimeStr;
    /**
     * 计划到达时间
     */
    public long arrScheduled;
    public String arrScheduledTimeStr;
    /**
     * 实际出发时间
     */
    public String depActualTimeStr;
    /**
     * 实际到达时间
     */
    public String arrActualTimeStr;
    /**
     * 计划到达时间 超过出发日期几天 为负数，当为0时为当天，当为1是即为第二天
     */
    public int arrScheduledDays;
    public String depCity;
    public String arrCity;
    /**
     * 起飞机场编号
     */
    public String depCode;
    /**
     * 目标机场编号
     */
    public String arrCode;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FlightEntity)) {
            return false;
        }
        FlightEntity entity = (FlightEntity) obj;
        // If either number is null or empty, the check falls back to identity, so two flights
        // without numbers are equal only when they are the same object.
        if (!TextUtils.isEmpty(entity.flightNo) && !TextUtils.isEmpty(flightNo)) {
            return entity.flightNo.equals(flightNo);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return TextUtils.isEmpty(flightNo) ? super.hashCode() : flightNo.hashCode();
    }
}
