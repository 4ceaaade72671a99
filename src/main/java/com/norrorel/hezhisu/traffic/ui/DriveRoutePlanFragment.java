package com.norrorel.hezhisu.traffic.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.norrorel.hezhisu.commonlibrary.ui.BaseFragment;
import com.norrorel.hezhisu.commonlibrary.util.ActivityUtil;
import com.norrorel.hezhisu.commonlibrary.util.ToastUtil;
import com.norrorel.hezhisu.commonlibrary.util.TypeUtil;
import com.norrorel.hezhisu.traffic.App;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.widget.DriveRouteDetailView;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Drive routes between two POIs, computed by the navi engine (up to three paths), listed in
 * DriveRouteDetailView. "开始导航" opens NaviActivity on the chosen path; a logged-in user can
 * collect the route as type 2. A search asked for before the view exists runs once it is made.
 */
public class DriveRoutePlanFragment extends BaseFragment {
    private AMapNavi mAMapNavi;
    private DriveRouteDetailView mDetailView;
    private TextView mTvCollect;
    private TextView mTvStartNavi;
    private PoiItem mTo;
    private PoiItem mFrom;
    private String mStartName, mEndName;
    /** Empty: not collected; otherwise the server id that removeCollect deletes. */
    private String collectId;
    /** The navi engine is shared: only answers to this fragment's own request are taken. */
    private boolean mCalculating;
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
            for (int i = 0; routeIds != null && i < routeIds.length && paths.size() < 3; i++) {
                AMapNaviPath path = naviPaths == null ? null : naviPaths.get(routeIds[i]);
                if (path != null) {
                    paths.add(path);
                }
            }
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
            if (mCalculating) {
                mCalculating = false;
                showFailure();
            }
        }

        @Override
        public void onStartNavi(int type) {

        }
    };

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
                bundle.putParcelable("start", new NaviLatLng(mFrom.getLatLonPoint().getLatitude(), mFrom.getLatLonPoint().getLongitude()));
                bundle.putParcelable("end", new NaviLatLng(mTo.getLatLonPoint().getLatitude(), mTo.getLatLonPoint().getLongitude()));
                bundle.putInt("routeIndex", mPathIndex);
                ActivityUtil.next(getActivity(), NaviActivity.class, bundle, 0);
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
                        collectRoute(mFrom.getLatLonPoint(), mTo.getLatLonPoint(), mStartName, mEndName, 2);
                    } else {
                        removeCollect();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (mTo != null && mFrom != null) {
            search(mTo, mFrom, mStartName, mEndName);
        }
    }

    @Override
    public void onDestroy() {
        if (mAMapNavi != null) {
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
        if (mDetailView == null) {
            return;
        }
        mCalculating = true;
        mAMapNavi.calculateDriveRoute(
                Collections.singletonList(new NaviLatLng(from.getLatLonPoint().getLatitude(), from.getLatLonPoint().getLongitude())),
                Collections.singletonList(new NaviLatLng(to.getLatLonPoint().getLatitude(), to.getLatLonPoint().getLongitude())),
                null,
                mAMapNavi.strategyConvert(false, false, false, false, true));
        isCollected(mStartName, mEndName);
    }

    private void showFailure() {
        mDetailView.setVisibility(View.INVISIBLE);
        mTvStartNavi.setVisibility(View.GONE);
        ToastUtil.showToast("路线规划失败");
    }

    private void showCollected(boolean collected) {
        Drawable drawable = getResources().getDrawable(collected ? R.drawable.icon_collected : R.drawable.icon_uncollect);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvCollect.setCompoundDrawables(drawable, null, null, null);
        mTvCollect.setCompoundDrawablePadding(TypeUtil.dp2px(6));
        mTvCollect.setTextColor(getResources().getColor(collected ? R.color.blue : R.color.color_66));
    }

    /** Asks the server whether this start/end pair is collected as type "2"; skipped when logged out. */
    private void isCollected(String startName, String endName) {
        if (App.getApplication().getUser_2() != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("startName", startName.equals("我的位置") ? App.getApplication().getLocation().getPoiName() : startName);
                jsonObject.put("endName", endName);
                jsonObject.put("appUserId", App.getApplication().getUser_2().id);
                jsonObject.put("type", "2");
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
