/*
 * Extends the base application to hold app-wide state: the logged-in user restored from the disk
 * cache, the current map location and an airport list parsed from a bundled asset. On start it
 * also sets up Bugly crash reporting and upgrade callbacks, a crash handler, and a connectivity
 * receiver that toasts on each network change. A foreground/background listener warns when the app
 * goes to the background. Other classes reach this state through the static getApplication().
 */
package com.norrorel.hezhisu.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.norrorel.hezhisu.commonlibrary.BaseApplication;
import com.norrorel.hezhisu.commonlibrary.ForegroundCallbacks;
import com.norrorel.hezhisu.commonlibrary.data.ACache;
import com.norrorel.hezhisu.commonlibrary.util.AppUtil;
import com.norrorel.hezhisu.traffic.bean.AirportEntity;
import com.norrorel.hezhisu.traffic.bean.UserEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

import java.util.List;

public class App extends BaseApplication {

    /**
     * Set in onCreate, so getApplication() returns null until the application has been created.
     */
    private static App myApplication = null;
    private UserEntity mUser;
    private AMapLocation mCurrentLocation;
    private List<AirportEntity> mAirports;
    /**
     * 注册网络变化广播接收器
     */
    private NetworkChangeReceiver mNetworkChangeReceiver;
    /**
     * When false, the next background transition past the 5-second gate shows no warning and
     * resets this to true, so clearing it suppresses one warning only.
     */
    private boolean isCheckForegroundBackground = true;
    /**
     * Starts at construction time, so no background warning can appear within the first 5 seconds
     * of the process.
     */
    private long lastToastTime = System.currentTimeMillis();


    public static App getApplication() {

        return myApplication;

    }
    public boolean isCheckForegroundBackground() {
        return isCheckForegroundBackground;
    }

    public void setCheckForegroundBackground(boolean checkForegroundBackground) {
        isCheckForegroundBackground = checkForegroundBackground;
    }

    public long getLastToastTime() {
        return lastToastTime;
    }

    public void setLastToastTime(long lastToastTime) {
        this.lastToastTime = lastToastTime;
    }

    @Override
    public void onCreate() {
        // Must come first: it sets mBaseContext and initializes EasyHttp before anything here
        // runs.
        super.onCreate();
        myApplication = this;
        Beta.autoCheckUpgrade = false;
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Gson returns null for a missing cached string, leaving mUser null, which MainActivity
        // treats as not logged in.
        mUser = new Gson().fromJson(ACache.get(this).getAsString("user"), UserEntity.class);
        String json = AppUtil.getFromAssets(App.this, "flight.json");
        // The anonymous TypeToken subclass keeps the generic List<AirportEntity> type, so Gson
        // builds AirportEntity elements rather than maps.
        mAirports = new Gson().fromJson(json, new TypeToken<List<AirportEntity>>() {}.getType());
        CrashCatchHandler.getInstance().init(this);
        //网络变化广播接收器的创建注册
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(mNetworkChangeReceiver,intentFilter);
        upGrade();
        // 前后台监听
        ForegroundCallbacks.init(this);
        ForegroundCallbacks.get().addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                Log.d(TAG,"当前程序切换到前台");
            }
            @Override
            public void onBecameBackground() {
                Log.d(TAG,"当前程序切换到后台");
                Log.d("SettingFragment",""+isCheckForegroundBackground());
                // Throttles warnings: for example, a background switch 3000 ms after the last
                // toast does nothing at all, not even resetting the flag.
                if(System.currentTimeMillis()-getLastToastTime()>5000){//防止关闭自动检测发送多次toast
                    if(isCheckForegroundBackground()){
                        Toast.makeText(getApplicationContext(),"惠州交通APP已经切换到后台运行，请注意信息安全",Toast.LENGTH_LONG).show();
                        setLastToastTime( System.currentTimeMillis());
                    }else {
                        setCheckForegroundBackground(true);
                    }
                }

            }
        });

    }
    private void upGrade() {
        // Only installs the listener; every callback except onUpgrading shows a short toast with a
        // fixed status text.
        Beta.upgradeStateListener = new UpgradeStateListener() {
            @Override
            public void onUpgradeSuccess(boolean isManual) {
                Toast.makeText(getApplicationContext(), "UPGRADE_SUCCESS", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUpgradeFailed(boolean isManual) {
                Toast.makeText(getApplicationContext(), "UPGRADE_FAILED", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onUpgrading(boolean isManual) {
            }
            @Override
            public void onDownloadCompleted(boolean isManual) {
                Toast.makeText(getApplicationContext(), "DownloadCompleted", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onUpgradeNoVersion(boolean isManual) {
                Toast.makeText(getApplicationContext(), "UPGRADE_NO_VERSION", Toast.LENGTH_SHORT).show();
            }
        };
    }
    public void setLocation(AMapLocation aMapLocation) {
        mCurrentLocation = aMapLocation;
    }
    public AMapLocation getLocation() {
        if (mCurrentLocation == null) {
            // With no location ever set, a fixed fallback point is created once and cached, so
            // later calls return that same object until setLocation replaces it.
            mCurrentLocation = new AMapLocation("惠州市政府");
            mCurrentLocation.setLatitude(23.112372);
            mCurrentLocation.setLongitude(114.415568);
        }
        return mCurrentLocation;
    }

    public UserEntity getLoginUser() {
        return mUser;
    }

    public void setUser(UserEntity user) {
        mUser = user;
    }

    public List<AirportEntity> getAirports() {
        return mAirports;
    }

  /**
   * An inner class so it can call the enclosing application's getSystemService; it toasts on each
   * connectivity broadcast, whether a network was gained or lost.
   */
  class NetworkChangeReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
          ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
          NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
          if(networkInfo != null && networkInfo.isAvailable()) { //有网络
              Toast.makeText(context, "网络变化，请确定当前连接网络是否安全", Toast.LENGTH_SHORT).show();
          } else { //无网络
              Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show();
          }
      }


  }
}
