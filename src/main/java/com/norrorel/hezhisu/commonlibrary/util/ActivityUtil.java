/*
 * Static helpers that start one activity from another.
 */
package com.norrorel.hezhisu.commonlibrary.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public final class ActivityUtil {
    private ActivityUtil() {
    }

    public static void next(Activity from, Class<?> to) {
        // With no extras and a request code of 0, this is a plain start that expects no result.
        next(from, to, null, 0);
    }

    /**
     * A requestCode of 0 or less starts the activity without expecting a result.
     */
    public static void next(Activity from, Class<?> to, Bundle extras, int requestCode) {
        Intent intent = new Intent(from, to);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (requestCode > 0) {
            from.startActivityForResult(intent, requestCode);
        } else {
            from.startActivity(intent);
        }
    }

    public static void next(Activity from, Class<?> to, int enterAnim, int exitAnim) {
        from.startActivity(new Intent(from, to));
        // overridePendingTransition must follow startActivity so that the animations apply to that
        // transition.
        from.overridePendingTransition(enterAnim, exitAnim);
    }
}
