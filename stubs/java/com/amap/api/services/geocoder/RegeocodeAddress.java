// Stand-in for the AMap services SDK's RegeocodeAddress: the address parts and nearby POIs of a reverse geocode.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
    private final String province, city, district, township, building;
    private final List<RegeocodeRoad> roads;
    private final StreetNumber streetNumber;
    private final List<PoiItem> pois;

    RegeocodeAddress(String province, String city, String district, String township, List<RegeocodeRoad> roads,
                     StreetNumber streetNumber, String building, List<PoiItem> pois) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.township = township;
        this.roads = roads;
        this.streetNumber = streetNumber;
        this.building = building;
        this.pois = pois;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    public List<RegeocodeRoad> getRoads() {
        return roads;
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }

    /** The nearest POI's title, or null when no POI is within the query radius. */
    public String getBuilding() {
        return building;
    }

    /** POIs within the query radius, nearest first. */
    public List<PoiItem> getPois() {
        return pois;
    }
}
