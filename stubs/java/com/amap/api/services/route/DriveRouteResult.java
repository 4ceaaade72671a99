// Stand-in for the AMap services SDK's DriveRouteResult: drive routes come from the AMapNavi stand-in, so it is never built.
package com.amap.api.services.route;

public class DriveRouteResult {
}
