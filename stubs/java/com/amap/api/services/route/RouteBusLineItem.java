// Stand-in for the AMap services SDK's RouteBusLineItem: the ride on one line between two of its stops, Parcelable.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteBusLineItem implements Parcelable {
    private final String busLineName, busLineType;
    private final BusStationItem departure, arrival;
    private final List<BusStationItem> passStations;
    private final float distance, duration;
    private final List<LatLonPoint> polyline;

    RouteBusLineItem(String busLineName, String busLineType, BusStationItem departure, BusStationItem arrival,
                     List<BusStationItem> passStations, float distance, float duration, List<LatLonPoint> polyline) {
        this.busLineName = busLineName;
        this.busLineType = busLineType;
        this.departure = departure;
        this.arrival = arrival;
        this.passStations = passStations;
        this.distance = distance;
        this.duration = duration;
        this.polyline = polyline;
    }

    /** "<line>(<first stop>-<last stop>)" in the direction of travel (one dash: the app reads the terminus after it). */
    public String getBusLineName() {
        return busLineName;
    }

    /** "普通公交线路" or "地铁线路". */
    public String getBusLineType() {
        return busLineType;
    }

    public BusStationItem getDepartureBusStation() {
        return departure;
    }

    public BusStationItem getArrivalBusStation() {
        return arrival;
    }

    /** The stops between departure and arrival, in travel order (neither end included). */
    public List<BusStationItem> getPassStations() {
        return passStations;
    }

    /** Stops ridden: one more than the stops passed. */
    public int getPassStationNum() {
        return passStations.size() + 1;
    }

    public float getDistance() {
        return distance;
    }

    /** Seconds. */
    public float getDuration() {
        return duration;
    }

    /** The stops' positions from departure to arrival. */
    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(busLineName);
        dest.writeString(busLineType);
        dest.writeTypedObject(departure, flags);
        dest.writeTypedObject(arrival, flags);
        dest.writeTypedList(passStations);
        dest.writeFloat(distance);
        dest.writeFloat(duration);
        dest.writeTypedList(polyline);
    }

    public static final Creator<RouteBusLineItem> CREATOR = new Creator<RouteBusLineItem>() {
        @Override
        public RouteBusLineItem createFromParcel(Parcel in) {
            return new RouteBusLineItem(in.readString(), in.readString(), in.readTypedObject(BusStationItem.CREATOR),
                    in.readTypedObject(BusStationItem.CREATOR), in.createTypedArrayList(BusStationItem.CREATOR),
                    in.readFloat(), in.readFloat(), in.createTypedArrayList(LatLonPoint.CREATOR));
        }

        @Override
        public RouteBusLineItem[] newArray(int size) {
            return new RouteBusLineItem[size];
        }
    };
}
