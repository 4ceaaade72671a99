/*
 * Sends page-view events to the statistics service without blocking the caller.
 */
package com.norrorel.hezhisu.commonlibrary.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.norrorel.hezhisu.commonlibrary.BaseApplication;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.Collections;

/**
 * 页面访问统计
 */
public final class InfoCollectUtil {
    private static final String TAG = "InfoCollectUtil";

    private InfoCollectUtil() {
    }

    /**
     * Posts {"code": code} to the statistics service; failures are only logged.
     */
    public static void sendPageView(Context context, final String code) {
        // The request runs asynchronously. The code "home", for example, becomes the body
        // {"code":"home"}. Callers get no result.
        EasyHttp.post(BaseApplication.BASE_REQUEST_URL_COLLECT + "infocollect/pageview")
                .headers("context-type", "application/json")
                .upJson(new Gson().toJson(Collections.singletonMap("code", code)))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // A failure only logs the error; it is neither retried nor reported to the
                        // caller.
                        Log.e(TAG, "pageview " + code + " failed: " + e.getDisplayMessage());
                    }

                    @Override
                    public void onSuccess(String s) {
                        Log.d(TAG, "pageview " + code + ": " + s);
                    }
                });
    }
}
