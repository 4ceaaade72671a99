/*
 * Lists the user's saved route plans and bus routes in one ListView and opens each in its matching
 * screen. Each onResume clears the list and runs two requests in a chain: getMyCollect loads route
 * plans into mCollectList through Gson, and only on its success calls getMyBusCollect, which
 * appends bus entries marked type -1 and hands the combined list to the adapter. The loading
 * indicator is shown before the first request and stopped in the second's callbacks or on a failed
 * first request. Both requests read the logged-in user's id, so they assume a user exists.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.norrorel.hezhisu.commonlibrary.ui.BaseActivity;
import com.norrorel.hezhisu.commonlibrary.util.ActivityUtil;
import com.norrorel.hezhisu.commonlibrary.util.ToastUtil;
import com.norrorel.hezhisu.traffic.App;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.adapter.MyCollectListAdapter;
import com.norrorel.hezhisu.traffic.bean.CollectEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectActivity extends BaseActivity {
    private ListView mLvMyCollect;
    private MyCollectListAdapter mAdapter;
    /**
     * Shared by both request callbacks: getMyCollect replaces it with a new list, then
     * getMyBusCollect appends to it, so route plans come first and bus routes after.
     */
    private List<CollectEntity> mCollectList = new ArrayList<>();
    /**
     * Empty-state hint, made visible only from getMyBusCollect's success path.
     */
    private TextView mTvTips;

    @Override
    public int intiLayout() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setTitle("我的收藏");
        mLvMyCollect = findViewById(R.id.lv_my_collect);
        mAdapter = new MyCollectListAdapter(this);
        mLvMyCollect.setAdapter(mAdapter);
        mTvTips = findViewById(R.id.tv_tips);

        mLvMyCollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CollectEntity entity = mAdapter.getItem(i);
                // type -1 marks a bus route collection, the rest are route plans
                if (entity.type == -1) {
                    Bundle bundle = new Bundle();
                    // startName was built as routeCode + "路（" + first stop + "）", so splitting on
                    // the full-width bracket and dropping 路 recovers the code: "123路（Stop A）"
                    // gives "123路", then "123".
                    bundle.putString("routeCode", entity.startName.split("（")[0].replace("路", ""));
                    bundle.putString("targetStation", "");
                    bundle.putString("extra", "");
                    bundle.putString("stopId", "");
                    // extra holds the first stop name; only the part before the first '-' is
                    // passed, so "Stop A-North" gives "Stop A", and a name without '-' passes
                    // whole.
                    bundle.putString("routeStart", entity.extra.split("-")[0]);
                    ActivityUtil.next(MyCollectActivity.this, BusDetailActivity.class, bundle, 0);
                } else {
                    // Route plans rebuild the start and end points from the stored coordinates,
                    // latitude first as LatLonPoint takes them.
                    PoiItem poiStart = new PoiItem("1", new LatLonPoint(entity.startLat, entity.startLng), entity.startName, "");
                    PoiItem poiEnd = new PoiItem("1", new LatLonPoint(entity.endLat, entity.endLng), entity.endName, "");
                    Intent intent = new Intent(MyCollectActivity.this, RoutePlanActivity.class);
                    intent.putExtra("from", poiStart);
                    intent.putExtra("to", poiEnd);
                    // The stored type goes to RoutePlanActivity unchanged, so the plan reopens
                    // with the type it was saved with.
                    intent.putExtra("type", entity.type);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen starts from an empty list; a successful first request replaces
        // it anyway, and a failed one leaves it empty.
        mCollectList.clear();
        getMyCollect();
    }

    private void getMyBusCollect() {
        // The body is {"appUserId": <user id>}, the same shape getMyCollect sends to its own
        // endpoint.
        JSONObject jsonObject = new JSONObject();
        try {
            // Requires getLoginUser() to be non-null; its id identifies whose collections are
            // fetched.
            jsonObject.put("appUserId", App.getApplication().getLoginUser().id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EasyHttp.post("busstopcollection/get")
                .upJson(jsonObject.toString())
                .headers("context-type", "application/json")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        stopLoading();
                        // The route plans fetched before are still listed.
                        mAdapter.setData(mCollectList);
                    }

                    @Override
                    public void onSuccess(String s) {
                        stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only code 200 together with success true counts; anything else shows
                            // the server's message and lists the route plans alone.
                            if (jsonObject.optInt("code") == 200 && jsonObject.optBoolean("success")) {
                                // Null data means no bus collections, as for the route plans.
                                JSONArray jsonArray = jsonObject.isNull("data") ? new JSONArray() : new JSONArray(jsonObject.optString("data"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject itemJson = jsonArray.getJSONObject(i);
                                    CollectEntity collectEntity = new CollectEntity();
                                    // Marks the entry as a bus route so the item click opens
                                    // BusDetailActivity instead of a route plan.
                                    collectEntity.type = -1;
                                    // Android's optString returns a JSON null as the text "null",
                                    // so both that and an empty name are filtered; such items are
                                    // dropped from the list entirely.
                                    if (!TextUtils.isEmpty(itemJson.optString("firstStopName")) && !itemJson.optString("firstStopName").equals("null")) {
                                        collectEntity.startName = itemJson.optString("routeCode") + "路（" + itemJson.optString("firstStopName") + "）";
                                        // The second line shows first and last bus times, for
                                        // example "首车 06:00    末车 22:00".
                                        collectEntity.endName = "首车 " + itemJson.optString("startTime") + "    末车 " + itemJson.optString("endTime");
                                        collectEntity.extra = itemJson.optString("firstStopName");
                                        mCollectList.add(collectEntity);
                                    }
                                }
                                // The route plans are already in the list, so the hint shows only
                                // when neither request returned an entry.
                                if (mCollectList == null || mCollectList.size() == 0) {
                                    mTvTips.setVisibility(View.VISIBLE);
                                    mAdapter.clear();
                                } else {
                                    mTvTips.setVisibility(View.GONE);
                                    mAdapter.setData(mCollectList);
                                }
                            } else {
                                // On a refused answer the hint's visibility is left as it was.
                                mAdapter.setData(mCollectList);
                                ToastUtil.showToast(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            // A malformed answer still lists the route plans plus any bus entries
                            // appended before the failing item.
                            mAdapter.setData(mCollectList);
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void getMyCollect() {
        // The indicator is stopped later, in getMyBusCollect, on a failed answer or in either onError.
        showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appUserId", App.getApplication().getLoginUser().id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EasyHttp.post("waycollection/get")
                .upJson(jsonObject.toString())
                .headers("context-type", "application/json")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // Ends the chain with no bus request and no adapter update.
                        stopLoading();
                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.optInt("code") == 200 && jsonObject.optBoolean("success")) {
                                Gson gson = new Gson();
                                // Replaces the list rather than filling it; a missing data field
                                // gives "" and a JSON null gives "null", and Gson turns both into
                                // null, which is handled below.
                                mCollectList = gson.fromJson(jsonObject.optString("data"), new TypeToken<List<CollectEntity>>() {
                                }.getType());
                                if (mCollectList == null) {
                                    mCollectList = new ArrayList<>();
                                }
                                // Reached only on success, so the bus request starts after the
                                // route plans are in mCollectList and its entries land after them.
                                getMyBusCollect();
                            } else {
                                // A refused first request ends the chain here: the bus request is
                                // skipped and the adapter is not updated.
                                stopLoading();
                                ToastUtil.showToast(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
