/*
 * Parcelable value that NaviFragment reads from its arguments Bundle. Instances come only from
 * Builder.buildEnd or from CREATOR, because the constructor is private. writeToParcel and
 * createFromParcel must keep the same order: start, end, strategy, then the two flags as ints.
 */
package com.talratra.amap.lib.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.navi.model.NaviLatLng;

/**
 * What NaviFragment is asked to do: the two ends, the route strategy, and whether navigation
 * starts at once and whether it is emulated.
 */
public class NaviActionData implements Parcelable {
    private final NaviLatLng mStart;
    private final NaviLatLng mEnd;
    private final int mStrategy;
    private final boolean mNaviRightNow;
    private final boolean mEmulatorNavi;

    private NaviActionData(NaviLatLng start, NaviLatLng end, int strategy,
                           boolean naviRightNow, boolean emulatorNavi) {
        mStart = start;
        mEnd = end;
        mStrategy = strategy;
        mNaviRightNow = naviRightNow;
        mEmulatorNavi = emulatorNavi;
    }

    public NaviLatLng getStart() {
        return mStart;
    }

    public NaviLatLng getEnd() {
        return mEnd;
    }

    public int getStrategy() {
        return mStrategy;
    }

    public boolean isNaviRightNow() {
        return mNaviRightNow;
    }

    public boolean isEmulatorNavi() {
        return mEmulatorNavi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each end is written as a nested Parcelable. A null end is stored as such and comes back
        // null.
        dest.writeParcelable(mStart, flags);
        dest.writeParcelable(mEnd, flags);
        dest.writeInt(mStrategy);
        // Booleans travel as 1 or 0 and are read back by comparing with 1.
        dest.writeInt(mNaviRightNow ? 1 : 0);
        dest.writeInt(mEmulatorNavi ? 1 : 0);
    }

    public static final Creator<NaviActionData> CREATOR = new Creator<NaviActionData>() {
        @Override
        public NaviActionData createFromParcel(Parcel in) {
            // readParcelable needs a class loader that can find NaviLatLng's CREATOR.
            ClassLoader loader = NaviLatLng.class.getClassLoader();
            NaviLatLng start = in.readParcelable(loader);
            NaviLatLng end = in.readParcelable(loader);
            // Java evaluates arguments left to right, so the three readInt calls read strategy,
            // naviRightNow and emulatorNavi in the order they were written.
            return new NaviActionData(start, end, in.readInt(), in.readInt() == 1, in.readInt() == 1);
        }

        @Override
        public NaviActionData[] newArray(int size) {
            return new NaviActionData[size];
        }
    };

    /**
     * Fields that are not set keep their defaults: strategy 0, and both flags false.
     */
    public static class Builder {
        private boolean mNaviRightNow;
        private boolean mEmulatorNavi;
        private int mStrategy;

        public Builder setNaviRightNow(boolean naviRightNow) {
            mNaviRightNow = naviRightNow;
            return this;
        }

        public Builder setEmulatorNavi(boolean emulatorNavi) {
            mEmulatorNavi = emulatorNavi;
            return this;
        }

        public Builder setStrategy(int strategy) {
            mStrategy = strategy;
            return this;
        }

        /**
         * Neither end is checked for null here. NaviFragment shows a failure status when either
         * one is missing.
         */
        public NaviActionData buildEnd(NaviLatLng start, NaviLatLng end) {
            return new NaviActionData(start, end, mStrategy, mNaviRightNow, mEmulatorNavi);
        }
    }
}
