// Stand-in for the Bugly SDK entry point (crash report + upgrade). The served AAR can't run here: its upgrade check
// stops on the process-name check under Robolectric, its upgrade UI needs androidx, and its server is unreachable.
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.beta.Beta;

public class Bugly {
    /** Crash reports go nowhere here; an automatic upgrade check runs if Beta.autoCheckUpgrade is set. */
    public static void init(Context context, String appId, boolean debug) {
        if (Beta.autoCheckUpgrade) {
            Beta.checkUpgrade(false, true);
        }
    }
}
