/*
 * Uses the AMapNavi singleton to plan one drive route and, optionally, to start guidance on it.
 * onCreate reads the arguments and registers mNaviListener, onCreateView sends the route request,
 * and the listener shows the chosen path and may call startNavi. Three flags record what this
 * fragment itself asked for. mCalculating is set while its request is pending, mStartRequested
 * between startNavi and onStartNavi, and mNavigating after that. onDestroy removes the listener
 * and stops navigation only when one of the last two flags is set.
 */
package com.talratra.amap.lib.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.adapter.DriveStepListAdapter;
import com.talratra.amap.lib.data.NaviActionData;

import java.util.Collections;
import java.util.Locale;

/**
 * Plans the drive route described by a NaviActionData, shows the path at the given index (the
 * first one when there are fewer paths) with its roads, length, time and steps, and, when asked
 * to, starts navigation on it (emulated or GPS).
 */
public class NaviFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARG_DATA = "navi_action_data";
    private static final String ARG_ROUTE_INDEX = "route_index";

    private NaviActionData mData;
    /**
     * This may lie outside the returned route ids. onCalculateRouteSuccess then falls back to the
     * first id.
     */
    private int mRouteIndex;
    private AMapNavi mAMapNavi;
    /** The navi engine is shared: only answers to this fragment's own requests are taken. */
    private boolean mCalculating;
    private boolean mStartRequested;
    private boolean mNavigating;
    private TextView mTvStatus;
    private TextView mTvRoadNames;
    private TextView mTvSummary;
    private DriveStepListAdapter mAdapter;

    private final AMapNaviListener mNaviListener = new AMapNaviListener() {
        @Override
        public void onCalculateRouteSuccess(int[] routeIds) {
            // Answers that arrive when no request from this fragment is pending are ignored.
            // Clearing the flag means only the first answer to a request is used.
            if (!mCalculating) {
                return;
            }
            mCalculating = false;
            if (routeIds == null || routeIds.length == 0) {
                mTvStatus.setText("路线规划失败");
                return;
            }
            // For example, index 2 with two ids uses routeIds[0], and so does index -1.
            int routeId = routeIds[mRouteIndex >= 0 && mRouteIndex < routeIds.length ? mRouteIndex : 0];
            // Paths are looked up by route id. A missing path is shown as a planning failure.
            AMapNaviPath path = mAMapNavi.getNaviPaths() == null ? null : mAMapNavi.getNaviPaths().get(routeId);
            if (path == null) {
                mTvStatus.setText("路线规划失败");
                return;
            }
            showPath(path);
            mTvStatus.setText("");
            // selectRouteId comes before startNavi, so guidance follows the path that was just
            // shown.
            if (mData.isNaviRightNow()) {
                mStartRequested = true;
                mAMapNavi.selectRouteId(routeId);
                mAMapNavi.startNavi(mData.isEmulatorNavi() ? NaviType.EMULATOR : NaviType.GPS);
            }
        }

        @Override
        public void onCalculateRouteFailure(int errorCode) {
            // A failure is shown only when this fragment's request is pending.
            if (mCalculating) {
                mCalculating = false;
                mTvStatus.setText("路线规划失败");
            }
        }

        @Override
        public void onStartNavi(int type) {
            // Status text changes only for a start this fragment asked for.
            if (mStartRequested) {
                mStartRequested = false;
                mNavigating = true;
                mTvStatus.setText(type == NaviType.EMULATOR ? "导航中（模拟）" : "导航中");
            }
        }
    };

    public static NaviFragment newInstance(NaviActionData data, int routeIndex) {
        NaviFragment fragment = new NaviFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_DATA, data);
        args.putInt(ARG_ROUTE_INDEX, routeIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mData stays null, and onCreateView then shows the failure status.
            mData = getArguments().getParcelable(ARG_DATA);
            mRouteIndex = getArguments().getInt(ARG_ROUTE_INDEX);
        }
        // Registered here and removed in onDestroy, so the listener lives as long as the fragment,
        // not its view.
        mAMapNavi = AMapNavi.getInstance(getActivity());
        mAMapNavi.addAMapNaviListener(mNaviListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_navi, container, false);
        mTvStatus = (TextView) root.findViewById(R.id.tv_navi_status);
        mTvRoadNames = (TextView) root.findViewById(R.id.tv_navi_road_names);
        mTvSummary = (TextView) root.findViewById(R.id.tv_navi_summary);
        mAdapter = new DriveStepListAdapter(inflater.getContext());
        ((ListView) root.findViewById(R.id.lv_navi_step)).setAdapter(mAdapter);
        // With either end missing, no request is sent and mCalculating stays false.
        if (mData == null || mData.getStart() == null || mData.getEnd() == null) {
            mTvStatus.setText("路线规划失败");
        } else {
            mTvStatus.setText("路线规划中…");
            // The flag is set before the call, so an answer delivered during calculateDriveRoute
            // is still accepted.
            mCalculating = true;
            // The request has one start, one end, no waypoints, and the strategy taken from mData.
            mAMapNavi.calculateDriveRoute(Collections.singletonList(mData.getStart()),
                    Collections.singletonList(mData.getEnd()), null, mData.getStrategy());
        }
        return root;
    }

    @Override
    public void onDestroy() {
        mAMapNavi.removeAMapNaviListener(mNaviListener);
        // Guidance started by other users of the shared engine is left running.
        if (mNavigating || mStartRequested) {
            mAMapNavi.stopNavi();
        }
        super.onDestroy();
    }

    /**
     * Joins road names, dropping empty names and repeats of the previous one. Links named A, A, B,
     * A give "A → B → A". When no names are found, the path's labels are shown instead.
     */
    private void showPath(AMapNaviPath path) {
        StringBuilder roads = new StringBuilder();
        String last = null;
        for (AMapNaviStep step : path.getSteps()) {
            for (AMapNaviLink link : step.getLinks()) {
                String name = link.getRoadName();
                if (!TextUtils.isEmpty(name) && !name.equals(last)) {
                    roads.append(roads.length() == 0 ? "" : " → ").append(name);
                    last = name;
                }
            }
        }
        mTvRoadNames.setText(roads.length() == 0 ? path.getLabels() : roads.toString());
        mTvSummary.setText("全程" + distanceText(path.getAllLength()) + "，约" + timeText(path.getAllTime()));
        mAdapter.setData(path.getSteps());
    }

    private static String distanceText(int metres) {
        // At 1000 metres or less the value is shown in metres, so 1000 gives "1000米". Above that
        // it is shown in kilometres to one decimal place, so 1500 gives "1.5公里".
        return metres <= 1000 ? metres + "米" : String.format(Locale.getDefault(), "%.1f公里", metres / 1000f);
    }

    private static String timeText(int seconds) {
        // 59 gives "59秒", 125 gives "2分钟" and 3725 gives "1小时2分钟". Leftover seconds are dropped
        // once the time reaches a minute.
        if (seconds < 60) {
            return seconds + "秒";
        } else if (seconds < 3600) {
            return seconds / 60 + "分钟";
        }
        return seconds / 3600 + "小时" + seconds % 3600 / 60 + "分钟";
    }
}
