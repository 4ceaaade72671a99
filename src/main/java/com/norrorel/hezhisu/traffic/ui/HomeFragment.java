/*
 * Builds a home screen with a banner carousel, the date and weather, a two-tab notice list, a pair
 * of xianhao values, and an origin-destination picker whose searches are remembered. initView
 * wires the views and handlers. initData then loads the stored search history and starts three
 * requests (banners, a notice page and xianxing), and each callback writes straight into the
 * views. Weather arrives separately as an EventBus event. Origin and destination live both in
 * fields and in two TextViews, and each handler that changes one side updates the other.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.norrorel.hezhisu.commonlibrary.data.ACache;
import com.norrorel.hezhisu.commonlibrary.ui.BaseFragment;
import com.norrorel.hezhisu.commonlibrary.util.ActivityUtil;
import com.norrorel.hezhisu.commonlibrary.util.DateUtils;
import com.norrorel.hezhisu.commonlibrary.util.ToastUtil;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.adapter.TrafficNoticeAdapter;
import com.norrorel.hezhisu.traffic.bean.BannerEntity;
import com.norrorel.hezhisu.traffic.bean.NoticeEntity;
import com.norrorel.hezhisu.traffic.event.WeatherEvent;
import com.norrorel.hezhisu.traffic.util.GlideImageLoader;
import com.norrorel.hezhisu.traffic.widget.ExpandListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocatedCity;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

    private Banner mBanner;

    /**
     * Banners from the last successful bannerpics/get reply. It stays null until then, which the
     * banner click listener checks before indexing.
     */
    private List<BannerEntity> mBanners;
    private TextView mTvWeather;
    private TextView mTvToday;
    private ExpandListView mLvNotice;

    private TrafficNoticeAdapter mAdapter;

    private TextView mTvOrgi, mTvDst;
    /**
     * The default route until the user picks one. The picker, swap and tag handlers keep these
     * fields matched to mTvOrgi and mTvDst.
     */
    private String mOrgiCity = "北京";
    private String mDstCity = "上海";
    /**
     * Tells onPick which end to fill. It is set to 1 or 2 just before the picker opens, and any
     * value other than 1 is treated as the destination.
     */
    private int mChooseCityType;
    private EditText mEtFlightNumber;
    private TagContainerLayout mTagSearchHistory;
    /**
     * Route strings in the order they were added, mirrored as tags and stored as a JSON array
     * under the search_history cache key. It is only created in initData, so the query, clear and
     * tag handlers rely on initData having run.
     */
    private List<String> mSearchHistory;
    private TextView mTvNoticeType1, mTvNoticeType2;
    private int mNoticeType; // the notice type asked for last; only its reply is shown

    private TextView mTvXianHao1, mTvXianHao2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so onWeatherEvent can run at any time in between. It
        // writes to mTvWeather, which initView assigns.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeatherEvent(WeatherEvent event) {
        // The MAIN thread mode lets this touch the TextView directly. It shows the temperature,
        // two spaces, then the condition, e.g. 21°C  Sunny.
        mTvWeather.setText(event.weather.getLiveResult().getTemperature() + "°C  " + event.weather.getLiveResult().getWeather());
    }

    @Override
    protected void initView() {

        mBanner = mRootView.findViewById(R.id.banner);
        mBanner.setBannerStyle(5);
        mBanner.setImageLoader(new GlideImageLoader());

        mTvWeather = mRootView.findViewById(R.id.tv_weather);
        mTvToday = mRootView.findViewById(R.id.tv_today);
        // The weekday is appended directly to the date with no separator.
        mTvToday.setText(DateUtils.formatDate(new Date()) + DateUtils.getWeek());

        mLvNotice = mRootView.findViewById(R.id.lv_notice);
        mAdapter = new TrafficNoticeAdapter(getActivity());
        mLvNotice.setAdapter(mAdapter);

        mTvOrgi = mRootView.findViewById(R.id.tv_orgi);
        mTvDst = mRootView.findViewById(R.id.tv_dst);

        mTvOrgi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChooseCityType = 1;
                showCityPicker();
            }
        });

        mTvDst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChooseCityType = 2;
                showCityPicker();
            }
        });

        mRootView.findViewById(R.id.iv_switch_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the fields through a temporary, then repaints both views so they match the
                // new fields.
                String temp = mOrgiCity;
                mOrgiCity = mDstCity;
                mDstCity = temp;
                mTvDst.setText(mDstCity);
                mTvOrgi.setText(mOrgiCity);
            }
        });

        mEtFlightNumber = mRootView.findViewById(R.id.et_flight_number);
        mRootView.findViewById(R.id.btn_query_flight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the route back from the views so the saved history and the extras match
                // what is on screen.
                mOrgiCity = mTvOrgi.getText().toString();
                mDstCity = mTvDst.getText().toString();
                // Duplicates are skipped by exact string match, so A-B and B-A are kept as two
                // separate entries.
                String newHistory = mOrgiCity + "-" + mDstCity;
                if (!mSearchHistory.contains(newHistory)) {
                    mSearchHistory.add(newHistory);
                    // The whole list is rewritten to the cache on each new entry, keeping the
                    // cache, the list and the tags in the same order.
                    ACache.get(getActivity()).put("search_history", new Gson().toJson(mSearchHistory));
                    mTagSearchHistory.addTag(newHistory);
                }
                // The flight number is passed on exactly as typed and may be empty; nothing here
                // checks it.
                Bundle bundle = new Bundle();
                bundle.putString("orgi", mOrgiCity);
                bundle.putString("dst", mDstCity);
                bundle.putString("flight", mEtFlightNumber.getText().toString());
                ActivityUtil.next(getActivity(), FlightQueryActivity.class, bundle, 0);
            }
        });

        mTvNoticeType1 = mRootView.findViewById(R.id.tv_notice_type1);
        mTvNoticeType2 = mRootView.findViewById(R.id.tv_notice_type2);
        mTvNoticeType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Styles tab 1 as selected (blue underline and text) and tab 2 as unselected
                // (white line and grey text), then loads type 1. setBounds is required because
                // setCompoundDrawables draws nothing without bounds.
                Drawable drawable = getResources().getDrawable(R.drawable.blue_line);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvNoticeType1.setCompoundDrawables(null, null, null, drawable);
                mTvNoticeType1.setTextColor(getResources().getColor(R.color.blue));

                drawable = getResources().getDrawable(R.drawable.white_line);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvNoticeType2.setCompoundDrawables(null, null, null, drawable);
                mTvNoticeType2.setTextColor(getResources().getColor(R.color.color_66));

                getNoticeList(1);
            }
        });
        mTvNoticeType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the tab 1 handler with the roles swapped, then loads type 2.
                Drawable drawable = getResources().getDrawable(R.drawable.blue_line);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvNoticeType2.setCompoundDrawables(null, null, null, drawable);
                mTvNoticeType2.setTextColor(getResources().getColor(R.color.blue));

                drawable = getResources().getDrawable(R.drawable.white_line);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvNoticeType1.setCompoundDrawables(null, null, null, drawable);
                mTvNoticeType1.setTextColor(getResources().getColor(R.color.color_66));

                getNoticeList(2);
            }
        });

        mRootView.findViewById(R.id.tv_view_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.next(getActivity(), NoticeListActivity.class);
            }
        });

        mRootView.findViewById(R.id.tv_clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the cache entry, the tags and the list together so the three stay in
                // step.
                ACache.get(getActivity()).put("search_history", "");
                mTagSearchHistory.removeAllTags();
                mSearchHistory.clear();
            }
        });

        mTagSearchHistory = mRootView.findViewById(R.id.tag_search_history);
        mTagSearchHistory.setTheme(-1);
        mTagSearchHistory.setTagBackgroundColor(getResources().getColor(R.color.transparent));
        mTagSearchHistory.setBorderColor(getResources().getColor(R.color.transparent));
        mTagSearchHistory.setTagBorderColor(getResources().getColor(R.color.transparent));
        mTagSearchHistory.setTagTextColor(getResources().getColor(R.color.color_66));
        mTagSearchHistory.setTagTextSize(getResources().getDimension(R.dimen.text_size_12));
        mTagSearchHistory.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // history entries are stored as "origin-destination"
                String[] texts = text.split("-");
                // Sets the fields and the views together so a later query reads the same route.
                mOrgiCity = texts[0];
                mDstCity = texts[1];
                mTvDst.setText(texts[1]);
                mTvOrgi.setText(texts[0]);
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }
        });

        mLvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("notice", mAdapter.getItem(position));
                ActivityUtil.next(getActivity(), NoticeDetailActivity.class, bundle, 0);
            }
        });

        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Ignores clicks before banners load or past the end of the list. Only a banner
                // whose isFromInfoManage is 1 opens a detail page, by its id; other banners do
                // nothing.
                if (mBanners != null && position < mBanners.size()) {
                    if (mBanners.get(position).isFromInfoManage == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("notice_id", mBanners.get(position).id);
                        ActivityUtil.next(getActivity(), NoticeDetailActivity.class, bundle, 0);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {

        // When nothing is parsed, the null result is replaced by an empty list so later handlers
        // can always add to it.
        mSearchHistory = new Gson().fromJson(ACache.get(getActivity()).getAsString("search_history"),
                new TypeToken<List<String>>() {
                }.getType());
        if (mSearchHistory == null) {
            mSearchHistory = new ArrayList<>();
        }
        // This must run after initView, which creates mTagSearchHistory.
        mTagSearchHistory.setTags(mSearchHistory);

        EasyHttp.get("bannerpics/get").execute(new SimpleCallBack<String>() {

            @Override
            public void onError(ApiException e) {
                Log.i("ttt", e.getMessage());
                // The loading indicator is stopped on both paths.
                stopLoading();
            }

            @Override
            public void onSuccess(String s) {
                stopLoading();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only a reply with success true updates the banner; any other reply, or
                    // malformed JSON, leaves the banner as it was.
                    if (jsonObject.optBoolean("success")) {
                        mBanners = new Gson().fromJson(jsonObject.optString("data"),
                                new TypeToken<List<BannerEntity>>() {
                                }.getType());

                        // Titles are built in the same order as the entities, so title i labels
                        // banner i.
                        List<String> titles = new ArrayList<>();
                        for (BannerEntity banner : mBanners) {
                            titles.add(banner.name);
                        }
                        mBanner.setBannerTitles(titles);

                        mBanner.setImages(mBanners);
                        // Titles and images must be set before start, which begins showing them.
                        mBanner.start();
                        Log.i("ttt", s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Looked up before queryXianhao starts the request whose callback writes to these views.
        mTvXianHao1 = mRootView.findViewById(R.id.tv_xianhao1);
        mTvXianHao2 = mRootView.findViewById(R.id.tv_xianhao2);
        // Loads type 1 first, the same list the first tab requests.
        getNoticeList(1);
        queryXianhao();
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_home;
    }

    private void showCityPicker() {

        // Each opening installs a new listener. The picked city goes to whichever end
        // mChooseCityType names when onPick runs.
        CityPicker.getInstance()
                .setFragmentManager(getChildFragmentManager())
                .enableAnimation(true)
                .setLocatedCity(new LocatedCity("北京", "河北省", "101210101"))
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {

                        // A null pick leaves both ends unchanged.
                        if (data != null) {
                            if (mChooseCityType == 1) {
                                mOrgiCity = data.getName();
                                mTvOrgi.setText(data.getName());
                            } else {
                                mDstCity = data.getName();
                                mTvDst.setText(data.getName());
                            }
                        }
                    }

                    @Override
                    public void onLocate() {

                    }
                })
                .show();
    }

    /**
     * Requests the first page of up to five notices of the given type and replaces the adapter's
     * contents with it. The type is recorded before the request is sent so onSuccess can compare
     * against it.
     */
    private void getNoticeList(int infoType) {
        mNoticeType = infoType;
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
                        // The error is shown as a toast, and the list keeps its previous content.
                        ToastUtil.showToast(e.getDisplayMessage());
                    }

                    @Override
                    public void onSuccess(String s) {
                        // Drops replies for a tab that is no longer current. For example, tapping
                        // tab 1 and then tab 2 sets mNoticeType to 2, so a late reply for type 1
                        // returns here without touching the list.
                        if (infoType != mNoticeType) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            // Both code 200 and success true are needed; any other reply shows the
                            // server's message instead.
                            if (code == 200 && jsonObject.optBoolean("success")) {

                                // data is itself an object, and its records field holds the
                                // notices for this page.
                                JSONObject dataJson = new JSONObject(jsonObject.optString("data"));
                                List<NoticeEntity> noticeList = new Gson().fromJson(dataJson.optString("records"),
                                        new TypeToken<List<NoticeEntity>>() {
                                        }.getType());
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

    /**
     * Fetches xianxing data and either shows the two xxweihao values or hides them and shows
     * tv_nothing. Errors are ignored, leaving the views unchanged.
     */
    private void queryXianhao() {
        EasyHttp.post("xianxing/get")
                .headers("context-type", "application/json")
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject dataJson = new JSONObject(jsonObject.optString("data"));
                            // A reply without result, or without xxweihao, changes nothing on
                            // screen.
                            if (dataJson.has("result")) {
                                JSONObject result = new JSONObject(dataJson.optString("result"));
                                if (result.has("xxweihao")) {
                                    // value looks like "[a,b]"; without a comma there is no restriction
                                    if (result.optString("xxweihao").contains(",")) {
                                        // Only the first two comma-separated parts are used. For
                                        // example, [3,8] splits into [3 and 8], and removing the
                                        // brackets shows 3 and 8.
                                        mTvXianHao1.setText(result.optString("xxweihao").split(",")[0].replace("[", ""));
                                        mTvXianHao2.setText(result.optString("xxweihao").split(",")[1].replace("]", ""));
                                    } else {
                                        mTvXianHao1.setVisibility(View.GONE);
                                        mTvXianHao2.setVisibility(View.GONE);
                                        mRootView.findViewById(R.id.tv_nothing).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
