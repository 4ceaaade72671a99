// Stand-in for the AMap navi SDK's NaviType: how startNavi drives (the stand-in only reports the start).
package com.amap.api.navi.enums;

public final class NaviType {
    public static final int GPS = 1;
    public static final int EMULATOR = 2;

    private NaviType() {
    }
}
