/*
 * Looks up flights between two cities, with an optional flight-number filter, and lists them.
 * initData maps each city name to an airport from the app's airport list, then sends one request
 * for each pairing of origin and destination airport codes. Each reply's flights are merged into
 * the shared flightList without duplicates, and mCurRequestSize counts replies so that the list
 * and the no-result tip appear only after the last one.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.norrorel.hezhisu.commonlibrary.ui.BaseActivity;
import com.norrorel.hezhisu.traffic.App;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.adapter.FlightListAdapter;
import com.norrorel.hezhisu.traffic.bean.AirportEntity;
import com.norrorel.hezhisu.traffic.bean.FlightEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightQueryActivity extends BaseActivity {

	private ListView mLvFlight;
	private String mOrgCity;
	private String mDstCity;
	private FlightListAdapter mAdapter;
	private String mFlightNo;
	private int mTotalRequestSize = 0; // 请求总数量（机场之间的笛卡尔积）
	private int mCurRequestSize = 0; // 已经返回结果的数量
	/**
	 * Collects distinct flights across the replies for all code pairs, with duplicates judged by
	 * FlightEntity's equality.
	 */
	private List<FlightEntity> flightList = new ArrayList<FlightEntity>();
	private AirportEntity mOrgiAirport;
	private AirportEntity mDstAirport;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public int intiLayout() {
		return R.layout.activity_flight_query;
	}

	@Override
	public void initView() {
		mLvFlight = (ListView) findViewById(R.id.lv_flight_result);
		mAdapter = new FlightListAdapter(this);
		mLvFlight.setAdapter(mAdapter);
	}

	@Override
	public void initData() {
		mOrgCity = getIntent().getStringExtra("orgi");
		mDstCity = getIntent().getStringExtra("dst");
		mFlightNo = getIntent().getStringExtra("flight");

		// A probe entity holding only the name is matched with indexOf, which uses AirportEntity's
		// equality; with no match the probe is kept, and no code is assigned to it here.
		mOrgiAirport = new AirportEntity();
		mOrgiAirport.name = mOrgCity;
		int index = App.getApplication().getAirports().indexOf(mOrgiAirport);
		if (index > -1) {
			mOrgiAirport = App.getApplication().getAirports().get(index);
		}
		mDstAirport = new AirportEntity();
		mDstAirport.name = mDstCity;
		index = App.getApplication().getAirports().indexOf(mDstAirport);
		if (index > -1) {
			mDstAirport = App.getApplication().getAirports().get(index);
		}

		setTitle(mOrgCity + " - " + mDstCity);
		// If either airport has no code, no request is sent and the tip is shown at once.
		if (!TextUtils.isEmpty(mOrgiAirport.code) && !TextUtils.isEmpty(mDstAirport.code)) {
			String[] orgs = mOrgiAirport.code.split(",");
			String[] dsts = mDstAirport.code.split(",");
			// A code may list several airports separated by commas; for example "A,B" against "C"
			// gives 2 × 1 = 2 requests, and results appear once both have answered.
			mTotalRequestSize = orgs.length * dsts.length;
			showLoading();

			for (String org : orgs) {
				for (String dst : dsts) {
					queryFlight(org, dst);
				}
			}
		} else {
			findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Both parameters are airport codes, whatever their names say; mFlightNo goes with every pair,
	 * and org.json's put drops the key when it is null.
	 */
	private void queryFlight(String orgCity, String dstCity) {
		Log.i("tstt", "org : " + orgCity + " dst : " + dstCity);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orgCity", orgCity);
			jsonObject.put("dstCity", dstCity);
			jsonObject.put("flightNo", mFlightNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		EasyHttp.post("hangban/get").upJson(jsonObject.toString()).execute(new SimpleCallBack<String>() {

			@Override
			public void onError(ApiException e) {
				// A failed pair counts as an answer without flights.
				onSuccess("{}");
			}

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject.optInt("code") == 200) {
						// The data field is parsed again from its string form; its result field
						// holds the array of flights.
						JSONObject dataJson = new JSONObject(jsonObject.optString("data"));
						Gson gson = new Gson();
						List<FlightEntity> entitiesTemp = gson.fromJson(dataJson.optString("result"), new TypeToken<List<FlightEntity>>() {
						}.getType());
						for (FlightEntity el : entitiesTemp) {
							if (!flightList.contains(el)) {
								flightList.add(el);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Every answer counts, including non-200 replies, parse failures and failed
				// requests. The list is set and the tip toggled only when the count reaches the total.
				mCurRequestSize++;
				if (mTotalRequestSize == mCurRequestSize) {
					stopLoading();
					mAdapter.setData(flightList, mOrgCity, mDstCity);
					if (mAdapter.getCount() == 0) {
						findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.tv_tips).setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
