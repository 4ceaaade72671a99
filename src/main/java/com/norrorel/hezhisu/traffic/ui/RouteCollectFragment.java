/*
 * Shared collect logic for route screens, backed by three server calls: check, add and delete.
 * collectId holds the result of the last check or add. It decides whether a tap on tv_collect adds
 * or removes the route, and the button's icon and colour follow it. Loading indicators go through
 * the host BaseActivity.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.norrorel.hezhisu.commonlibrary.ui.BaseFragment;
import com.norrorel.hezhisu.commonlibrary.util.ActivityUtil;
import com.norrorel.hezhisu.commonlibrary.util.ToastUtil;
import com.norrorel.hezhisu.commonlibrary.util.TypeUtil;
import com.norrorel.hezhisu.traffic.App;
import com.norrorel.hezhisu.traffic.R;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Route screen whose tv_collect button lets a logged-in user collect the searched start/end pair
 * under the type given by the subclass, or remove it again; a guest is sent to LoginActivity.
 * The subclass keeps mTo, mFrom, mStartName and mEndName, calls initCollect() once its view is
 * inflated and isCollected() after each search.
 */
public abstract class RouteCollectFragment extends BaseFragment {
    protected PoiItem mTo;
    protected PoiItem mFrom;
    /**
     * Set by the subclass when it searches; the collect requests read them directly.
     */
    protected String mStartName, mEndName;
    /**
     * Sent to the server as the text form of this number.
     */
    private final int mCollectType;
    private TextView mTvCollect;
    /** Empty: not collected; otherwise the server id that removeCollect deletes. */
    private String collectId;

    /**
     * The subclass fixes the collect type here, as DriveRoutePlanFragment does with 2.
     */
    protected RouteCollectFragment(int collectType) {
        mCollectType = collectType;
    }

    protected void initCollect() {
        mTvCollect = (TextView) mRootView.findViewById(R.id.tv_collect);
        // Only one listener is set, so repeated initCollect calls replace it rather than add to
        // it.
        mTvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest is sent to log in, and nothing is sent to the server.
                if (App.getApplication().getLoginUser() == null) {
                    ActivityUtil.next(getActivity(), LoginActivity.class);
                } else if (mFrom != null && mTo != null) {
                    // An empty id means "not collected", so the tap adds; otherwise it deletes the
                    // stored id.
                    if (TextUtils.isEmpty(collectId)) {
                        collectRoute(mFrom.getLatLonPoint(), mTo.getLatLonPoint(), mStartName, mEndName);
                    } else {
                        removeCollect();
                    }
                }
            }
        });
    }

    protected void setLeftIcon(TextView textView, int drawableId) {
        Drawable drawable = getResources().getDrawable(drawableId);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's own
        // size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        // Keeps 6 dp between the icon and the label.
        textView.setCompoundDrawablePadding(TypeUtil.dp2px(6));
    }

    private void showCollected(boolean collected) {
        // Collected shows the filled icon in blue; not collected shows the outline icon in grey.
        setLeftIcon(mTvCollect, collected ? R.drawable.icon_collected : R.drawable.icon_uncollect);
        mTvCollect.setTextColor(getResources().getColor(collected ? R.color.blue : R.color.color_66));
    }

    /** Asks the server whether mStartName/mEndName is collected as this type; skipped when logged out. */
    protected void isCollected() {
        // For a guest, no request is made and the button keeps its current look.
        if (App.getApplication().getLoginUser() != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                // "我的位置" is replaced by the current location's POI name, as in collectRoute, so
                // the check and the add send the same start name.
                jsonObject.put("startName", mStartName.equals("我的位置") ? App.getApplication().getLocation().getPoiName() : mStartName);
                jsonObject.put("endName", mEndName);
                jsonObject.put("appUserId", App.getApplication().getLoginUser().id);
                jsonObject.put("type", String.valueOf(mCollectType));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EasyHttp.post("waycollection/check")
                    .headers("context-type", "application/json")
                    .upJson(jsonObject.toString())
                    .execute(new SimpleCallBack<String>() {
                        @Override public void onError(ApiException e) {
                            // A failed check only clears the loading dialog, leaving collectId and
                            // the button as they were.
                            stopLoading();
                        }

                        @Override public void onSuccess(String response) {
                            stopLoading();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optString returns "" when data is missing; a literal "null" text
                                // is also treated as not collected below.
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

    /**
     * Sends both coordinates and names and, on success, keeps the new id so the next tap deletes
     * it.
     */
    private void collectRoute(LatLonPoint start, LatLonPoint end, String startName, String endName) {
        showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("startLng", start.getLongitude());
            jsonObject.put("startLat", start.getLatitude());
            jsonObject.put("endLng", end.getLongitude());
            jsonObject.put("endLat", end.getLatitude());
            jsonObject.put("startName", startName.equals("我的位置") ? App.getApplication().getLocation().getPoiName() : startName);
            jsonObject.put("endName", endName);
            jsonObject.put("type", String.valueOf(mCollectType));
            jsonObject.put("appUserId", App.getApplication().getLoginUser().id);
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
                            // A code other than 200 shows the server's message and leaves the
                            // state unchanged.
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
        // The id goes in the path of a GET request, with no body.
        EasyHttp.get("waycollection/del/" + collectId)
                .execute(new SimpleCallBack<String>() {
                    @Override public void onError(ApiException e) {
                        stopLoading();
                    }

                    @Override public void onSuccess(String response) {
                        stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a 200 code clears the state; any other answer, and any network
                            // error, leave the route shown as collected.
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
