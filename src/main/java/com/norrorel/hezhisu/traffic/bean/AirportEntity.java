/*
 * Pairs an airport code with its name. Two entries are equal when either name contains the other.
 */
package com.norrorel.hezhisu.traffic.bean;

/**
 * 所有机场三字码+机场名
 */

public class AirportEntity {
    public String code;
    public String name;

    @Override
    public boolean equals(Object obj) {
        AirportEntity entity = (AirportEntity) obj;
        return entity.name.contains(name) || name.contains(entity.name) ? true : super.equals(obj);
    }
}
