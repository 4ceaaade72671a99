/*
 * Shows a cycling route between two POIs on a map and lets a logged-in user collect or uncollect
 * that route on the server. A caller passes the endpoints to search(), which stores them with
 * their display names, starts an asynchronous ride-route query and checks whether the route is
 * already collected. The ride result callback draws the first path, fills the detail view and
 * opens the bottom sheet. The sheet then moves between peeked and expanded through the detail text
 * view, whose icon and label follow the sheet's state. The field collectId is shared by the check,
 * add and delete requests: empty means not collected, otherwise it holds the server id that a
 * delete needs.
 */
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
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.norrorel.hezhisu.commonlibrary.ui.BaseFragment;
import com.norrorel.hezhisu.commonlibrary.util.ActivityUtil;
import com.norrorel.hezhisu.commonlibrary.util.ToastUtil;
import com.norrorel.hezhisu.commonlibrary.util.TypeUtil;
import com.norrorel.hezhisu.traffic.App;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.widget.RideRouteDetailView;
import com.norrorel.hezhisu.traffic.widget.RideRouteOverlay;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class RideRoutePlanFragment extends BaseFragment {
    private MapView mMapView;
    private RouteSearch mRouteSearch;
    private AMap aMap;
    /**
     * Endpoints from the latest search() call; the result callback draws between them and the
     * collect tap sends their coordinates.
     */
    private PoiItem mTo;
    private PoiItem mFrom;
    private BottomSheetLayout mBottomSheet;
    private RideRouteDetailView mDetailView;
    private TextView mTvShowRouteDetail;
    /**
     * Set on the first drawn route so the peek height and showWithSheetView run once; later
     * results only re-render the detail view already in the sheet.
     */
    private boolean isShowBottomSheet = false;
    private TextView mTvCollect;
    private String mStartName, mEndName;
    /**
     * Starts as null, which TextUtils.isEmpty treats like "", so before any check answers a tap
     * adds a collection instead of deleting one.
     */
    private String collectId;

    @Override
    protected void initView() {

    }

    @Override protected void initData() {

    }

    @Override protected int getResourceId() {
        return R.layout.fragment_ride_route_plan;
    }

    /**
     * Builds the whole view here, including the map, the route listener, the bottom sheet and both
     * text views, so all of them exist once this returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getResourceId(), container, false);
        mContext = inflater.getContext();
        mMapView = (MapView) mRootView.findViewById(R.id.map);
        // The MapView needs every lifecycle call forwarded; onCreate is here, and onResume,
        // onPause, onSaveInstanceState and onDestroy are passed on below.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // Removes overlays already on the map before a new route is drawn.
        aMap.clear();
        // Centres on the app's last known location at zoom 10 only if one exists; otherwise the
        // map keeps its default camera.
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

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
                // A null result shows a toast and stops; a result with no paths also changes
                // nothing, and the error code in i is not read.
                if (rideRouteResult == null) {
                    ToastUtil.showToast("起点终点距离过长");
                    return;
                } else if (rideRouteResult.getPaths() != null
                        && rideRouteResult.getPaths().size() > 0) {
                    // Only the first path is used, drawn between the points stored by the search()
                    // call that started this query.
                    setRideRoute(rideRouteResult.getPaths().get(0), mFrom.getLatLonPoint(),
                            mTo.getLatLonPoint());
                    mDetailView.render(rideRouteResult.getPaths().get(0), mStartName, mEndName);
                    if (!isShowBottomSheet) {
                        isShowBottomSheet = true;
                        // The collapsed sheet keeps 132 dp of the detail view visible above the
                        // map.
                        mBottomSheet.setPeekSheetTranslation(TypeUtil.dp2px(132));
                        mBottomSheet.showWithSheetView(mDetailView);
                    }
                }
            }
        });
        mDetailView = new RideRouteDetailView(getActivity());
        mBottomSheet = (BottomSheetLayout) mRootView.findViewById(R.id.bottomsheet);
        mTvShowRouteDetail = (TextView) mRootView.findViewById(R.id.tv_show_route_detail);
        // The sheet neither takes touches on the content nor dims it, so the map stays usable
        // while the sheet is peeked.
        mBottomSheet.setInterceptContentTouch(false);
        mBottomSheet.setShouldDimContentView(false);
        mBottomSheet.addOnSheetStateChangeListener(new BottomSheetLayout.OnSheetStateChangeListener() {
            @Override
            public void onSheetStateChanged(BottomSheetLayout.State state) {
                // Only the expanded and peeked states change the label and icon; other states
                // leave the text view as it was.
                if (state == BottomSheetLayout.State.EXPANDED) {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_show_map);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTvShowRouteDetail.setCompoundDrawables(drawable, null, null, null);
                    mTvShowRouteDetail.setCompoundDrawablePadding(TypeUtil.dp2px(6));
                    mTvShowRouteDetail.setText("显示地图");
                } else if (state == BottomSheetLayout.State.PEEKED) {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_route_detail);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTvShowRouteDetail.setCompoundDrawables(drawable, null, null, null);
                    mTvShowRouteDetail.setCompoundDrawablePadding(TypeUtil.dp2px(6));
                    mTvShowRouteDetail.setText("路线详情");
                }
            }
        });
        mTvShowRouteDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap expands a peeked sheet and peeks an expanded one; a hidden sheet is shown
                // again with the detail view and then expanded.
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
                // A user who is not logged in is sent to the login screen and nothing is
                // collected.
                if (App.getApplication().getLoginUser() == null) {
                    ActivityUtil.next(getActivity(), LoginActivity.class);
                } else {
                    // Type 3 is the same value isCollected sends as the string "3", so the check
                    // and the add refer to the same kind of collection.
                    if (TextUtils.isEmpty(collectId)) {
                        collectRoute(mFrom.getLatLonPoint(), mTo.getLatLonPoint(), mStartName, mEndName, 3);
                    } else {
                        removeCollect();
                    }
                }
            }
        });
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    /**
     * Clears the map, then adds the route overlay and fits the camera to its span with the node
     * icons shown.
     */
    private void setRideRoute(RidePath ridePath, LatLonPoint from, LatLonPoint to) {
        aMap.clear();
        RideRouteOverlay overlay = new RideRouteOverlay(getActivity(), aMap, ridePath, from, to);
        overlay.addToMap();
        overlay.removeFromMap();
        overlay.addToMap();
        overlay.zoomToSpan();
        overlay.setNodeIconVisibility(true);
    }

    /**
     * Endpoints come as (to, from); if either is null the call returns at once and keeps the
     * previous endpoints and names.
     */
    public void search(PoiItem to, PoiItem from, String startName, String endName) {
        if (to == null || from == null) {
            return;
        }
        mTo = to;
        mFrom = from;
        mStartName = startName;
        mEndName = endName;
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mFrom.getLatLonPoint(), mTo.getLatLonPoint());
        // The ride query is sent only once onCreateView has created mRouteSearch; the collection
        // check below runs either way.
        RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, 0);
        if (mRouteSearch != null) {
            mRouteSearch.calculateRideRouteAsyn(query);
        }
        isCollected(mStartName, mEndName);
    }

    /**
     * Runs only for a logged-in user. A start name equal to the fixed current-location label is
     * replaced by the POI name of the app's location, the same substitution collectRoute makes, so
     * both requests name the route alike.
     */
    private void isCollected(String startName, String endName) {
        if (App.getApplication().getLoginUser() != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("startName", startName.equals("我的位置") ? App.getApplication().getLocation().getPoiName() : startName);
                jsonObject.put("endName", endName);
                jsonObject.put("appUserId", App.getApplication().getLoginUser().id);
                jsonObject.put("type", "3");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EasyHttp.post("waycollection/check")
                    .headers("context-type", "application/json")
                    .upJson(jsonObject.toString())
                    .execute(new SimpleCallBack<String>() {
                        @Override public void onError(ApiException e) {
                            stopLoading();
                            // The answer for this route is unknown; the previous route's id is
                            // dropped, so a tap cannot delete that route's collection.
                            collectId = "";
                        }

                        @Override public void onSuccess(String response) {
                            stopLoading();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optString gives "" when "data" is missing and the text "null"
                                // when it is JSON null, so a reply of {"data":null} becomes "null"
                                // and the next check turns it into "".
                                collectId = jsonObject.optString("data");
                                if (collectId.equals("null")) {
                                    collectId = "";
                                }
                                // The answer sets the collected or the uncollected look.
                                boolean collected = !TextUtils.isEmpty(collectId);
                                Drawable drawable = getResources().getDrawable(collected ? R.drawable.icon_collected : R.drawable.icon_uncollect);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                mTvCollect.setCompoundDrawables(drawable, null, null, null);
                                mTvCollect.setCompoundDrawablePadding(TypeUtil.dp2px(6));
                                mTvCollect.setTextColor(getResources().getColor(collected ? R.color.blue : R.color.color_66));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Shows loading, then posts both endpoints as longitude and latitude fields, the names, the
     * type as a string and the user id. The start-name substitution requires the app to have a
     * location when the start is the current-location label.
     */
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
            jsonObject.put("appUserId", App.getApplication().getLoginUser().id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EasyHttp.post("waycollection/add")
                .headers("context-type", "application/json")
                .upJson(jsonObject.toString())
                .execute(new SimpleCallBack<String>() {
                    // A network error only hides the loading state; the icon and collectId stay as
                    // they were.
                    @Override public void onError(ApiException e) {
                        stopLoading();
                    }

                    @Override public void onSuccess(String response) {
                        stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 200 sets the collected look and stores the returned id for
                            // a later delete; any other code shows the server's message and leaves
                            // the state alone.
                            if (jsonObject.optInt("code") == 200) {
                                Drawable drawable = getResources().getDrawable(R.drawable.icon_collected);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                mTvCollect.setCompoundDrawables(drawable, null, null, null);
                                mTvCollect.setCompoundDrawablePadding(TypeUtil.dp2px(6));
                                mTvCollect.setTextColor(getResources().getColor(R.color.blue));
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

    /**
     * Deletes by putting collectId into the request path; only a code 200 reply resets the look
     * and empties collectId, so the next tap adds the route again.
     */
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
                                Drawable drawable = getResources().getDrawable(R.drawable.icon_uncollect);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                mTvCollect.setCompoundDrawables(drawable, null, null, null);
                                mTvCollect.setCompoundDrawablePadding(TypeUtil.dp2px(6));
                                mTvCollect.setTextColor(getResources().getColor(R.color.color_66));
                                collectId = "";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
