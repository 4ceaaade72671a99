/*
 * Draws a walk route between two POIs and lists its steps in a bottom sheet. search stores the
 * ends and names in fields inherited from RouteCollectFragment, then starts an asynchronous
 * RouteSearch walk query. The listener set up in onCreateView answers that query by drawing the
 * first path through MyWalkRouteOverlay and rendering the same path into mDetailView. Because
 * mRouteSearch, mBottomSheet and mDetailView all exist only after onCreateView, the public methods
 * check for null before touching them. The collect feature comes from the base class, which
 * receives type 4 and is started by initCollect and refreshed by isCollected.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.norrorel.hezhisu.commonlibrary.util.ToastUtil;
import com.norrorel.hezhisu.commonlibrary.util.TypeUtil;
import com.norrorel.hezhisu.traffic.App;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.widget.MyWalkRouteOverlay;
import com.norrorel.hezhisu.traffic.widget.WalkRouteDetailView;

/**
 * Map screen for one walk route between two POIs, the twin of RideRoutePlanFragment: it draws the
 * first path, shows its steps in a bottom sheet and lets a logged-in user collect it as type 4.
 * A search asked for before the view exists is kept and run once the view is made.
 */
public class WalkRoutePlanFragment extends RouteCollectFragment {
    private MapView mMapView;
    private RouteSearch mRouteSearch;
    private AMap aMap;
    private BottomSheetLayout mBottomSheet;
    private WalkRouteDetailView mDetailView;
    private TextView mTvShowRouteDetail;
    /**
     * This becomes true the first time a route is shown in the sheet and is never reset. It gates
     * both the one-time peek setup and showSheet.
     */
    private boolean isShowBottomSheet = false;

    public WalkRoutePlanFragment() {
        super(4);
    }

    @Override
    protected void initView() {

    }

    @Override protected void initData() {

    }

    @Override protected int getResourceId() {
        return R.layout.fragment_walk_route_plan;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // mRootView and mContext are inherited fields, filled in here because this method inflates
        // the layout itself.
        mRootView = inflater.inflate(getResourceId(), container, false);
        mContext = inflater.getContext();
        mMapView = (MapView) mRootView.findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before getMap is used.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // Removes anything already drawn, so a recreated view starts with an empty map.
        aMap.clear();
        // The camera moves to the app's last known location at zoom 10 only when one is available.
        // Otherwise the map keeps its default camera.
        if (App.getApplication().getLocation() != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(App.getApplication().getLocation().getLatitude(), App.getApplication().getLocation().getLongitude()),
                    10f));
        }
        mRouteSearch = new RouteSearch(getActivity());
        mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
                // The error code i is not read. A null result is always toasted as the ends being
                // too far apart, and a result with no paths changes nothing.
                if (walkRouteResult == null) {
                    ToastUtil.showToast("起点终点距离过长");
                } else if (walkRouteResult.getPaths() != null
                        && walkRouteResult.getPaths().size() > 0) {
                    // Only the first path is drawn and listed, using the ends stored when the
                    // answer arrives.
                    setWalkRoute(walkRouteResult.getPaths().get(0), mFrom.getLatLonPoint(),
                            mTo.getLatLonPoint());
                    mDetailView.render(walkRouteResult.getPaths().get(0), mStartName, mEndName);
                    // The 132 dp peek height is set and the sheet first shown only for the first
                    // route. Later routes only re-render mDetailView.
                    if (!isShowBottomSheet) {
                        isShowBottomSheet = true;
                        mBottomSheet.setPeekSheetTranslation(TypeUtil.dp2px(132));
                        mBottomSheet.showWithSheetView(mDetailView);
                    }
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });
        mDetailView = new WalkRouteDetailView(getActivity());
        mBottomSheet = (BottomSheetLayout) mRootView.findViewById(R.id.bottomsheet);
        mTvShowRouteDetail = (TextView) mRootView.findViewById(R.id.tv_show_route_detail);
        // Touches pass through to the map and the content is not dimmed, so the map stays usable
        // while the sheet is peeked.
        mBottomSheet.setInterceptContentTouch(false);
        mBottomSheet.setShouldDimContentView(false);
        // Keeps the toggle's icon and label in step with the sheet. States other than EXPANDED and
        // PEEKED leave them unchanged.
        mBottomSheet.addOnSheetStateChangeListener(new BottomSheetLayout.OnSheetStateChangeListener() {
            @Override
            public void onSheetStateChanged(BottomSheetLayout.State state) {
                if (state == BottomSheetLayout.State.EXPANDED) {
                    setLeftIcon(mTvShowRouteDetail, R.drawable.icon_show_map);
                    mTvShowRouteDetail.setText("显示地图");
                } else if (state == BottomSheetLayout.State.PEEKED) {
                    setLeftIcon(mTvShowRouteDetail, R.drawable.icon_route_detail);
                    mTvShowRouteDetail.setText("路线详情");
                }
            }
        });
        mTvShowRouteDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click moves the sheet one way: expanded goes to peeked, peeked goes to
                // expanded, and hidden is shown and then expanded.
                if (mBottomSheet.getState() == BottomSheetLayout.State.EXPANDED) {
                    mBottomSheet.peekSheet();
                } else if (mBottomSheet.getState() == BottomSheetLayout.State.PEEKED) {
                    mBottomSheet.expandSheet();
                } else if (mBottomSheet.getState() == BottomSheetLayout.State.HIDDEN) {
                    mBottomSheet.showWithSheetView(mDetailView);
                    mBottomSheet.expandSheet();
                }
            }
        });
        initCollect();
        // A search asked for before this view existed only stored its arguments: run it now.
        if (mTo != null && mFrom != null) {
            search(mTo, mFrom, mStartName, mEndName);
        }
        return mRootView;
    }

    /**
     * Clears the map first so that only this route is visible. zoomToSpan then fits the camera to
     * the drawn route.
     */
    private void setWalkRoute(WalkPath walkPath, LatLonPoint from, LatLonPoint to) {
        aMap.clear();
        MyWalkRouteOverlay overlay = new MyWalkRouteOverlay(getActivity(), aMap, walkPath, from, to);
        overlay.addToMap();
        overlay.removeFromMap();
        overlay.addToMap();
        overlay.zoomToSpan();
        overlay.setNodeIconVisibility(true);
    }

    /**
     * Destination first. A null end is ignored. Before the view exists the arguments are only
     * kept; onCreateView then runs the search.
     */
    public void search(PoiItem to, PoiItem from, String startName, String endName) {
        // A null end returns before any field is written, so the previous route and names stay in
        // place.
        if (to == null || from == null) {
            return;
        }
        mTo = to;
        mFrom = from;
        mStartName = startName;
        mEndName = endName;
        if (mRouteSearch == null) {
            return;
        }
        // FromAndTo takes the start first, while this method takes the destination first.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mFrom.getLatLonPoint(), mTo.getLatLonPoint());
        // The answer arrives later in onWalkRouteSearched on the listener set in onCreateView.
        mRouteSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(fromAndTo, 0));
        // isCollected, from RouteCollectFragment, runs only for searches that actually reach
        // RouteSearch.
        isCollected();
    }

    /** Shows the route sheet again (peeked) once a route has been shown; safe before the view exists. */
    public void showSheet() {
        // Nothing happens until a route has been shown once, or when the sheet is already peeked
        // or expanded.
        if (mBottomSheet != null && isShowBottomSheet
                && mBottomSheet.getState() == BottomSheetLayout.State.HIDDEN) {
            mBottomSheet.showWithSheetView(mDetailView);
        }
    }

    /** Hides the route sheet; safe before the view exists. */
    public void hideSheet() {
        // Does nothing when the sheet is already hidden or the view has not been built.
        if (mBottomSheet != null && mBottomSheet.getState() != BottomSheetLayout.State.HIDDEN) {
            mBottomSheet.dismissSheet();
        }
    }
}
