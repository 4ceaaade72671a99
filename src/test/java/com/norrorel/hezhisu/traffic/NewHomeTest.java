/*
 * Covers NewMainActivity's tabs and home content. Switching tabs shows exactly one BaseFragment
 * and sets the title. The online-work WebView controls the back button. Banners and notices open
 * their detail pages. Tiles and service entries start CommonWebActivity with title, infoCollect
 * and url extras, and the airport screen loads its tabs behind a loading dialog. The helper next()
 * takes the next started intent off Robolectric's queue, so every click that starts an activity
 * must be matched in order by a next() or a follow(). Page views are checked as increases over
 * counts read before the action.
 */
package com.norrorel.hezhisu.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorel.hezhisu.commonlibrary.ui.BaseFragment;
import com.norrorel.hezhisu.traffic.bean.NoticeEntity;
import com.norrorel.hezhisu.traffic.ui.AirportActivity;
import com.norrorel.hezhisu.traffic.ui.CommonWebActivity;
import com.norrorel.hezhisu.traffic.ui.MapFragment;
import com.norrorel.hezhisu.traffic.ui.MineFragment;
import com.norrorel.hezhisu.traffic.ui.NewHomeFragment;
import com.norrorel.hezhisu.traffic.ui.NoticeListActivity;
import com.norrorel.hezhisu.traffic.ui.OnlineWorkFragment;
import com.norrorel.hezhisu.traffic.ui.RoadConditionActivity;
import com.norrorel.hezhisu.traffic.ui.ServiceFragment;
import com.norrorel.hezhisu.traffic.ui.TravelTipsActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class NewHomeTest extends AppTestCase {
    /**
     * The common prefix of detail pages; the notice or banner id is appended, so id 25 gives
     * DETAIL + 25.
     */
    private static final String DETAIL = "https://hzjp.huizhou.gov.cn:81/home/infoManage/detail/";

    private static <F extends Fragment> F fragment(NewMainActivity main, Class<F> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Fails the test when the fragment manager holds no fragment of that type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    private static Intent next(NewMainActivity main, Class<?> type) {
        Intent i = shadowOf(main).getNextStartedActivity();
        // A click that started a different activity fails here with both class names; a click that
        // started nothing makes i null and throws.
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Clicks each {id, title, infoCollect, url part} entry and checks the CommonWebActivity it starts. */
    private static void openPages(NewMainActivity main, View root, Object[][] pages) {
        for (Object[] p : pages) {
            // p[0] is the view id. p[1] and p[2] are compared exactly, so a null infoCollect means
            // the extra must be absent. p[3] only has to occur somewhere in the url.
            root.findViewById((Integer) p[0]).performClick();
            Intent i = next(main, CommonWebActivity.class);
            assertEquals(p[1], i.getStringExtra("title"));
            assertEquals(p[2], i.getStringExtra("infoCollect"));
            assertTrue(i.getStringExtra("url").contains((String) p[3]));
        }
    }

    private static NoticeEntity notice(NewMainActivity main, int i) {
        // The notice is read from the adapter, so it is available before the rows are laid out.
        return (NoticeEntity) ((ListView) main.findViewById(R.id.lv_notice)).getAdapter().getItem(i);
    }

    @Test
    public void tabsSwitchFragmentAndTitle() {
        NewMainActivity main = launch(NewMainActivity.class);
        int[] tabs = {R.id.rb_traffic, R.id.rb_service, R.id.rb_work, R.id.rb_setting, R.id.rb_home};
        String[] titles = {"便民出行", "综合服务", "网上办事", "设置", "惠民交通"};
        Class<?>[] shown = {MapFragment.class, ServiceFragment.class, OnlineWorkFragment.class,
                MineFragment.class, NewHomeFragment.class};
        int views = SERVER.pageViewCount("appWSBS");
        for (int t = 0; t < tabs.length; t++) {
            click(main, tabs[t]);
            assertEquals(titles[t], title(main));
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof BaseFragment) {
                    // The fragment's class name is the failure message; for each tab only the
                    // fragment of the matching class may be visible.
                    assertEquals(f.getClass().getSimpleName(), f.getClass() == shown[t], f.isVisible());
                }
            }
        }
        // Passing through the work tab reports one appWSBS view.
        waitUntil(() -> SERVER.pageViewCount("appWSBS") == views + 1);
    }

    @Test
    public void onlineWorkBackButtonShowsAndGoesBack() {
        NewMainActivity main = launch(NewMainActivity.class);
        click(main, R.id.rb_work);
        WebView web = fragment(main, OnlineWorkFragment.class).getView().findViewById(R.id.webview);
        assertEquals("http://www.gdzwfw.gov.cn/portal/branch-hall?orgCode=007187787", shadowOf(web).getLastLoadedUrl());
        View back = main.findViewById(R.id.iv_back);
        // With no history after the first load, the title bar's back button stays hidden.
        assertEquals(View.GONE, back.getVisibility());
        // the user follows a link in the page: now there is history to go back to
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("http://www.gdzwfw.gov.cn/portal/item");
        // The fragment checks the WebView's history when a page finishes, so this call is what
        // makes the back button appear.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.gdzwfw.gov.cn/portal/item");
        idle();
        assertEquals(View.VISIBLE, back.getVisibility());
        click(main, R.id.rb_home);
        // Back is shown only while the work tab is current: it hides on the home tab and returns
        // with the work tab.
        assertEquals(View.GONE, back.getVisibility());
        click(main, R.id.rb_work);
        assertEquals(View.VISIBLE, back.getVisibility());
        click(main, R.id.iv_back);
        // With history present, back goes back in the WebView instead of finishing the activity.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(main.isFinishing());
    }

    @Test
    public void bannersShowAndOnlyInfoManageBannersOpen() {
        NewMainActivity main = launch(NewMainActivity.class);
        Banner banner = main.findViewById(R.id.banner);
        waitUntil(() -> banner.getBannerTitles().size() == 3);
        assertEquals(Arrays.asList("水上客运安全监督检查", "春运工作总结会召开", "文明出行 从我做起"), banner.getBannerTitles());
        // Glide fetches the shown page's pictureUrl from the server
        waitUntil(() -> ((ImageView) banner.getItemView(0)).getDrawable() != null);
        // Page 1 opens detail id 25 tagged appBANNER, while page 2 starts no activity at all.
        banner.getItemView(1).performClick();
        Intent open = next(main, CommonWebActivity.class);
        assertEquals(DETAIL + 25, open.getStringExtra("url"));
        assertEquals("appBANNER", open.getStringExtra("infoCollect"));
        banner.getItemView(2).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void homeNoticeOpensItsDetailPage() {
        NewMainActivity main = launch(NewMainActivity.class);
        ListView list = main.findViewById(R.id.lv_notice);
        waitUntil(() -> list.getAdapter().getCount() == 5);
        for (int i = 0; i < 5; i++) {
            // The notices are listed newest first: ids 26, 25, 24, 23, 22.
            assertEquals(26 - i, notice(main, i).id);
        }
        // Idling lets the list lay out its rows, so the child count reflects all five.
        idle();
        assertEquals(5, list.getChildCount());
        // Position 1 is notice 25; it opens in CommonWebActivity titled 交通资讯 and records one
        // appJTZX view.
        list.performItemClick(null, 1, 0);
        int views = SERVER.pageViewCount("appJTZX");
        CommonWebActivity web = follow(main, CommonWebActivity.class);
        assertEquals("交通资讯", title(web));
        assertEquals(DETAIL + 25, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        waitUntil(() -> SERVER.pageViewCount("appJTZX") == views + 1);
    }

    @Test
    public void tilesOpenTheirPagesAndScreens() {
        NewMainActivity main = launch(NewMainActivity.class);
        Object[][] pages = {
                {R.id.layout_real_bus, "实时公交", "appSSGJ", "hzjp.huizhou.gov.cn:81/h5_hz/h5_hz_readBus/"},
                {R.id.layout_passenger, "长途客运", "appCTKY", "gdweb.gdnyt.com/public/www/coach/ticket/"},
                {R.id.layout_railway, "铁路查询", "appTLCX", "m.ctrip.com/webapp/train/"},
                {R.id.layout_work_online, "网上办事", "appWSBS", "www.gdzwfw.gov.cn/portal/branch-hall"},
                {R.id.layout_certificate_query, "业务查询", "appYWCX", "h5_hz_yewuchaxun/index.html#/navPortal?pageType=cy"},
        };
        // The decor view is the root because the tiles sit in the home fragment inside the
        // activity's window.
        openPages(main, main.getWindow().getDecorView(), pages);
        click(main, R.id.layout_airport);
        next(main, AirportActivity.class);
        click(main, R.id.tv_view_more);
        next(main, NoticeListActivity.class);
        click(main, R.id.layout_travel_tips);
        next(main, TravelTipsActivity.class);
        int views = SERVER.pageViewCount("appDTDH");
        click(main, R.id.layout_road_condition);
        RoadConditionActivity road = follow(main, RoadConditionActivity.class);
        assertEquals("地图导航", title(road));
        Fragment map = road.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        // The road-condition screen hosts a visible MapFragment and records one appDTDH view.
        assertTrue(map instanceof MapFragment && map.isVisible());
        waitUntil(() -> SERVER.pageViewCount("appDTDH") == views + 1);
    }

    @Test
    public void homeTabCheckedAgainReloads() {
        NewMainActivity main = launch(NewMainActivity.class);
        Banner banner = main.findViewById(R.id.banner);
        // Waits for both the banner's first page and all five notices before taking references for
        // the reload check.
        waitUntil(() -> banner.getItemView(0) != null && main.<ListView>findViewById(R.id.lv_notice).getCount() == 5);
        NoticeEntity first = notice(main, 0);
        View page = banner.getItemView(0);
        click(main, R.id.rb_service);
        click(main, R.id.rb_home);
        // Going to another tab and back to home makes new notice objects and banner page views, so
        // the reference comparisons detect a reload; id 26 first shows that the same data came
        // back.
        waitUntil(() -> notice(main, 0) != first && banner.getItemView(0) != page);
        assertEquals(26, notice(main, 0).id);
    }

    @Test
    public void serviceEntriesOpenAsCoded() {
        NewMainActivity main = launch(NewMainActivity.class);
        click(main, R.id.rb_service);
        View grid = fragment(main, ServiceFragment.class).getView();
        String query = "hzjp.huizhou.gov.cn:81/h5_hz/h5_hz_yewuchaxun/index.html#/navPortal?pageType=";
        Object[][] pages = {
                {R.id.layout_congye, "从业资格查询", "appYWCX", query + "cy"},
                {R.id.layout_yunshu, "车辆资质查询", "appYWCX", query + "xz"},
                {R.id.layout_wangyueche, "企业资质查询", "appYWCX", query + "wy"},
                {R.id.layout_bianmin, "便民服务指南", "appBMFWZN", "jtj.huizhou.gov.cn/zwgk/bmwj/tzgg/content/post_4273657"},
                {R.id.layout_banshi, "投诉建议", null, "www.huizhou.gov.cn/wlwzfrontwrite.shtml?"},
        };
        openPages(main, grid, pages);
        // the two topic entries are followed in NoticeListTest
        int toasts = ShadowToast.shownToastCount();
        // Each of these four entries shows the in-development toast and starts no activity.
        for (int id : new int[]{R.id.layout_online_sign, R.id.layout_yuyue, R.id.layout_jiaokao, R.id.layout_banshi_progress}) {
            grid.findViewById(id).performClick();
            idle();
            assertEquals("系统功能开发中", latestToast());
        }
        // Exactly one toast per entry, so no entry raised a second toast.
        assertEquals(toasts + 4, ShadowToast.shownToastCount());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void airportTabsLoadOnceAndHighlight() {
        NewMainActivity main = launch(NewMainActivity.class);
        int views = SERVER.pageViewCount("appHZJC");
        click(main, R.id.layout_airport);
        AirportActivity airport = follow(main, AirportActivity.class);
        assertEquals("惠州机场", title(airport));
        WebView web = airport.findViewById(R.id.webview);
        String[] urls = {"http://h5hzjc.iairportcloud.com/", "http://www.gdhzairport.com/list-100-1.html",
                "http://www.gdhzairport.com/list-95-1.html"};
        int[] tabs = {R.id.layout_tab1, R.id.layout_tab2, R.id.layout_tab3};
        int[] texts = {R.id.tv_tab1, R.id.tv_tab2, R.id.tv_tab3};
        int[] lines = {R.id.line_tab1, R.id.line_tab2, R.id.line_tab3};
        int blue = airport.getResources().getColor(R.color.blue);
        // tab 2 by default, then 1, 1 again (no new load), 3; a load shows the loading dialog until the page finishes
        int[] order = {2, 1, 1, 3};
        for (int s = 0; s < order.length; s++) {
            if (s > 0) {
                click(airport, tabs[order[s] - 1]);
            }
            // On each step the WebView holds that tab's URL; step 0 shows tab 2, the one loaded
            // when the screen opens.
            assertEquals(urls[order[s] - 1], shadowOf(web).getLastLoadedUrl());
            // Step 2 selects tab 1 again, which loads nothing and so shows no dialog; every other
            // step has the dialog up until the page finishes.
            assertEquals(s != 2, ShadowDialog.getLatestDialog().isShowing());
            shadowOf(web).getWebViewClient().onPageFinished(web, urls[order[s] - 1]);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            for (int t = 0; t < 3; t++) {
                boolean on = t == order[s] - 1;
                // Only the selected tab has blue text and a visible underline; the others lose the
                // blue and their underline is GONE.
                assertEquals(on, ((TextView) airport.findViewById(texts[t])).getCurrentTextColor() == blue);
                assertEquals(on ? View.VISIBLE : View.GONE, airport.findViewById(lines[t]).getVisibility());
            }
        }
        // a page that fails to load (no network) ends the loading dialog too
        click(airport, tabs[1]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A load error ends the dialog just as onPageFinished does.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", urls[1]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Opening the airport screen records one appHZJC view, however many tabs were loaded.
        waitUntil(() -> SERVER.pageViewCount("appHZJC") == views + 1);
    }
}
