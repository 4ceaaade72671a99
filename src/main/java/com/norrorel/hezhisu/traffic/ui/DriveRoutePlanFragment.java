/*
 * Plans drive routes for one start and end pair through the shared navi engine and shows the
 * results. search stores the pair and starts a calculation once the view exists; otherwise
 * initData runs it later. The listener keeps up to three paths from the engine's answer and hands
 * them to the detail view. The path the user picks is passed to NaviActivity when navigation
 * starts. Collect state is refreshed after each search.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PoiItem;
import com.norrorel.hezhisu.commonlibrary.util.ActivityUtil;
import com.norrorel.hezhisu.commonlibrary.util.ToastUtil;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.widget.DriveRouteDetailView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Drive routes between two POIs, computed by the navi engine (up to three paths), listed in
 * DriveRouteDetailView. "开始导航" opens NaviActivity on the chosen path; a logged-in user can
 * collect the route as type 2. A search asked for before the view exists runs once it is made.
 */
public class DriveRoutePlanFragment extends RouteCollectFragment {
    /**
     * Fetched and given the listener only once per fragment instance, even if the view is created
     * again.
     */
    private AMapNavi mAMapNavi;
    private DriveRouteDetailView mDetailView;
    private TextView mTvStartNavi;
    /** The navi engine is shared: only answers to this fragment's own request are taken. */
    private boolean mCalculating;
    /**
     * The path chosen in the detail view, reset to 0 whenever new results arrive.
     */
    private int mPathIndex;

    private final AMapNaviListener mNaviListener = new AMapNaviListener() {
        @Override
        public void onCalculateRouteSuccess(int[] routeIds) {
            if (!mCalculating) {
                return;
            }
            mCalculating = false;
            Map<Integer, AMapNaviPath> naviPaths = mAMapNavi.getNaviPaths();
            List<AMapNaviPath> paths = new ArrayList<>();
            // For routeIds [12, 13, 14, 15], only paths 12 to 14 are kept. Ids the engine's map
            // lacks are skipped, so fewer than three may remain.
            for (int i = 0; routeIds != null && i < routeIds.length && paths.size() < 3; i++) {
                AMapNaviPath path = naviPaths == null ? null : naviPaths.get(routeIds[i]);
                if (path != null) {
                    paths.add(path);
                }
            }
            // An answer with no usable path is treated like a failed calculation.
            if (paths.isEmpty()) {
                showFailure();
                return;
            }
            mPathIndex = 0;
            mDetailView.render(paths, mStartName, mEndName);
            mDetailView.setVisibility(View.VISIBLE);
            mTvStartNavi.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCalculateRouteFailure(int errorCode) {
            // Failures from other users of the engine are ignored, just like their successes.
            if (mCalculating) {
                mCalculating = false;
                showFailure();
            }
        }

        @Override
        public void onStartNavi(int type) {

        }
    };

    public DriveRoutePlanFragment() {
        // Routes saved from this screen use collect type 2.
        super(2);
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_drive_route_plan;
    }

    @Override
    protected void initView() {
        if (mAMapNavi == null) {
            mAMapNavi = AMapNavi.getInstance(getActivity());
            mAMapNavi.addAMapNaviListener(mNaviListener);
        }
        mDetailView = (DriveRouteDetailView) mRootView.findViewById(R.id.drive_route_detail);
        mDetailView.setOnPathChangedListener(new DriveRouteDetailView.OnPathChangedListener() {
            @Override
            public void onChanged(int path) {
                mPathIndex = path;
            }
        });
        mTvStartNavi = (TextView) mRootView.findViewById(R.id.tv_start_navi);
        mTvStartNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The navi screen gets the raw coordinates and the chosen path index, not the POI
                // objects.
                bundle.putParcelable("start", new NaviLatLng(mFrom.getLatLonPoint().getLatitude(), mFrom.getLatLonPoint().getLongitude()));
                bundle.putParcelable("end", new NaviLatLng(mTo.getLatLonPoint().getLatitude(), mTo.getLatLonPoint().getLongitude()));
                bundle.putInt("routeIndex", mPathIndex);
                ActivityUtil.next(getActivity(), NaviActivity.class, bundle, 0);
            }
        });
        // Called only after mRootView exists, since initCollect looks up tv_collect in it.
        initCollect();
    }

    @Override
    protected void initData() {
        // Runs a search that was requested before the view existed.
        if (mTo != null && mFrom != null) {
            search(mTo, mFrom, mStartName, mEndName);
        }
    }

    @Override
    public void onDestroy() {
        if (mAMapNavi != null) {
            // Removes the listener added in initView, so the shared engine no longer calls a
            // destroyed fragment.
            mAMapNavi.removeAMapNaviListener(mNaviListener);
        }
        super.onDestroy();
    }

    /**
     * Destination first. A null end is ignored. Before the view exists the arguments are only
     * kept; initData then runs the search.
     */
    public void search(PoiItem to, PoiItem from, String startName, String endName) {
        if (to == null || from == null) {
            return;
        }
        mTo = to;
        mFrom = from;
        mStartName = startName;
        mEndName = endName;
        // Before the view is created, the arguments are stored but nothing is calculated.
        if (mDetailView == null) {
            return;
        }
        // Set before the request, so the listener accepts the answer that follows.
        mCalculating = true;
        // Plans with one origin, one destination and no waypoints; the `from` argument is the
        // origin.
        mAMapNavi.calculateDriveRoute(
                Collections.singletonList(new NaviLatLng(from.getLatLonPoint().getLatitude(), from.getLatLonPoint().getLongitude())),
                Collections.singletonList(new NaviLatLng(to.getLatLonPoint().getLatitude(), to.getLatLonPoint().getLongitude())),
                null,
                mAMapNavi.strategyConvert(false, false, false, false, true));
        // The collect button is refreshed for the new start and end names, independently of the
        // route answer.
        isCollected();
    }

    private void showFailure() {
        // INVISIBLE keeps the detail area's space, while GONE removes the navigation button
        // entirely.
        mDetailView.setVisibility(View.INVISIBLE);
        mTvStartNavi.setVisibility(View.GONE);
        ToastUtil.showToast("路线规划失败");
    }
}
