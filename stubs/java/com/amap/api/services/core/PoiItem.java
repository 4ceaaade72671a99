// Stand-in for the AMap services SDK's PoiItem: plain fields (Gson-friendly), Parcelable, equal by id, title and position.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class PoiItem implements Parcelable {
    private String id;
    private LatLonPoint point;
    private String title;
    private String snippet;
    /** Null for items built by the app with the 4-argument constructor; search results carry their city. */
    private String cityName;

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.id = id;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getCityName() {
        return cityName;
    }

    void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /** The id alone is not enough: the app gives ids like "1" or "我的位置" to different places. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PoiItem)) {
            return false;
        }
        PoiItem p = (PoiItem) o;
        return Objects.equals(id, p.id) && Objects.equals(title, p.title) && Objects.equals(point, p.point);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, point);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeTypedObject(point, flags);
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeString(cityName);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            PoiItem item = new PoiItem(in.readString(), in.readTypedObject(LatLonPoint.CREATOR), in.readString(), in.readString());
            item.cityName = in.readString();
            return item;
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
