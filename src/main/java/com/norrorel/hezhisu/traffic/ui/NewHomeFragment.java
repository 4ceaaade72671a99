/*
 * Builds the home screen: a rotating banner and a five-item news list, both filled from server
 * requests, plus shortcut tiles that each open another screen, mostly a web page passed as a "url"
 * extra to CommonWebActivity. initView wires the views and click handlers and records install and
 * start page views. initData and the public refreshData both fire getBanners and getNoticeList(1),
 * whose asynchronous callbacks later write mBanners and the adapter. The banner click handler
 * reads mBanners, so clicks do nothing until a banner request has succeeded.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.os.Bundle;
import android.util.Log;

import com.norrorel.hezhisu.commonlibrary.MySharedPreferences;
import com.norrorel.hezhisu.commonlibrary.ui.BaseFragment;
import com.norrorel.hezhisu.commonlibrary.util.ActivityUtil;
import com.norrorel.hezhisu.commonlibrary.util.InfoCollectUtil;
import com.norrorel.hezhisu.commonlibrary.util.ToastUtil;
import com.norrorel.hezhisu.traffic.App;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.adapter.TrafficNoticeAdapter;
import com.norrorel.hezhisu.traffic.bean.BannerEntity;
import com.norrorel.hezhisu.traffic.bean.NoticeEntity;
import com.norrorel.hezhisu.traffic.util.GlideImageLoader;
import com.norrorel.hezhisu.traffic.widget.ExpandListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeFragment extends BaseFragment {
    public static final String TAG = NewHomeFragment.class.getName();
    private Banner mBanner;
    /**
     * Null until the first successful banner response, then replaced whole on each success; its
     * order matches the banner pages, so a click position indexes straight into it.
     */
    private List<BannerEntity> mBanners;
    private ExpandListView mLvNotice;
    private TrafficNoticeAdapter mAdapter;

    @Override
    protected void initView() {
        mBanner = (Banner) mRootView.findViewById(R.id.banner);
//设置banner样式
        mBanner.setBannerStyle(5);
//设置图片加载器
        mBanner.setImageLoader(new GlideImageLoader());
// 设置轮播间隔
        mBanner.setDelayTime(5000);
        //交通资讯
        mLvNotice = (ExpandListView) mRootView.findViewById(R.id.lv_notice);
        mAdapter = new TrafficNoticeAdapter(getActivity());
        mLvNotice.setAdapter(mAdapter);
        // The click position goes straight to the adapter with no header offset, and the detail
        // URL is the fixed prefix plus the entity id.
        mLvNotice.setOnItemClickListener((parent, view, position, id) -> {
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://hzjp.huizhou.gov.cn:81/home/infoManage/detail/" + mAdapter.getItem(position).id);
            bundle.putString("title", "交通资讯");
            bundle.putInt("type", -1);
            bundle.putString("infoCollect","appJTZX");
            ActivityUtil.next(getActivity(), CommonWebActivity.class, bundle, 0);
        });
        mBanner.setOnBannerListener(position -> {
            // Three checks: the list is null before the first banner success, the position must be
            // in range, and only entries with isFromInfoManage equal to 1 open a detail page; any
            // other banner ignores the click.
            if(mBanners != null && position < mBanners.size() && mBanners.get(position).isFromInfoManage == 1){
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://hzjp.huizhou.gov.cn:81/home/infoManage/detail/" + mBanners.get(position).id);
                bundle.putString("title", "交通资讯");
                bundle.putString("infoCollect","appBANNER");
                bundle.putInt("type", -1);
                ActivityUtil.next(getActivity(), CommonWebActivity.class, bundle, 0);
            }
        });
        // This tile and the airport tile open native activities, so they send their page-view tag
        // themselves instead of passing an infoCollect extra.
        mRootView.findViewById(R.id.layout_road_condition).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", "地图导航");
            ActivityUtil.next(getActivity(), RoadConditionActivity.class, bundle, 0);
            Log.d(TAG, "onClick:地图导航");
            InfoCollectUtil.sendPageView(App.getApplication(), "appDTDH");
        });
        mRootView.findViewById(R.id.layout_real_bus).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", "实时公交");
            bundle.putString("infoCollect","appSSGJ");
            bundle.putString("url", "https://hzjp.huizhou.gov.cn:81/h5_hz/h5_hz_readBus/index.html#/cheHome");
            ActivityUtil.next(getActivity(), CommonWebActivity.class, bundle, 0);
            Log.d(TAG, "onClick:实时公交");
        });
        mRootView.findViewById(R.id.layout_passenger).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", "长途客运");
            bundle.putString("infoCollect","appCTKY");
            bundle.putString("url", "http://gdweb.gdnyt.com/public/www/coach/ticket/wx-index.html?fromto=web&" +
                    "org=nanyue&yworg=cxgs&title=%E6%B1%BD%E8%BD%A6%E7%A5%A8&wintitle=%E5%B9%BF%E4%B8%9C%E5%8D%97%E7%B2%A4%E9%80%9A&" +
                    "isshowback=0/");
            ActivityUtil.next(getActivity(), CommonWebActivity.class, bundle, 0);
        });
        mRootView.findViewById(R.id.layout_railway).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", "铁路查询");
            bundle.putString("infoCollect","appTLCX");
            bundle.putString("url", "https://m.ctrip.com/webapp/train/?from=http%3A%2F%2Fm.ctrip.com%2Fhtml5%2F#/index?VNK=3e71f9eb");
            ActivityUtil.next(getActivity(), CommonWebActivity.class, bundle, 0);
        });
        mRootView.findViewById(R.id.layout_work_online).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", "网上办事");
            bundle.putString("infoCollect","appWSBS");
            bundle.putString("url", "http://www.gdzwfw.gov.cn/portal/branch-hall?orgCode=007187787");
            ActivityUtil.next(getActivity(), CommonWebActivity.class, bundle, 0);
        });
        mRootView.findViewById(R.id.layout_airport).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // AirportActivity gets only the int extra "tab", set to 2 here.
            bundle.putInt("tab", 2);
            ActivityUtil.next(getActivity(), AirportActivity.class, bundle, 0);
            InfoCollectUtil.sendPageView(App.getApplication(), "appHZJC");
        });
        // No extras are passed, so NoticeListActivity reads subjectTypeCode as -1 and shows the
        // general, unfiltered list.
        mRootView.findViewById(R.id.tv_view_more).setOnClickListener(v ->
                ActivityUtil.next(getActivity(), NoticeListActivity.class));
        mRootView.findViewById(R.id.layout_certificate_query).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", "业务查询");
            bundle.putString("infoCollect","appYWCX");
            bundle.putString("url", "https://hzjp.huizhou.gov.cn:81/h5_hz/h5_hz_yewuchaxun/index.html#/navPortal?pageType=cy");
            ActivityUtil.next(getActivity(), CommonWebActivity.class, bundle, 0);
        });
        mRootView.findViewById(R.id.layout_travel_tips).setOnClickListener(v ->
                ActivityUtil.next(getActivity(), TravelTipsActivity.class));
        //首次启动时上报安装统计，每次启动上报启动统计
        MySharedPreferences.SharedPreferencesUtil shareUtil = MySharedPreferences.SharedPreferencesUtil.getInstance(
                getContext());
        // A key that was never saved reads as the default true, so a fresh install counts as a
        // first start.
        boolean isFirst = (boolean) shareUtil.getData("is_first_start", true);
        if (isFirst) {
            // The flag is cleared before reporting, so the install report is sent only on the
            // first run of initView and never again.
            shareUtil.saveData("is_first_start", false);
            Log.d("TAG123","第一次安装app跳转到导航页");
            // A first start sends both appInstall and appStart; every later run of initView sends
            // only appStart.
            InfoCollectUtil.sendPageView(getContext(), "appInstall");
            InfoCollectUtil.sendPageView(getContext(), "appStart");
        } else {
            Log.d("TAG123","不是第一次安装app跳转到首页");
            InfoCollectUtil.sendPageView(getContext(), "appStart");
        }
    }

    @Override
    protected void initData() {
        getBanners();
        // Info type 1 is the same type NoticeListActivity requests, so the home preview shows the
        // head of that list.
        getNoticeList(1);
    }

    /**
     * Repeats initData's two requests for callers outside the fragment; it shows no loading
     * indicator of its own.
     */
    public void refreshData() {
        getBanners();
        getNoticeList(1);
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_newhome;
    }


    // 获取Banner图片，并显示Banner图
    private void getBanners() {
        // The path is relative and is resolved against the base URL configured for EasyHttp.
        EasyHttp.get("bannerpics/get")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.i("ttt", e.getMessage());
                        stopLoading();
                    }

                    @Override
                    public void onSuccess(String json) {
                        stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // When success is false the banner keeps its earlier content and
                            // nothing is shown to the user.
                            if (jsonObject.optBoolean("success")) {
                                mBanners = new Gson().fromJson(jsonObject.optString("data"),
                                        new TypeToken<List<BannerEntity>>() {}.getType());
                                // Titles are collected in the same order as mBanners, so title i
                                // labels image i.
                                List<String> titles = new ArrayList<>();
                                for (BannerEntity bannerEntity : mBanners) {
                                    titles.add(bannerEntity.name);
                                }
                                mBanner.setBannerTitles(titles);
                                // The BannerEntity objects themselves are handed over as images,
                                // which leaves GlideImageLoader to pull the picture out of each
                                // entry.
                                mBanner.setImages(mBanners);
                                // Started only after titles and images are both set, so the first
                                // page it shows already has its caption.
                                mBanner.start();
                                Log.i("ttt", json);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Sends a body such as {"infoType":1,"size":5,"current":1}, which asks for the first page of
     * five items.
     */
    private void getNoticeList(int infoType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("infoType", infoType);
            jsonObject.put("size", 5);
            jsonObject.put("current", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EasyHttp.post("infomanage/page")
                .headers("context-type", "application/json")
                .upJson(jsonObject.toString())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showToast(e.getDisplayMessage());
                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Both checks must pass: code 200 and success true; otherwise the
                            // server's message is toasted and the list is left unchanged.
                            if (jsonObject.optInt("code") == 200 && jsonObject.optBoolean("success")) {
                                // optString returns a nested object as its JSON text, so reparsing
                                // it works whether "data" arrives as an object or as a string.
                                JSONObject data = new JSONObject(jsonObject.optString("data"));
                                List<NoticeEntity> noticeList = new Gson().fromJson(data.optString("records"), new TypeToken<List<NoticeEntity>>() {
                                }.getType());
                                // Replaces the adapter contents rather than appending, so repeated
                                // refreshes never duplicate items.
                                mAdapter.setData(noticeList);
                            } else {
                                ToastUtil.showToast(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
