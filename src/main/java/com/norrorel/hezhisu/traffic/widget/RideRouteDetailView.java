/*
 * Shows a single cycling route: total time and distance, a header with the start name and the
 * first step's direction, the step list, and a footer with the end name. The constructors run init
 * to bind the views and attach the header and footer. render then fills every text from one
 * RidePath and hands its steps to the adapter.
 */
package com.norrorel.hezhisu.traffic.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.RidePath;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.adapter.RideStepListAdapter;

public class RideRouteDetailView extends LinearLayout {

    private TextView mTvTotalUseTime1;
    private TextView mTvTotalDistance1;
    private ListView mLvRideStep;
    private TextView mTvStartPosition;
    private TextView mTvEndPosition;
    private RideStepListAdapter mAdapter;
    private View mHeader;
    private View mFooter;
    /**
     * Lives in the list header and is filled only by render.
     */
    private TextView mTvOrientation;


    public RideRouteDetailView(Context context) {
        super(context);
        init(context);
    }

    public RideRouteDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RideRouteDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_ride_route_detail, this, true);
        mTvTotalUseTime1 = (TextView) findViewById(R.id.tv_total_use_time1);
        mTvTotalDistance1 = (TextView) findViewById(R.id.tv_total_distance1);
        mLvRideStep = (ListView) findViewById(R.id.lv_ride_step);
        mAdapter = new RideStepListAdapter(context);
        mLvRideStep.setAdapter(mAdapter);
        // Header and footer are inflated as separate views and added to the list, so the start,
        // direction and end texts sit around the steps inside the scrolling list.
        mHeader = LayoutInflater.from(context).inflate(R.layout.layout_walk_step_header, null);
        mTvStartPosition = (TextView) mHeader.findViewById(R.id.tv_start_position);
        mTvOrientation = (TextView) mHeader.findViewById(R.id.tv_orientation);
        mFooter = LayoutInflater.from(context).inflate(R.layout.layout_walk_step_footer, null);
        mTvEndPosition = (TextView) mFooter.findViewById(R.id.tv_end_position);
        mLvRideStep.addHeaderView(mHeader);
        mLvRideStep.addFooterView(mFooter);
    }

    /**
     * Needs a path with at least one step, because the header reads step 0 and an empty step list
     * throws. A later call overwrites every text and the adapter data.
     */
    public void render(RidePath path, String startPosition, String endPosition) {
        mTvTotalUseTime1.setText(getTimeStr(path.getDuration()));
        mTvTotalDistance1.setText(getDistanceStr(path.getDistance()));
        mTvStartPosition.setText(startPosition);
        mTvEndPosition.setText(endPosition);
        // An orientation of "东" becomes "向东出发".
        mTvOrientation.setText("向" + path.getSteps().get(0).getOrientation() + "出发");
        mAdapter.setData(path.getSteps());
    }

    /**
     * 秒转小时分钟
     */
    private String getTimeStr(long second) {
        String timeStr = "";

        // 45 gives "45秒", 150 gives "2分钟" and 3725 gives "1小时2分钟", with leftover seconds dropped;
        // negative input falls into the seconds branch.
        if (second < 60) {
            timeStr =  second + "秒";
        } else if (second >= 60 && second < 3600) {
            timeStr =  second / 60 + "分钟";
        } else if (second >= 3600) {
            long hour = second / 3600;
            long minute = (second - hour * 3600) / 60;
            timeStr =  hour + "小时" + minute + "分钟";
        }

        return timeStr;

    }

    /**
     * Up to and including 1000, whole meters by truncation. Above that it uses kilometers with one
     * decimal in the default locale, e.g. 2360 gives "2.4公里".
     */
    private String getDistanceStr(float length) {
        String disStr = "";
        if (length <= 1000) {
            int m = (int) length;
            disStr =  m + "米";
        } else {
            float km = length / 1000;
            String s = String.format("%.1f", km);
            disStr =  s + "公里";
        }

        return disStr;
    }

}
