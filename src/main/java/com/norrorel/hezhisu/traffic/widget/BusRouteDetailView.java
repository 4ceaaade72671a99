/*
 * Compound view that shows one transit route: a summary row with up to three line names, each with
 * a metro or bus icon and transfer arrows between them, an extra line with cost, station count and
 * boarding stop, and a list of steps framed by start and end position rows. The constructors all
 * call init, which inflates the layout, looks up the views and attaches the adapter plus the
 * header and footer to the list. render then fills every part from one BusPath and the given start
 * and end names; the two private helpers count the steps that carry a bus line and the stations
 * passed, and render uses these for the summary row and the extra line.
 */
package com.norrorel.hezhisu.traffic.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.adapter.BusStepListAdapter;

/**
 * Each constructor delegates to init, so the view is ready for render no matter how it is created,
 * from code or from XML.
 */
public class BusRouteDetailView extends LinearLayout {

    private TextView mTvStepOne;
    private TextView mTvStepTwo;
    private TextView mTvStepThree;
    private ImageView mIvSwitchTransferOne;
    private ImageView mIvSwitchTransferTwo;
    private TextView mTvPositionStart;
    private TextView mTvPositionEnd;
    private TextView mTvRouteExtra; //路线额外信息，包含公交花费，停靠站数量，上车站等
    private ListView mLvStep;
    /**
     * Header and footer rows of the step list; they hold the start and end position text views.
     */
    private View mHeader;
    private View mFooter;
    /**
     * Gets the path's steps on each render and draws the list rows between the header and footer.
     */
    private BusStepListAdapter mAdapter;

    public BusRouteDetailView(Context context) {
        super(context);
        init(context);
    }

    public BusRouteDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BusRouteDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this LinearLayout makes the layout's views children of this view, which the
        // following findViewById lookups rely on.
        LayoutInflater.from(context).inflate(R.layout.view_bus_route_detail, this, true);
        mTvStepOne = (TextView) findViewById(R.id.tv_step_one);
        mTvStepTwo = (TextView) findViewById(R.id.tv_step_two);
        mTvStepThree = (TextView) findViewById(R.id.tv_step_three);
        mIvSwitchTransferOne = (ImageView) findViewById(R.id.iv_switch_transfer_one);
        mIvSwitchTransferTwo = (ImageView) findViewById(R.id.iv_switch_transfer_two);
        mTvRouteExtra = (TextView) findViewById(R.id.tv_bus_route_extra);

        mLvStep = (ListView) findViewById(R.id.lv_step);
        mAdapter = new BusStepListAdapter(context);
        mLvStep.setAdapter(mAdapter);
        mHeader = LayoutInflater.from(context).inflate(R.layout.view_bus_step_header, null);
        mLvStep.addHeaderView(mHeader);
        mFooter = LayoutInflater.from(context).inflate(R.layout.view_bus_step_footer, null);
        mLvStep.addFooterView(mFooter);
        // These text views live inside the header and footer, not in this view's own layout, so
        // they are looked up on those rows.
        mTvPositionStart = (TextView) mHeader.findViewById(R.id.tv_start_position);
        mTvPositionEnd = (TextView) mFooter.findViewById(R.id.tv_end_position);
    }

    /**
     * Reads the first line of step 0 for the extra text, so the path needs at least one step, and
     * step 0 needs at least one bus line.
     */
    public void render(BusPath path, String start, String end) {
        mAdapter.setData(path.getSteps());
        mTvPositionStart.setText(start);
        mTvPositionEnd.setText(end);
        // The branch follows the number of steps that carry a bus line: 1 shows one name, 2 adds
        // the first transfer arrow and a second name, 3 shows all three names and both arrows.
        if (getPathBusStepSize(path) == 1) {
            mTvStepOne.setVisibility(VISIBLE);
            mTvStepTwo.setVisibility(GONE);
            mTvStepThree.setVisibility(GONE);
            mIvSwitchTransferOne.setVisibility(GONE);
            mIvSwitchTransferTwo.setVisibility(GONE);
            mTvStepOne.setText(path.getSteps().get(0).getBusLines().get(0).getBusLineName().split("\\(")[0]);
            // The line type decides the icon. A match with the metro type string gives the metro
            // icon, and any other type gives the bus icon.
            if (path.getSteps().get(0).getBusLines().get(0).getBusLineType().equals("地铁线路")) {
                Drawable drawable= getResources().getDrawable(R.drawable.icon_small_metro);
                // setCompoundDrawables does not set bounds itself, so the drawable gets its
                // intrinsic minimum size here. Without bounds it would have zero size and not
                // show.
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvStepOne.setCompoundDrawables(drawable,null,null,null);
            } else {
                Drawable drawable= getResources().getDrawable(R.drawable.icon_small_bus);
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvStepOne.setCompoundDrawables(drawable,null,null,null);
            }
        } else if (getPathBusStepSize(path) == 2) {
            mTvStepOne.setVisibility(VISIBLE);
            mTvStepTwo.setVisibility(VISIBLE);
            mTvStepThree.setVisibility(GONE);
            mIvSwitchTransferOne.setVisibility(VISIBLE);
            mIvSwitchTransferTwo.setVisibility(GONE);
            mTvStepOne.setText(path.getSteps().get(0).getBusLines().get(0).getBusLineName().split("\\(")[0]);
            mTvStepTwo.setText(path.getSteps().get(1).getBusLines().get(0).getBusLineName().split("\\(")[0]);
            if (path.getSteps().get(0).getBusLines().get(0).getBusLineType().equals("地铁线路")) {
                Drawable drawable= getResources().getDrawable(R.drawable.icon_small_metro);
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvStepOne.setCompoundDrawables(drawable,null,null,null);
            } else {
                Drawable drawable= getResources().getDrawable(R.drawable.icon_small_bus);
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvStepOne.setCompoundDrawables(drawable,null,null,null);
            }
            if (path.getSteps().get(1).getBusLines().get(0).getBusLineType().equals("地铁线路")) {
                Drawable drawable= getResources().getDrawable(R.drawable.icon_small_metro);
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvStepTwo.setCompoundDrawables(drawable,null,null,null);
            } else {
                Drawable drawable= getResources().getDrawable(R.drawable.icon_small_bus);
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvStepTwo.setCompoundDrawables(drawable,null,null,null);
            }
        } else if (getPathBusStepSize(path) == 3) {
            mTvStepOne.setVisibility(VISIBLE);
            mTvStepTwo.setVisibility(VISIBLE);
            mTvStepThree.setVisibility(VISIBLE);
            mIvSwitchTransferOne.setVisibility(VISIBLE);
            mIvSwitchTransferTwo.setVisibility(VISIBLE);
            mTvStepOne.setText(path.getSteps().get(0).getBusLines().get(0).getBusLineName().split("\\(")[0]);
            mTvStepTwo.setText(path.getSteps().get(1).getBusLines().get(0).getBusLineName().split("\\(")[0]);
            mTvStepThree.setText(path.getSteps().get(2).getBusLines().get(0).getBusLineName().split("\\(")[0]);
            if (path.getSteps().get(0).getBusLines().get(0).getBusLineType().equals("地铁线路")) {
                Drawable drawable= getResources().getDrawable(R.drawable.icon_small_metro);
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvStepOne.setCompoundDrawables(drawable,null,null,null);
            } else {
                Drawable drawable= getResources().getDrawable(R.drawable.icon_small_bus);
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvStepOne.setCompoundDrawables(drawable,null,null,null);
            }
            if (path.getSteps().get(1).getBusLines().get(0).getBusLineType().equals("地铁线路")) {
                Drawable drawable= getResources().getDrawable(R.drawable.icon_small_metro);
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvStepTwo.setCompoundDrawables(drawable,null,null,null);
            } else {
                Drawable drawable= getResources().getDrawable(R.drawable.icon_small_bus);
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvStepTwo.setCompoundDrawables(drawable,null,null,null);
            }
            if (path.getSteps().get(2).getBusLines().get(0).getBusLineType().equals("地铁线路")) {
                Drawable drawable= getResources().getDrawable(R.drawable.icon_small_metro);
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvStepThree.setCompoundDrawables(drawable,null,null,null);
            } else {
                Drawable drawable= getResources().getDrawable(R.drawable.icon_small_bus);
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvStepThree.setCompoundDrawables(drawable,null,null,null);
            }

        }
        // Joins the path cost, the station count from getPathBusStationSize and the departure
        // station of the first line with fixed separators. For example, 8 stations and a boarding
        // stop named Central give cost, then "8站", then "Central上车".
        mTvRouteExtra.setText(path.getCost() + "元" + " · " + getPathBusStationSize(path) + "站" + " · "
                + path.getSteps().get(0).getBusLines().get(0).getDepartureBusStation().getBusStationName() + "上车");
    }

    /**
     * Counts only steps whose bus line list is not empty. Steps [line, line, none] give 2, and
     * null or empty steps give 0.
     */
    private int getPathBusStepSize(BusPath path) {
        int size = 0;
        if (path.getSteps() != null && path.getSteps().size() != 0) {
            for (BusStep busStep : path.getSteps()) {
                if (busStep.getBusLines().size() > 0) {
                    size++;
                }
            }
        }
        return size;
    }

    /**
     * Adds up the passed station count of the first line in each riding step, then adds one. Steps
     * with 5 and 3 passed stations give 9.
     */
    private int getPathBusStationSize(BusPath path) {
        int size = 0;
        if (path.getSteps() != null && path.getSteps().size() != 0) {
            for (BusStep busStep : path.getSteps()) {
                if (busStep.getBusLines().size() > 0) {
                    size += busStep.getBusLines().get(0).getPassStationNum();
                }
            }
            // The extra one is added once per path, not per step, and only when there are steps. A
            // path with no steps gives 0.
            size++;
        }
        return size;
    }
}
