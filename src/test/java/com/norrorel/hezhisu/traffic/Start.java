package com.norrorel.hezhisu.traffic;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norrorel.hezhisu.traffic.bean.NoticeEntity;
import com.youth.banner.Banner;

import org.junit.Test;

/**
 * The start (README): the stub backend runs on 127.0.0.1, Robolectric hosts the app (App.onCreate,
 * then the launcher NewMainActivity resumed), and what the launcher screen shows is printed.
 * Run with: mvn -B -q test -Pstart
 */
public class Start extends AppTestCase {

    @Test
    public void start() {
        System.out.println("stub server: " + SERVER.getUrl());
        NewMainActivity main = launch(NewMainActivity.class);
        ListView notices = main.findViewById(R.id.lv_notice);
        Banner banner = main.findViewById(R.id.banner);
        waitUntil(() -> notices.getAdapter().getCount() > 0 && !banner.getBannerTitles().isEmpty());
        System.out.println("title: " + ((TextView) main.findViewById(R.id.tv_title)).getText());
        StringBuilder tabs = new StringBuilder();
        ViewGroup group = main.findViewById(R.id.rg_tab);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton tab = (RadioButton) group.getChildAt(i);
            tabs.append(tab.isChecked() ? "[" + tab.getText() + "] " : tab.getText() + " ");
        }
        System.out.println("tabs: " + tabs.toString().trim());
        System.out.println("banners: " + banner.getBannerTitles());
        System.out.println("notices:");
        for (int i = 0; i < notices.getAdapter().getCount(); i++) {
            NoticeEntity notice = (NoticeEntity) notices.getAdapter().getItem(i);
            System.out.println("  " + notice.infoTitle + "  " + notice.createTime);
        }
    }
}
