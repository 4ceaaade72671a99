// Stand-in for the AMap services SDK's BusPath: walk, ride one line, walk on; the ride step comes first. Parcelable.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BusPath extends Path implements Parcelable {
    private final float walkDistance, busDistance, cost;
    private final List<BusStep> steps;

    BusPath(float distance, long duration, float walkDistance, float busDistance, float cost, List<BusStep> steps) {
        super(distance, duration);
        this.walkDistance = walkDistance;
        this.busDistance = busDistance;
        this.cost = cost;
        this.steps = steps;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    /** Yuan. */
    public float getCost() {
        return cost;
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(getDistance());
        dest.writeLong(getDuration());
        dest.writeFloat(walkDistance);
        // busDistance is only kept for the parcel here: this stub has no getter for it, unlike
        // AMap's BusPath, which offers getBusDistance().
        dest.writeFloat(busDistance);
        dest.writeFloat(cost);
        dest.writeTypedList(steps);
    }

    public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
        @Override
        public BusPath createFromParcel(Parcel in) {
            return new BusPath(in.readFloat(), in.readLong(), in.readFloat(), in.readFloat(), in.readFloat(),
                    in.createTypedArrayList(BusStep.CREATOR));
        }

        @Override
        public BusPath[] newArray(int size) {
            return new BusPath[size];
        }
    };
}
