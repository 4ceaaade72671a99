/*
 * Shows transit route options from an AMap route search, one row per BusPath. Each row holds the
 * travel time, walking distance, a best-choice tag on the first row only, one to three ride-leg
 * labels with metro or bus icons and transfer arrows, and a line with cost, station count and
 * boarding stop. setData copies only paths with one to three legs into its own list. getView
 * depends on that filter, because it indexes ride legs 0 to 2 without checking. A ride leg here is
 * a BusStep with at least one bus line, and only the first line of each leg is read.
 */
package com.norrorel.hezhisu.traffic.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.norrorel.hezhisu.traffic.R;

import java.util.ArrayList;
import java.util.List;

public class BusPathListAdapter extends BaseAdapter {

    private Context mContext;
    private List<BusPath> mPaths;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    private ViewHolder mHolder;

    public BusPathListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<BusPath> paths) {
        // A fresh list is built, so the caller's list is never changed and clear() empties only
        // this filtered copy; paths must not be null.
        mPaths = new ArrayList<>();
        for (BusPath path : paths) {
            // A row has slots for one to three ride legs, so paths with none or with 4 or more are
            // dropped.
            if (getPathBusStepSize(path) > 0 && getPathBusStepSize(path) < 4) {
                mPaths.add(path);
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        if (mPaths != null) {
            mPaths.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPaths == null ? 0 : mPaths.size();
    }

    @Override
    public BusPath getItem(int position) {
        // Valid only for 0..getCount()-1, since the filtered list is read directly.
        return mPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are all 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row inflates the layout and caches its nine views in a holder set as the tag;
            // recycled rows reuse that holder.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_route_path_item, null);
            mHolder = new ViewHolder();
            mHolder.mTvUseMinute = (TextView) convertView.findViewById(R.id.tv_use_minute);
            mHolder.mTvWalkDistance = (TextView) convertView
                    .findViewById(R.id.tv_walk_distance);
            mHolder.mTvRouteExtra = (TextView) convertView
                    .findViewById(R.id.tv_bus_route_extra);
            mHolder.mTvBestChoice = (TextView) convertView.findViewById(
                    R.id.tv_is_best_choice);
            mHolder.mTvStepOne = (TextView) convertView
                    .findViewById(R.id.tv_step_one);
            mHolder.mTvStepTwo = (TextView) convertView
                    .findViewById(R.id.tv_step_two);
            mHolder.mTvStepThree = (TextView) convertView
                    .findViewById(R.id.tv_step_three);
            mHolder.mIvSwitchTransferOne = (ImageView) convertView
                    .findViewById(R.id.iv_switch_transfer_one);
            mHolder.mIvSwitchTransferTwo = (ImageView) convertView
                    .findViewById(R.id.iv_switch_transfer_two);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The duration is passed to getTimeStr, which treats it as seconds.
        mHolder.mTvUseMinute.setText(getTimeStr(getItem(position).getDuration()));
        mHolder.mTvWalkDistance.setText("步行" +
                getItem(position).getWalkDistance() + "米");
        // Visibility is set in both branches because rows are recycled; a row reused at position 0
        // would otherwise keep GONE.
        if (position != 0) {
            mHolder.mTvBestChoice.setVisibility(View.GONE);
        }else {
            mHolder.mTvBestChoice.setVisibility(View.VISIBLE);
        }
        // Shows one step label per ride leg, plus one transfer arrow between each pair of labels.
        // Legs are the steps with a bus line; walk-only steps may stand before or between them.
        List<BusStep> rideSteps = new ArrayList<>();
        // rideSteps keeps the step order of the path, so label one is the first leg taken.
        for (BusStep busStep : getItem(position).getSteps()) {
            if (busStep.getBusLines().size() > 0) {
                rideSteps.add(busStep);
            }
        }
        // Each label is the line name cut at its first "(", so a name such as "12路(A--B)" shows as
        // "12路" and a name without "(" shows whole; the icon is metro when the line type equals
        // "地铁线路" and bus otherwise.
        if (getPathBusStepSize(getItem(position)) == 1) {
            mHolder.mTvStepOne.setVisibility(View.VISIBLE);
            mHolder.mTvStepTwo.setVisibility(View.GONE);
            mHolder.mTvStepThree.setVisibility(View.GONE);

            mHolder.mIvSwitchTransferOne.setVisibility(View.GONE);
            mHolder.mIvSwitchTransferTwo.setVisibility(View.GONE);

            mHolder.mTvStepOne.setText(rideSteps
                    .get(0).getBusLines().get(0).getBusLineName().split("\\(")[0]);
            if (rideSteps
                    .get(0).getBusLines().get(0).getBusLineType().equals("地铁线路")) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_small_metro);
                // setCompoundDrawables draws with the drawable's own bounds, so they are first set
                // to its minimum width and height.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mHolder.mTvStepOne.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_small_bus);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mHolder.mTvStepOne.setCompoundDrawables(drawable, null, null, null);
            }
        } else if (getPathBusStepSize(getItem(position)) == 2) {
            // Two legs: two labels, with the first transfer arrow between them.
            mHolder.mTvStepOne.setVisibility(View.VISIBLE);
            mHolder.mTvStepTwo.setVisibility(View.VISIBLE);
            mHolder.mTvStepThree.setVisibility(View.GONE);

            mHolder.mIvSwitchTransferOne.setVisibility(View.VISIBLE);
            mHolder.mIvSwitchTransferTwo.setVisibility(View.GONE);

            mHolder.mTvStepOne.setText(rideSteps
                    .get(0).getBusLines().get(0).getBusLineName().split("\\(")[0]);
            mHolder.mTvStepTwo.setText(rideSteps
                    .get(1).getBusLines().get(0).getBusLineName().split("\\(")[0]);
            // Each leg's icon is chosen on its own, so a row can mix a metro leg and a bus leg.
            if (rideSteps
                    .get(0).getBusLines().get(0).getBusLineType().equals("地铁线路")) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_small_metro);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mHolder.mTvStepOne.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_small_bus);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mHolder.mTvStepOne.setCompoundDrawables(drawable, null, null, null);
            }
            if (rideSteps
                    .get(1).getBusLines().get(0).getBusLineType().equals("地铁线路")) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_small_metro);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mHolder.mTvStepTwo.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_small_bus);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mHolder.mTvStepTwo.setCompoundDrawables(drawable, null, null, null);
            }
        } else {
            mHolder.mTvStepOne.setVisibility(View.VISIBLE);
            mHolder.mTvStepTwo.setVisibility(View.VISIBLE);
            mHolder.mTvStepThree.setVisibility(View.VISIBLE);

            mHolder.mIvSwitchTransferOne.setVisibility(View.VISIBLE);
            mHolder.mIvSwitchTransferTwo.setVisibility(View.VISIBLE);

            mHolder.mTvStepOne.setText(rideSteps
                    .get(0).getBusLines().get(0).getBusLineName().split("\\(")[0]);
            mHolder.mTvStepTwo.setText(rideSteps
                    .get(1).getBusLines().get(0).getBusLineName().split("\\(")[0]);
            mHolder.mTvStepThree.setText(rideSteps
                    .get(2).getBusLines().get(0).getBusLineName().split("\\(")[0]);
            if (rideSteps
                    .get(0).getBusLines().get(0).getBusLineType().equals("地铁线路")) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_small_metro);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mHolder.mTvStepOne.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_small_bus);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mHolder.mTvStepOne.setCompoundDrawables(drawable, null, null, null);
            }
            if (rideSteps
                    .get(1).getBusLines().get(0).getBusLineType().equals("地铁线路")) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_small_metro);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mHolder.mTvStepTwo.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_small_bus);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mHolder.mTvStepTwo.setCompoundDrawables(drawable, null, null, null);
            }
            if (rideSteps
                    .get(2).getBusLines().get(0).getBusLineType().equals("地铁线路")) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_small_metro);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mHolder.mTvStepThree.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_small_bus);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mHolder.mTvStepThree.setCompoundDrawables(drawable, null, null, null);
            }
        }

        // The station count comes from getPathBusStationSize, and the boarding stop is the
        // departure station of the first leg's first line.
        mHolder.mTvRouteExtra
                .setText(getItem(position).getCost() + "元" + " · "
                        + getPathBusStationSize(getItem(position))
                        + "站" + " · "
                        + rideSteps
                        .get(0).getBusLines().get(0)
                        .getDepartureBusStation().getBusStationName()
                        + "上车");

        return convertView;
    }

    /**
     * Under 60 seconds it shows seconds. From 60 to 3599 it shows whole minutes with the seconds
     * dropped, so 125 gives "2分钟". From 3600 up it shows hours and leftover minutes, so 3725 gives
     * hour 1 and min (3725 - 3600) / 60 = 2, which is "1小时2分钟". Negative input falls into the
     * seconds branch.
     */
    private String getTimeStr(long second) {
        String timeStr = "";
        if (second < 60) {
            timeStr = second + "秒";
        } else if (second >= 60 && second < 3600) {
            timeStr = second / 60 + "分钟";
        } else if (second >= 3600) {
            long hour = second / 3600;
            long min = (second - hour * 3600) / 60;
            timeStr = hour + "小时" + min + "分钟";
        }
        return timeStr;
    }

    /**
     * Counts ride legs, meaning steps whose bus line list is non-empty; setData uses a result of 0
     * to drop the path, and each step's bus line list must be non-null.
     */
    private int getPathBusStepSize(BusPath busPath) {
        int stepSize = 0;

        // The null check comes first, so an absent step list counts as zero rather than failing in
        // the loop.
        if (busPath.getSteps() == null || busPath.getSteps().size() == 0) {
            return stepSize;
        }

        for (BusStep busStep : busPath.getSteps()) {
            if (busStep.getBusLines().size() > 0) {
                stepSize++;
            }
        }

        return stepSize;
    }

    /**
     * Sums the stations passed by the first line of each ride leg and adds one, so legs passing 3
     * and 5 give 9; a path with no steps returns 0 rather than 1.
     */
    public int getPathBusStationSize(BusPath busPath) {
        int stationSize = 0;

        if (busPath.getSteps() == null || busPath.getSteps().size() == 0) {
            return stationSize;
        }

        for (BusStep busStep : busPath.getSteps()) {
            if (busStep.getBusLines().size() > 0) {
                // Walk-only steps have no lines and add nothing.
                stationSize += busStep.getBusLines().get(0).getPassStationNum();
            }
        }

        return stationSize + 1;
    }

    /**
     * Cached row views; getView shows or hides the step labels and arrows for each row according
     * to its leg count.
     */
    public class ViewHolder {
        TextView mTvUseMinute;
        TextView mTvWalkDistance;
        TextView mTvRouteExtra;
        TextView mTvBestChoice;
        TextView mTvStepOne;
        TextView mTvStepTwo;
        TextView mTvStepThree;
        ImageView mIvSwitchTransferOne;
        ImageView mIvSwitchTransferTwo;
    }

}
