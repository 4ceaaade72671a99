/*
 * Hosts five tab screens in one container and swaps between them from a radio-button bar. initView
 * creates and adds all five fragments in one transaction with only the home fragment shown. After
 * that, each checked radio id maps to an index 0..4 that switchTab uses to hide all five, show one
 * and set the title. switchTab and the sticky ShowBackEvent handler share mCurTab and
 * mShowBackButton, and both show the back button only while the flag is set and tab 3 is current.
 * The activity is on the default EventBus from onCreate until onDestroy, and its back button posts
 * a BackWebviewEvent there.
 */
package com.norrorel.hezhisu.traffic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrorel.hezhisu.commonlibrary.ui.BaseActivity;
import com.norrorel.hezhisu.commonlibrary.util.AppUtil;
import com.norrorel.hezhisu.commonlibrary.util.InfoCollectUtil;
import com.norrorel.hezhisu.traffic.event.BackWebviewEvent;
import com.norrorel.hezhisu.traffic.event.ShowBackEvent;
import com.norrorel.hezhisu.traffic.ui.NewHomeFragment;
import com.norrorel.hezhisu.traffic.ui.OnlineWorkFragment;
import com.norrorel.hezhisu.traffic.ui.ServiceFragment;
import com.norrorel.hezhisu.traffic.ui.MineFragment;
import com.norrorel.hezhisu.traffic.ui.MapFragment;
import com.norrorel.hezhisu.traffic.util.RootUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewMainActivity extends BaseActivity{


    private RadioGroup mRgTab;
    private NewHomeFragment mNewHomeFragment;
    private MapFragment mTrafficFragment;
    private ServiceFragment mServiceFragment;
    private OnlineWorkFragment mOnlineWorkFragment;
    private MineFragment mSettingFragment;
    /**
     * Index of the tab last passed to switchTab, matching its cases 0..4; it is read together with
     * mShowBackButton to decide whether the back button is visible.
     */
    private int mCurTab = 1;
    private TextView mTvTitle;
    /**
     * Last flag from ShowBackEvent, kept so that switchTab can apply it when the user reaches tab
     * 3 later, not only at the moment the event arrives.
     */
    private boolean mShowBackButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the handler below is sticky, registering here also delivers the most recent
        // ShowBackEvent even if it was posted before this activity existed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the superclass teardown stops events from reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public int intiLayout() {
        return R.layout.activity_newmain;
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        // Each fragment is built only once, here; tab switches only hide and show them, so their
        // state survives switching, and switchTab must not run before these fields are set.
        mNewHomeFragment = new NewHomeFragment();
        mTrafficFragment = new MapFragment();
        mServiceFragment = new ServiceFragment();
        mSettingFragment = new MineFragment();
        mOnlineWorkFragment = new OnlineWorkFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.layout_fragment_container, mNewHomeFragment);
        transaction.add(R.id.layout_fragment_container, mTrafficFragment);
        transaction.add(R.id.layout_fragment_container, mServiceFragment);
        transaction.add(R.id.layout_fragment_container, mOnlineWorkFragment);
        transaction.add(R.id.layout_fragment_container, mSettingFragment);
        transaction.hide(mTrafficFragment);
        transaction.hide(mServiceFragment);
        transaction.hide(mOnlineWorkFragment);
        transaction.hide(mSettingFragment);
        // commitAllowingStateLoss goes ahead even after state has been saved, at the cost of this
        // change being dropped if the activity is later restored.
        transaction.commitAllowingStateLoss();

        mRgTab = (RadioGroup) findViewById(R.id.rg_tab);
        mRgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids map to tab indices 0..4; an id not listed here does nothing.
                switch (checkedId) {
                    case R.id.rb_home:
                        switchTab(0);
                        // Only the home tab refreshes its data each time it is selected.
                        mNewHomeFragment.refreshData();
                        break;
                    case R.id.rb_traffic:
                        switchTab(1);
                        break;
                    case R.id.rb_service:
                        switchTab(2);
                        break;
                    case R.id.rb_work:
                        switchTab(3);
                        break;
                    case R.id.rb_setting:
                        switchTab(4);
                        break;
                }

            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button does not close this activity; it only posts the event for its
                // subscribers.
                EventBus.getDefault().post(new BackWebviewEvent());
            }
        });
    }

    @Override
    public void initData() {
        // Both checks only warn with a toast, and startup carries on either way.
        if (AppUtil.isWifiProxy(this)) {
            showToast("您正在使用代理上网");
        }

        if (RootUtil.isDeviceRooted()) {
            showToast("您正在Root环境下运行，请注意信息安全");
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageStickyEvent(ShowBackEvent event) {
        mShowBackButton = event.isShow;
        // Same rule as at the end of switchTab: the button is visible only while the flag is set
        // and tab 3 is current.
        if (mShowBackButton && mCurTab==3){
            findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.iv_back).setVisibility(View.GONE);
        }
    }

    /**
     * Hiding all five first means exactly one ends up visible, whatever was shown before; an index
     * outside 0..4 leaves all of them hidden and the title unchanged, yet still becomes mCurTab.
     */
    private void switchTab(int tab) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.hide(mNewHomeFragment);
        transaction.hide(mTrafficFragment);
        transaction.hide(mServiceFragment);
        transaction.hide(mOnlineWorkFragment);
        transaction.hide(mSettingFragment);
        switch (tab){
            case 0:
                mTvTitle.setText("惠民交通");
                transaction.show(mNewHomeFragment);
                break;
            case 1:
                mTvTitle.setText("便民出行");
                transaction.show(mTrafficFragment);
                break;
            case 2:
                mTvTitle.setText("综合服务");
                transaction.show(mServiceFragment);
                break;
            case 3:
                mTvTitle.setText("网上办事");
                transaction.show(mOnlineWorkFragment);
                //网上办事统计开始
                InfoCollectUtil.sendPageView(App.getApplication(), "appWSBS");
                break;
            case 4:
                mTvTitle.setText("设置");
                transaction.show(mSettingFragment);
                break;
        }
        transaction.commitAllowingStateLoss();
        // Recorded before the check below, which reads it: switching to 3 with the flag set shows
        // the button, and switching to any other tab hides it.
        mCurTab = tab;
        if (mShowBackButton && mCurTab==3){
            findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.iv_back).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
