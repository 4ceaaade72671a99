/*
 * Starts turn-by-turn guidance at once: initView reads the start and end points from the intent,
 * builds NaviActionData for real, not emulated, navigation, and places a NaviFragment with a route
 * index in the layout container.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.norrorel.hezhisu.commonlibrary.ui.BaseActivity;
import com.norrorel.hezhisu.traffic.R;
import com.talratra.amap.lib.data.NaviActionData;
import com.talratra.amap.lib.fragment.NaviFragment;

public class NaviActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_navi;
    }

    @Override
    public void initView() {
        // Callers must put both points as NaviLatLng parcelables under "start" and "end".
        NaviLatLng start = getIntent().getParcelableExtra("start");
        NaviLatLng end = getIntent().getParcelableExtra("end");

        NaviActionData naviActionData = new NaviActionData.Builder()
                .setNaviRightNow(true)
                .setEmulatorNavi(false)
                .setStrategy(
                        AMapNavi.getInstance(this).strategyConvert(false, false, false, false, true)
                )
                .buildEnd(start, end);

        // Without a "routeIndex" extra, index 1 is used.
        NaviFragment naviFragment = NaviFragment.newInstance(naviActionData, getIntent().getIntExtra("routeIndex", 1));
        // commitAllowingStateLoss lets the swap go through even after state has been saved, at the
        // cost of it not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_navi_container, naviFragment).commitAllowingStateLoss();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
