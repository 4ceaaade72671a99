// Stand-in for the AMap navi SDK's AMapNaviListener, reduced to the callbacks the stand-in AMapNavi makes.
package com.amap.api.navi;

public interface AMapNaviListener {
    void onCalculateRouteSuccess(int[] routeIds);

    void onCalculateRouteFailure(int errorCode);

    void onStartNavi(int naviType);
}
