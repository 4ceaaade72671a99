/*
 * Adds a new MapFragment to the layout's fragment container when the view is built; initData loads
 * nothing.
 */
package com.norrorel.hezhisu.traffic.ui;

import com.norrorel.hezhisu.commonlibrary.ui.BaseActivity;
import com.norrorel.hezhisu.traffic.R;

/**
 * The map screen (MapFragment) under a title bar with the "title" extra.
 */
public class RoadConditionActivity extends BaseActivity {

    @Override
    public int intiLayout() {
        return R.layout.activity_road_condition;
    }

    @Override
    public void initView() {
        setTitle(getIntent().getStringExtra("title"));
        // commitAllowingStateLoss lets the add go through after the activity's state has been
        // saved, where commit would throw.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_fragment_container, new MapFragment())
                .commitAllowingStateLoss();
    }

    @Override
    public void initData() {
    }
}
