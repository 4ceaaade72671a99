/*
 * Plans public-transit routes between two POIs and lists the candidate paths; tapping one opens
 * BusRouteDetailActivity with that path. search stores the endpoints and names, then starts an
 * asynchronous RouteSearch query whose callback fills or clears the list adapter. search can be
 * called before initView has created the RouteSearch, so initView ends by replaying a search from
 * the stored endpoints.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkRouteResult;
import com.norrorel.hezhisu.commonlibrary.ui.BaseFragment;
import com.norrorel.hezhisu.commonlibrary.util.ActivityUtil;
import com.norrorel.hezhisu.commonlibrary.util.ToastUtil;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.adapter.BusPathListAdapter;

public class BusRoutePlanFragment extends BaseFragment {
	
	private ListView mLvBusPath;
	private BusPathListAdapter mAdapter;
	private RouteSearch mRouteSearch;
	/**
	 * Endpoints and names from the last accepted search call, used for the detail screen's extras
	 * and for replaying the search.
	 */
	private PoiItem mTo;
	private PoiItem mFrom;
	private String mStartName;
	private String mEndName;
	
	@Override
	protected void initView() {
		mRouteSearch = new RouteSearch(getActivity());
		mRouteSearch.setRouteSearchListener(new OnRouteSearchListener() {
			
			@Override
			public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
			}
			
			@Override
			public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {
			}
			
			@Override
			public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
			}
			
			@Override
			public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
				// Straight-line distance in metres between the result's start and target; for
				// example, points 120 km apart give 120000, which is over the 100000 limit and
				// counts as no route.
				double distance = busRouteResult == null ? 0 : AMapUtils.calculateLineDistance(
						new LatLng(busRouteResult.getStartPos().getLatitude(), busRouteResult.getStartPos().getLongitude()), 
						new LatLng(busRouteResult.getTargetPos().getLatitude(), busRouteResult.getTargetPos().getLongitude())
				);
				// No result, no paths, or a trip over 100 km each show a toast and empty the list,
				// so paths from an earlier search don't stay on screen.
				if (busRouteResult == null || busRouteResult.getPaths() == null || busRouteResult.getPaths().size() == 0 || distance > 100000) {
					ToastUtil.showToast("抱歉，没有找到对应的路线");
					mAdapter.clear();
				} else {
					mAdapter.setData(busRouteResult.getPaths());	
				}
			}
		});
        mLvBusPath = (ListView) mRootView.findViewById(R.id.lv_bus_path);
		mAdapter = new BusPathListAdapter(getActivity());
		mLvBusPath.setAdapter(mAdapter);
		mLvBusPath.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// These keys match the ones BusRouteDetailActivity reads from its intent.
				Bundle bundle = new Bundle();
				bundle.putParcelable("path", mAdapter.getItem(position));
				bundle.putParcelable("start", mFrom.getLatLonPoint());
				bundle.putString("start_name", mStartName);
				bundle.putString("end_name", mEndName);
				bundle.putParcelable("end", mTo.getLatLonPoint());
				ActivityUtil.next(getActivity(), 
						BusRouteDetailActivity.class, bundle, 0);
			}
		});
		
		// Replays a search that arrived while mRouteSearch was still null.
		if (mTo != null && mFrom != null) {
			search(mTo, mFrom, mStartName, mEndName);
		}
	}
	
	@Override
	protected void initData() {
	}

	@Override
	protected int getResourceId() {
		return R.layout.fragment_bus_route_plan;
	}
	
	/**
	 * Takes the destination first, then the origin; a call with either POI null is ignored and
	 * keeps the earlier endpoints.
	 */
	public void search(PoiItem to, PoiItem from, String startName, String endName) {
		if (to == null || from == null)
			return;
		mTo = to;
		mFrom = from;
		mStartName = startName;
		mEndName = endName;
		// The query runs from mFrom to mTo, and its city is the destination's, with a fixed city
		// name when that is empty.
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				mFrom.getLatLonPoint(), mTo.getLatLonPoint());
		// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
		RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
				fromAndTo, 0, TextUtils.isEmpty(mTo.getCityName()) ? "北京" : mTo.getCityName(), 0);
		// Before initView only the endpoints are stored; initView runs the query later.
		if (mRouteSearch != null) {
			mRouteSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		}
	}
}
