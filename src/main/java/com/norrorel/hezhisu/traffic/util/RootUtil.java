/*
 * Treats the device as rooted when Build.TAGS contains test-keys, or when any path in SU_PATHS
 * exists. The checks stop at the first hit, and a null TAGS value skips straight to the file
 * checks.
 */
package com.norrorel.hezhisu.traffic.util;

import android.os.Build;

import java.io.File;

/**
 * Root 环境检测（只看系统属性和文件，不执行任何命令）
 */
public final class RootUtil {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su", "/system/app/Superuser.apk"};

    private RootUtil() {
    }

    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
