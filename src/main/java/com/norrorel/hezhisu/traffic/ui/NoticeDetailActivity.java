package com.norrorel.hezhisu.traffic.ui;

import com.norrorel.hezhisu.traffic.bean.NoticeEntity;

/**
 * Notice detail page, opened with a "notice" (NoticeEntity) or a "notice_id" (int) extra. Shows the
 * notice's detail web page the way CommonWebActivity shows it for the new home screen.
 */
public class NoticeDetailActivity extends CommonWebActivity {

    @Override
    public void initData() {
        setTitle("交通资讯");
        NoticeEntity notice = (NoticeEntity) getIntent().getSerializableExtra("notice");
        int id = notice != null ? notice.id : getIntent().getIntExtra("notice_id", 0);
        loadPage("https://hzjp.huizhou.gov.cn:81/home/infoManage/detail/" + id);
    }
}
