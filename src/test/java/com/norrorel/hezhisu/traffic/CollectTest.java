/*
 * Tests collecting from a bus line and from a route plan, then finding, reopening and uncollecting
 * each one from my collections; it also covers an empty list and a refused one. logIn and
 * myCollectionRow chain the screens as a user would: the first collect tap opens login, and
 * myCollectionRow goes through the old main's mine tab and clicks the matching row. The activity
 * that row starts is followed from the stored MyCollectActivity. Whether an item is collected is
 * read from the resource id of the collect button's left drawable.
 */
package com.norrorel.hezhisu.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.norrorel.hezhisu.commonlibrary.data.ACache;
import com.norrorel.hezhisu.traffic.bean.CollectEntity;
import com.norrorel.hezhisu.traffic.bean.UserEntity;
import com.norrorel.hezhisu.traffic.ui.BusDetailActivity;
import com.norrorel.hezhisu.traffic.ui.LoginActivity;
import com.norrorel.hezhisu.traffic.ui.MineFragment;
import com.norrorel.hezhisu.traffic.ui.MyCollectActivity;
import com.norrorel.hezhisu.traffic.ui.RideRoutePlanFragment;
import com.norrorel.hezhisu.traffic.ui.RoutePlanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Bus line detail (BusDetailActivity) and my collections (MyCollectActivity). */
public class CollectTest extends AppTestCase {

    /**
     * Set by myCollectionRow; tests follow the activity started by the clicked row from it.
     */
    private MyCollectActivity mine;

    /**
     * Returns the first fragment of the given type in the activity's support fragment manager and
     * fails the test when there is none.
     */
    private static <T extends Fragment> T find(Activity a, Class<T> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric records the resource each drawable was made from, so the left compound drawable
     * of tv_collect yields icon_collected or icon_uncollect directly.
     */
    private static int collectIcon(View root) {
        Drawable d = ((TextView) root.findViewById(R.id.tv_collect)).getCompoundDrawables()[0];
        return shadowOf(d).getCreatedFromResId();
    }

    /** Logs in on the LoginActivity that the given activity has just opened. */
    private void logIn(Activity from, String phone, String password) {
        // Takes the LoginActivity that the collect tap just started; once it finishes, the login
        // answer has arrived and the user is stored.
        LoginActivity login = follow(from, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
    }

    /** Opens my collections from the old main's mine tab and returns the row whose first line is the text. */
    private View myCollectionRow(String first) {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.rb_mine);
        find(main, MineFragment.class).getView().findViewById(R.id.layout_my_collect).performClick();
        mine = follow(main, MyCollectActivity.class);
        ListView rows = mine.findViewById(R.id.lv_my_collect);
        // A one-element array because the lambda can only change an effectively final variable. It
        // holds the index of the last row whose startName matches and stays -1 until one appears.
        int[] at = {-1};
        waitUntil(() -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                CollectEntity c = (CollectEntity) rows.getAdapter().getItem(i);
                if (first.equals(c.startName)) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        // By the time the row appears, the latest dialog must already be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // getView builds a fresh row view for the text checks; the item click then opens the
        // collected item, and the caller follows it from mine.
        View row = rows.getAdapter().getView(at[0], null, rows);
        shadowOf(rows).performItemClick(at[0]);
        return row;
    }

    @Test
    public void busLineIsCollectedListedReopenedAndUncollected() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BusDetailActivity.class)
                .putExtra("routeCode", "1").putExtra("targetStation", "西湖").putExtra("stopNum", 2)
                .putExtra("extra", "将在08:10/2站后到达").putExtra("upDown", "0");
        BusDetailActivity line = launch(BusDetailActivity.class, open);
        View v = line.getWindow().getDecorView();
        ListView stops = line.findViewById(R.id.lv_station);
        // The stops come from the server, so the test waits for all nine before reading the
        // header.
        waitUntil(() -> stops.getAdapter().getCount() == 9);
        assertEquals("1路详情", text(v, R.id.tv_title));
        assertEquals("06:30", text(v, R.id.tv_bus_start_time));
        assertEquals("22:00", text(v, R.id.tv_bus_end_time));
        assertEquals("全程：12.6公里 票价：2元", text(v, R.id.tv_bus_extra));
        assertEquals("惠州火车站 - 市民乐园", text(v, R.id.tv_bus_station));
        View target = stops.getAdapter().getView(5, null, stops);
        assertEquals("西湖", text(target, R.id.tv_station_name));
        // The target stop at position 5 is drawn in red with its extra in full-width parentheses;
        // position 3 is marked as the bus's current position.
        assertEquals(line.getResources().getColor(R.color.red),
                ((TextView) target.findViewById(R.id.tv_station_name)).getCurrentTextColor());
        assertEquals("（将在08:10/2站后到达）", text(target, R.id.tv_station_extra));
        assertEquals("（车辆当前位置）", text(stops.getAdapter().getView(3, null, stops), R.id.tv_station_extra));

        // With no user the collect tap opens login; after logging in, the second tap collects and
        // swaps the icon.
        click(line, R.id.tv_collect);
        logIn(line, "13800000002", "abc123");
        click(line, R.id.tv_collect);
        waitUntil(() -> "收藏成功".equals(latestToast()));
        assertEquals(R.drawable.icon_collected, collectIcon(v));

        // The row is found by its first line, the line name with both end stops. The reopened
        // detail must show the collected icon once it has loaded, and tapping the icon uncollects.
        View row = myCollectionRow("1路（惠州火车站-市民乐园）");
        assertEquals("首车 06:30    末车 22:00", text(row, R.id.tv_collect_extra));
        BusDetailActivity again = follow(mine, BusDetailActivity.class);
        View root = again.getWindow().getDecorView();
        ListView stops2 = again.findViewById(R.id.lv_station);
        waitUntil(() -> stops2.getAdapter().getCount() == 9 && collectIcon(root) == R.drawable.icon_collected);
        assertEquals("惠州火车站 - 市民乐园", text(root, R.id.tv_bus_station));
        assertEquals("惠州火车站", text(stops2.getAdapter().getView(0, null, stops2), R.id.tv_station_name));
        click(again, R.id.tv_collect);
        waitUntil(() -> "取消收藏成功".equals(latestToast()));
        assertEquals(R.drawable.icon_uncollect, collectIcon(root));
    }

    @Test
    public void collectedRouteIsListedAndReopensThePlan() {
        // A route between two PoiItems with type 3; the reopened plan is checked below to open on
        // the ride tab.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RoutePlanActivity.class)
                .putExtra("from", new PoiItem("1", new LatLonPoint(23.0965, 114.4165), "下埔广场", ""))
                .putExtra("to", new PoiItem("1", new LatLonPoint(23.1222, 114.4058), "江北公交总站", ""))
                .putExtra("type", 3);
        RoutePlanActivity plan = launch(RoutePlanActivity.class, open);
        // Half a second of looper time lets the plan screen add its fragments before the ride
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View ride = find(plan, RideRoutePlanFragment.class).getView();
        ride.findViewById(R.id.tv_collect).performClick();
        logIn(plan, "13800000001", "123456");
        ride.findViewById(R.id.tv_collect).performClick();
        waitUntil(() -> "收藏成功".equals(latestToast()));

        // The route row is found by its start name, and its distance is only checked to be 3.x km.
        View row = myCollectionRow("下埔广场");
        assertEquals("江北公交总站", text(row, R.id.tv_end_name));
        assertTrue(text(row, R.id.tv_collect_extra).matches("全程：3\\.\\d公里"));
        // the network drops once the route plans are asked for: the failed bus step leaves them listed
        ActivityController<MyCollectActivity> lost = Robolectric.buildActivity(MyCollectActivity.class).create().start().resume();
        offline(() -> waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(((ListView) lost.get().findViewById(R.id.lv_my_collect)).getAdapter().getCount() > 0);
        lost.pause().stop().destroy();
        RoutePlanActivity again = follow(mine, RoutePlanActivity.class);
        // The reopened plan keeps the type extra 3 from the collected entry and shows the ride tab
        // checked.
        assertEquals(3, again.getIntent().getIntExtra("type", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(((RadioButton) again.findViewById(R.id.rb_route_ride)).isChecked());
        View ride2 = find(again, RideRoutePlanFragment.class).getView();
        waitUntil(() -> collectIcon(ride2) == R.drawable.icon_collected);
        ride2.findViewById(R.id.tv_collect).performClick();
        waitUntil(() -> "取消收藏成功".equals(latestToast()));
    }

    /** Signs in the way LoginActivity does after a login answer: the cached "user" and App's user. */
    private static void signIn(String userJson) {
        ACache.get(RuntimeEnvironment.getApplication()).put("user", userJson);
        App.getApplication().setUser(new Gson().fromJson(userJson, UserEntity.class));
    }

    @Test
    public void emptyCollectionsShowTheTipAndARejectedListStopsLoading() {
        // A fresh id from nanoTime gives a user with no collections on the server, so the empty
        // tip shows and the dialog is dismissed.
        signIn("{\"id\":\"t4-" + System.nanoTime() + "\",\"account\":\"13800000077\"}");
        MyCollectActivity empty = launch(MyCollectActivity.class);
        waitUntil(() -> empty.findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A stored user without an id sends no appUserId, which the server refuses.
        signIn("{\"account\":\"13800000077\"}");
        MyCollectActivity refused = launch(MyCollectActivity.class);
        waitUntil(() -> "用户未登录".equals(latestToast()));
        // Each of the two screens showed one dialog, and both end dismissed even though the second
        // list was refused and stays empty.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ListView) refused.findViewById(R.id.lv_my_collect)).getAdapter().getCount());
    }
}
