// Stand-in for the AMap services SDK's RouteBusWalkItem: the straight walk before (or after) a ride, Parcelable.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

/**
 * Unlike the SDK class, which extends WalkPath, this stub has no walk steps; distance and duration
 * are fields of its own.
 */
public class RouteBusWalkItem implements Parcelable {
    private final LatLonPoint origin, destination;
    private final float distance;
    private final long duration;

    RouteBusWalkItem(LatLonPoint origin, LatLonPoint destination, float distance, long duration) {
        this.origin = origin;
        this.destination = destination;
        this.distance = distance;
        this.duration = duration;
    }

    public LatLonPoint getOrigin() {
        return origin;
    }

    public LatLonPoint getDestination() {
        return destination;
    }

    public float getDistance() {
        return distance;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedObject(origin, flags);
        dest.writeTypedObject(destination, flags);
        dest.writeFloat(distance);
        dest.writeLong(duration);
    }

    public static final Creator<RouteBusWalkItem> CREATOR = new Creator<RouteBusWalkItem>() {
        @Override
        public RouteBusWalkItem createFromParcel(Parcel in) {
            return new RouteBusWalkItem(in.readTypedObject(LatLonPoint.CREATOR), in.readTypedObject(LatLonPoint.CREATOR),
                    in.readFloat(), in.readLong());
        }

        @Override
        public RouteBusWalkItem[] newArray(int size) {
            return new RouteBusWalkItem[size];
        }
    };
}
