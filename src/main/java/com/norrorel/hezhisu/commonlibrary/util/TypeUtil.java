/*
 * Converts between dp, sp and pixels, and reports screen size in pixels. The display metrics come
 * from a WindowManager, a Resources object or the static application context. Dp values scale by
 * density and sp values by scaledDensity, and the sp/dp round-trip helpers pass through pixels.
 */
package com.norrorel.hezhisu.commonlibrary.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.norrorel.hezhisu.commonlibrary.BaseApplication;

/**
 * 类型转换工具类
 */
public class TypeUtil {
    /**
     * Converting dp to pixel
     */
    public static float dp2px(WindowManager wm, float dp) {
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        // Fills the fresh metrics object from the default display rather than from resources.
        wm.getDefaultDisplay().getMetrics(displaysMetrics);
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displaysMetrics);
    }

    /**
     * Converting dp to pixel, rounded to int
     */
    @Deprecated
    public static int dp2px(Resources res, int dpNum) {
        // Computes the pixels for one dp and multiplies: with density 1.5 and dpNum 3, 1.5 × 3 =
        // 4.5, rounded to 5.
        return Math.round(dp2px(res, 1.0F) * dpNum);
    }

    /**
     * Converting dp to pixel, rounded to int
     */
    public static int dp2px(int dpNum) {
        // mBaseContext is null until BaseApplication.onCreate runs, so this and the other
        // context-based methods need the application to be created first.
        Context context = BaseApplication.mBaseContext;
        return Math.round(dp2px(context.getResources(), 1.0F) * dpNum);
    }

    /**
     * 转换dp为px
     */
    public static float dp2pxF(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                BaseApplication.mBaseContext.getResources().getDisplayMetrics());
    }

    /**
     * 转换dp为px
     */
    public static int dp2px(float dpNum) {
        Context context = BaseApplication.mBaseContext;
        // Passing a float selects dp2px(Resources, float), not the int overload, so the result is
        // rounded only once at the end.
        return Math.round(dp2px(context.getResources(), dpNum));
    }


    /**
     * Converting pixel to dp
     */
    public static float px2dp(WindowManager wm, float px) {
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaysMetrics);
        return px / displaysMetrics.density;
    }

    /**
     * Converting sp to pixel
     */
    public static float sp2px(WindowManager wm, float sp) {
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaysMetrics);
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displaysMetrics);
    }

    /**
     * Converting pixel to sp
     */
    public static float px2sp(WindowManager wm, float px) {
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaysMetrics);
        // Divides by scaledDensity, which includes the user's font scale, unlike px2dp's density.
        return px / displaysMetrics.scaledDensity;
    }

    /**
     * Converting sp to dp
     */
    public static float sp2dp(WindowManager wm, float sp) {
        // Goes through pixels: with scaledDensity 3 and density 2, 4 sp gives 12 px and then 6 dp.
        float px = sp2px(wm, sp);
        return px2dp(wm, px);
    }

    /**
     * Converting dp to sp
     */
    public static float dp2sp(WindowManager wm, float dp) {
        float px = dp2px(wm, dp);
        return px2sp(wm, px);
    }

    /*  resources   */

    /**
     * Converting dp to pixel
     */
    public static float dp2px(Resources res, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    /**
     * Converting pixel to dp(resources)
     */
    public static float px2dp(Resources res, float px) {
        return px / res.getDisplayMetrics().density;
    }

    /**
     * Converting sp to pixel
     */
    public static float sp2px(Resources res, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, res.getDisplayMetrics());
    }

    /**
     * 转换sp到px
     */
    public static float sp2px(int sp) {
        // The int is widened to float for applyDimension, and the result is returned unrounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                BaseApplication.mBaseContext.getResources().getDisplayMetrics());
    }

    /**
     * Converting pixel to sp
     */
    public static float px2sp(Resources res, float px) {
        return px / res.getDisplayMetrics().scaledDensity;
    }

    /**
     * Converting sp to dp
     */
    public static float sp2dp(Resources res, float sp) {
        return px2dp(res, sp2px(res, sp));
    }

    /**
     * Converting dp to sp
     */
    public static float dp2sp(Resources res, float dp) {
        return px2sp(res, dp2px(res, dp));
    }

    /**
     * 返回当前屏幕宽度 px
     */
    public static int getScreenWidth() {
        // Read from the resource metrics of the application context, not from a particular window.
        return BaseApplication.mBaseContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height in pixels from the same application-context metrics as getScreenWidth.
     */
    public static int getScreenHeight() {
        return BaseApplication.mBaseContext.getResources().getDisplayMetrics().heightPixels;
    }
}
