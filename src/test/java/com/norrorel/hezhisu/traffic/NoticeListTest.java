/*
 * Robolectric tests of the notice lists reached from the new main screen: the paged notice list,
 * its detail page, the two topic lists on the service tab and the travel-tips list. Each test
 * launches a screen, drives it with AppTestCase's click and follow helpers, polls with waitUntil
 * until the asynchronous load lands, then reads the adapter rows. The notice list is an XListView
 * whose adapter wraps the data in a HeaderViewListAdapter. The helpers unwrap it to count and read
 * notices, but positions passed to performItemClick still put the refresh row at 0 and the
 * load-more footer last.
 */
package com.norrorel.hezhisu.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorel.hezhisu.traffic.bean.NoticeEntity;
import com.norrorel.hezhisu.traffic.ui.CommonWebActivity;
import com.norrorel.hezhisu.traffic.ui.NoticeListActivity;
import com.norrorel.hezhisu.traffic.ui.TravelTipsActivity;
import com.norrorel.hezhisu.traffic.widget.XListView;

import org.junit.Test;

public class NoticeListTest extends AppTestCase {
    private static final String DETAIL = "https://hzjp.huizhou.gov.cn:81/home/infoManage/detail/";

    /**
     * XListView adds header and footer rows, so the raw adapter's count includes them; the wrapped
     * adapter holds only the notices, which is what every count and id here is checked against.
     */
    private static ListAdapter data(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static int id(ListView list, int i) {
        return ((NoticeEntity) data(list).getItem(i)).id;
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Builds the adapter's last view, which is the load-more footer, and reports whether its first
     * child is visible; a hidden child is how the list shows that no page remains.
     */
    private static boolean footerShown(XListView list) {
        return ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list))
                .getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /** Clicks the load-more row (refresh row when top) and waits until the list holds `count` notices. */
    private static void clickRow(XListView list, boolean top, int count) {
        list.performItemClick(null, top ? 0 : list.getCount() - 1, 0);
        waitUntil(() -> data(list).getCount() == count);
    }

    private NoticeListActivity fromViewMore() {
        NewMainActivity main = launch(NewMainActivity.class);
        click(main, R.id.tv_view_more);
        NoticeListActivity notices = follow(main, NoticeListActivity.class);
        // The first page holds ten notices; waiting for that count keeps later reads from racing
        // the load.
        waitUntil(() -> data(notices.findViewById(R.id.lv_notice)).getCount() == 10);
        return notices;
    }

    @Test
    public void pagesAppendUntilShortPageAndRefreshReturnsToFirst() {
        NoticeListActivity notices = fromViewMore();
        XListView list = notices.findViewById(R.id.lv_notice);
        assertEquals("交通资讯", title(notices));
        // Notices come newest first: page one runs from id 26 down to 17, page two from 16 to 7,
        // and the last page holds the six ids 6 to 1.
        assertEquals(26, id(list, 0));
        assertEquals(17, id(list, 9));
        assertTrue(footerShown(list));
        // a load-more that fails (network down) asks for the same page on the next try
        offline(() -> {
            list.performItemClick(null, list.getCount() - 1, 0);
            waitUntil(() -> "网络连接失败，请检查网络".equals(latestToast()));
        });
        clickRow(list, false, 20);
        assertEquals(16, id(list, 10));
        assertEquals(7, id(list, 19));
        assertTrue(footerShown(list));
        // The third page is short, six notices, so the count stops at 26 and the footer hides.
        clickRow(list, false, 26);
        assertEquals(1, id(list, 25));
        assertFalse(footerShown(list));
        // Clicking the refresh row drops the appended pages and reloads page one, so the count
        // falls back to ten and the footer shows again.
        clickRow(list, true, 10);
        assertEquals(26, id(list, 0));
        assertEquals(17, id(list, 9));
        assertTrue(footerShown(list));
    }

    @Test
    public void rowOpensItsDetailPage() {
        NoticeListActivity notices = fromViewMore();
        ListView list = notices.findViewById(R.id.lv_notice);
        // list position 3 is the third notice (the refresh row comes first)
        list.performItemClick(null, 3, 0);
        CommonWebActivity web = follow(notices, CommonWebActivity.class);
        assertEquals("交通资讯", title(web));
        // Position 3 is the notice with id 24 (26, 25, 24 after the refresh row), and the web view
        // loads the detail URL with that id appended.
        assertEquals(DETAIL + 24, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void topicListsFromServiceTabFilterBySubject() {
        NewMainActivity main = launch(NewMainActivity.class);
        click(main, R.id.rb_service);
        int[] entries = {R.id.layout_chunyun, R.id.layout_anquan};
        String[] titles = {"春运专题", "安全监督专题"};
        // code 1 and 2 index the entry views and the titles and must equal each notice's
        // subjectTypeCode; ids step down by two, so code 1 yields 23, 21 … 5 and code 2 yields 24,
        // 22 … 6.
        for (int code = 1; code <= 2; code++) {
            main.findViewById(entries[code - 1]).performClick();
            NoticeListActivity topic = follow(main, NoticeListActivity.class);
            assertEquals(titles[code - 1], title(topic));
            XListView list = topic.findViewById(R.id.lv_notice);
            waitUntil(() -> data(list).getCount() == 10);
            for (int i = 0; i < 10; i++) {
                NoticeEntity n = (NoticeEntity) data(list).getItem(i);
                assertEquals(String.valueOf(code), n.subjectTypeCode);
                assertEquals(24 + code - 2 * i, n.id);
            }
        }
    }

    @Test
    public void travelTipsListRoadWorksAndMajorEvents() {
        NewMainActivity main = launch(NewMainActivity.class);
        click(main, R.id.layout_travel_tips);
        TravelTipsActivity tips = follow(main, TravelTipsActivity.class);
        assertEquals("出行提示", title(tips));
        ListView list = tips.findViewById(R.id.lv_tips);
        // This list has no header row, so its adapter is read directly and position 1 is the
        // second tip.
        waitUntil(() -> list.getAdapter().getCount() == 8);
        assertEquals(View.GONE, tips.findViewById(R.id.tv_nothing).getVisibility());
        for (int i = 0; i < 8; i++) {
            NoticeEntity n = (NoticeEntity) list.getAdapter().getItem(i);
            assertEquals(34 - i, n.id);
            View row = list.getAdapter().getView(i, null, list);
            // Ids run from 34 down to 27; odd ids show 道路施工养护 and even ids 重大交通事件, so id 33 at
            // position 1 shows the first label.
            assertEquals(n.id % 2 == 1 ? "道路施工养护" : "重大交通事件",
                    ((TextView) row.findViewById(R.id.tv_tips_type)).getText().toString());
        }
        list.performItemClick(null, 1, 0);
        // The started intent is read rather than followed; its url extra carries the detail URL
        // for id 33.
        Intent open = shadowOf(tips).getNextStartedActivity();
        assertEquals(DETAIL + 33, open.getStringExtra("url"));
    }
}
