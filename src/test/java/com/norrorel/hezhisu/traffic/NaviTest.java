/*
 * Checks the navigation screen. The map sheet's navi button passes the fix and the tapped place as
 * the start and end extras. NaviActivity then takes one of the calculated routes by the routeIndex
 * extra and shows its roads, summary and step list. Both tests reuse MapTest's helpers and the
 * fixed route data, and each one destroys the shared AMapNavi instance after it runs.
 */
package com.norrorel.hezhisu.traffic;

import static com.norrorel.hezhisu.traffic.MapTest.FIX_LAT;
import static com.norrorel.hezhisu.traffic.MapTest.FIX_LNG;
import static com.norrorel.hezhisu.traffic.MapTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.norrorel.hezhisu.traffic.ui.NaviActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NaviTest extends AppTestCase {

    @After
    public void destroyNavi() {
        // AMapNavi.getInstance hands out a shared instance; destroying it after each test keeps
        // one test's routes and guidance out of the next.
        AMapNavi.getInstance(RuntimeEnvironment.getApplication()).destroy();
    }

    private static void assertRouteToHuamao(Activity navi, String roads, String summary) {
        // The status reading 导航中 marks that a route was chosen and guidance began, so the road
        // names and summary are read only after it.
        waitUntil(() -> text(navi.findViewById(R.id.tv_navi_status)).equals("导航中"));
        assertEquals(roads, text(navi.findViewById(R.id.tv_navi_road_names)));
        assertEquals(summary, text(navi.findViewById(R.id.tv_navi_summary)));
    }

    @Test
    public void mapNaviOpensNavigationFromFixToTappedPlace() {
        NewMainActivity main = launch(NewMainActivity.class);
        Fragment map = MapTest.trafficTab(main);
        BottomSheetLayout sheet = MapTest.tapNearHuamao(map);
        sheet.getSheetView().findViewById(R.id.tv_navi).performClick();
        // Like the route button, the navi button hides the sheet before leaving the map.
        assertEquals(BottomSheetLayout.State.HIDDEN, sheet.getState());
        NaviActivity navi = follow(main, NaviActivity.class);
        Intent intent = navi.getIntent();
        NaviLatLng start = intent.getParcelableExtra("start"), end = intent.getParcelableExtra("end");
        assertEquals(FIX_LAT, start.getLatitude(), 1e-9);
        assertEquals(FIX_LNG, start.getLongitude(), 1e-9);
        assertEquals(23.1098, end.getLatitude(), 1e-9);
        assertEquals(114.4196, end.getLongitude(), 1e-9);
        // The map sheet passes index 0 explicitly.
        assertEquals(0, intent.getIntExtra("routeIndex", -1));

        // the first (推荐) of the three routes: east along the fix's parallel, then south to 华贸天地
        assertRouteToHuamao(navi, "文华一路 → 文昌一路", "全程698米，约1分钟");
        // The chosen path's label confirms that index 0 picked the recommended route.
        assertEquals("推荐", AMapNavi.getInstance(navi).getNaviPath().getLabels());
        ListView steps = navi.findViewById(R.id.lv_navi_step);
        // Two steps, one for each road in the road-names text.
        assertEquals(2, steps.getAdapter().getCount());
        View row = steps.getAdapter().getView(0, null, steps);
        assertEquals("文华一路", text(row.findViewById(R.id.tv_road_name)));
    }

    @Test
    public void routeIndexBeyondThePathsTakesTheFirst() {
        // A copy of this intent is launched first, so the routeIndex added below affects only the
        // second launch.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NaviActivity.class)
                .putExtra("start", new NaviLatLng(FIX_LAT, FIX_LNG))
                .putExtra("end", new NaviLatLng(23.1098, 114.4196));
        // without an index the second route (距离最短, straight) is shown
        assertRouteToHuamao(launch(NaviActivity.class, new Intent(intent)), "云山西路", "全程502米，约1分钟");
        // Index 5 is beyond the three routes, and the screen falls back to the first one.
        Activity navi = launch(NaviActivity.class, intent.putExtra("routeIndex", 5));
        assertRouteToHuamao(navi, "文华一路 → 文昌一路", "全程698米，约1分钟");
        assertEquals("推荐", AMapNavi.getInstance(navi).getNaviPath().getLabels());
    }
}
