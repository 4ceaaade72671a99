/*
 * Shows a short toast through the static application context, so callers need no Context of their
 * own.
 */
package com.norrorel.hezhisu.commonlibrary.util;

import android.widget.Toast;

import com.norrorel.hezhisu.commonlibrary.BaseApplication;

/**
 * 吐司的公共管理
 */
public class ToastUtil {
    public static void showToast(String msg) {
        Toast.makeText(BaseApplication.mBaseContext, msg, Toast.LENGTH_SHORT).show();
    }
}
