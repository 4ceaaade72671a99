/*
 * Shows one bus route's first and last times, length, fare and ordered stop list, and lets a
 * logged-in user save or unsave the route. initData sends two independent requests: getBusDetail
 * fetches the route and fills the views and the adapter, and isCollected looks up any saved entry.
 * Shared state links the methods. mDetail, set by the detail response, supplies the payload of
 * collectBusStation. collectId, set by the check, add and delete responses, decides whether the
 * collect button adds or removes. The collect button is restyled on each of those three responses.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorel.hezhisu.commonlibrary.ui.BaseActivity;
import com.norrorel.hezhisu.commonlibrary.util.ActivityUtil;
import com.norrorel.hezhisu.commonlibrary.util.ToastUtil;
import com.norrorel.hezhisu.commonlibrary.util.TypeUtil;
import com.norrorel.hezhisu.traffic.App;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.adapter.BusStationListAdapter;
import com.norrorel.hezhisu.traffic.bean.BusDetailEntity;
import com.norrorel.hezhisu.traffic.bean.BusStationEntity;
import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusDetailActivity extends BaseActivity {

    /**
     * Saved-entry id for this route. It is null before the check answers, and empty once the check
     * reports none or a delete succeeds. Empty or null means not saved, so a click adds; any other
     * value is sent to the delete endpoint.
     */
    private String collectId;
    private TextView mTvBusStation;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvBusExtra;
    private ListView mLvStation;
    private BusStationListAdapter mAdapter;
    private TextView mTvCollect;
    /**
     * Null until the detail request succeeds; collectBusStation falls back to empty strings while
     * it is null.
     */
    private BusDetailEntity mDetail;

    @Override
    public int intiLayout() {
        return R.layout.activity_bus_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initView() {
        mTvBusStation = findViewById(R.id.tv_bus_station);
        mTvStartTime = findViewById(R.id.tv_bus_start_time);
        mTvEndTime = findViewById(R.id.tv_bus_end_time);
        mTvBusExtra = findViewById(R.id.tv_bus_extra);
        mLvStation = findViewById(R.id.lv_station);

        // The adapter gets the target station, the extra text and the stop number from the intent;
        // stopNum is -1 when that extra is absent.
        mAdapter = new BusStationListAdapter(this);
        //设置目标站点
        mAdapter.setTargetStation(getIntent().getStringExtra("targetStation"), getIntent().getStringExtra("extra"), getIntent().getIntExtra("stopNum", -1));
        mLvStation.setAdapter(mAdapter);

        mTvCollect = findViewById(R.id.tv_collect);
        mTvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a logged-in user the click opens the login screen. Otherwise an empty or
                // null collectId adds the route and a set one removes it.
                if (App.getApplication().getLoginUser() == null) {
                    ActivityUtil.next(BusDetailActivity.this, LoginActivity.class);
                } else {
                    if (TextUtils.isEmpty(collectId)) {
                        collectBusStation();
                    } else {
                        removeCollect();
                    }
                }
            }
        });
        setTitle(getIntent().getStringExtra("routeCode") + "路详情");
    }


    @Override
    public void initData() {
        // The two requests run independently, so either may answer first; isCollected sends
        // nothing when no user is logged in.
        getBusDetail(getIntent().getStringExtra("routeCode"));
        isCollected(getIntent().getStringExtra("routeCode"));
    }

    /**
     * 根据线路id获取详情数据
     *
     * @param routeCode
     */
    private void getBusDetail(String routeCode) {
        // The indicator ends in either callback of this request.
        showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("routeCode", routeCode);
            // A missing or empty upDown extra sends the number 1; a given value is sent unchanged
            // as a string.
            if (TextUtils.isEmpty(getIntent().getStringExtra("upDown"))) {
                jsonObject.put("upDown", 1);
            } else {
                jsonObject.put("upDown", getIntent().getStringExtra("upDown"));
            }
        } catch (JSONException e) {
            // A failed put is only printed; the request is still sent with the fields added so
            // far.
            e.printStackTrace();
        }
        EasyHttp.post("busstop/getbyroute")
                .headers("context-type", "application/json")
                .upJson(jsonObject.toString())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        stopLoading();
                    }

                    @Override
                    public void onSuccess(String s) {
                        stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Both code 200 and success true are needed; anything else shows the
                            // server's message as a toast.
                            if (jsonObject.optInt("code") == 200 && jsonObject.optBoolean("success")) {
                                mDetail = new Gson().fromJson(jsonObject.optString("data"), BusDetailEntity.class);
                                mTvStartTime.setText(mDetail.firstTime);
                                mTvEndTime.setText(mDetail.endTime);
                                mTvBusExtra.setText("全程：" + mDetail.roadLength + "公里 票价：" + mDetail.ticketPrice);
                                // Stops are copied into a new list so the reverse below leaves
                                // mDetail.routeStopDTOList in server order; a null list gives an
                                // empty one.
                                List<BusStationEntity> stationList = new ArrayList<>();
                                if (mDetail.routeStopDTOList != null) {
                                    for (BusStationEntity station : mDetail.routeStopDTOList) {
                                        stationList.add(station);
                                    }
                                }

                                mTvBusStation.setText(mDetail.routeStart + " - " + mDetail.routeEnd);
                                // Without upDown, the direction is inferred from the intent's
                                // routeStart. Example: the response runs A to B and the intent's
                                // routeStart is B. The header becomes "B - A", the stops are
                                // reversed and the adapter gets 0. If routeStart were A, the stops
                                // would keep server order and the adapter would get 1.
                                if (TextUtils.isEmpty(getIntent().getStringExtra("upDown"))) { //上下行
                                    //判断应该是上行还是下行
                                    if (mDetail.routeStart.equals(getIntent().getStringExtra("routeStart"))) {
                                        //上行
                                        mAdapter.setData(stationList, 1);
                                    } else {
                                        //下行
                                        mTvBusStation.setText(mDetail.routeEnd + " - " + mDetail.routeStart);
                                        Collections.reverse(stationList);
                                        mAdapter.setData(stationList, 0);
                                    }
                                } else {
                                    // With upDown given, the stop order is never reversed; "1"
                                    // passes 0 to the adapter and any other value passes 1.
                                    if ("1".equals(getIntent().getStringExtra("upDown"))) {
                                        mAdapter.setData(stationList, 0);
                                    } else {
                                        mAdapter.setData(stationList, 1);
                                    }
                                }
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
     * 收藏公交线路
     */
    private void collectBusStation() {
        showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            // This is reached only from the click handler after its login check, so getLoginUser()
            // is non-null here.
            jsonObject.put("appUserId", App.getApplication().getLoginUser().id);
            jsonObject.put("routeCode", getIntent().getStringExtra("routeCode"));
            jsonObject.put("startTime", mDetail != null ? mDetail.firstTime : "");
            jsonObject.put("endTime", mDetail != null ? mDetail.endTime : "");
            // firstStopName carries both ends joined by a hyphen, e.g. "A-B", not just the first
            // stop.
            jsonObject.put("firstStopName", mDetail != null ? mDetail.routeStart + "-" + mDetail.routeEnd : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EasyHttp.post("busstopcollection/add")
                .headers("context-type", "application/json")
                .upJson(jsonObject.toString())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        stopLoading();
                    }

                    @Override
                    public void onSuccess(String s) {
                        stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.optInt("code") == 200 && jsonObject.optBoolean("success")) {
                                Drawable drawable = getResources().getDrawable(R.drawable.icon_collected);
                                // setCompoundDrawables draws using the drawable's own bounds, so
                                // the bounds are set to its minimum size first.
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                mTvCollect.setCompoundDrawables(drawable, null, null, null);
                                mTvCollect.setCompoundDrawablePadding(TypeUtil.dp2px(6));
                                mTvCollect.setTextColor(getResources().getColor(R.color.blue));
                                // The data field holds the new entry's id, kept for a later
                                // delete.
                                collectId = jsonObject.optString("data");
                                ToastUtil.showToast("收藏成功");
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
     * 是否收藏了此公交
     *
     * @param routeCode
     */
    private void isCollected(String routeCode) {
        // With no logged-in user no check is sent and collectId stays null, which the click
        // handler treats as not saved.
        if (App.getApplication().getLoginUser() != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("routeCode", routeCode);
                jsonObject.put("appUserId", App.getApplication().getLoginUser().id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EasyHttp.post("busstopcollection/check")
                    .headers("context-type", "application/json")
                    .upJson(jsonObject.toString())
                    .execute(new SimpleCallBack<String>() {
                        @Override
                        public void onError(ApiException e) {
                            stopLoading();
                        }

                        @Override
                        public void onSuccess(String s) {
                            stopLoading();
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // optString yields an empty string for a missing key and the text
                                // "null" for a JSON null, so the second case is mapped to empty
                                // too.
                                collectId = jsonObject.optString("data");
                                if (collectId.equals("null")) {
                                    collectId = "";
                                }
                                // Only a saved route changes the button; otherwise the button
                                // keeps its layout appearance.
                                if (!TextUtils.isEmpty(collectId)) {
                                    Drawable drawable = getResources().getDrawable(R.drawable.icon_collected);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    mTvCollect.setCompoundDrawables(drawable, null, null, null);
                                    mTvCollect.setCompoundDrawablePadding(TypeUtil.dp2px(6));
                                    mTvCollect.setTextColor(getResources().getColor(R.color.blue));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

    }

    /**
     * 取消线路收藏
     */
    private void removeCollect() {
        showLoading();
        // The entry id goes in the URL path of a GET. collectId is non-empty here because the
        // click handler calls this only when it is set.
        EasyHttp.get("busstopcollection/del/" + collectId)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        stopLoading();
                    }

                    @Override
                    public void onSuccess(String s) {
                        stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only code 200 is checked here, unlike the add path. A failure leaves
                            // the button and collectId unchanged and shows no message.
                            if (jsonObject.optInt("code") == 200) {
                                ToastUtil.showToast("取消收藏成功");
                                Drawable drawable = getResources().getDrawable(R.drawable.icon_uncollect);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                mTvCollect.setCompoundDrawables(drawable, null, null, null);
                                mTvCollect.setCompoundDrawablePadding(TypeUtil.dp2px(6));
                                mTvCollect.setTextColor(getResources().getColor(R.color.color_66));
                                // Clearing the id makes the next click add the route again.
                                collectId = "";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

}
