/*
 * Lets the user find a place by keyword and either return it to the caller or plan a route to it.
 * Each edit to the search box starts an asynchronous AMap POI search in the current city, and the
 * results are shown sorted by straight-line distance from the app's location. When the box is
 * empty, the list shows a history of picked places kept as JSON in ACache. Tapping a row records
 * it, posts a LocationEvent and finishes; the route-plan button records it and opens
 * RoutePlanActivity. initData uses mAdapter and mTvClearHistory, which are created in initView, so
 * initView has to run first.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.norrorel.hezhisu.commonlibrary.data.ACache;
import com.norrorel.hezhisu.commonlibrary.ui.BaseActivity;
import com.norrorel.hezhisu.traffic.App;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.adapter.PoiItemListAdapter;
import com.norrorel.hezhisu.traffic.event.LocationEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PositionSearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    private EditText mEtSearchKeyword;
    private ListView mLvPoi;
    private PoiItemListAdapter mAdapter;
    /**
     * Holds the latest query; onPoiSearched compares each result's query against it, so replies to
     * earlier keystrokes are dropped.
     */
    private PoiSearch.Query query;// 搜索条件
    private PoiSearch poiSearch;// POI搜索
    private PoiResult poiResult; // poi返回的结果
    private List<PoiItem> poiItems;// poi数据
    private View mFooter;
    /**
     * Reset to 0 by every search, so only the first page of results is ever requested.
     */
    private int currentPage;;// 当前页面

    /**
     * Shared by both click handlers and the clear button, and rewritten whole to the cache after
     * each change so initData can restore it.
     */
    private List<PoiItem> mPoiSearchHistory;

    private String keyWord;
    private TextView mTvClearHistory;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       }

    @Override
    public int intiLayout() {
        return R.layout.activity_position_search;
    }

    @Override
    public void initView() {
        mEtSearchKeyword = (EditText) findViewById(R.id.et_search_keyword);
        mEtSearchKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box switches the list back to history, and the clear-history footer is
                // shown only when that history has entries.
                if (TextUtils.isEmpty(editable.toString())) {
                    mAdapter.setData(mPoiSearchHistory);
                    mTvClearHistory.setVisibility(mAdapter.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                } else {
                    // Every non-empty edit starts a new search; stale replies are filtered out in
                    // onPoiSearched.
                    doSearchQuery();
                }
            }
        });
        mLvPoi = (ListView) findViewById(R.id.list_poi);
        mAdapter = new PoiItemListAdapter(this);
        mAdapter.setOnClickRoutePlanListener(new PoiItemListAdapter.OnClickRoutePlanListener() {
            @Override
            public void onClick(int position) {
                // 加入历史，用于搜索框为空时显示
                if (!mPoiSearchHistory.contains(mAdapter.getItem(position))) {
                    mPoiSearchHistory.add(mAdapter.getItem(position));
                }
                ACache.get(PositionSearchActivity.this).put("poi_search_history", new Gson().toJson(mPoiSearchHistory));
                Intent intent = new Intent(PositionSearchActivity.this, RoutePlanActivity.class);
                // The picked PoiItem is handed to the route screen under the key "to".
                intent.putExtra("to", mAdapter.getItem(position));
                startActivity(intent);
            }
        });
        mLvPoi.setAdapter(mAdapter);
        mLvPoi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // 加入历史，用于搜索框为空时显示
                if (!mPoiSearchHistory.contains(mAdapter.getItem(position))) {
                    mPoiSearchHistory.add(mAdapter.getItem(position));
                }
                ACache.get(PositionSearchActivity.this).put("poi_search_history", new Gson().toJson(mPoiSearchHistory));
                // Sends the picked point's latitude, longitude and title to EventBus subscribers,
                // then closes, instead of opening the route screen.
                EventBus.getDefault().post(new LocationEvent(mAdapter.getItem(position).getLatLonPoint().getLatitude(),
                        mAdapter.getItem(position).getLatLonPoint().getLongitude(), mAdapter.getItem(position).getTitle()));
                finish();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mFooter = LayoutInflater.from(this).inflate(R.layout.layout_search_footer, null);
        mTvClearHistory = (TextView) mFooter.findViewById(R.id.tv_clear_history);

        // The footer is added as non-selectable, so tapping it does not reach onItemClick with a
        // position past the adapter's data.
        mLvPoi.addFooterView(mFooter, null, false);
        mTvClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvClearHistory.setVisibility(View.INVISIBLE);
                // The history list is cleared in place, so the adapter is shown an empty list and
                // the cache stores an empty JSON array.
                mPoiSearchHistory.clear();
                mAdapter.setData(mPoiSearchHistory);
                ACache.get(PositionSearchActivity.this).put("poi_search_history", new Gson().toJson(mPoiSearchHistory));
            }
        });
    }

    @Override
    public void initData() {
        mPoiSearchHistory = new ArrayList<>();
        mPoiSearchHistory = new Gson().fromJson(ACache.get(this).getAsString("poi_search_history"), new TypeToken<List<PoiItem>>() {
        }.getType());
        // When nothing is cached, Gson's fromJson returns null for a null string, so this check
        // falls back to an empty list.
        if (mPoiSearchHistory == null) {
            mPoiSearchHistory = new ArrayList<>();
        }
        mAdapter.setData(mPoiSearchHistory);
        mTvClearHistory.setVisibility(mAdapter.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Drops replies to older queries; for example, typing "a" then "ab" fires two
                // searches, and if the "a" reply arrives last, its query no longer equals the
                // field and it is ignored.
                if (result.getQuery().equals(query)) {
                    poiResult = result;
                    poiResult.getSearchSuggestionCitys();
                    if (poiItems != null && poiItems.size() > 0) {
                        poiItems.clear();
                    }
                    poiItems = poiResult.getPois();
                    if (poiItems != null) {
                        // Sorts only when the reply has a POI list; the adapter then shows the
                        // items nearest first.
                        Collections.sort(poiItems, new SortByDistance());
                    }
                    mAdapter.setData(poiItems);
                    // The history footer is hidden while search results are shown.
                    mTvClearHistory.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {

    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        keyWord = mEtSearchKeyword.getText().toString().trim();
        currentPage = 0;
        // The search area is the city of the app's current location, and the empty type string
        // means no category filter.
        query = new PoiSearch.Query(keyWord, "", App.getApplication().getLocation().getCity());// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(30);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页

        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // The result arrives later through onPoiSearched, since this activity is the registered
        // listener.
        poiSearch.searchPOIAsyn();
    }

    /**
     * 按照距离排序排序
     */
    class SortByDistance implements Comparator {
        /**
         * Orders by straight-line distance from the app's location, read again on every
         * comparison; for example, a POI at 300 m against one at 1200 m returns -1, so the nearer
         * POI comes first.
         */
        public int compare(Object o1, Object o2) {
            PoiItem poi1 = (PoiItem) o1;
            PoiItem poi2 = (PoiItem) o2;
            LatLng org = new LatLng(App.getApplication().getLocation().getLatitude(), App.getApplication().getLocation().getLongitude());
            LatLng dest = new LatLng(poi1.getLatLonPoint().getLatitude(), poi1.getLatLonPoint().getLongitude());
            double distance1 = AMapUtils.calculateLineDistance(org, dest);
            LatLng dest2 = new LatLng(poi2.getLatLonPoint().getLatitude(), poi2.getLatLonPoint().getLongitude());
            double distance2 = AMapUtils.calculateLineDistance(org, dest2);
            if (distance1 > distance2)
                return 1;
            else if (distance1 < distance2)
                return -1;
            else
                return 0;
        }
    }

}
