/*
 * Shows up to three alternative driving routes as tappable summary rows above a step list whose
 * header and footer hold the start and end names. render fills the rows from a list of
 * AMapNaviPath, keeps that list, and loads the first path's steps into the adapter. Tapping a row
 * highlights only that row, loads the matching path's steps and reports the row index (0, 1 or 2)
 * to the optional listener. The click handlers read the list kept by render, so render has to run
 * before any row is tapped.
 */
package com.norrorel.hezhisu.traffic.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviPath;
import com.norrorel.hezhisu.commonlibrary.util.TypeUtil;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.adapter.DriveStepListAdapter;

import java.util.List;

public class DriveRouteDetailView extends LinearLayout {

    private LinearLayout mDrivePath1;
    private TextView mTvRouteStrategy1;
    private TextView mTvUseMinute1;
    private TextView mTvTotalDistance1;
    private TextView mTvTrafficLights1;
    private LinearLayout mDrivePath2;
    private TextView mTvRouteStrategy2;
    private TextView mTvUseMinute2;
    private TextView mTvTotalDistance2;
    private TextView mTvTrafficLights2;
    private LinearLayout mDrivePath3;
    private TextView mTvRouteStrategy3;
    private TextView mTvUseMinute3;
    private TextView mTvTotalDistance3;
    private TextView mTvTrafficLights3;
    private ListView mLvDriveStep;
    private TextView mTvStartPosition;
    private TextView mTvEndPosition;
    private DriveStepListAdapter mAdapter;
    private View mHeader;
    private View mFooter;
    /**
     * List from the last render call, null until then; the row click handlers index it by position
     * 0 to 2.
     */
    private List<AMapNaviPath> mPaths;

    /**
     * Receives the tapped row's index, which is also that path's index in the list passed to
     * render.
     */
    private OnPathChangedListener mListener;
    public interface OnPathChangedListener {
        void onChanged(int path);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications because every click handler
     * checks for null first.
     */
    public void setOnPathChangedListener(OnPathChangedListener listener) {
        mListener = listener;
    }


    public DriveRouteDetailView(Context context) {
        super(context);
        init(context);
    }

    public DriveRouteDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DriveRouteDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors: inflates the layout into this view and binds the three
     * route rows and the step list. It then attaches the header and footer, wires the row clicks
     * and prepares the two traffic-light icons the selection methods use.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_drive_route_detail, this, true);
        mDrivePath1 = (LinearLayout) findViewById(R.id.layout_drive_path1);
        mTvRouteStrategy1 = (TextView) findViewById(R.id.tv_strategy1);
        mTvUseMinute1 = (TextView) findViewById(R.id.tv_use_minute1);
        mTvTotalDistance1 = (TextView) findViewById(R.id.tv_total_distance1);
        mTvTrafficLights1 = (TextView) findViewById(R.id.tv_traffic_lights1);
        mDrivePath2 = (LinearLayout) findViewById(R.id.layout_drive_path2);
        mTvRouteStrategy2 = (TextView) findViewById(R.id.tv_strategy2);
        mTvUseMinute2 = (TextView) findViewById(R.id.tv_use_minute2);
        mTvTotalDistance2 = (TextView) findViewById(R.id.tv_total_distance2);
        mTvTrafficLights2 = (TextView) findViewById(R.id.tv_traffic_lights2);
        mDrivePath3 = (LinearLayout) findViewById(R.id.layout_drive_path3);
        mTvRouteStrategy3 = (TextView) findViewById(R.id.tv_strategy3);
        mTvUseMinute3 = (TextView) findViewById(R.id.tv_use_minute3);
        mTvTotalDistance3 = (TextView) findViewById(R.id.tv_total_distance3);
        mTvTrafficLights3 = (TextView) findViewById(R.id.tv_traffic_lights3);

        mLvDriveStep = (ListView) findViewById(R.id.lv_drive_step);

        mAdapter = new DriveStepListAdapter(context);
        mLvDriveStep.setAdapter(mAdapter);

        // Header and footer are inflated as separate views and added to the list, so the start and
        // end names sit around the steps inside the scrolling list.
        mHeader = LayoutInflater.from(context).inflate(R.layout.layout_drive_step_header, null);
        mTvStartPosition = (TextView) mHeader.findViewById(R.id.tv_start_position);
        mFooter = LayoutInflater.from(context).inflate(R.layout.layout_drive_step_footer, null);
        mTvEndPosition = (TextView) mFooter.findViewById(R.id.tv_end_position);
        mLvDriveStep.addHeaderView(mHeader);
        mLvDriveStep.addFooterView(mFooter);

        // Each handler deselects the other two rows before loading its own path's steps, so
        // exactly one row is highlighted after any tap. A tap before render throws because mPaths
        // is still null.
        mDrivePath1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPath1Select(true);
                setPath2Select(false);
                setPath3Select(false);
                mAdapter.setData(mPaths.get(0).getSteps());
                if (mListener != null) {
                    mListener.onChanged(0);
                }
            }
        });
        mDrivePath2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPath1Select(false);
                setPath2Select(true);
                setPath3Select(false);
                mAdapter.setData(mPaths.get(1).getSteps());
                if (mListener != null) {
                    mListener.onChanged(1);
                }
            }
        });
        mDrivePath3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPath1Select(false);
                setPath2Select(false);
                setPath3Select(true);
                mAdapter.setData(mPaths.get(2).getSteps());
                if (mListener != null) {
                    mListener.onChanged(2);
                }
            }
        });

        // Bounds are set here because setCompoundDrawables draws a drawable with its own bounds,
        // and without them the icons would have zero size.
        mDrawableGray = getResources().getDrawable(R.drawable.icon_traffic_lights_gray);
        mDrawableGray.setBounds(0, 0, mDrawableGray.getMinimumWidth(), mDrawableGray.getMinimumHeight());
        mDrawableBlue = getResources().getDrawable(R.drawable.icon_traffic_lights_blue);
        mDrawableBlue.setBounds(0, 0, mDrawableBlue.getMinimumWidth(), mDrawableBlue.getMinimumHeight());
    }


    /**
     * Needs at least one path, because the first path's steps are loaded unconditionally and an
     * empty list throws. One path shows row 1, two paths show rows 1 and 2, and any larger size
     * shows all three rows, reading only the first three paths. Row colors are not touched here,
     * so the highlight from an earlier tap, or the layout's defaults, stays while the adapter
     * shows path 0.
     */
    public void render(List<AMapNaviPath> paths, String startName,
                       String endName) {
        mAdapter.setData(paths.get(0).getSteps());
        mTvStartPosition.setText(startName);
        mTvEndPosition.setText(endName);

        // Kept so the row click handlers can later switch the step list to another path.
        mPaths = paths;

        if (paths.size() == 1) {
            mDrivePath1.setVisibility(View.VISIBLE);
            mDrivePath2.setVisibility(View.GONE);
            mDrivePath3.setVisibility(View.GONE);

            mTvRouteStrategy1.setText(paths.get(0).getLabels());
            mTvUseMinute1.setText(getTimeStr(paths.get(0).getAllTime()));
            mTvTotalDistance1.setText(getDistanceStr(paths.get(0).getAllLength()));
            // The counter shows how many entries getTrafficStatuses returns for this path.
            mTvTrafficLights1.setText(String.valueOf(paths.get(0).getTrafficStatuses().size()));
        } else if (paths.size() == 2) {
            mDrivePath1.setVisibility(View.VISIBLE);
            mDrivePath2.setVisibility(View.VISIBLE);
            mDrivePath3.setVisibility(View.GONE);

            mTvRouteStrategy1.setText(paths.get(0).getLabels());
            mTvUseMinute1.setText(getTimeStr(paths.get(0).getAllTime()));
            mTvTotalDistance1.setText(getDistanceStr(paths.get(0).getAllLength()));
            mTvTrafficLights1.setText(String.valueOf(paths.get(0).getTrafficStatuses().size()));

            mTvRouteStrategy2.setText(paths.get(1).getLabels());
            mTvUseMinute2.setText(getTimeStr(paths.get(1).getAllTime()));
            mTvTotalDistance2.setText(getDistanceStr(paths.get(1).getAllLength()));
            mTvTrafficLights2.setText(String.valueOf(paths.get(1).getTrafficStatuses().size()));
        } else {
            mDrivePath1.setVisibility(View.VISIBLE);
            mDrivePath2.setVisibility(View.VISIBLE);
            mDrivePath3.setVisibility(View.VISIBLE);

            mTvRouteStrategy1.setText(paths.get(0).getLabels());
            mTvUseMinute1.setText(getTimeStr(paths.get(0).getAllTime()));
            mTvTotalDistance1.setText(getDistanceStr(paths.get(0).getAllLength()));
            mTvTrafficLights1.setText(String.valueOf(paths.get(0).getTrafficStatuses().size()));

            mTvRouteStrategy2.setText(paths.get(1).getLabels());
            mTvUseMinute2.setText(getTimeStr(paths.get(1).getAllTime()));
            mTvTotalDistance2.setText(getDistanceStr(paths.get(1).getAllLength()));
            mTvTrafficLights2.setText(String.valueOf(paths.get(1).getTrafficStatuses().size()));

            mTvRouteStrategy3.setText(paths.get(2).getLabels());
            mTvUseMinute3.setText(getTimeStr(paths.get(2).getAllTime()));
            mTvTotalDistance3.setText(getDistanceStr(paths.get(2).getAllLength()));
            mTvTrafficLights3.setText(String.valueOf(paths.get(2).getTrafficStatuses().size()));
        }
    }

    /**
     * 秒转小时分钟
     */
    private String getTimeStr(long second) {
        String timeStr = "";

        // Under a minute shows seconds, e.g. 45 gives "45秒"; negative input also lands in this
        // branch.
        if (second < 60) {
            timeStr =  second + "秒";
        } else if (second >= 60 && second < 3600) {
            // Whole minutes only, with the remainder dropped: 150 gives "2分钟".
            timeStr =  second / 60 + "分钟";
        } else if (second >= 3600) {
            // For 3725, hour is 1 and minute is (3725 - 3600) / 60 = 2, giving "1小时2分钟"; leftover
            // seconds are dropped.
            long hour = second / 3600;
            long minute = (second - hour * 3600) / 60;
            timeStr =  hour + "小时" + minute + "分钟";
        }

        return timeStr;

    }

    /**
     * Up to and including 1000, whole meters by truncation: 999.9 gives "999米" and 1000 gives
     * "1000米". Above that it uses kilometers with one decimal, so 1549 gives "1.5公里".
     */
    private String getDistanceStr(float length) {
        String disStr = "";
        if (length <= 1000) {
            int m = (int) length;
            disStr =  m + "米";
        } else {
            float km = length / 1000;
            // String.format uses the default locale, so the decimal separator follows the device's
            // locale.
            String s = String.format("%.1f", km);
            disStr =  s + "公里";
        }

        return disStr;
    }

    /**
     * Set up in init; the selection methods swap these icons onto each row's traffic-light
     * counter.
     */
    private Drawable mDrawableGray;
    private Drawable mDrawableBlue;

    /**
     * A selected row turns every text blue and gets the blue icon. A deselected row uses color_99
     * for the strategy label, color_33 for the other texts and the gray icon. Both branches set
     * the same icon padding.
     */
    private void setPath1Select(boolean isSelect) {
        if (isSelect) {
            mTvRouteStrategy1.setTextColor(getResources().getColor(R.color.blue));
            mTvUseMinute1.setTextColor(getResources().getColor(R.color.blue));
            mTvTotalDistance1.setTextColor(getResources().getColor(R.color.blue));
            mTvTrafficLights1.setTextColor(getResources().getColor(R.color.blue));
            mTvTrafficLights1.setCompoundDrawables(mDrawableBlue, null, null, null);
            mTvTrafficLights1.setCompoundDrawablePadding(TypeUtil.dp2px(4));
        } else {
            mTvRouteStrategy1.setTextColor(getResources().getColor(R.color.color_99));
            mTvUseMinute1.setTextColor(getResources().getColor(R.color.color_33));
            mTvTotalDistance1.setTextColor(getResources().getColor(R.color.color_33));
            mTvTrafficLights1.setTextColor(getResources().getColor(R.color.color_33));
            mTvTrafficLights1.setCompoundDrawables(mDrawableGray, null, null, null);
            mTvTrafficLights1.setCompoundDrawablePadding(TypeUtil.dp2px(4));
        }
    }

    /**
     * Same coloring rules as setPath1Select, applied to the second row's views.
     */
    private void setPath2Select(boolean isSelect) {
        if (isSelect) {
            mTvRouteStrategy2.setTextColor(getResources().getColor(R.color.blue));
            mTvUseMinute2.setTextColor(getResources().getColor(R.color.blue));
            mTvTotalDistance2.setTextColor(getResources().getColor(R.color.blue));
            mTvTrafficLights2.setTextColor(getResources().getColor(R.color.blue));
            mTvTrafficLights2.setCompoundDrawables(mDrawableBlue, null, null, null);
            mTvTrafficLights2.setCompoundDrawablePadding(TypeUtil.dp2px(4));
        } else {
            mTvRouteStrategy2.setTextColor(getResources().getColor(R.color.color_99));
            mTvUseMinute2.setTextColor(getResources().getColor(R.color.color_33));
            mTvTotalDistance2.setTextColor(getResources().getColor(R.color.color_33));
            mTvTrafficLights2.setTextColor(getResources().getColor(R.color.color_33));
            mTvTrafficLights2.setCompoundDrawables(mDrawableGray, null, null, null);
            mTvTrafficLights2.setCompoundDrawablePadding(TypeUtil.dp2px(4));
        }
    }

    /**
     * Same coloring rules as setPath1Select, applied to the third row's views.
     */
    private void setPath3Select(boolean isSelect) {
        if (isSelect) {
            mTvRouteStrategy3.setTextColor(getResources().getColor(R.color.blue));
            mTvUseMinute3.setTextColor(getResources().getColor(R.color.blue));
            mTvTotalDistance3.setTextColor(getResources().getColor(R.color.blue));
            mTvTrafficLights3.setTextColor(getResources().getColor(R.color.blue));
            mTvTrafficLights3.setCompoundDrawables(mDrawableBlue, null, null, null);
            mTvTrafficLights3.setCompoundDrawablePadding(TypeUtil.dp2px(4));
        } else {
            mTvRouteStrategy3.setTextColor(getResources().getColor(R.color.color_99));
            mTvUseMinute3.setTextColor(getResources().getColor(R.color.color_33));
            mTvTotalDistance3.setTextColor(getResources().getColor(R.color.color_33));
            mTvTrafficLights3.setTextColor(getResources().getColor(R.color.color_33));
            mTvTrafficLights3.setCompoundDrawables(mDrawableGray, null, null, null);
            mTvTrafficLights3.setCompoundDrawablePadding(TypeUtil.dp2px(4));
        }
    }
}
