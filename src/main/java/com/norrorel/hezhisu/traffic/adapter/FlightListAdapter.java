/*
 * Feeds a list view with flight rows: the caller passes a flight list plus one departure city and
 * one arrival city through setData, and getView binds one FlightEntity per row into an inflated
 * item layout. The row's views are looked up once and cached in a ViewHolder stored as the row
 * view's tag. The two city strings are the same for every row, while flight number, times,
 * airports, state and rate come from each entity. getFlightStateColor picks the state text's color
 * from keywords in the state string.
 */
package com.norrorel.hezhisu.traffic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.bean.FlightEntity;

import java.util.List;

public class FlightListAdapter extends BaseAdapter {

    /**
     * Holds the holder of whichever row was bound last; getView reassigns it on every call, so it
     * carries nothing from one row to the next.
     */
    private ViewHolder mHolder;

    private Context mContext;
    private List<FlightEntity> mFlightList;
    private String mDepCity;
    private String mArrCity;

    public FlightListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, then asks the list view to
     * redraw. Passing a null list shows no rows, because getCount then returns 0.
     */
    public void setData(List<FlightEntity> flightList, String depCity, String arrCity) {
        this.mFlightList = flightList;
        this.mDepCity = depCity;
        this.mArrCity = arrCity;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFlightList == null ? 0 : mFlightList.size();
    }

    @Override
    public FlightEntity getItem(int i) {
        return mFlightList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Runs only when the list view has no row to recycle. Inflating with a null parent
            // means the layout root's own layout parameters are not applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_flight_item, null);
            mHolder = new ViewHolder();
            mHolder.mTvFlightNumber = view.findViewById(R.id.tv_flight_number);
            mHolder.mTvDepScheduledTime = view.findViewById(R.id.tv_dep_scheduled_time);
            mHolder.mTvDepCity = view.findViewById(R.id.tv_dep_city);
            mHolder.mTvDepAirport = view.findViewById(R.id.tv_dep_airport);
            mHolder.mTvState = view.findViewById(R.id.tv_state);
            mHolder.mTvArrScheduledTime = view.findViewById(R.id.tv_arr_scheduled_time);
            mHolder.mTvArrCity = view.findViewById(R.id.tv_arr_city);
            mHolder.mTvArrAirport = view.findViewById(R.id.tv_arr_airport);
            mHolder.mTvRate = view.findViewById(R.id.tv_rate);
            // The tag lets a recycled row reuse these lookups in the else branch instead of
            // calling findViewById again.
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        FlightEntity flight = this.getItem(i);
        mHolder.mTvFlightNumber.setText(flight.flightNo);
        mHolder.mTvDepScheduledTime.setText(flight.depScheduledTimeStr);
        // The airport view receives the entity's depCity field, while the city view below shows
        // the city given to setData; the arrival pair further down is split the same way.
        mHolder.mTvDepAirport.setText(flight.depCity);
        mHolder.mTvDepCity.setText(mDepCity);
        mHolder.mTvState.setText(flight.flightState);
        mHolder.mTvState.setTextColor(getFlightStateColor(flight.flightState));
        mHolder.mTvArrScheduledTime.setText(flight.arrScheduledTimeStr);
        mHolder.mTvArrAirport.setText(flight.arrCity);
        mHolder.mTvArrCity.setText(mArrCity);
        // The rate is shown with a percent sign appended, so a rate of 85 reads "85%".
        mHolder.mTvRate.setText(flight.rate + "%");
        return view;
    }

    /**
     * Keywords are tested in order and the first match wins. A state that contains the first
     * keyword gets the first color even if it also contains a later keyword. A state that contains
     * neither word of the second pair but one of the third pair gets the third color, and any
     * other state gets the fallback color.
     */
    private int getFlightStateColor(String flightState) {
        return flightState.contains("计划") ? Color.parseColor("#1296db") :
                (flightState.contains("延误") || flightState.contains("取消")) ?
                        Color.parseColor("#d72121") :
                        (flightState.contains("起飞") || flightState.contains("到达")) ?
                                Color.parseColor("#0cd13b") : Color.parseColor("#999999");
    }

    public class ViewHolder {

        public TextView mTvFlightNumber;
        public TextView mTvDepScheduledTime;
        public TextView mTvDepCity;
        public TextView mTvDepAirport;
        public TextView mTvState;
        public TextView mTvArrScheduledTime;
        public TextView mTvArrCity;
        public TextView mTvArrAirport;
        public TextView mTvRate;
    }
}
