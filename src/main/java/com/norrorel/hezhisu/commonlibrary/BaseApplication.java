/*
 * Sets up the process-wide base for the app: on start it stores the application context in a
 * static field for helpers that have no context of their own, then configures the shared EasyHttp
 * client with the request base URL and a common parameter.
 */
package com.norrorel.hezhisu.commonlibrary;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.converter.SerializableDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.model.HttpParams;

public class BaseApplication extends MultiDexApplication {
    // The system property traffic.server (e.g. "http://127.0.0.1:8085"), when set, replaces the three hosts below.
    private static final String SERVER = System.getProperty("traffic.server");
    public static String IMAGE_HOST = SERVER != null ? SERVER : "http://203.0.113.10:8085";
    /**
     * Used as EasyHttp's base URL in initHttpClient, so requests made through the shared client
     * resolve against it.
     */
    public static String BASE_REQUEST_URL = SERVER != null ? SERVER + "/api/" : "https://api.traffic.example:81/api/";
    public static String BASE_REQUEST_URL_COLLECT = SERVER != null ? SERVER + "/app/" : "https://api.traffic.example:81/app/";
    public static final String TAG = BaseApplication.class.getName();

    //全局上下文
    public static Context mBaseContext = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mBaseContext = getApplicationContext();
        // Runs after mBaseContext is set, so the shared client is ready once a subclass's
        // super.onCreate() returns.
        initHttpClient();
    }

    /**
     * 初始化网络请求框架
     */
    private void initHttpClient() {
        EasyHttp.init(this);
        HttpParams httpParams = new HttpParams();
        // Added through addCommonParams, so requests sent through the shared client carry
        // os=android.
        httpParams.put("os", "android");
        EasyHttp.getInstance()
                .setBaseUrl(BASE_REQUEST_URL)
                .debug("EasyHttp", true)
                .setReadTimeOut(60 * 1000)
                .setWriteTimeOut(6 * 1000)
                .setConnectTimeout(6 * 1000)
                .setRetryCount(3)
                .setRetryDelay(500)
                .setRetryIncreaseDelay(500)
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1)
                .setCacheDiskConverter(new SerializableDiskConverter())
                .setCacheMaxSize(100 * 1024 * 1024)
                .setCacheVersion(1)
                .addCommonParams(httpParams);
    }
}
