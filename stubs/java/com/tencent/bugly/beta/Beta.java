// Stand-in for Bugly's upgrade module (the served AAR can't run here, see Bugly.java): there is no upgrade service
// to reach, so every check finds no newer version.
package com.tencent.bugly.beta;

import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

public class Beta {
    public static boolean autoCheckUpgrade = true;
    public static UpgradeStateListener upgradeStateListener;

    /** Reports onUpgradeNoVersion(isManual) on the main thread to the listener installed now. */
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        final UpgradeStateListener listener = upgradeStateListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onUpgradeNoVersion(isManual));
        }
    }
}
