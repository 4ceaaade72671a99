/*
 * Robolectric tests of route planning: opening the plan from a tapped map place, the bus, drive,
 * ride and walk tabs with their maps and step sheets, place search and its shared history, route
 * collection against the test backend, collected routes reopened on their type, and the separate
 * route search screen. Most tests start with planFromMap, which goes through the new main screen's
 * traffic map, then change the end with pick and wait for the tab to redraw. Markers are found by
 * title and row texts by building adapter views. Collection state is checked through the UI and by
 * querying the backend directly with stored.
 */
package com.norrorel.hezhisu.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.norrorel.hezhisu.traffic.ui.BusRouteDetailActivity;
import com.norrorel.hezhisu.traffic.ui.DriveRoutePlanFragment;
import com.norrorel.hezhisu.traffic.ui.LoginActivity;
import com.norrorel.hezhisu.traffic.ui.NaviActivity;
import com.norrorel.hezhisu.traffic.ui.RideRoutePlanFragment;
import com.norrorel.hezhisu.traffic.ui.RouteCollectFragment;
import com.norrorel.hezhisu.traffic.ui.RoutePlanActivity;
import com.norrorel.hezhisu.traffic.ui.RouteSearchActivity;
import com.norrorel.hezhisu.traffic.ui.WalkRoutePlanFragment;
import com.norrorel.hezhisu.traffic.widget.BusRouteDetailView;
import com.norrorel.hezhisu.traffic.widget.RideRouteDetailView;
import com.norrorel.hezhisu.traffic.widget.WalkRouteDetailView;

import org.junit.After;
import org.junit.Test;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class RoutePlanTest extends AppTestCase {
    /**
     * The two ends used throughout: the tapped place, whose end label reads 演达公交总站, and the place
     * picked as 惠州火车站; markers are compared against them with LatLng.equals.
     */
    private static final LatLng YANDA = new LatLng(23.0779, 114.4331), STATION = new LatLng(23.1371, 114.3867);

    @After
    public void destroyNavi() {
        // AMapNavi.getInstance hands out one shared instance, so destroying it after each test
        // keeps calculated drive paths from carrying over into the next test.
        AMapNavi.getInstance(App.getApplication()).destroy();
    }

    @Test
    public void busPlanListsPathsToEachDestination() {
        RoutePlanActivity a = planFromMap(YANDA);
        // Tapping the map fills the end with the place and the start with the device's own
        // position.
        assertEquals("我的位置", text(a, R.id.tv_start_position));
        assertEquals("演达公交总站", text(a, R.id.tv_end_position));
        ListView paths = a.findViewById(R.id.lv_bus_path);
        waitUntil(() -> paths.getCount() > 0);
        assertEquals("1路", row(paths, 0, R.id.tv_step_one));
        assertTrue(row(paths, 0, R.id.tv_bus_route_extra).endsWith("市政府上车"));
        assertTrue(row(paths, 0, R.id.tv_walk_distance).startsWith("步行"));
        // Only the first path is flagged as the best choice.
        assertEquals(View.VISIBLE, paths.getAdapter().getView(0, null, paths).findViewById(R.id.tv_is_best_choice).getVisibility());
        assertEquals(View.GONE, paths.getAdapter().getView(1, null, paths).findViewById(R.id.tv_is_best_choice).getVisibility());

        pick(a, R.id.tv_end_position, "惠州火车站");
        // The count is already above zero from the previous end, so the wait is on the first row's
        // text changing.
        waitUntil(() -> "轨道1号线".equals(row(paths, 0, R.id.tv_step_one)));
        assertTrue(row(paths, 0, R.id.tv_bus_route_extra).endsWith("江北站上车"));

        pick(a, R.id.tv_end_position, "仲恺高新区管委会");
        // An end with no bus route empties the list and shows the no-route toast.
        waitUntil(() -> paths.getCount() == 0);
        assertEquals("抱歉，没有找到对应的路线", latestToast());
    }

    @Test
    public void busPathDetailDrawsThePathAndTogglesItsSheet() {
        RoutePlanActivity a = planFromMap(YANDA);
        ListView paths = a.findViewById(R.id.lv_bus_path);
        waitUntil(() -> paths.getCount() > 0);
        paths.performItemClick(null, 0, 0);
        BusRouteDetailActivity d = follow(a, BusRouteDetailActivity.class);
        MapView map = d.findViewById(R.id.map);
        // The detail map puts its end marker on the tapped place and draws at least two polylines
        // for the path.
        assertEquals(YANDA, position(map, "终点"));
        assertTrue(map.getMap().getPolylines().size() >= 2);
        BottomSheetLayout sheet = d.findViewById(R.id.bottomsheet);
        BusRouteDetailView detail = (BusRouteDetailView) sheet.getSheetView();
        assertEquals("1路", text(detail, R.id.tv_step_one));
        ListView steps = detail.findViewById(R.id.lv_step);
        assertEquals("我的位置", text(steps.getAdapter().getView(0, null, steps), R.id.tv_start_position));
        // The sheet starts peeked; the first tap expands it and flips the label, and the second
        // tap flips the label back.
        assertEquals(BottomSheetLayout.State.PEEKED, sheet.getState());
        click(d, R.id.tv_show_route_detail);
        assertEquals(BottomSheetLayout.State.EXPANDED, sheet.getState());
        assertEquals("显示地图", text(d, R.id.tv_show_route_detail));
        click(d, R.id.tv_show_route_detail);
        assertEquals("路线详情", text(d, R.id.tv_show_route_detail));
    }

    @Test
    public void drivePlanOffersThreeStrategiesAndNavigatesTheChosenOne() {
        RoutePlanActivity a = planFromMap(YANDA);
        click(a, R.id.rb_route_driver);
        View f = fragment(a, DriveRoutePlanFragment.class).getView();
        // The navigate button becomes visible once the drive paths have been calculated.
        waitUntil(() -> f.findViewById(R.id.tv_start_navi).getVisibility() == View.VISIBLE);
        assertEquals("推荐", text(f, R.id.tv_strategy1));
        assertEquals("距离最短", text(f, R.id.tv_strategy2));
        assertEquals("躲避拥堵", text(f, R.id.tv_strategy3));
        f.findViewById(R.id.layout_drive_path2).performClick();
        ListView steps = f.findViewById(R.id.lv_drive_step);
        // Choosing the second path shows that path's steps plus two more rows, so the count
        // follows AMapNavi's path at index 1.
        assertEquals(AMapNavi.getInstance(a).getNaviPaths().get(1).getSteps().size() + 2, steps.getCount());
        f.findViewById(R.id.tv_start_navi).performClick();
        Intent navi = shadowOf(a).getNextStartedActivity();
        assertEquals(NaviActivity.class.getName(), navi.getComponent().getClassName());
        // The navigation screen receives the chosen path index and the end point.
        assertEquals(1, navi.getIntExtra("routeIndex", -1));
        assertEquals(YANDA.latitude, ((NaviLatLng) navi.getParcelableExtra("end")).getLatitude(), 1e-9);

        // The first path's distance is captured before the end changes, so the wait below can
        // detect the recalculation.
        String distance = text(f, R.id.tv_total_distance1);
        pick(a, R.id.tv_end_position, "惠州火车站");
        waitUntil(() -> !distance.equals(text(f, R.id.tv_total_distance1)));
        f.findViewById(R.id.tv_start_navi).performClick();
        navi = shadowOf(a).getNextStartedActivity();
        // After a new end the selection is back on the first path, index 0, and the end is the
        // station.
        assertEquals(0, navi.getIntExtra("routeIndex", -1));
        assertEquals(STATION.longitude, ((NaviLatLng) navi.getParcelableExtra("end")).getLongitude(), 1e-9);
    }

    @Test
    public void ridePlanDrawsTheFirstPathWithItsSteps() {
        RoutePlanActivity a = planFromMap(YANDA);
        click(a, R.id.rb_route_ride);
        View f = fragment(a, RideRoutePlanFragment.class).getView();
        MapView map = f.findViewById(R.id.map);
        // The end marker moving onto the tapped place is the sign that the ride path has been
        // drawn.
        waitUntil(() -> YANDA.equals(position(map, "终点")));
        assertEquals(2, map.getMap().getPolylines().size());
        View detail = ((BottomSheetLayout) f.findViewById(R.id.bottomsheet)).getSheetView();
        assertTrue(detail instanceof RideRouteDetailView);
        // Two steps plus two extra rows.
        assertEquals(2 + 2, ((ListView) detail.findViewById(R.id.lv_ride_step)).getCount());
        String distance = text(detail, R.id.tv_total_distance1);
        assertTrue(distance.endsWith("公里"));

        pick(a, R.id.tv_end_position, "惠州火车站");
        waitUntil(() -> STATION.equals(position(map, "终点")));
        assertEquals(2, map.getMap().getPolylines().size());
        // The same sheet view stays in place, and its distance text changes with the new end.
        assertNotEquals(distance, text(detail, R.id.tv_total_distance1));
    }

    @Test
    public void ridePlanShowsTheUncollectedLookForANewEnd() {
        RoutePlanActivity a = planFromMap(YANDA);
        click(a, R.id.rb_route_ride);
        Fragment f = fragment(a, RideRoutePlanFragment.class);
        TextView collect = f.getView().findViewById(R.id.tv_collect);
        // Collecting while logged out opens the login screen.
        collect.performClick();
        LoginActivity login = follow(a, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_password)).setText("abc123");
        click(login, R.id.btn_login);
        // The login screen finishing is the signal that the login went through.
        waitUntil(login::isFinishing);
        collect.performClick();
        waitUntil(() -> "收藏成功".equals(latestToast()));
        // Index 0 of getCompoundDrawables is the left drawable, which switches to the collected
        // icon.
        assertEquals(R.drawable.icon_collected, shadowOf(collect.getCompoundDrawables()[0]).getCreatedFromResId());

        pick(a, R.id.tv_end_position, "惠州火车站");
        // A new end resets collectId, read by reflection, to an empty string, and the button goes
        // back to the uncollected icon with color_66 text.
        waitUntil(() -> "".equals(collectId(f)));
        assertEquals(R.drawable.icon_uncollect, shadowOf(collect.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(a.getResources().getColor(R.color.color_66), collect.getCurrentTextColor());
    }

    @Test
    public void walkPlanDrawsThePathWithItsSteps() {
        RoutePlanActivity a = planFromMap(YANDA);
        click(a, R.id.rb_route_walk);
        View f = fragment(a, WalkRoutePlanFragment.class).getView();
        MapView map = f.findViewById(R.id.map);
        waitUntil(() -> YANDA.equals(position(map, "终点")));
        View detail = ((BottomSheetLayout) f.findViewById(R.id.bottomsheet)).getSheetView();
        assertTrue(detail instanceof WalkRouteDetailView);
        assertEquals(2 + 2, ((ListView) detail.findViewById(R.id.lv_walk_step)).getCount());
        String time = text(detail, R.id.tv_total_use_time);

        pick(a, R.id.tv_end_position, "惠州火车站");
        waitUntil(() -> STATION.equals(position(map, "终点")));
        assertNotEquals(time, text(detail, R.id.tv_total_use_time));
    }

    @Test
    public void collectingAsksForLoginThenCollectsAndUncollectsEachType() throws Exception {
        RoutePlanActivity a = planFromMap(YANDA);
        ListView paths = a.findViewById(R.id.lv_bus_path);
        waitUntil(() -> paths.getCount() > 0);
        paths.performItemClick(null, 0, 0);
        BusRouteDetailActivity d = follow(a, BusRouteDetailActivity.class);
        click(d, R.id.tv_collect);
        LoginActivity login = follow(d, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);

        // Bus collections are type 1; drive, ride and walk follow as 2, 3 and 4, in the order of
        // the tabs array.
        collectAndUncollect(d.findViewById(R.id.tv_collect), 1);
        int[] tabs = {R.id.rb_route_driver, R.id.rb_route_ride, R.id.rb_route_walk};
        Class<?>[] fragments = {DriveRoutePlanFragment.class, RideRoutePlanFragment.class, WalkRoutePlanFragment.class};
        for (int i = 0; i < 3; i++) {
            click(a, tabs[i]);
            Fragment f = fragment(a, fragments[i]);
            // the search's collect check has answered "not collected"
            waitUntil(() -> "".equals(collectId(f)));
            collectAndUncollect(f.getView().findViewById(R.id.tv_collect), i + 2);
        }
    }

    @Test
    public void aCollectedRouteOpensWithItsEndsOnItsType() {
        int[] tabs = {R.id.rb_route_bus, R.id.rb_route_driver, R.id.rb_route_ride, R.id.rb_route_walk};
        for (int type = 1; type <= 4; type++) {
            // Each pass launches a fresh plan with fixed ends and a type from 1 to 4.
            Intent intent = new Intent(App.getApplication(), RoutePlanActivity.class)
                    .putExtra("from", new PoiItem("1", new LatLonPoint(YANDA.latitude, YANDA.longitude), "演达公交总站", ""))
                    .putExtra("to", new PoiItem("1", new LatLonPoint(STATION.latitude, STATION.longitude), "惠州火车站", ""))
                    .putExtra("type", type);
            RoutePlanActivity a = launch(RoutePlanActivity.class, intent);
            // Idling 500 ms of looper time runs posted and delayed work before the labels and the
            // checked tab are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals("演达公交总站", text(a, R.id.tv_start_position));
            assertEquals("惠州火车站", text(a, R.id.tv_end_position));
            // type selects the checked tab through tabs[type − 1]: 1 gives bus and 3 gives ride.
            assertEquals(tabs[type - 1], ((RadioGroup) a.findViewById(R.id.rg_route_type)).getCheckedRadioButtonId());
        }
    }

    @Test
    public void anEndEqualToTheStartIsRefused() {
        RoutePlanActivity a = planFromMap(YANDA);
        EditText start = a.findViewById(R.id.et_start_position), end = a.findViewById(R.id.et_end_position);
        click(a, R.id.tv_start_position);
        start.setText("演达公交总站");
        ListView list = a.findViewById(R.id.lv_search_result);
        // Three rows: the my-position row, one search result and the history footer.
        waitUntil(() -> list.getCount() == 3);
        // Tapping the footer row, found as the parent of the clear-history button, must leave the
        // list showing.
        MapTest.tap(list, (View) a.findViewById(R.id.tv_clear_history).getParent()); // the footer row: nothing happens
        assertEquals(View.VISIBLE, list.getVisibility());
        // Row 1 is the end place itself, so the choice is refused and the start field is cleared.
        list.performItemClick(null, 1, 0);
        assertEquals("起点终点不能相同", latestToast());
        assertEquals("", start.getText().toString());
        // the refused start was not kept: the ride search still starts at my position
        click(a, R.id.rb_route_ride);
        MapView map = fragment(a, RideRoutePlanFragment.class).getView().findViewById(R.id.map);
        // The ride start marker still sits on the location fix that MapTest uses.
        assertEquals(new LatLng(MapTest.FIX_LAT, MapTest.FIX_LNG), position(map, "起点"));

        click(a, R.id.tv_end_position);
        // Choosing my position as the end is refused as well, because the start field reads 我的位置
        // again.
        myPosition(list).performClick();
        idle();
        assertEquals("起点终点不能相同", latestToast());
        assertEquals("", end.getText().toString());
        assertEquals("我的位置", start.getText().toString());
    }

    @Test
    public void pickedPlacesAreKeptAsSharedHistoryAndReused() {
        RoutePlanActivity a = planFromMap(YANDA);
        pick(a, R.id.tv_end_position, "惠州火车站");
        assertEquals("惠州火车站", text(a, R.id.tv_end_position));

        // A second activity shows the entry the first one saved, so the history outlives the
        // activity that wrote it.
        RoutePlanActivity b = launch(RoutePlanActivity.class, a.getIntent());
        click(b, R.id.tv_start_position);
        ListView list = b.findViewById(R.id.lv_search_result);
        assertEquals("惠州火车站", ((PoiItem) list.getItemAtPosition(1)).getTitle());
        assertEquals(View.VISIBLE, b.findViewById(R.id.tv_clear_history).getVisibility());
        // only the answer to the latest query is used: the earlier one does not replace the history
        EditText start = b.findViewById(R.id.et_start_position);
        start.setText("演达");
        start.setText("无此地点");
        idle();
        // After both queries settle, the list still holds three rows with the history entry at row
        // 1.
        assertEquals(3, list.getCount());
        assertEquals("惠州火车站", ((PoiItem) list.getItemAtPosition(1)).getTitle());
        list.performItemClick(null, 1, 0);
        idle();
        assertEquals("惠州火车站", text(b, R.id.tv_start_position));
        ListView paths = b.findViewById(R.id.lv_bus_path);
        waitUntil(() -> paths.getCount() > 0);
        // With the station as the start, the bus paths now board at the station.
        assertTrue(row(paths, 0, R.id.tv_bus_route_extra).endsWith("惠州火车站上车"));
    }

    @Test
    public void routeSearchListsBusPathsFromItsFixedStartToBeijingOnly() {
        ListView toTiantongyuan = routeSearch("天通苑", 40.0710, 116.4130);
        // From this screen a Beijing destination gets bus paths, while the Huizhou station gets
        // none.
        assertEquals(1, toTiantongyuan.getCount());
        assertEquals("科学城1线", row(toTiantongyuan, 0, R.id.tv_step_one));
        assertTrue(row(toTiantongyuan, 0, R.id.tv_bus_route_extra).endsWith("未来科学城上车"));
        assertTrue(row(toTiantongyuan, 0, R.id.tv_walk_distance).startsWith("步行"));
        ListView toAirport = routeSearch("首都机场T3航站楼", 40.0520, 116.6110);
        assertEquals("科学城2线", row(toAirport, 0, R.id.tv_step_one));
        assertTrue(row(toAirport, 0, R.id.tv_bus_route_extra).endsWith("未来科学城东上车"));
        assertNotEquals(row(toTiantongyuan, 0, R.id.tv_use_minute), row(toAirport, 0, R.id.tv_use_minute));
        assertEquals(0, routeSearch("惠州火车站", STATION.latitude, STATION.longitude).getCount());
        // a place without a position: the search fails and the list stays empty
        Intent noPoint = new Intent(App.getApplication(), RouteSearchActivity.class).putExtra("to", new PoiItem("", null, "天通苑", ""));
        assertEquals(0, ((ListView) launch(RouteSearchActivity.class, noPoint).findViewById(R.id.lv_route)).getCount());
    }

    private ListView routeSearch(String title, double lat, double lng) {
        Intent intent = new Intent(App.getApplication(), RouteSearchActivity.class)
                .putExtra("to", new PoiItem("", new LatLonPoint(lat, lng), title, ""));
        RouteSearchActivity a = launch(RouteSearchActivity.class, intent);
        // The destination title is shown before the looper is idled to run the search.
        assertEquals(title, text(a, R.id.tv_to));
        idle();
        return a.findViewById(R.id.lv_route);
    }

    /** From the map tab: tap the map at a place, then "路线" on the place's sheet. */
    private RoutePlanActivity planFromMap(LatLng place) {
        NewMainActivity main = launch(NewMainActivity.class);
        click(main, R.id.rb_traffic);
        // The map tap needs a first location fix, which shows up as a non-null place name on the
        // application's location.
        waitUntil(() -> App.getApplication().getLocation().getPoiName() != null);
        // The main screen uses the 3D maps package, unlike the maps2d MapView of the plan screens,
        // so it needs that package's own LatLng.
        com.amap.api.maps.MapView map = main.findViewById(R.id.map);
        map.getMap().performMapClick(new com.amap.api.maps.model.LatLng(place.latitude, place.longitude));
        // The route button exists only after the place's sheet has been inflated.
        waitUntil(() -> main.findViewById(R.id.tv_route) != null);
        click(main, R.id.tv_route);
        return follow(main, RoutePlanActivity.class);
    }

    /** Taps a label, types the keyword and picks the first result. */
    private static void pick(RoutePlanActivity a, int label, String keyword) {
        click(a, label);
        ((EditText) a.findViewById(label == R.id.tv_end_position ? R.id.et_end_position : R.id.et_start_position))
                .setText(keyword);
        ListView list = a.findViewById(R.id.lv_search_result);
        // More than two rows means at least one result between the my-position row and the footer,
        // and row 1 must match the keyword so that an earlier query's answer is not picked.
        waitUntil(() -> list.getCount() > 2 && keyword.equals(((PoiItem) list.getItemAtPosition(1)).getTitle()));
        list.performItemClick(null, 1, 0);
        idle();
    }

    private static void collectAndUncollect(View collect, int type) throws Exception {
        collect.performClick();
        waitUntil(() -> "收藏成功".equals(latestToast()));
        // The backend count must rise to one and fall back to zero, which also needs each type to
        // start uncollected.
        assertEquals(1, stored(type));
        collect.performClick();
        waitUntil(() -> "取消收藏成功".equals(latestToast()));
        assertEquals(0, stored(type));
    }

    /** How many of user 1's route collections to 演达公交总站 of this type the backend holds. */
    private static int stored(int type) {
        try {
            // setDoOutput turns the request into a POST that carries user 1's id as JSON.
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.getUrl() + "/api/waycollection/get").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write("{\"appUserId\":\"1\"}".getBytes(StandardCharsets.UTF_8));
            int n = 0;
            // Counts the entries in data whose endName and type both match; other ends and types
            // are skipped.
            for (JsonElement e : JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("data")) {
                if (e.getAsJsonObject().get("endName").getAsString().equals("演达公交总站")
                        && e.getAsJsonObject().get("type").getAsInt() == type) {
                    n++;
                }
            }
            return n;
        } catch (Exception e) {
            // Any I/O or parse error fails the test with its cause attached.
            throw new AssertionError(e);
        }
    }

    private static Object collectId(Fragment f) {
        try {
            // drive and walk inherit the field; ride declares its own
            Class<?> c = f instanceof RouteCollectFragment ? RouteCollectFragment.class : f.getClass();
            // getDeclaredField looks only at the given class and not at its superclasses, which is
            // why the class declaring the field is chosen first.
            java.lang.reflect.Field field = c.getDeclaredField("collectId");
            field.setAccessible(true);
            return field.get(f);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static View myPosition(ListView list) {
        return list.getAdapter().getView(0, null, list).findViewById(R.id.layout_my_position);
    }

    private static Fragment fragment(RoutePlanActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Returns null when no marker has the title, so equals checks made while waiting stay false
     * until the marker appears.
     */
    private static LatLng position(MapView map, String title) {
        for (Marker m : map.getMap().getMarkers()) {
            if (title.equals(m.getTitle())) {
                return m.getPosition();
            }
        }
        return null;
    }

    private static String row(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /**
     * Accepts either a view or an activity, so the same lookup serves list rows, sheets and whole
     * screens.
     */
    private static String text(Object from, int id) {
        View v = from instanceof View ? ((View) from).findViewById(id) : ((android.app.Activity) from).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
