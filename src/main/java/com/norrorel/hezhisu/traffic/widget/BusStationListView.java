/*
 * Shows a detail panel for one selected map point (bus stop, charging station, bike parking, car
 * park or general POI) with its name, address, straight-line distance from the app's current
 * location and type-specific extras. The constructors inflate the layout and wire the click
 * listeners in init. A caller then calls one render method per selected point, and each render
 * method toggles which rows are visible. Only renderBus fills the route tags and the route list,
 * and it records the stop id and name that the tag and list click handlers pass on to
 * BusDetailActivity. The other render methods clear the adapter, and route and navigation taps go
 * to the nested OnClickListener when one is set.
 */
package com.norrorel.hezhisu.traffic.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.norrorel.hezhisu.commonlibrary.util.ActivityUtil;
import com.norrorel.hezhisu.traffic.App;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.adapter.BusListAdapter;
import com.norrorel.hezhisu.traffic.bean.BusEntity;
import com.norrorel.hezhisu.traffic.bean.MapBus;
import com.norrorel.hezhisu.traffic.bean.MapCharge;
import com.norrorel.hezhisu.traffic.bean.MapPark;
import com.norrorel.hezhisu.traffic.bean.MapShareBike;
import com.norrorel.hezhisu.traffic.ui.BusDetailActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BusStationListView extends LinearLayout {
    private TextView mTvStationName;
    private TextView mTvStationAddress;
    private TextView mTvDistance;
    private ListView mLvBus;
    private LinearLayout mLayoutBusList;
    /**
     * Receives the route and navigation button taps; while it is null those taps do nothing.
     */
    private OnClickListener mListener;
    private TagContainerLayout mTagLayout;
    private TextView mTvExtra1;
    private TextView mTvExtra2;
    private TextView mTvPoiType;
    /**
     * Holds the routes of the stop last shown by renderBus; every other render method clears it.
     */
    private BusListAdapter mAdapter;
    /**
     * Set only in renderBus, from the stop name, and sent as "targetStation" in every bus-detail
     * Bundle.
     */
    private String mTargetStation;
    /**
     * Text form of the MapBus id, sent as "stopId".
     */
    private String mStopId;

    /**
     * Each constructor ends in init, so the child views exist before any render call.
     */
    public BusStationListView(Context context) {
        super(context);
        init(context);
    }

    public BusStationListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BusStationListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The parameter is the nested OnClickListener, so this overloads View.setOnClickListener
     * rather than overriding it; it only stores the listener for the two buttons, and passing null
     * silences them.
     */
    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    private void init(final Context context) {
        // With attachToRoot true the inflated children join this LinearLayout, so the findViewById
        // calls below on this view can resolve them.
        LayoutInflater.from(context).inflate(R.layout.view_station_list, this, true);

        mTvStationName = (TextView) findViewById(R.id.tv_station_name);
        mTvStationAddress = (TextView) findViewById(R.id.tv_station_address);
        mTvDistance = (TextView) findViewById(R.id.tv_distance);
        mLvBus = (ListView) findViewById(R.id.lv_bus);
        mAdapter = new BusListAdapter(context);
        // The adapter is attached once here; later render calls only change its data.
        mLvBus.setAdapter(mAdapter);

        // 规划路线
        findViewById(R.id.tv_route).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClickRoute();
                }
            }
        });

        // The type is written as View.OnClickListener because the nested interface of the same
        // simple name shadows it inside this class.
        findViewById(R.id.tv_navi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClickNavi();
                }
            }
        });

        mLvBus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Bundle for BusDetailActivity, built from the tapped route plus the stop recorded
                // by the last renderBus call.
                Bundle bundle = new Bundle();
                bundle.putString("routeCode", mAdapter.getItem(position).routeCode);
                bundle.putString("targetStation", mTargetStation);
                // stopNum is added only when dstStopNum parses as an int; a null, "null" or
                // non-numeric value throws, the exception is swallowed and the key stays absent.
                try {
                    bundle.putInt("stopNum", Integer.parseInt(mAdapter.getItem(position).dstStopNum));
                } catch (Exception ignore) {
                }
                // The arrival text needs a real stop count, so it is skipped when dstStopNum is
                // empty or the literal string "null"; otherwise dstStatTime and dstStopNum are
                // joined by a slash, e.g. "5" and "3" give "5/3" inside the phrase.
                if (!TextUtils.isEmpty(mAdapter.getItem(position).dstStopNum)
                        && !mAdapter.getItem(position).dstStopNum.equals("null")) {
                    bundle.putString("extra", "将在" + mAdapter.getItem(position).dstStatTime
                            + "/" + mAdapter.getItem(position).dstStopNum
                            + "站后到达");
                }
                bundle.putString("stopId", mStopId);
                bundle.putString("upDown",
                        mAdapter.getItem(position).upDown);
                // Casts the constructor's context to Activity, so a view inflated with a
                // non-Activity context throws ClassCastException here on tap.
                ActivityUtil.next((Activity) context, BusDetailActivity.class, bundle, 0);
            }
        });

        mTvExtra1 = (TextView) findViewById(R.id.tv_extra_1);
        mTvExtra2 = (TextView) findViewById(R.id.tv_extra_2);
        mLayoutBusList = (LinearLayout) findViewById(R.id.layout_bus_list);
        mTvPoiType = (TextView) findViewById(R.id.tv_poi_type);


        // Tags are built from busList in list order, and the same list is later handed to the
        // adapter, so a tag's position is used as an adapter index below.
        mTagLayout = (TagContainerLayout) findViewById(R.id.tag_bus_station);
        // 线路的点击
        mTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Builds the same Bundle as a list item tap, but reads the adapter, which is
                // filled only after renderBus's posted runnable has run.
                Bundle bundle = new Bundle();
                bundle.putString("routeCode", mAdapter.getItem(position).routeCode);
                bundle.putString("targetStation", mTargetStation);
                try {
                    bundle.putInt("stopNum", Integer.parseInt(mAdapter.getItem(position).dstStopNum));
                } catch (Exception ignore) {
                }
                if (!TextUtils.isEmpty(mAdapter.getItem(position).dstStopNum)
                        && !mAdapter.getItem(position).dstStopNum.equals("null")) {
                    bundle.putString("extra", "将在" + mAdapter.getItem(position).dstStatTime
                            + "/" + mAdapter.getItem(position).dstStopNum
                            + "站后到达");
                }
                bundle.putString("stopId", mStopId);
                bundle.putString("upDown",
                        mAdapter.getItem(position).upDown);
                ActivityUtil.next((Activity) context, BusDetailActivity.class, bundle, 0);
            }

            // Long presses on a route tag are ignored.
            @Override
            public void onTagLongClick(int position, String s) {

            }
        });
    }

    /**
     * Shows a bus stop with its route codes as tags, its name, address and distance, and its route
     * list, and records the stop id and name for the click handlers.
     */
    public void renderBus(final MapBus mapBus, final List<BusEntity> busList) {
        mLayoutBusList.setVisibility(VISIBLE);
        mTagLayout.setVisibility(VISIBLE);
        mTagLayout.setTheme(-1);
        mTagLayout.setTagBackgroundColor(getResources().getColor(R.color.transparent));
        mTagLayout.setBorderColor(getResources().getColor(R.color.transparent));
        mTagLayout.setTagBorderColor(getResources().getColor(R.color.color_cc));
        // One tag per BusEntity in list order; duplicate route codes give duplicate tags.
        List<String> tags = new ArrayList<String>();
        for (BusEntity entity : busList) {
            tags.add(entity.routeCode);
        }
        mTagLayout.setTags(tags);

        mTvStationName.setText(mapBus.stopName);
        mTvStationAddress.setText(mapBus.stopAddress);

        // Straight-line distance in metres from the app's current location to the stop.
        LatLng org = new LatLng(App.getApplication().getLocation().getLatitude(),
                App.getApplication().getLocation().getLongitude());
        LatLng dest = new LatLng(mapBus.stopLat, mapBus.stopLng);
        double distance = AMapUtils.calculateLineDistance(org, dest);
        // Under 1000 m the metres are truncated, so 850.7 shows as 850; from 1000 m on it is
        // kilometres with one decimal, so 1234 m becomes 1.234 and shows as 1.2.
        if (distance < 1000) {
            mTvDistance.setText("距您" + (int) distance + "米");
        } else {
            double mile = distance / 1000;
            DecimalFormat myformat = new DecimalFormat("0.0");
            String mileStr = myformat.format(mile);
            mTvDistance.setText("距您" + mileStr + "公里");
        }

        mStopId = mapBus.id + "";
        mTargetStation = mapBus.stopName;
        mTvPoiType.setText("（公交站）");
        mTvPoiType.setVisibility(VISIBLE);
        // The extra rows carry the counts of the other point types, so they are hidden for bus
        // stops.
        mTvExtra1.setVisibility(GONE);
        mTvExtra2.setVisibility(GONE);

        // setData runs later from the UI thread's message queue, so right after renderBus returns
        // the adapter may still hold earlier data while the tags already show the new routes.
        mTvDistance.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.setData(busList, mapBus.stopName);
            }
        });

    }

    /**
     * Shows a charging station: hides the route tags and list, puts the slow and fast charger
     * counts in the extra rows, and empties the adapter.
     */
    public void renderCharge(MapCharge charge) {
        mTagLayout.setVisibility(GONE);

        mTvPoiType.setText("（充电桩）");
        mTvPoiType.setVisibility(VISIBLE);
        mLayoutBusList.setVisibility(GONE);
        mTvStationName.setText(charge.stationName);
        mTvStationAddress.setText(charge.stationAddress);

        LatLng org = new LatLng(App.getApplication().getLocation().getLatitude(),
                App.getApplication().getLocation().getLongitude());
        LatLng dest = new LatLng(charge.stationLat, charge.stationLng);
        double distance = AMapUtils.calculateLineDistance(org, dest);
        if (distance < 1000) {
            mTvDistance.setText("距您" + (int) distance + "米");
        } else {
            double mile = distance / 1000;
            DecimalFormat myformat = new DecimalFormat("0.0");
            String mileStr = myformat.format(mile);
            mTvDistance.setText("距您" + mileStr + "公里");
        }

        mTvExtra1.setVisibility(VISIBLE);
        mTvExtra2.setVisibility(VISIBLE);
        mTvExtra1.setText("慢充：" + charge.slowNumber);
        mTvExtra2.setText("快充：" + charge.fastNumber);

        // Clearing drops the previous stop's routes from the adapter that both click handlers
        // index.
        mAdapter.clear();

    }

    /**
     * Shows a bike parking point, with its two per-operator bike counts in the extra rows; the
     * route views are hidden and the adapter is emptied.
     */
    public void renderShareBike(MapShareBike bike) {
        mTagLayout.setVisibility(GONE);

        mTvPoiType.setText("（共享单车）");
        mTvPoiType.setVisibility(VISIBLE);
        mLayoutBusList.setVisibility(GONE);
        mTvStationName.setText(bike.bicycleName);
        mTvStationAddress.setText(bike.bicycleAddress);

        LatLng org = new LatLng(App.getApplication().getLocation().getLatitude(),
                App.getApplication().getLocation().getLongitude());
        LatLng dest = new LatLng(bike.parkLat, bike.parkLng);
        double distance = AMapUtils.calculateLineDistance(org, dest);
        if (distance < 1000) {
            mTvDistance.setText("距您" + (int) distance + "米");
        } else {
            double mile = distance / 1000;
            DecimalFormat myformat = new DecimalFormat("0.0");
            String mileStr = myformat.format(mile);
            mTvDistance.setText("距您" + mileStr + "公里");
        }

        mTvExtra1.setVisibility(VISIBLE);
        mTvExtra2.setVisibility(VISIBLE);
        mTvExtra1.setText("OFO：" + bike.ofoNumber);
        mTvExtra2.setText("摩拜：" + bike.moNumber);

        mAdapter.clear();
    }

    /**
     * Shows a car park, with its total and free space counts in the extra rows; the route views
     * are hidden and the adapter is emptied.
     */
    public void renderPark(MapPark park) {
        mTagLayout.setVisibility(GONE);

        mTvPoiType.setText("（停车场）");
        mTvPoiType.setVisibility(VISIBLE);
        mLayoutBusList.setVisibility(GONE);
        mTvStationName.setText(park.parkName);
        mTvStationAddress.setText(park.parkAddress);

        LatLng org = new LatLng(App.getApplication().getLocation().getLatitude(),
                App.getApplication().getLocation().getLongitude());
        LatLng dest = new LatLng(park.parkLat, park.parkLng);
        double distance = AMapUtils.calculateLineDistance(org, dest);
        if (distance < 1000) {
            mTvDistance.setText("距您" + (int) distance + "米");
        } else {
            double mile = distance / 1000;
            DecimalFormat myformat = new DecimalFormat("0.0");
            String mileStr = myformat.format(mile);
            mTvDistance.setText("距您" + mileStr + "公里");
        }

        mTvExtra1.setVisibility(VISIBLE);
        mTvExtra2.setVisibility(VISIBLE);
        mTvExtra1.setText("总：" + park.totalCarSpaces);
        mTvExtra2.setText("空：" + park.totalRemainingSpaces);

        mAdapter.clear();
    }

    /**
     * Shows a generic POI, using its title as the name and its snippet as the address, and hides
     * the type label, the extra rows and the route views.
     */
    public void renderPoi(PoiItem poi) {
        mTagLayout.setVisibility(GONE);
        mTvPoiType.setVisibility(GONE);
        mLayoutBusList.setVisibility(GONE);
        mTvStationName.setText(poi.getTitle());
        mTvStationAddress.setText(poi.getSnippet());

        LatLng org = new LatLng(App.getApplication().getLocation().getLatitude(),
                App.getApplication().getLocation().getLongitude());
        // The position comes from the PoiItem's LatLonPoint.
        LatLng dest = new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
        double distance = AMapUtils.calculateLineDistance(org, dest);
        if (distance < 1000) {
            mTvDistance.setText("距您" + (int) distance + "米");
        } else {
            double mile = distance / 1000;
            DecimalFormat myformat = new DecimalFormat("0.0");
            String mileStr = myformat.format(mile);
            mTvDistance.setText("距您" + mileStr + "公里");
        }

        mTvExtra1.setVisibility(GONE);
        mTvExtra2.setVisibility(GONE);

        mAdapter.clear();
    }

    /**
     * Callbacks for the route-planning and navigation buttons; each is called on tap only when a
     * listener has been set.
     */
    public interface OnClickListener {
        void onClickRoute();

        void onClickNavi();
    }
}
