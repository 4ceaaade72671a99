/*
 * Hosts three tab fragments in one container and switches between them from a radio group, keeping
 * all three added and only toggling their visibility. The mine tab is guarded: with no logged-in
 * user it opens the login screen and moves the selection back to the previous tab. mCurTab tracks
 * the last tab actually shown.
 */
package com.norrorel.hezhisu.traffic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.norrorel.hezhisu.commonlibrary.ui.BaseActivity;
import com.norrorel.hezhisu.commonlibrary.util.ActivityUtil;
import com.norrorel.hezhisu.traffic.ui.HomeFragment;
import com.norrorel.hezhisu.traffic.ui.LoginActivity;
import com.norrorel.hezhisu.traffic.ui.MapFragment;
import com.norrorel.hezhisu.traffic.ui.MineFragment;
import com.tencent.bugly.beta.Beta;

public class MainActivity extends BaseActivity {

    private RadioGroup mRgTab;
    /**
     * Starts at 1 because initView leaves the home fragment as the visible one.
     */
    private int mCurTab = 1;
    private MapFragment mMapFragment;
    private HomeFragment mHomeFragment;
    private MineFragment mMineFragment;

    @Override
    public int intiLayout() {
        return R.layout.activity_main;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {

        mMapFragment = new MapFragment();
        mHomeFragment = new HomeFragment();
        mMineFragment = new MineFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.layout_fragment_container, mMapFragment);
        transaction.add(R.id.layout_fragment_container, mHomeFragment);
        transaction.add(R.id.layout_fragment_container, mMineFragment);
        // Hiding rather than replacing keeps each fragment's views and state alive across tab
        // switches.
        transaction.hide(mMapFragment);
        transaction.hide(mMineFragment);
        transaction.commitAllowingStateLoss();

        mRgTab = (RadioGroup) findViewById(R.id.rg_tab);
        mRgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_travel:
                        switchTab(0);
                        break;
                    case R.id.rb_home:
                        switchTab(1);
                        break;
                    case R.id.rb_mine:
                        switchTab(2);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        Beta.checkUpgrade(false, false);

    }

    /**
     * fragment切换
     *
     * @param index
     */
    private void switchTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // All three are hidden first so exactly one ends up shown for indexes 0 to 2; any other
        // index would commit with all three hidden.
        transaction.hide(mHomeFragment);
        transaction.hide(mMapFragment);
        transaction.hide(mMineFragment);
        switch (index) {
            case 0:
                transaction.show(mMapFragment);
                break;
            case 1:
                transaction.show(mHomeFragment);
                break;
            case 2:
                // 未登录时跳转登录页，并恢复之前选中的标签
                if (App.getApplication().getLoginUser() == null) {
                    ActivityUtil.next(MainActivity.this, LoginActivity.class);
                    // Checking another button fires onCheckedChanged again, which runs switchTab
                    // for the restored tab and commits its own transaction. For example, with
                    // mCurTab 0, rb_travel is checked and the map is shown. Any mCurTab other than
                    // 1 restores travel.
                    mRgTab.check(mCurTab == 1 ? R.id.rb_home : R.id.rb_travel);
                    // Returning skips the commit, so this call's hide-all transaction is dropped
                    // and mCurTab stays unchanged.
                    return;
                }
                transaction.show(mMineFragment);
                break;
        }
        transaction.commitAllowingStateLoss();
        // Updated only after a commit, so it never holds 2 unless the mine fragment was actually
        // shown.
        mCurTab = index;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}
