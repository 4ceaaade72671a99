/*
 * Shows a paged news list, optionally narrowed to a subject given by the subjectTypeCode extra;
 * codes 1 and 2 get their own titles, and any other value shows the general list. Pull-to-refresh
 * reloads page 1 and pull-up loads the next page, and both go through getNoticeList, which reads
 * mPageCount when it builds the request. On success, page 1 replaces the adapter contents and
 * later pages append. Load-more is turned off once a page returns fewer than ten items and is
 * turned back on by a refresh.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norrorel.hezhisu.commonlibrary.ui.BaseActivity;
import com.norrorel.hezhisu.commonlibrary.util.ActivityUtil;
import com.norrorel.hezhisu.commonlibrary.util.ToastUtil;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.adapter.NoticeListAdapter;
import com.norrorel.hezhisu.traffic.bean.NoticeEntity;
import com.norrorel.hezhisu.traffic.widget.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListActivity extends BaseActivity {
    private XListView mLvNotice;
    private NoticeListAdapter mAdapter;
    /**
     * 1-based page number sent as "current". Refresh resets it to 1, and load-more increments it
     * before requesting and takes it back when the request fails.
     */
    private int mPageCount = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int intiLayout() {
        return R.layout.activity_notice_list;
    }

    @Override
    public void initView() {
        mLvNotice = (XListView) findViewById(R.id.lv_notice);
        mAdapter = new NoticeListAdapter(this);
        mLvNotice.setAdapter(mAdapter);
        // A missing extra reads as -1 and falls through to the general title.
        if(getIntent().getIntExtra("subjectTypeCode", -1) == 1){
            setTitle("春运专题");
        }else if(getIntent().getIntExtra("subjectTypeCode", -1) == 2){
            setTitle("安全监督专题");
        }else{
            setTitle("交通资讯");
        }
        mLvNotice.setOnItemClickListener((parent, view, position, id) -> {
            Bundle bundle = new Bundle();
            // 列表首行为下拉刷新头部，数据下标需减一
            bundle.putString("url", "https://hzjp.huizhou.gov.cn:81/home/infoManage/detail/" + mAdapter.getItem(position - 1).id);
            bundle.putInt("type", -1);
            bundle.putString("title", "交通资讯");
            bundle.putString("infoCollect","appJTZX");
            ActivityUtil.next(NoticeListActivity.this, CommonWebActivity.class, bundle, 0);
        });
        mLvNotice.setPullLoadEnable(true);
        mLvNotice.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Reset before the request because getNoticeList reads mPageCount when it builds
                // the body; re-enabling load-more undoes the switch-off from an earlier short
                // page.
                mPageCount = 1;
                getNoticeList(1);
                mLvNotice.setPullLoadEnable(true);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request, so after the first page "current" is sent as 2.
                mPageCount++;
                getNoticeList(1);
            }
        });
    }

    @Override
    public void initData() {
        // Only the first load shows the loading indicator; both callbacks call stopLoading, so it
        // is dismissed either way.
        showLoading();
        getNoticeList(1);
    }

    private void getNoticeList(int infoType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("infoType", infoType);
            jsonObject.put("size", 10);
            jsonObject.put("current", mPageCount);
            // Only positive codes are sent, so the -1 default adds no subjectTypeCode field to the
            // body.
            if(getIntent().getIntExtra("subjectTypeCode", -1) > 0){
                jsonObject.put("subjectTypeCode", getIntent().getIntExtra("subjectTypeCode", -1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EasyHttp.post("infomanage/page")
                .headers("context-type", "application/json")
                .upJson(jsonObject.toString())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        stopLoading();
                        // A failed load-more gives its page back, so a retry asks for it again.
                        if (mPageCount > 1) {
                            mPageCount--;
                        }
                        mLvNotice.stopLoadMore();
                        mLvNotice.stopRefresh();
                        ToastUtil.showToast(e.getDisplayMessage());
                    }

                    @Override
                    public void onSuccess(String s) {
                        stopLoading();
                        // Both stop calls run whichever gesture started the request, so neither
                        // spinner is left running.
                        mLvNotice.stopLoadMore();
                        mLvNotice.stopRefresh();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.optInt("code") == 200 && jsonObject.optBoolean("success")) {
                                JSONObject data = new JSONObject(jsonObject.optString("data"));
                                List<NoticeEntity> noticeList = new Gson().fromJson(data.optString("records"), new TypeToken<List<NoticeEntity>>() {
                                }.getType());
                                // For example, page 2 appends items 11 to 20 after the first ten.
                                if (mPageCount == 1) {
                                    mAdapter.setData(noticeList);
                                } else {
                                    mAdapter.addData(noticeList);
                                }
                                // A page shorter than the requested size of ten marks the end. A
                                // last page of exactly ten keeps load-more on, so one more request
                                // is made, and its empty result then turns it off.
                                if (noticeList.size() < 10) {
                                    mLvNotice.setPullLoadEnable(false);
                                }

                            } else {
                                ToastUtil.showToast(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
