/*
 * Launches the new main screen and checks what it shows from startup data and the stub server: the
 * airports App loaded, the title, the notices and the banner titles.
 */
package com.norrorel.hezhisu.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorel.hezhisu.traffic.bean.NoticeEntity;
import com.youth.banner.Banner;

import org.junit.Test;

public class AppStartTest extends AppTestCase {

    @Test
    public void launcherShowsHomeWithNoticesFromTheServer() {
        assertNotNull(App.getApplication());
        // App already exists before any screen launches, and it holds more than ten airports.
        assertTrue(App.getApplication().getAirports().size() > 10);
        NewMainActivity main = launch(NewMainActivity.class);
        assertEquals("惠民交通", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        ListView notices = main.findViewById(R.id.lv_notice);
        // The notices arrive over HTTP, so the test keeps polling until the adapter holds all
        // five.
        waitUntil(() -> notices.getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, notices.getVisibility());
        assertEquals("水上客运安全监督检查", ((NoticeEntity) notices.getAdapter().getItem(0)).infoTitle);
        Banner banner = main.findViewById(R.id.banner);
        waitUntil(() -> banner.getBannerTitles().size() == 3);
    }
}
