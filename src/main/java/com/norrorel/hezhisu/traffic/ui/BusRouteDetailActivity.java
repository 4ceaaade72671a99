/*
 * Shows one bus route on a map with its step-by-step detail in a bottom sheet, and lets a
 * signed-in user bookmark or un-bookmark that route. The path, both endpoints and their names
 * arrive as intent extras: onCreate draws the path, renders the detail view and wires the
 * controls, while initData asks the server, for a signed-in user only, whether the route is
 * already saved. The server id of the saved entry lives in collectId, which the check, add and
 * delete requests all write and the collect button reads to choose between adding and deleting.
 * The MapView gets each activity lifecycle call forwarded to it.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.norrorel.hezhisu.commonlibrary.ui.BaseActivity;
import com.norrorel.hezhisu.commonlibrary.util.ActivityUtil;
import com.norrorel.hezhisu.commonlibrary.util.ToastUtil;
import com.norrorel.hezhisu.commonlibrary.util.TypeUtil;
import com.norrorel.hezhisu.traffic.App;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.widget.BusRouteDetailView;
import com.norrorel.hezhisu.traffic.widget.MyBusRouteOverlay;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.BottomSheetLayout.OnSheetStateChangeListener;
import com.flipboard.bottomsheet.BottomSheetLayout.State;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BusRouteDetailActivity extends BaseActivity {

	private LatLonPoint mStartPosition;
	private LatLonPoint mEndPosition;
	private MapView mMapView;
	private AMap aMap;
    private TextView mTvShowRouteDetail;
    private BusRouteDetailView mRouteDetailView;
    private BottomSheetLayout mBottomSheet;
    private TextView mTvCollect;
    /**
     * Server id of the saved route; null or empty means not saved, so the next collect tap adds
     * instead of deletes.
     */
    private String collectId;
    
	@Override
	public int intiLayout() {
		return R.layout.activity_bus_route_detail;
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mTvCollect = (TextView) findViewById(R.id.tv_collect);
        mMapView = (MapView) findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before its map is used; the lifecycle
        // overrides at the end forward the remaining calls.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
		// Clears the map so only this route's overlay is on it.
		aMap.clear();
		// BusRoutePlanFragment puts these values under these same keys; a missing extra gives null
		// here.
		final BusPath busPath = getIntent().getParcelableExtra("path");
		mStartPosition = getIntent().getParcelableExtra("start");
		mEndPosition = getIntent().getParcelableExtra("end");
		setBusRoute(busPath, mStartPosition, mEndPosition);
		
		mTvShowRouteDetail = (TextView) findViewById(R.id.tv_show_route_detail);
		mRouteDetailView = new BusRouteDetailView(this);
        mRouteDetailView.render(busPath, getIntent().getStringExtra("start_name"), getIntent().getStringExtra("end_name"));
		mBottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        // Override how big the sheet should be by default.
        mBottomSheet.setPeekSheetTranslation(TypeUtil.dp2px(128));
        // The sheet is shown at once with the route detail and a 128dp peek height; content
        // touches pass through and the map is not dimmed, so the map stays usable behind the
        // sheet.
        mBottomSheet.showWithSheetView(mRouteDetailView);
        mBottomSheet.setInterceptContentTouch(false);
        mBottomSheet.setShouldDimContentView(false);
        mBottomSheet.addOnSheetStateChangeListener(new OnSheetStateChangeListener() {
			
			@Override
			public void onSheetStateChanged(State state) {
				// The toggle label follows the sheet: when expanded it offers to go back to the
				// map, when peeked it offers the route detail, and other states leave it
				// unchanged.
				if (state == State.EXPANDED) {
	            	Drawable drawable = getResources().getDrawable(R.drawable.icon_show_map);
	    	        // setCompoundDrawables uses the drawable's bounds as given, so they are set to
	    	        // its minimum size before it is attached.
	    	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	    	        mTvShowRouteDetail.setCompoundDrawables(drawable, null, null, null);
	    	        mTvShowRouteDetail.setCompoundDrawablePadding(TypeUtil.dp2px(6));
	            	mTvShowRouteDetail.setText("显示地图");
	            } else if (state == State.PEEKED) {
	            	Drawable drawable = getResources().getDrawable(R.drawable.icon_route_detail);
	    	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	    	        mTvShowRouteDetail.setCompoundDrawables(drawable, null, null, null);
	    	        mTvShowRouteDetail.setCompoundDrawablePadding(TypeUtil.dp2px(6));
	            	mTvShowRouteDetail.setText("路线详情");
	            }
			}
		});
        mTvShowRouteDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Cycles the sheet: expanded goes to peek, peeked expands, and hidden re-attaches
            	// the detail view before expanding.
            	if (mBottomSheet.getState() == State.EXPANDED) {
            		mBottomSheet.peekSheet();
            	} else if (mBottomSheet.getState() == State.PEEKED) {
            		mBottomSheet.expandSheet();
            	} else if (mBottomSheet.getState() == State.HIDDEN) {
                    mBottomSheet.showWithSheetView(mRouteDetailView);
                    mBottomSheet.expandSheet();
                }
            }
        });
        
        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        mTvCollect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A logged-out user is sent to the login screen and nothing is toggled.
				if (App.getApplication().getLoginUser() == null) {
					ActivityUtil.next(BusRouteDetailActivity.this, LoginActivity.class);
					return;
				}
				// An empty collectId means the route is not saved, so the tap adds it with type 1;
				// otherwise it deletes the entry with that id.
				if (TextUtils.isEmpty(collectId)) {
					collectRoute(mStartPosition, mEndPosition, getIntent().getStringExtra("start_name"), getIntent().getStringExtra("end_name"), 1);
				} else {
					removeCollect();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * 绘制路线
	 * @param busPath
	 * @param start
	 * @param end
	 */
	private void setBusRoute(BusPath busPath, LatLonPoint start, LatLonPoint end) {
		MyBusRouteOverlay busRouteOverlay = new MyBusRouteOverlay(this, aMap, busPath,
				start,end);
		busRouteOverlay.addToMap();
		busRouteOverlay.removeFromMap();
		busRouteOverlay.addToMap();
		// Zooming follows drawing, so the camera fits the route that was just added.
		busRouteOverlay.zoomToSpan();
		busRouteOverlay.setNodeIconVisibility(true);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
        // The start and end names, not the coordinates, are what the check request sends.
        isCollected(getIntent().getStringExtra("start_name"), getIntent().getStringExtra("end_name"));
	}
	
	/**
	 * Returns at once for a logged-out user, leaving collectId unset and the button as the layout
	 * defines it.
	 */
	private void isCollected(String startName, String endName) {
		if (App.getApplication().getLoginUser() == null) {
			return;
		}
		showLoading();
		JSONObject jsonObject = new JSONObject();
		try {
			// The placeholder start name for the user's own position is replaced by the current
			// location's POI name, the same swap collectRoute makes, so a route saved from the
			// user's location is found again.
			jsonObject.put("startName", startName.equals("我的位置") ? App.getApplication().getLocation().getPoiName() : startName);
			jsonObject.put("endName", endName);
			jsonObject.put("appUserId", App.getApplication().getLoginUser().id);
			// Type "1" matches the type 1 the collect button passes to collectRoute.
			jsonObject.put("type", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		PostRequest post = EasyHttp.post("waycollection/check").headers("context-type", "application/json");
		post.upJson(jsonObject.toString()).execute(new SimpleCallBack<String>() {
			
			@Override
			public void onError(ApiException e) {
				// A failed check leaves the route shown as not saved, with no message.
				stopLoading();
			}
			
			@Override
			public void onSuccess(String t) {
				stopLoading();
				try {
					JSONObject jsonObject = new JSONObject(t);
					collectId = jsonObject.optString("data");
					// org.json's optString turns a JSON null into the text "null"; for example
					// {"data":null} gives "null", which is reset to empty so the route counts as
					// not saved.
					if (collectId.equals("null")) {
						collectId = "";
					}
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
	
	/**
	 * Posts the coordinates, names, type and user id to add a bookmark; only a reply with code 200
	 * and success true marks the button as saved and keeps the returned data as collectId, any
	 * other reply toasts the server's message.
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
			// The click handler has already checked the login, so getLoginUser() is non-null here.
			jsonObject.put("appUserId", App.getApplication().getLoginUser().id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		PostRequest post = EasyHttp.post("waycollection/add").headers("context-type", "application/json");
		post.upJson(jsonObject.toString()).execute(new SimpleCallBack<String>() {
			
			@Override
			public void onError(ApiException e) {
				stopLoading();
				ToastUtil.showToast(e.getDisplayMessage());
			}
			
			@Override
			public void onSuccess(String t) {
				stopLoading();
				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject.optInt("code") == 200 && jsonObject.optBoolean("success")) {
						Drawable drawable = getResources().getDrawable(R.drawable.icon_collected);
				        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						mTvCollect.setCompoundDrawables(drawable, null, null, null);
						mTvCollect.setCompoundDrawablePadding(TypeUtil.dp2px(6));
						mTvCollect.setTextColor(getResources().getColor(R.color.blue));
						ToastUtil.showToast("收藏成功");
						// Keeping the returned id lets the next tap delete this entry.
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
	 * Deletes by putting collectId in the URL path; only code 200 is checked, after which the
	 * button goes back to the unsaved look and collectId is cleared so the next tap adds again,
	 * while other replies change nothing and show no message.
	 */
	private void removeCollect() {
		showLoading();
		EasyHttp.get("waycollection/del/" + collectId).execute(new SimpleCallBack<String>() {
			
			@Override
			public void onError(ApiException e) {
				stopLoading();
				ToastUtil.showToast(e.getDisplayMessage());
			}
			
			@Override
			public void onSuccess(String t) {
				stopLoading();
				try {
					JSONObject jsonObject = new JSONObject(t);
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
	
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
