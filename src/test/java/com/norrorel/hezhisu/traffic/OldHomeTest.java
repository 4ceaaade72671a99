/*
 * Robolectric tests of the older MainActivity: switching between its home and map tabs, the home
 * fragment's date, weather, plate-restriction, banner and notice panels, and the flight form with
 * its city pickers, swap button, search history and query screen. openHome launches the activity
 * and keeps it and its HomeFragment in fields, so the pick, pageOf and query helpers only work
 * after it has run. Activities started from the home screen are checked either by following them
 * with AppTestCase's follow or by popping Robolectric's queue of started intents.
 */
package com.norrorel.hezhisu.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.norrorel.hezhisu.commonlibrary.data.ACache;
import com.norrorel.hezhisu.traffic.bean.FlightEntity;
import com.norrorel.hezhisu.traffic.bean.NoticeEntity;
import com.norrorel.hezhisu.traffic.ui.FlightQueryActivity;
import com.norrorel.hezhisu.traffic.ui.HomeFragment;
import com.norrorel.hezhisu.traffic.ui.MapFragment;
import com.norrorel.hezhisu.traffic.ui.NoticeDetailActivity;
import com.norrorel.hezhisu.traffic.ui.NoticeListActivity;
import com.youth.banner.Banner;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.CityPickerDialogFragment;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import im.delight.android.webview.AdvancedWebView;

/** The old main (MainActivity): tabs, the old home screen and the flight query. */
public class OldHomeTest extends AppTestCase {

    /**
     * Set by openHome; pick reads home's child fragment manager and query follows activities
     * started from main.
     */
    private MainActivity main;
    private HomeFragment home;

    private View openHome() {
        main = launch(MainActivity.class);
        home = find(main, HomeFragment.class);
        return home.getView();
    }

    /**
     * Returns the first fragment in the activity's support manager that is an instance of type,
     * and fails the test instead of returning null when there is none.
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

    /** Opens the city picker from a flight field and picks the city at that row of its list. */
    private void pick(View root, int field, int row) {
        root.findViewById(field).performClick();
        // The picker is shown as a dialog fragment under CityPicker.TAG in home's child manager,
        // not in the activity's manager.
        CityPickerDialogFragment picker = (CityPickerDialogFragment) home.getChildFragmentManager()
                .findFragmentByTag(CityPicker.TAG);
        shadowOf(picker.getListView()).performItemClick(row);
        // Idling the main looper lets the picker's selection reach the form before the test reads
        // the field.
        idle();
    }

    /**
     * Follows the NoticeDetailActivity started from the given activity and returns the URL its web
     * view last loaded, whose tail is the notice id.
     */
    private String pageOf(Activity from) {
        NoticeDetailActivity detail = follow(from, NoticeDetailActivity.class);
        AdvancedWebView web = detail.findViewById(R.id.webview);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void tabsSwitchBetweenHomeAndMap() {
        openHome();
        MapFragment map = find(main, MapFragment.class);
        assertTrue(home.isVisible());
        assertTrue(map.isHidden());
        click(main, R.id.rb_travel);
        assertTrue(map.isVisible());
        assertTrue(home.isHidden());
        click(main, R.id.rb_home);
        assertTrue(home.isVisible());
        assertTrue(map.isHidden());
    }

    @Test
    public void homeShowsTodayAndTheWeatherOfTheMapsFirstFix() {
        View root = openHome();
        LocalDate today = LocalDate.now();
        // getValue runs from Monday 1 to Sunday 7, so value − 1 indexes the weekday character;
        // Wednesday (3) picks index 2.
        String week = "星期" + "一二三四五六日".charAt(today.getDayOfWeek().getValue() - 1);
        assertEquals(today.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 ", Locale.CHINA)) + week,
                text(root, R.id.tv_today));
        // The weather view starts empty and is filled only after the map's first fix, hence the
        // wait.
        waitUntil(() -> !text(root, R.id.tv_weather).isEmpty());
        assertEquals("28°C  多云", text(root, R.id.tv_weather));
    }

    @Test
    public void plateRestrictionShowsTodaysDigitsOrNone() {
        View root = openHome();
        // The day is taken in a fixed zone rather than the JVM default, so the expected weekday
        // does not shift with the machine's time zone.
        DayOfWeek day = LocalDate.now(ZoneId.of("Asia/Shanghai")).getDayOfWeek();
        if (day.getValue() <= 5) {
            waitUntil(() -> !text(root, R.id.tv_xianhao2).isEmpty());
            assertEquals(String.valueOf(day.getValue()), text(root, R.id.tv_xianhao1));
            // Weekday value d restricts the digits d and (d + 5) % 10: Monday gives 1 and 6,
            // Friday 5 and 0. The wait is on the second digit view, which starts empty.
            assertEquals(String.valueOf((day.getValue() + 5) % 10), text(root, R.id.tv_xianhao2));
        } else {
            // On Saturday and Sunday the nothing-restricted view shows and the first digit view is
            // gone.
            waitUntil(() -> root.findViewById(R.id.tv_nothing).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, root.findViewById(R.id.tv_xianhao1).getVisibility());
        }
    }

    @Test
    public void bannerOpensTheNoticeOnlyWhenItComesFromInfoManage() {
        View root = openHome();
        Banner banner = root.findViewById(R.id.banner);
        // Waiting for the third item view makes sure the banner has been filled before clicking.
        waitUntil(() -> banner.getItemView(2) != null);
        banner.getItemView(2).performClick();
        // Item 2 starts no activity, while item 0 opens notice 26's detail page.
        assertNull(shadowOf(main).getNextStartedActivity());
        banner.getItemView(0).performClick();
        assertTrue(pageOf(main).endsWith("/home/infoManage/detail/26"));
    }

    @Test
    public void noticeTabsSwitchTypeAndOpenDetailOrMore() {
        View root = openHome();
        ListView notices = root.findViewById(R.id.lv_notice);
        waitUntil(() -> notices.getAdapter().getCount() == 5);
        assertEquals(26, ((NoticeEntity) notices.getAdapter().getItem(0)).id);
        TextView tab1 = root.findViewById(R.id.tv_notice_type1);
        TextView tab2 = root.findViewById(R.id.tv_notice_type2);
        tab2.performClick();
        // The second tab loads a list headed by id 34 instead of 26, still five rows.
        waitUntil(() -> ((NoticeEntity) notices.getAdapter().getItem(0)).id == 34);
        assertEquals(5, notices.getAdapter().getCount());
        int blue = main.getResources().getColor(R.color.blue);
        assertEquals(blue, tab2.getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.color_66), tab1.getCurrentTextColor());
        // Index 3 of getCompoundDrawables is the bottom drawable, so the selected tab carries the
        // blue underline and the other the white one.
        assertEquals(R.drawable.blue_line, resOf(tab2.getCompoundDrawables()[3]));
        assertEquals(R.drawable.white_line, resOf(tab1.getCompoundDrawables()[3]));
        // The old home list has no header row, so row 1 of tab two is notice 33.
        shadowOf(notices).performItemClick(1);
        assertTrue(pageOf(main).endsWith("/home/infoManage/detail/33"));
        tab1.performClick();
        waitUntil(() -> ((NoticeEntity) notices.getAdapter().getItem(0)).id == 26);
        assertEquals(blue, tab1.getCurrentTextColor());
        root.findViewById(R.id.tv_view_more).performClick();
        // The view-more link must start NoticeListActivity; follow succeeding is the whole check.
        follow(main, NoticeListActivity.class);
    }

    private static int resOf(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void flightFormPicksSwapsAndKeepsTheHistory() {
        View root = openHome();
        pick(root, R.id.tv_orgi, 4);
        pick(root, R.id.tv_dst, 2);
        // In the picker's list, row 4 gives 惠州 and row 2 gives 广州.
        assertEquals("惠州", text(root, R.id.tv_orgi));
        assertEquals("广州", text(root, R.id.tv_dst));
        root.findViewById(R.id.iv_switch_city).performClick();
        assertEquals("广州", text(root, R.id.tv_orgi));
        assertEquals("惠州", text(root, R.id.tv_dst));
        root.findViewById(R.id.btn_query_flight).performClick();
        FlightQueryActivity query = follow(main, FlightQueryActivity.class);
        assertEquals("广州 - 惠州", ((TextView) query.findViewById(R.id.tv_title)).getText().toString());
        TagContainerLayout tags = root.findViewById(R.id.tag_search_history);
        assertEquals(1, tags.getChildCount());
        // The history is kept in ACache as a JSON array of origin-destination strings; it was
        // written after the swap, so it reads 广州-惠州.
        assertEquals("[\"广州-惠州\"]", ACache.get(main).getAsString("search_history"));
        // Picking another origin first shows that clicking the tag puts back both of its cities.
        pick(root, R.id.tv_orgi, 0);
        tags.getChildAt(0).performClick();
        assertEquals("广州", text(root, R.id.tv_orgi));
        assertEquals("惠州", text(root, R.id.tv_dst));
        root.findViewById(R.id.tv_clear_history).performClick();
        assertEquals(0, tags.getChildCount());
        // Clearing leaves an empty string in the cache, not an empty JSON array.
        assertEquals("", ACache.get(main).getAsString("search_history"));
    }

    @Test
    public void swapAfterAHistoryTagSwapsTheTagsCities() {
        View root = openHome();
        pick(root, R.id.tv_orgi, 4);
        pick(root, R.id.tv_dst, 2);
        root.findViewById(R.id.btn_query_flight).performClick();
        // Pops the first query's intent from Robolectric's started-activity queue; this run did
        // not swap, so its history tag is 惠州-广州.
        shadowOf(main).getNextStartedActivity();
        pick(root, R.id.tv_orgi, 0);
        ((TagContainerLayout) root.findViewById(R.id.tag_search_history)).getChildAt(0).performClick();
        // The swap acts on the cities the tag restored, 惠州 to 广州, so the form and the second query
        // read 广州 - 惠州.
        root.findViewById(R.id.iv_switch_city).performClick();
        assertEquals("广州", text(root, R.id.tv_orgi));
        assertEquals("惠州", text(root, R.id.tv_dst));
        root.findViewById(R.id.btn_query_flight).performClick();
        FlightQueryActivity query = follow(main, FlightQueryActivity.class);
        assertEquals("广州 - 惠州", ((TextView) query.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Runs the home form's query and returns the flight numbers found, or null when the tip shows. */
    private Set<String> query(View root, String flightNo) {
        ((EditText) root.findViewById(R.id.et_flight_number)).setText(flightNo);
        root.findViewById(R.id.btn_query_flight).performClick();
        FlightQueryActivity query = follow(main, FlightQueryActivity.class);
        ListView list = query.findViewById(R.id.lv_flight_result);
        View tip = query.findViewById(R.id.tv_tips);
        // The query screen ends in one of two states, the tip or a filled list; waiting for either
        // avoids a fixed delay.
        waitUntil(() -> tip.getVisibility() == View.VISIBLE || list.getAdapter().getCount() > 0);
        if (tip.getVisibility() == View.VISIBLE) {
            assertEquals(0, list.getAdapter().getCount());
            return null;
        }
        Set<String> found = new TreeSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            found.add(((FlightEntity) list.getAdapter().getItem(i)).flightNo);
        }
        // The TreeSet drops duplicates, so equal sizes prove that no flight number appears twice,
        // and the sorted set makes the comparison independent of row order.
        assertEquals(list.getAdapter().getCount(), found.size());
        return found;
    }

    @Test
    public void flightQueryAsksEveryAirportPairAndShowsTheTipWhenNothingFits() {
        View root = openHome();
        // An empty flight number lists five flights; a given number narrows the result to that one
        // flight.
        assertEquals(new TreeSet<>(Arrays.asList("CA1501", "CA1831", "HO1252", "MU5102", "MU5184")),
                query(root, ""));
        assertEquals(Collections.singleton("MU5102"), query(root, "MU5102"));
        // with the network down every airport pair fails, and the query still ends with the tip
        offline(() -> assertNull(query(root, "")));
        // Origin row 5, and then the 惠州 to 广州 pair, both end with the tip and an empty list.
        pick(root, R.id.tv_orgi, 5);
        assertNull(query(root, ""));
        pick(root, R.id.tv_orgi, 4);
        pick(root, R.id.tv_dst, 2);
        assertNull(query(root, ""));
    }
}
