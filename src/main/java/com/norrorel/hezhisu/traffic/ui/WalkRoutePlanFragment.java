package com.norrorel.hezhisu.traffic.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.norrorel.hezhisu.commonlibrary.ui.BaseFragment;
import com.norrorel.hezhisu.commonlibrary.util.ActivityUtil;
import com.norrorel.hezhisu.commonlibrary.util.ToastUtil;
import com.norrorel.hezhisu.commonlibrary.util.TypeUtil;
import com.norrorel.hezhisu.traffic.App;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.widget.MyWalkRouteOverlay;
import com.norrorel.hezhisu.traffic.widget.WalkRouteDetailView;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map screen for one walk route between two POIs, the twin of RideRoutePlanFragment: it draws the
 * first path, shows its steps in a bottom sheet and lets a logged-in user collect it as type 4.
 * A search asked for before the view exists is kept and run once the view is made.
 */
public class WalkRoutePlanFragment extends BaseFragment {
    private MapView mMapView;
    private RouteSearch mRouteSearch;
    private AMap aMap;
    private PoiItem mTo;
    private PoiItem mFrom;
    private BottomSheetLayout mBottomSheet;
    private WalkRouteDetailView mDetailView;
    private TextView mTvShowRouteDetail;
    private boolean isShowBottomSheet = false;
    private TextView mTvCollect;
    private String mStartName, mEndName;
    /** Empty: not collected; otherwise the server id that removeCollect deletes. */
    private String collectId;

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
        mRootView = inflater.inflate(getResourceId(), container, false);
        mContext = inflater.getContext();
        mMapView = (MapView) mRootView.findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.clear();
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
                if (walkRouteResult == null) {
                    ToastUtil.showToast("起点终点距离过长");
                } else if (walkRouteResult.getPaths() != null
                        && walkRouteResult.getPaths().size() > 0) {
                    setWalkRoute(walkRouteResult.getPaths().get(0), mFrom.getLatLonPoint(),
                            mTo.getLatLonPoint());
                    mDetailView.render(walkRouteResult.getPaths().get(0), mStartName, mEndName);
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
        mBottomSheet.setInterceptContentTouch(false);
        mBottomSheet.setShouldDimContentView(false);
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
        mTvCollect = (TextView) mRootView.findViewById(R.id.tv_collect);
        mTvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getApplication().getUser_2() == null) {
                    ActivityUtil.next(getActivity(), LoginActivity.class);
                } else if (mFrom != null && mTo != null) {
                    if (TextUtils.isEmpty(collectId)) {
                        collectRoute(mFrom.getLatLonPoint(), mTo.getLatLonPoint(), mStartName, mEndName, 4);
                    } else {
                        removeCollect();
                    }
                }
            }
        });
        // A search asked for before this view existed only stored its arguments: run it now.
        if (mTo != null && mFrom != null) {
            search(mTo, mFrom, mStartName, mEndName);
        }
        return mRootView;
    }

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
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mFrom.getLatLonPoint(), mTo.getLatLonPoint());
        mRouteSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(fromAndTo, 0));
        isCollected(mStartName, mEndName);
    }

    /** Shows the route sheet again (peeked) once a route has been shown; safe before the view exists. */
    public void showSheet() {
        if (mBottomSheet != null && isShowBottomSheet
                && mBottomSheet.getState() == BottomSheetLayout.State.HIDDEN) {
            mBottomSheet.showWithSheetView(mDetailView);
        }
    }

    /** Hides the route sheet; safe before the view exists. */
    public void hideSheet() {
        if (mBottomSheet != null && mBottomSheet.getState() != BottomSheetLayout.State.HIDDEN) {
            mBottomSheet.dismissSheet();
        }
    }

    private void setLeftIcon(TextView textView, int drawableId) {
        Drawable drawable = getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(TypeUtil.dp2px(6));
    }

    private void showCollected(boolean collected) {
        setLeftIcon(mTvCollect, collected ? R.drawable.icon_collected : R.drawable.icon_uncollect);
        mTvCollect.setTextColor(getResources().getColor(collected ? R.color.blue : R.color.color_66));
    }

    /** Asks the server whether this start/end pair is collected as type "4"; skipped when logged out. */
    private void isCollected(String startName, String endName) {
        if (App.getApplication().getUser_2() != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("startName", startName.equals("我的位置") ? App.getApplication().getLocation().getPoiName() : startName);
                jsonObject.put("endName", endName);
                jsonObject.put("appUserId", App.getApplication().getUser_2().id);
                jsonObject.put("type", "4");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EasyHttp.post("waycollection/check")
                    .headers("context-type", "application/json")
                    .upJson(jsonObject.toString())
                    .execute(new SimpleCallBack<String>() {
                        @Override public void onError(ApiException e) {
                            stopLoading();
                        }

                        @Override public void onSuccess(String response) {
                            stopLoading();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                collectId = jsonObject.optString("data");
                                if (collectId.equals("null")) {
                                    collectId = "";
                                }
                                showCollected(!TextUtils.isEmpty(collectId));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    private void collectRoute(LatLonPoint start, LatLonPoint end, String startName, String endName, int type) {
        showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("startLng", start.getLongitude());
            jsonObject.put("startLat", start.getLatitude());
            jsonObject.put("endLng", end.getLongitude());
            jsonObject.put("endLat", end.getLatitude());
            jsonObject.put("startName", startName.equals("我的位置") ? App.getApplication().getLocation().getPoiName() : startName);
            jsonObject.put("endName", endName);
            jsonObject.put("type", String.valueOf(type));
            jsonObject.put("appUserId", App.getApplication().getUser_2().id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EasyHttp.post("waycollection/add")
                .headers("context-type", "application/json")
                .upJson(jsonObject.toString())
                .execute(new SimpleCallBack<String>() {
                    @Override public void onError(ApiException e) {
                        stopLoading();
                    }

                    @Override public void onSuccess(String response) {
                        stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 200) {
                                showCollected(true);
                                ToastUtil.showToast("收藏成功");
                                collectId = jsonObject.optString("data");
                            } else {
                                ToastUtil.showToast(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void removeCollect() {
        showLoading();
        EasyHttp.get("waycollection/del/" + collectId)
                .execute(new SimpleCallBack<String>() {
                    @Override public void onError(ApiException e) {
                        stopLoading();
                    }

                    @Override public void onSuccess(String response) {
                        stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 200) {
                                ToastUtil.showToast("取消收藏成功");
                                showCollected(false);
                                collectId = "";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
