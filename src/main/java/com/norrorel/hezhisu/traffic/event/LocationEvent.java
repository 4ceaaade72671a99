/*
 * Carries a latitude, a longitude and a position text in public mutable fields, all set once by
 * the constructor.
 */
package com.norrorel.hezhisu.traffic.event;

public class LocationEvent {

    public double lat;
    public double lon;
    public String position;

    public LocationEvent(double lat, double lon, String position) {
        this.lat = lat;
        this.lon = lon;
        this.position = position;
    }
}
