/*
 * Runs the main map screen on an AMap MapView, with live traffic, a styled location dot and the
 * fragment itself acting as the map's location source. The first successful location fix is stored
 * on the App, centres the camera and starts a live weather query for that city. Marker taps decode
 * each marker's "type-index" snippet to pick an item from one of the data lists and show it in the
 * bottom sheet. Map taps start a reverse-geocode search that moves the single location marker to
 * the nearest POI. The chosen place is kept in mCurOperatePoi, for the sheet's route and
 * navigation buttons, and in mCurrentPoiItem, for the route button. EventBus is registered when
 * the view is created and unregistered in onDestroyView, and sticky LocationEvent posts move the
 * map to a searched place.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.norrorel.hezhisu.commonlibrary.ui.BaseFragment;
import com.norrorel.hezhisu.commonlibrary.util.ActivityUtil;
import com.norrorel.hezhisu.commonlibrary.util.TypeUtil;
import com.norrorel.hezhisu.traffic.App;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.adapter.CustomInfoWindowAdapter;
import com.norrorel.hezhisu.traffic.bean.MapBus;
import com.norrorel.hezhisu.traffic.bean.MapCamera;
import com.norrorel.hezhisu.traffic.bean.MapCharge;
import com.norrorel.hezhisu.traffic.bean.MapPark;
import com.norrorel.hezhisu.traffic.bean.MapShareBike;
import com.norrorel.hezhisu.traffic.event.ClearSearchResultEvent;
import com.norrorel.hezhisu.traffic.event.LocationEvent;
import com.norrorel.hezhisu.traffic.event.WeatherEvent;
import com.norrorel.hezhisu.traffic.widget.BusStationListView;
import com.flipboard.bottomsheet.BottomSheetLayout;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * As LocationSource it lets the map call activate and deactivate, as AMapLocationListener it
 * receives fixes from its own client, and it also handles the fixed buttons and reverse-geocode
 * results.
 */
public class MapFragment extends BaseFragment implements LocationSource, AMapLocationListener, View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {
    private MapView mapView; // 地图对象
    private AMap aMap; // 地图管理类
    /**
     * At most one such marker exists: every path that adds it removes the previous one first. Its
     * snippet "location" makes the marker click handler ignore it.
     */
    private Marker mLocationMarker; // 定位图标
    /**
     * Set on every marker tap that is not the location marker.
     */
    private Marker mCurClickMarker; // 地图上自定义覆盖物图标
    private BottomSheetLayout mBottomSheetLayout; // 底部弹窗
    private BusStationListView mStationListView; // 自定义弹窗视图

    /**
     * The marker click handler reads these lists by the index after the dash in a marker's
     * snippet, so that index must match the item's position in its list.
     */
    private List<MapBus> mMapBusList; // 公交车站数据
    private List<MapCharge> mMapChargeList; // 充电站数据
    private List<MapPark> mMapParkList; // 停车场数据
    private List<MapShareBike> mMapShareBikeList; // 共享单车数据
    private List<MapCamera> mMapCameraList; // 摄像头数据

    // 当前选择展示的数据
    private MapBus mCurOperateMapBus;
    /**
     * The destination that the bottom sheet's route and navigation buttons use. It is set by
     * marker taps and by a reverse-geocode result that has POIs.
     */
    private PoiItem mCurOperatePoi;

    private TimerTask mTask;
    private Timer mTimer;

    /**
     * Gates the one-time work in onLocationChanged. It is cleared only after a successful fix has
     * been handled.
     */
    private boolean isFirstLoc = true; // 第一次进入地图
    /**
     * Non-null only between activate and deactivate. onLocationChanged ignores fixes while it is
     * null.
     */
    LocationSource.OnLocationChangedListener mListener;
    AMapLocationClient mlocationClient;
    AMapLocationClientOption mLocationOption;

    /**
     * The zoom level the buttons step from. It is updated when a gesture finishes and reset to 14
     * whenever the camera jumps to a place.
     */
    private float mMapZoom = 14f; // 地图缩放级别
    private CheckBox mCbTraffic, mCbBusStation, mCbShareBike, mCbPark, mCbCharge, mCbCamera; // 交通和公交站点开关
    private TextView mTvWeather, mTvAccident, mTvSearchPosition; // 天气，事故和搜索地址显示
    private ImageView mIvBack, mIvClose; // 搜索图标和取消图标

    // 地图上地点搜索
    private PoiItem mCurrentPoiItem;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getResourceId(), container, false);
        mapView = (MapView) mRootView.findViewById(R.id.map);
        // MapView needs every lifecycle call forwarded to it: onCreate here, and onResume,
        // onPause, onSaveInstanceState and onDestroy further down.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        aMap = mapView.getMap();
        mTvWeather = (TextView) mRootView.findViewById(R.id.tv_weather); // 天气
        mIvBack = (ImageView) mRootView.findViewById(R.id.iv_back);
        mTvSearchPosition = (TextView) mRootView.findViewById(R.id.tv_search_position);
        mIvClose = (ImageView) mRootView.findViewById(R.id.iv_close);
        UiSettings settings = aMap.getUiSettings();
        settings.setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
        settings.setZoomControlsEnabled(false); //设置默认缩放按钮
        // Enabling the location layer after a LocationSource is set makes the map call activate,
        // which starts the location client.
        aMap.setMyLocationEnabled(true);//设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setTrafficEnabled(true); // 显示实时交通状况

        // 设置定位监听
        aMap.setLocationSource(this);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
        Log.i("ttt", aMap.getMaxZoomLevel() + "");
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Caps the zoom 1.5 levels below the map's maximum. For example, with a maximum of
                // 20, any zoom above 18.5 is pulled back to 18.5.
                if (cameraPosition.zoom > aMap.getMaxZoomLevel() - 1.5) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo((float) (aMap.getMaxZoomLevel() - 1.5)));
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Records the zoom a gesture ended at, so the next button press steps from the
                // real level and not from a stale one.
                mMapZoom = cameraPosition.zoom;
            }
        });

        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The fill uses the same colour with a leading alpha byte in ARGB form, so the accuracy
        // circle is translucent inside a solid border.
        myLocationStyle.strokeColor(Color.parseColor("#4749de"));// 设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(Color.parseColor("#994749de"));// 设置定位蓝点精度圆圈的填充颜色的方法。
        myLocationStyle.strokeWidth(2f);// 设置定位蓝点精度圆圈的边框宽度的方法。
        myLocationStyle.interval(1000);// 设置连续定位模式下的定位间隔，单位为毫秒。
        myLocationStyle.showMyLocation(true);// 是否显示定位小蓝点
        myLocationStyle.myLocationType(2);// 设置定位蓝点的Style
        aMap.setMyLocationStyle(myLocationStyle); // 设置自定义样式

        mRootView.findViewById(R.id.iv_location).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_zoom_in).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_zoom_out).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_search).setOnClickListener(this); // 搜索位置
        mCbTraffic = (CheckBox) mRootView.findViewById(R.id.cb_traffic);
        // Shows or hides the live traffic layer that was switched on above.
        mCbTraffic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                aMap.setTrafficEnabled(b);
            }
        });
        mCbBusStation = (CheckBox) mRootView.findViewById(R.id.cb_bus_station);
        mBottomSheetLayout = (BottomSheetLayout) mRootView.findViewById(R.id.bottomsheet);
        mStationListView = new BusStationListView(getActivity());
        // Both sheet buttons read mCurOperatePoi, so the sheet must only be shown after a marker
        // tap or geocode result has set it.
        mStationListView.setOnClickListener(new BusStationListView.OnClickListener() {
            @Override
            public void onClickRoute() {
                mBottomSheetLayout.dismissSheet();
                Intent intent = new Intent(getActivity(), RoutePlanActivity.class);
                intent.putExtra("to", mCurOperatePoi);
                startActivity(intent);
            }

            @Override
            public void onClickNavi() {
                mBottomSheetLayout.dismissSheet();
                Bundle bundle = new Bundle();
                // The start point is the fix that onLocationChanged stored on the App. The end
                // point is the POI currently shown in the sheet.
                NaviLatLng start = new NaviLatLng(App.getApplication().getLocation().getLatitude(), App.getApplication().getLocation().getLongitude());
                NaviLatLng end = new NaviLatLng(mCurOperatePoi.getLatLonPoint().getLatitude(), mCurOperatePoi.getLatLonPoint().getLongitude());
                bundle.putParcelable("start", start);
                bundle.putParcelable("end", end);
                // Route 0 is handed to NaviActivity together with the start and end points.
                // Request code 0 is passed to ActivityUtil.next.
                bundle.putInt("routeIndex", 0);
                ActivityUtil.next(getActivity(), NaviActivity.class, bundle, 0);
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // 点击定位图标不操作
                if (marker.getSnippet().equals("location")) {
                    // Returning true consumes the tap on the location marker, so the map neither
                    // moves nor opens an info window for it.
                    return true;
                }
                mCurClickMarker = marker;
                // Every tapped marker is centred at zoom 14, whatever zoom was active before.
                mMapZoom = 14f;
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker
                        .getPosition(), mMapZoom));
                // The snippet has the form "type-index". For example, "2-3" selects the parks
                // branch and the park at position 3 of mMapParkList. Only types 1, 2, 3 and 5 are
                // handled; any other type just centres the camera.
                String[] index = marker.getSnippet().split("-");
                if (index[0].equals("1")) { // 公交车站
                    mCurOperateMapBus = mMapBusList.get(Integer.parseInt(index[1]));
                    // Unlike the other branches, the bus branch opens no sheet here. It only
                    // starts the loading indicator and records the stop as the current POI.
                    showLoading();
                    mCurOperatePoi = new PoiItem(mCurOperateMapBus.id + "", new LatLonPoint(mCurOperateMapBus.stopLat, mCurOperateMapBus.stopLng), mCurOperateMapBus.stopName, "");
                } else if (index[0].equals("2")) { // 停车场
                    MapPark park = mMapParkList.get(Integer.parseInt(index[1]));
                    mStationListView.renderPark(park);
                    // The sheet first peeks at half the screen height.
                    mBottomSheetLayout.setPeekSheetTranslation(TypeUtil.getScreenHeight() / 2);
                    mBottomSheetLayout.showWithSheetView(mStationListView);
                    mCurOperatePoi = new PoiItem(park.id + "", new LatLonPoint(park.parkLat, park.parkLng), park.parkName, "");
                } else if (index[0].equals("3")) { // 充电站
                    MapCharge charge = mMapChargeList.get(Integer.parseInt(index[1]));
                    mStationListView.renderCharge(charge);
                    mBottomSheetLayout.setPeekSheetTranslation(TypeUtil.getScreenHeight() / 2);
                    mBottomSheetLayout.showWithSheetView(mStationListView);
                    mCurOperatePoi = new PoiItem(charge.id + "", new LatLonPoint(charge.stationLat, charge.stationLng), charge.stationName, "");
                } else if (index[0].equals("5")) { // 共享单车
                    MapShareBike shareBike = mMapShareBikeList.get(Integer.parseInt(index[1]));
                    mStationListView.renderShareBike(shareBike);
                    mBottomSheetLayout.setPeekSheetTranslation(TypeUtil.getScreenHeight() / 2);
                    mBottomSheetLayout.showWithSheetView(mStationListView);
                    mCurOperatePoi = new PoiItem(shareBike.id + "", new LatLonPoint(shareBike.parkLat, shareBike.parkLng), shareBike.bicycleName, "");
                }
                // Returning false also lets the map run its default marker handling, such as the
                // info window built by the adapter set below.
                return false;
            }
        });
        mTvAccident = (TextView) mRootView.findViewById(R.id.tv_accident); // 事故

        aMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(getActivity()));
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The loading indicator is stopped in onRegeocodeSearched when the result arrives.
                showLoading();
                // Looks for an address and POIs within 3000 metres of the tapped point.
                regeocodeSearch(latLng.latitude, latLng.longitude, 3000f);
            }
        });
        mRootView.findViewById(R.id.iv_route).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RoutePlanActivity.class);
                // With no place chosen, route planning opens without a "to" extra.
                if (mCurrentPoiItem != null) {
                    intent.putExtra("to", mCurrentPoiItem);
                }
                startActivity(intent);
            }
        });
        // Paired with the unregister in onDestroyView, so each created view registers once. It
        // comes last because a stored sticky event is delivered during register and needs the map
        // and views set up above.
        EventBus.getDefault().register(this);
        return mRootView;
    }

    /**
     * 根据经纬度搜索
     *
     * @param lat
     * @param lng
     * @param radius 搜索范围
     */
    private void regeocodeSearch(double lat, double lng, float radius) {
        // Each call builds a new GeocodeSearch and returns at once. The result arrives
        // asynchronously in onRegeocodeSearched, because this fragment is the listener. "autonavi"
        // marks the input as AMap coordinates.
        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
        GeocodeSearch geocodeSearch = new GeocodeSearch(getActivity());
        geocodeSearch.setOnGeocodeSearchListener(this);
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, radius, "autonavi");
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }


    /**
     * 接收地点定位消息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageStickyEvent(LocationEvent event) {
        // Because the subscription is sticky, the last LocationEvent posted before register is
        // delivered during register, so a newly created view shows the last searched place again.
        // The place's name serves as the PoiItem's id, title and snippet.
        mMapZoom = 14f;
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(event.lat, event.lon), mMapZoom));
        mCurrentPoiItem = new PoiItem(event.position,
                new LatLonPoint(event.lat, event.lon), event.position, event.position);
        // Removes the previous marker so that only one location marker stays on the map.
        if (mLocationMarker != null) {
            mLocationMarker.remove();
            mLocationMarker = null;
        }
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(mCurrentPoiItem.getLatLonPoint().getLatitude(),
                mCurrentPoiItem.getLatLonPoint().getLongitude()));
        markerOption.draggable(true);
        markerOption.snippet("location");
        markerOption
                .icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(
                                getResources(),
                                R.drawable.icon_location)));
        mLocationMarker = aMap.addMarker(markerOption);
        // Switches the search bar to show the chosen place's name.
        showSearchContent(event.position);
    }

    /**
     * 清除所选地点
     *
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onClearSearchResultEvent(ClearSearchResultEvent event) {
        // Clears only the route destination. The location marker and the search bar text stay as
        // they are.
        mCurrentPoiItem = null;
    }

    /**
     * 地点搜索成功后展示地址布局
     *
     * @param position
     */
    public void showSearchContent(String position) {
        // Puts the search bar into the "place chosen" state. Each call replaces the click
        // listeners on the back and close icons.
        mTvWeather.setVisibility(View.GONE);
        mIvClose.setVisibility(View.VISIBLE);
        mIvBack.setImageResource(R.drawable.icon_back_gray);
        mTvSearchPosition.setText(position);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the search screen and resets the bar to its search state. Unlike the
                // close icon, it leaves the location marker on the map.
                ActivityUtil.next(getActivity(),
                        PositionSearchActivity.class, R.anim.fade_in,
                        R.anim.fade_out);
                mIvClose.setVisibility(View.GONE);
                mTvWeather.setVisibility(View.VISIBLE);
                mTvSearchPosition.setText("");
                mIvBack.setImageResource(R.mipmap.icon_search);
                mCurrentPoiItem = null;
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the marker, restores the bar and, once a fix has been stored, recentres
                // on the device location at zoom 14.
                if (mLocationMarker != null) {
                    mLocationMarker.remove();
                    mLocationMarker = null;
                }
                mIvClose.setVisibility(View.GONE);
                mTvWeather.setVisibility(View.VISIBLE);
                mTvSearchPosition.setText("");
                mIvBack.setImageResource(R.mipmap.icon_search);
                if (App.getApplication().getLocation() != null) {
                    mMapZoom = 14f;
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(App.getApplication()
                                    .getLocation().getLatitude(), App.getApplication()
                                    .getLocation().getLongitude()), mMapZoom));
                }
                aMap.setMyLocationEnabled(true);
                mCurrentPoiItem = null;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onCreateView, so a later view can register again without a
        // duplicate-registration error.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_map;
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Works only while the source is active. An error code of 0 means success; any other code
        // is logged and nothing else happens.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                if (isFirstLoc) {
                    // The stored fix is read later by the location button, the close icon and the
                    // navigation start point.
                    App.getApplication().setLocation(amapLocation);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()), mMapZoom));
                    // Passes the fix to the map so it draws the location dot. In this method, only
                    // the first successful fix is passed on.
                    mListener.onLocationChanged(amapLocation);// 显示系统箭头
                    // Queries live weather by the fix's city name.
                    WeatherSearchQuery mquery = new WeatherSearchQuery(amapLocation.getCity(),
                            WeatherSearchQuery.WEATHER_TYPE_LIVE);
                    WeatherSearch mweathersearch = new WeatherSearch(getActivity());
                    mweathersearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
                        @Override
                        public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int i) {
                            // 1000 is the AMap search success code; a failed query carries no
                            // live weather, so nothing is posted or shown.
                            if (i != 1000) {
                                return;
                            }
                            // Posts the result for other subscribers, then writes "city·weather",
                            // a line break and the temperature. For example, city X, weather Y and
                            // 25 become "X·Y\n25°C". The code 1000 check above means failed
                            // queries post nothing.
                            EventBus.getDefault().post(new WeatherEvent(localWeatherLiveResult));
                            mTvWeather.setText(localWeatherLiveResult.getLiveResult().getCity() + "·"
                                    + localWeatherLiveResult.getLiveResult().getWeather() + "\n"
                                    + localWeatherLiveResult.getLiveResult().getTemperature() + "°C");
                        }

                        @Override
                        public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {

                        }
                    });
                    mweathersearch.setQuery(mquery);
                    mweathersearch.searchWeatherAsyn();
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(amapLocation.getCountry() + ""
                            + amapLocation.getProvince() + ""
                            + amapLocation.getCity() + "" + amapLocation.getProvince() + "" + amapLocation
                            .getDistrict() + ""
                            + amapLocation.getStreet() + ""
                            + amapLocation.getStreetNum());
                    // Set only after success, so fixes that fail leave the first-fix work for the
                    // next good fix.
                    isFirstLoc = false;
                }

            } else {
                //定位失败
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener is replaced on every call, but the client is built and started only when
        // none exists. Repeated activate calls therefore reuse the running client.
        mListener = onLocationChangedListener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getActivity());
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 开始定位
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client and nulls it, so the next activate builds a fresh one. It
        // also cancels the timer and task if they were set.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        if (mTask != null) {
            mTask.cancel();
        }
        mTask = null;
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so the MapView resumes and pauses its rendering together with the fragment.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView save its own state into the same bundle.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 销毁地图
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // mapView is assigned only in onCreateView, so it is null if no view was ever created.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_location: // 定位
                // Does nothing until onLocationChanged has stored a first fix.
                if (App.getApplication().getLocation() != null) {
                    mMapZoom = 14f;
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(App.getApplication().getLocation().getLatitude(), App.getApplication().getLocation().getLongitude()), mMapZoom));
                    aMap.setMyLocationEnabled(true);
                }
                break;
            case R.id.iv_zoom_in: // 放大
                // Steps one level from the tracked zoom, for example from 14 to 15. A result above
                // the cap is pulled back by the camera listener.
                mMapZoom += 1f;
                aMap.moveCamera(CameraUpdateFactory.zoomTo(mMapZoom));
                break;
            case R.id.iv_zoom_out: // 缩小
                mMapZoom -= 1f;
                aMap.moveCamera(CameraUpdateFactory.zoomTo(mMapZoom));
                break;
            case R.id.layout_search: // 搜索地址
                // Opens the place search screen with a fade in and out.
                ActivityUtil.next(getActivity(),
                        PositionSearchActivity.class, R.anim.fade_in,
                        R.anim.fade_out);
                break;
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // The loading indicator stops before the result is handled, so it ends even when the
        // result adds nothing to the map.
        stopLoading();
        handleRegeocodeResult(regeocodeResult, i);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Builds the address text in order: province, city, district, township, first road and street
     * number. It falls back to "building nearby" text, then moves the location marker to the first
     * POI and shows it in the sheet. preAdd holds only the province, city and district parts.
     */
    private void handleRegeocodeResult(RegeocodeResult result, int rCode) {
        String preAdd = "";
        // 1000 is the AMap search success code. Any other code leaves the map and the sheet
        // unchanged.
        if (1000 == rCode) {
            RegeocodeAddress address = result.getRegeocodeAddress();
            StringBuffer stringBuffer = new StringBuffer();
            String area = address.getProvince(); // 省
            String loc = address.getCity();  //市
            String subLoc = address.getDistrict(); // 区
            String ts = address.getTownship(); // 乡镇街道
            String thf = null; // 街道名称;
            List<RegeocodeRoad> regeocodeRoads = address.getRoads();
            // Only the first road is used, and only when the list is non-empty.
            if (regeocodeRoads != null && regeocodeRoads.size() > 0) {
                RegeocodeRoad regeocodeRoad = regeocodeRoads.get(0);
                if (regeocodeRoad != null) {
                    thf = regeocodeRoad.getName();
                }
            }
            String subthf = null; // 门楼牌号
            StreetNumber streetNumber = address.getStreetNumber();
            if (streetNumber != null) {
                subthf = streetNumber.getNumber();

            }

            String fn = address.getBuilding();

            if (area != null) {
                stringBuffer.append(area);
                preAdd += area;
            }
            // The city is added only when it differs from the province. For example, if both are
            // "X", the text contains "X" once.
            if (loc != null && !area.equals(loc)) {
                stringBuffer.append(loc);
                preAdd += loc;
            }
            if (subLoc != null) {
                stringBuffer.append(subLoc);
                preAdd += subLoc;
            }
            if (ts != null) {
                stringBuffer.append(ts);
            }
            if (thf != null) {
                stringBuffer.append(thf);
            }
            if (subthf != null) {
                stringBuffer.append(subthf);
            }
            // The building name is used only when neither a road nor a street number was found,
            // and only when it differs from the district.
            if (thf == null && subthf == null) {
                if (fn != null && !subLoc.equals(fn)) {
                    stringBuffer.append(fn + "附近");
                }
            }


            List<PoiItem> pois = address.getPois();
            // Nothing moves unless the search returned at least one POI. The marker then goes on
            // the first POI's position, not on the tapped point.
            if (pois != null && pois.size() > 0) {
                if (mLocationMarker != null) {
                    mLocationMarker.remove();
                    mLocationMarker = null;
                }
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(new LatLng(pois.get(0).getLatLonPoint().getLatitude(),
                        pois.get(0).getLatLonPoint().getLongitude()));
                markerOption.draggable(true);
                markerOption.snippet("location");
                markerOption
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(BitmapFactory.decodeResource(
                                        getResources(),
                                        R.drawable.icon_location)));
                mLocationMarker = aMap.addMarker(markerOption);
                mStationListView.renderPoi(pois.get(0));
                mBottomSheetLayout.setPeekSheetTranslation(TypeUtil.getScreenHeight() / 2);
                mBottomSheetLayout.showWithSheetView(mStationListView);
                // The first POI becomes the sheet's route and navigation target. A copy that uses
                // its title as id, title and snippet becomes the route button's destination and
                // the search bar text.
                mCurOperatePoi = pois.get(0);
                mCurrentPoiItem = new PoiItem(mCurOperatePoi.getTitle(),
                        new LatLonPoint(mCurOperatePoi.getLatLonPoint().getLatitude(), mCurOperatePoi.getLatLonPoint().getLongitude()),
                        mCurOperatePoi.getTitle(), mCurOperatePoi.getTitle());
                showSearchContent(mCurOperatePoi.getTitle());
            }

        }
    }

}
