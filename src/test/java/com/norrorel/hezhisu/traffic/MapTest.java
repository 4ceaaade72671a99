/*
 * Drives the map tab and the screens built on it, using a fixed location fix and fixed place data.
 * The first fix centres the map at zoom 14 and brings in the weather. The zoom, locate and traffic
 * buttons change the camera. A tap on the map drops one marker and peeks a place sheet, whose
 * buttons start route planning. Position search sorts results by distance, saves picks as history
 * and centres the map on the pick. The static helpers trafficTab, map, text, assertCamera,
 * tapNearHuamao and tap are reused by NaviTest, so their waits and checks are part of both tests.
 */
package com.norrorel.hezhisu.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.services.core.PoiItem;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.norrorel.hezhisu.commonlibrary.data.ACache;
import com.norrorel.hezhisu.traffic.event.WeatherEvent;
import com.norrorel.hezhisu.traffic.ui.MapFragment;
import com.norrorel.hezhisu.traffic.ui.PositionSearchActivity;
import com.norrorel.hezhisu.traffic.ui.RoadConditionActivity;
import com.norrorel.hezhisu.traffic.ui.RoutePlanActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.time.Duration;
import java.util.List;

public class MapTest extends AppTestCase {
    /**
     * The expected first fix; the camera centre and the location stored on App are compared with
     * these to 1e-9.
     */
    static final double FIX_LAT = 23.112372, FIX_LNG = 114.415568;
    /**
     * Set by onWeather only while this test instance is registered on the default EventBus;
     * otherwise it stays null.
     */
    private WeatherEvent weatherEvent;

    @Subscribe
    public void onWeather(WeatherEvent event) {
        weatherEvent = event;
    }

    /** NewMainActivity on its 便民出行 tab, with the first fix and weather in. */
    static Fragment trafficTab(NewMainActivity main) {
        click(main, R.id.rb_traffic);
        // The title is checked right after the click, so a tab switch that fails shows up as a
        // title mismatch.
        assertEquals("便民出行", text(main.findViewById(R.id.tv_title)));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MapFragment) {
                assertTrue(f.isVisible());
                // A non-empty weather label is what marks the fragment as having its fix and
                // weather; callers rely on this wait before reading the camera.
                waitUntil(() -> !text(f.getView().findViewById(R.id.tv_weather)).isEmpty());
                return f;
            }
        }
        // Reached only when no fragment in the activity's manager is a MapFragment.
        throw new AssertionError("no MapFragment");
    }

    static AMap map(Fragment f) {
        return ((MapView) f.getView().findViewById(R.id.map)).getMap();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static void assertCamera(AMap map, double lat, double lng, float zoom) {
        CameraPosition c = map.getCameraPosition();
        // The tolerances are tight, so the camera must sit on the target and not merely near it.
        assertEquals(lat, c.target.latitude, 1e-9);
        assertEquals(lng, c.target.longitude, 1e-9);
        assertEquals(zoom, c.zoom, 1e-6);
    }

    /** Taps the map next to 华贸天地 and returns the sheet, showing it. */
    static BottomSheetLayout tapNearHuamao(Fragment f) {
        // The tap lands slightly off the place. The marker later asserted at 23.1098 shows that
        // the app puts it on the place it finds, not on the raw tap.
        map(f).performMapClick(new LatLng(23.1099, 114.4197));
        // The single marker appears only after the place lookup answers, so this wait also covers
        // that lookup.
        waitUntil(() -> map(f).getMarkers().size() == 1);
        BottomSheetLayout sheet = f.getView().findViewById(R.id.bottomsheet);
        // PEEKED means the sheet is partly raised; tests read its view and then hide it through
        // the sheet's buttons.
        assertEquals(BottomSheetLayout.State.PEEKED, sheet.getState());
        return sheet;
    }

    @Test
    public void firstFixCentresMapStoresFixAndShowsWeather() {
        // Registering before the launch keeps the first WeatherEvent from being missed, and
        // unregistering in finally stops this instance from receiving events after the test.
        EventBus.getDefault().register(this);
        try {
            Fragment f = trafficTab(launch(NewMainActivity.class));
            assertCamera(map(f), FIX_LAT, FIX_LNG, 14f);
            // The fix is also kept on App, where other screens can read its coordinates and city.
            assertEquals(FIX_LAT, App.getApplication().getLocation().getLatitude(), 1e-9);
            assertEquals("惠州市", App.getApplication().getLocation().getCity());
            // The label reads city, a middle dot, the condition, a line break, then the
            // temperature.
            assertEquals("惠州市·多云\n28°C", text(f.getView().findViewById(R.id.tv_weather)));
            assertEquals("多云", weatherEvent.weather.getLiveResult().getWeather());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void zoomLocateAndTrafficButtons() {
        NewMainActivity main = launch(NewMainActivity.class);
        Fragment f = trafficTab(main);
        AMap map = map(f);
        View root = f.getView();
        // Four zoom-in taps, starting from zoom 14 after the first fix.
        for (int i = 0; i < 4; i++) {
            root.findViewById(R.id.iv_zoom_in).performClick();
        }
        assertEquals(17.5f, map.getCameraPosition().zoom, 1e-6); // 15, 16, 17, then 18 capped at 19 - 1.5
        root.findViewById(R.id.iv_zoom_out).performClick();
        assertEquals(16.5f, map.getCameraPosition().zoom, 1e-6);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(23.0, 114.3), 11f)); // the user pans away
        // Locate returns to the fix and to zoom 14, wherever the user had moved the camera.
        root.findViewById(R.id.iv_location).performClick();
        assertCamera(map, FIX_LAT, FIX_LNG, 14f);
        // The traffic layer starts on, and each click on the checkbox toggles it.
        assertTrue(map.isTrafficEnabled());
        root.findViewById(R.id.cb_traffic).performClick();
        assertFalse(map.isTrafficEnabled());
        root.findViewById(R.id.cb_traffic).performClick();
        assertTrue(map.isTrafficEnabled());
    }

    @Test
    public void tapOnMapShowsPlaceSheetRouteAndClose() {
        NewMainActivity main = launch(NewMainActivity.class);
        Fragment f = trafficTab(main);
        AMap map = map(f);
        View root = f.getView();
        BottomSheetLayout sheet = tapNearHuamao(f);
        Marker marker = map.getMarkers().get(0);
        assertEquals(23.1098, marker.getPosition().latitude, 1e-9);
        // The app marks the marker of a tapped place with the snippet "location".
        assertEquals("location", marker.getSnippet());
        assertTrue(map.performMarkerClick(marker)); // consumed
        View sheetView = sheet.getSheetView();
        assertEquals("华贸天地", text(sheetView.findViewById(R.id.tv_station_name)));
        assertEquals("惠城区江北文昌一路7号", text(sheetView.findViewById(R.id.tv_station_address)));
        // The expected label is recomputed with the same 2D utility from the fix to the place and
        // cut to whole metres by the int cast. The 400 to 1000 m range catches a wrong fix that
        // would still make the label match.
        int metres = (int) AMapUtils.calculateLineDistance(new com.amap.api.maps2d.model.LatLng(FIX_LAT, FIX_LNG),
                new com.amap.api.maps2d.model.LatLng(23.1098, 114.4196));
        assertTrue(metres > 400 && metres < 1000);
        assertEquals("距您" + metres + "米", text(sheetView.findViewById(R.id.tv_distance)));
        // While a place is selected, the search bar shows its name, the close button shows and the
        // weather label hides.
        assertEquals("华贸天地", text(root.findViewById(R.id.tv_search_position)));
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_close).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_weather).getVisibility());

        sheetView.findViewById(R.id.tv_route).performClick();
        // Starting a route hides the sheet, and the place goes to RoutePlanActivity as a PoiItem
        // in the "to" extra.
        assertEquals(BottomSheetLayout.State.HIDDEN, sheet.getState());
        RoutePlanActivity route = follow(main, RoutePlanActivity.class);
        assertEquals("华贸天地", ((PoiItem) route.getIntent().getParcelableExtra("to")).getTitle());
        assertEquals("华贸天地", text(route.findViewById(R.id.tv_end_position)));

        // The camera is moved away so that the recentring done by the close button can be seen.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(23.0, 114.3), 11f));
        root.findViewById(R.id.iv_close).performClick();
        // Close removes the marker, returns to the fix at zoom 14 and restores the weather label
        // and an empty search bar.
        assertTrue(map.getMarkers().isEmpty());
        assertCamera(map, FIX_LAT, FIX_LNG, 14f);
        assertEquals(View.GONE, root.findViewById(R.id.iv_close).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_weather).getVisibility());
        assertEquals("", text(root.findViewById(R.id.tv_search_position)));
    }

    /** Opens the search screen from the map's search bar. */
    private PositionSearchActivity openSearch(NewMainActivity main, Fragment f) {
        f.getView().findViewById(R.id.layout_search).performClick();
        // The map opens search with a fade-in transition.
        assertEquals(R.anim.fade_in, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        return follow(main, PositionSearchActivity.class);
    }

    private static ListView results(Activity search, String keyword) {
        ((EditText) search.findViewById(R.id.et_search_keyword)).setText(keyword);
        ListView list = search.findViewById(R.id.list_poi);
        // More than one item means results plus the footer row. The title check makes sure the
        // list shows the new keyword's results and not those of the previous keyword.
        waitUntil(() -> list.getAdapter().getCount() > 1 && title(list, 0).contains(keyword)); // items, footer
        return list;
    }

    /** Taps a row of the list with a finger, as a user would. */
    static void tap(ListView list, View row) {
        // Letting 100 ms pass lets a layout pass give the rows their bounds; before that, the row
        // geometry is zero and the tap would miss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the rows out
        // The middle of the row, in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // An UP 50 ms after the DOWN at the same point makes a tap, not a long press or a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling for a second lets the click the touch produced run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String title(ListView list, int i) {
        return ((PoiItem) list.getAdapter().getItem(i)).getTitle();
    }

    @Test
    public void searchSortsByDistanceAndPickCentresMapOnIt() {
        NewMainActivity main = launch(NewMainActivity.class);
        Fragment f = trafficTab(main);
        PositionSearchActivity search = openSearch(main, f);
        ListView list = results(search, "公园");
        // Four entries are three parks plus the footer, sorted nearest to the fix first.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("东江公园", title(list, 0));
        assertEquals("鹅岭公园", title(list, 1));
        assertEquals("金山湖公园", title(list, 2));
        results(search, "市民"); // 深圳市民中心 is in another city
        // Two entries: the one result in this city plus the footer.
        assertEquals(2, list.getAdapter().getCount());

        // The footer row is the parent of the clear-history label; a tap on it neither picks a
        // place nor closes the screen.
        tap(list, (View) search.findViewById(R.id.tv_clear_history).getParent()); // the footer row: nothing happens
        assertFalse(search.isFinishing());

        list = results(search, "公园");
        // Picking row 1 closes search, saves the park under the poi_search_history cache key, and
        // centres the map on it at zoom 14 with one marker.
        list.performItemClick(null, 1, 0);
        idle();
        assertTrue(search.isFinishing());
        assertTrue(ACache.get(search).getAsString("poi_search_history").contains("鹅岭公园"));
        AMap map = map(f);
        assertCamera(map, 23.0930, 114.4060, 14f);
        List<Marker> markers = map.getMarkers();
        assertEquals(1, markers.size());
        assertEquals(23.0930, markers.get(0).getPosition().latitude, 1e-9);
        assertTrue(map.performMarkerClick(markers.get(0)));
        assertEquals("鹅岭公园", text(f.getView().findViewById(R.id.tv_search_position)));
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.iv_close).getVisibility());
    }

    @Test
    public void rowRouteButtonKeepsHistoryShownWhenFieldEmptyUntilCleared() {
        NewMainActivity main = launch(NewMainActivity.class);
        Fragment f = trafficTab(main);
        PositionSearchActivity search = openSearch(main, f);
        ListView list = results(search, "火车站");
        // The route icon on a row starts RoutePlanActivity straight from the search screen, with
        // that row's PoiItem as the destination.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_route).performClick();
        RoutePlanActivity route = follow(search, RoutePlanActivity.class);
        assertEquals("惠州火车站", ((PoiItem) route.getIntent().getParcelableExtra("to")).getTitle());

        // Picking a second place adds it to the history before the search screen is opened again
        // from the map.
        results(search, "下埔").performItemClick(null, 0, 0);
        idle();
        search = openSearch(main, f);
        list = search.findViewById(R.id.list_poi);
        // With an empty field the list shows the history: both picks in the order they were made,
        // plus the footer.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("惠州火车站", title(list, 0));
        assertEquals("下埔广场", title(list, 1));
        TextView clear = search.findViewById(R.id.tv_clear_history);
        assertEquals("清除历史记录", text(clear));
        assertEquals(View.VISIBLE, clear.getVisibility());
        results(search, "公园");
        // A keyword switches the list to results and makes clear-history INVISIBLE, which keeps
        // its space. Emptying the field brings the history and the label back.
        assertEquals(View.INVISIBLE, clear.getVisibility());
        ((EditText) search.findViewById(R.id.et_search_keyword)).setText("");
        assertEquals("惠州火车站", title(list, 0));
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();
        // After clearing, only the footer is left, and the list opened next from the map is still
        // empty.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.INVISIBLE, clear.getVisibility());
        f.getView().findViewById(R.id.layout_search).performClick();
        assertEquals(1, ((ListView) follow(main, PositionSearchActivity.class).findViewById(R.id.list_poi))
                .getAdapter().getCount());
    }

    @Test
    public void homeTileOpensRoadConditionWithWorkingMap() {
        NewMainActivity main = launch(NewMainActivity.class);
        // The home tile shows the same map fragment inside RoadConditionActivity, where the fix,
        // the weather and map taps work as they do on the tab.
        click(main, R.id.layout_road_condition);
        FragmentActivity road = follow(main, RoadConditionActivity.class);
        assertEquals("地图导航", text(road.findViewById(R.id.tv_title)));
        Fragment f = road.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        waitUntil(() -> !text(f.getView().findViewById(R.id.tv_weather)).isEmpty());
        assertEquals("惠州市·多云\n28°C", text(f.getView().findViewById(R.id.tv_weather)));
        assertCamera(map(f), FIX_LAT, FIX_LNG, 14f);
        BottomSheetLayout sheet = tapNearHuamao(f);
        assertEquals("华贸天地", text(sheet.getSheetView().findViewById(R.id.tv_station_name)));
    }
}
