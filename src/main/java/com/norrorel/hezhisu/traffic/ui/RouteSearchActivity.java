/*
 * Lists bus routes from a fixed start point to the destination POI passed in the intent. initView
 * wires the list, its adapter and the route-search listener; initData reads the destination, shows
 * its title and starts an asynchronous bus query. The answer reaches onBusRouteSearched, which
 * hands the paths to the adapter, and the other three search callbacks do nothing. initData uses
 * mTvTo and mRouteSearch, so it depends on initView having run first.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.norrorel.hezhisu.commonlibrary.ui.BaseActivity;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.adapter.BusPathListAdapter;

/**
 * Only bus routes are requested here, so only the bus callback is filled in.
 */
public class RouteSearchActivity extends BaseActivity {
    private TextView mTvTo;
    private ListView mLvRouteList;
    private PoiItem mTo;
    /**
     * A plain point, not a POI, because the start is a fixed coordinate rather than a chosen
     * place.
     */
    private LatLonPoint mFrom;
    private RouteSearch mRouteSearch;
    private BusPathListAdapter mAdapter;

    @Override public int intiLayout() {
        return R.layout.activity_route_search;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void initView() {
        mTvTo = (TextView) findViewById(R.id.tv_to);
        mLvRouteList = (ListView) findViewById(R.id.lv_route);
        mAdapter = new BusPathListAdapter(this);
        mRouteSearch = new RouteSearch(this);
        mLvRouteList.setAdapter(mAdapter);
        mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
                // Replaces the list with every bus path returned for the query. 1000 is the AMap
                // search success code; a failed search has no result and leaves the list as it is.
                if (i == 1000) {
                    mAdapter.setData(busRouteResult.getPaths());
                }
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });
    }

    @Override public void initData() {
        // The start is a fixed coordinate pair, not the device's location.
        mFrom = new LatLonPoint(40.119661, 116.477719);
        // The caller must put a PoiItem under the "to" key; the next two lines read its title and
        // point.
        mTo = getIntent().getParcelableExtra("to");
        mTvTo.setText(mTo.getTitle());
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mFrom, mTo.getLatLonPoint());
        RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 3, "北京", 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
        mRouteSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
    }

    @Override protected void onPause() {
        super.onPause();
    }
}
