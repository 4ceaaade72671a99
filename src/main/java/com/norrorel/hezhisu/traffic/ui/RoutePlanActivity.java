/*
 * Runs the route-planning screen: a start field and an end field with keyword place search and a
 * saved pick history, and four route-mode fragments stacked in one container. The header switches
 * between label mode (TextViews shown) and input mode (EditTexts and the result list shown).
 * Typing starts an asynchronous PoiSearch whose reply fills the list, or shows the history when
 * the field is empty. Picking a list item, tapping the current-location row or pressing swap sets
 * mFrom/mTo, then calls search on the fragment for the checked radio button. initData reads the
 * caller's from, to and type extras and the cached history, and relies on the views and fragments
 * that initView sets up.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.norrorel.hezhisu.commonlibrary.data.ACache;
import com.norrorel.hezhisu.commonlibrary.ui.BaseActivity;
import com.norrorel.hezhisu.commonlibrary.util.ToastUtil;
import com.norrorel.hezhisu.traffic.App;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.adapter.PoiSearchListAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * description：路线规划界面
 *
 */
public class RoutePlanActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    private EditText mEtStart;
    private EditText mEtEnd;
    private ListView mLvSearchResult;
    private View mHeader;
    private View mFooter;
    private TextView mTvStart;
    private TextView mTvEnd;
    private PoiSearchListAdapter mAdapter;
    private int mCurInput = 0; // 0：起点输入框有焦点 1：终点输入框有焦点
    /**
     * Chosen start point. initData sets it to a point built from the app's current location when
     * no from extra is given. It is the second argument to every fragment search call.
     */
    private PoiItem mFrom;
    /**
     * Chosen destination. It stays null until a to extra arrives or the user picks one. It is the
     * first argument to every fragment search call.
     */
    private PoiItem mTo;
    /**
     * Latest search query. onPoiSearched compares each reply's query with it to drop stale
     * replies, so it must be replaced before each search starts.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private PoiResult poiResult; // poi返回的结果
    /**
     * Picked places, shown in the list as history and saved as JSON under the cache key
     * poi_search_history. initData loads it.
     */
    private List<PoiItem> mPoiSearchHistory;
    private TextView mTvClearHistory;
    private String keyWord;
    private RadioGroup mRgRouteType;
    /**
     * All four mode fragments share one container. The radio listener hides all four and then
     * shows the one matching the checked button.
     */
    private BusRoutePlanFragment mBusRoutePlanFragment;
    private DriveRoutePlanFragment mDriveRoutePlanFragment;
    private RideRoutePlanFragment mRideRoutePlanFragment;
    private WalkRoutePlanFragment mWalkRoutePlanFragment;

    /**
     * Asks the input method service to show the soft keyboard for the given view, with no extra
     * flags.
     */
    private void showKeyboard(View view) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .showSoftInput(view, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_route_plan;
    }

    @Override
    public void initView() {
        // The start field and label both open with the current-location title, which matches the
        // default mFrom that initData builds when no from extra is given.
        mEtStart = (EditText) findViewById(R.id.et_start_position);
        mEtStart.setText("我的位置");
        mTvStart = (TextView) findViewById(R.id.tv_start_position);
        mTvStart.setText("我的位置");
        mEtEnd = (EditText) findViewById(R.id.et_end_position);
        mTvEnd = (TextView) findViewById(R.id.tv_end_position);
        mLvSearchResult = (ListView) findViewById(R.id.lv_search_result);
        mAdapter = new PoiSearchListAdapter(this);
        mLvSearchResult.setAdapter(mAdapter);
        // The header and footer are inflated without a parent so the list can own them. They are
        // added as non-selectable, so taps on them never reach the item click listener.
        mHeader = LayoutInflater.from(this)
                .inflate(R.layout.layout_search_header, null);
        mLvSearchResult.addHeaderView(mHeader, null, false);
        mFooter = LayoutInflater.from(this)
                .inflate(R.layout.layout_search_footer, null);
        mTvClearHistory = (TextView) mFooter.findViewById(R.id.tv_clear_history);
        mLvSearchResult.addFooterView(mFooter, null, false);

        // Empties the history in memory, shows the empty list, and overwrites the cached JSON with
        // an empty array so the next initData also starts empty. INVISIBLE keeps the footer's
        // space in the layout.
        mTvClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvClearHistory.setVisibility(View.INVISIBLE);
                mPoiSearchHistory.clear();
                mAdapter.setData(mPoiSearchHistory);
                ACache.get(RoutePlanActivity.this).put("poi_search_history",
                        new Gson().toJson(mPoiSearchHistory));
            }
        });

        // Current-location row. It builds a new PoiItem from the app location on each tap and,
        // unlike picks from the list, does not add it to the history.
        mHeader.findViewById(R.id.layout_my_position).setOnClickListener(new View.OnClickListener
                () {
            @Override
            public void onClick(View view) {
                PoiItem poiItem = new PoiItem(
                        "我的位置",
                        new LatLonPoint(App.getApplication().getLocation().getLatitude(),
                                App.getApplication().getLocation().getLongitude()),
                        "我的位置",
                        "");
                // hasFocus decides which end is being set. When neither field holds focus, the
                // else branch sets the destination.
                if (mEtStart.hasFocus()) {
                    // A start equal to the current end text is rejected and the start field is
                    // emptied. mFrom is replaced only after this check.
                    if (poiItem.getTitle().equals(mEtEnd.getText().toString())) {
                        mEtStart.setText("");
                        ToastUtil.showToast("起点终点不能相同");
                        return;
                    }
                    mFrom = poiItem;
                    mTvStart.setText(poiItem.getTitle());
                    mEtStart.setText(poiItem.getTitle());
                } else {
                    if (poiItem.getTitle().equals(mEtStart.getText().toString())) {
                        mEtEnd.setText("");
                        ToastUtil.showToast("起点终点不能相同");
                        return;
                    }
                    mTo = poiItem;
                    mTvEnd.setText(poiItem.getTitle());
                    mEtEnd.setText(poiItem.getTitle());
                }
                // Returns to label mode: the list and edit texts are hidden and the labels shown.
                mLvSearchResult.setVisibility(View.GONE);
                mTvStart.setVisibility(View.VISIBLE);
                mTvEnd.setVisibility(View.VISIBLE);
                mEtStart.setVisibility(View.GONE);
                mEtEnd.setVisibility(View.GONE);
                // Re-runs the route search on the fragment for the checked mode. Arguments go
                // destination, origin, start text, end text. If the checked id matches none of the
                // four cases, no search runs.
                switch (mRgRouteType.getCheckedRadioButtonId()) {
                    case R.id.rb_route_driver:
                        mDriveRoutePlanFragment.search(mTo, mFrom,
                                mEtStart.getText().toString(),
                                mEtEnd.getText().toString());
                        break;
                    case R.id.rb_route_bus:
                        mBusRoutePlanFragment.search(mTo, mFrom,
                                mEtStart.getText().toString(),
                                mEtEnd.getText().toString());
                        break;
                    case R.id.rb_route_walk:
                        mWalkRoutePlanFragment.search(mTo, mFrom,
                                mEtStart.getText().toString(),
                                mEtEnd.getText().toString());
                        break;
                    case R.id.rb_route_ride:
                        mRideRoutePlanFragment.search(mTo, mFrom,
                                mEtStart.getText().toString(),
                                mEtEnd.getText().toString());
                        break;
                }
            }
        });

        mLvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View view, int position, long id) {
                // The list has one header view, so ListView positions are shifted by one against
                // the adapter; position 1 is adapter item 0. Adding or removing header views
                // changes this offset. The header and footer are not selectable, so only result
                // rows arrive here.
                PoiItem poiItem = mAdapter.getItem(position - 1);
                if (mEtStart.hasFocus()) {
                    if (poiItem.getTitle().equals(mEtEnd.getText().toString())) {
                        mEtStart.setText("");
                        ToastUtil.showToast("起点终点不能相同");
                        return;
                    }
                    mFrom = poiItem;
                    mTvStart.setText(poiItem.getTitle());
                    mEtStart.setText(poiItem.getTitle());
                } else {
                    if (poiItem.getTitle().equals(mEtStart.getText().toString())) {
                        mEtEnd.setText("");
                        ToastUtil.showToast("起点终点不能相同");
                        return;
                    }
                    mTo = poiItem;
                    mTvEnd.setText(poiItem.getTitle());
                    mEtEnd.setText(poiItem.getTitle());
                }
                mLvSearchResult.setVisibility(View.GONE);
                mWalkRoutePlanFragment.showSheet();
                mTvStart.setVisibility(View.VISIBLE);
                mTvEnd.setVisibility(View.VISIBLE);
                mEtStart.setVisibility(View.GONE);
                mEtEnd.setVisibility(View.GONE);
                // Keeps one entry per item as judged by PoiItem.equals. New picks are appended and
                // never trimmed here. The whole list is saved to the cache after each pick, even
                // when nothing was added.
                if (!mPoiSearchHistory.contains(poiItem)) {
                    mPoiSearchHistory.add(poiItem);
                }
                ACache.get(RoutePlanActivity.this).put("poi_search_history",
                        new Gson().toJson(mPoiSearchHistory));
                switch (mRgRouteType.getCheckedRadioButtonId()) {
                    case R.id.rb_route_driver:
                        mDriveRoutePlanFragment.search(mTo, mFrom,
                                mEtStart.getText().toString(),
                                mEtEnd.getText().toString());
                        break;
                    case R.id.rb_route_bus:
                        mBusRoutePlanFragment.search(mTo, mFrom,
                                mEtStart.getText().toString(),
                                mEtEnd.getText().toString());
                        break;
                    case R.id.rb_route_walk:
                        mWalkRoutePlanFragment.search(mTo, mFrom,
                                mEtStart.getText().toString(),
                                mEtEnd.getText().toString());
                        break;
                    case R.id.rb_route_ride:
                        mRideRoutePlanFragment.search(mTo, mFrom,
                                mEtStart.getText().toString(),
                                mEtEnd.getText().toString());
                        break;
                }

            }
        });

        // Enters input mode for the start. The field is made visible before setText, so its
        // watcher runs for that text: it searches when the text is non-empty and shows the history
        // when empty. The history is then set in the list, but a search reply arriving later
        // replaces it.
        mTvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvStart.setVisibility(View.GONE);
                mTvEnd.setVisibility(View.GONE);
                mEtStart.setVisibility(View.VISIBLE);
                mEtStart.setText(mTvStart.getText().toString());
                // Copies the end field's text back into its label so the two views agree while
                // editing.
                mTvEnd.setText(mEtEnd.getText().toString());
                mEtEnd.setVisibility(View.VISIBLE);
                // The focus flags are set before requestFocus, which does nothing on a view that
                // cannot take focus.
                mEtStart.setFocusable(true);
                mEtStart.setFocusableInTouchMode(true);
                mEtStart.requestFocus();
                mEtStart.selectAll();
                showKeyboard(mEtStart);
                mLvSearchResult.setVisibility(View.VISIBLE);
                mAdapter.setData(mPoiSearchHistory);
                // The clear-history link appears only when the adapter holds items. For example, 0
                // items gives GONE and 2 items gives VISIBLE.
                mTvClearHistory.setVisibility
                        (mAdapter.getCount() <= 0 ? View.GONE : View.VISIBLE);
                mWalkRoutePlanFragment.hideSheet();
            }
        });

        // Input mode for the destination. Both edit texts are visible before the start text is
        // set, so the start watcher runs a search for the start text. The end text is not
        // rewritten, so the end watcher does not fire here.
        mTvEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvStart.setVisibility(View.GONE);
                mTvEnd.setVisibility(View.GONE);
                mEtStart.setVisibility(View.VISIBLE);
                mEtEnd.setVisibility(View.VISIBLE);
                mEtStart.setText(mTvStart.getText().toString());
                mTvEnd.setText(mEtEnd.getText().toString());
                mEtEnd.setFocusable(true);
                mEtEnd.setFocusableInTouchMode(true);
                mEtEnd.requestFocus();
                mEtEnd.selectAll();
                showKeyboard(mEtEnd);
                mAdapter.setData(mPoiSearchHistory);
                mTvClearHistory.setVisibility
                        (mAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                mLvSearchResult.setVisibility(View.VISIBLE);
                mWalkRoutePlanFragment.hideSheet();
            }
        });

        mEtStart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reacts only while the field is visible, so text written after the field is
                // hidden (as the swap button does) starts no search. Empty text shows the history;
                // any other text starts a place search for it.
                if (mEtStart.getVisibility() == View.VISIBLE) {
                    mCurInput = 0;
                    if (TextUtils.isEmpty(mEtStart.getText().toString())) {
                        mAdapter.setData(mPoiSearchHistory);
                        mTvClearHistory.setVisibility
                                (mAdapter.getCount() <= 0 ? View.GONE : View.VISIBLE);
                    } else {
                        doSearchQuery(mEtStart.getText().toString());
                    }
                }
            }
        });

        mEtEnd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the start watcher, for the destination field. It also sets
                // mCurInput to 1.
                if (mEtEnd.getVisibility() == View.VISIBLE) {
                    mCurInput = 1;
                    if (TextUtils.isEmpty(mEtEnd.getText().toString())) {
                        mAdapter.setData(mPoiSearchHistory);
                        mTvClearHistory.setVisibility
                                (mAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                    } else {
                        doSearchQuery(mEtEnd.getText().toString());
                    }
                }
            }
        });

        // Back first closes the search list and returns to label mode. Only a press made while the
        // list is hidden finishes the activity.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLvSearchResult.getVisibility() == View.VISIBLE) {
                    mLvSearchResult.setVisibility(View.GONE);
                    mWalkRoutePlanFragment.showSheet();
                    mTvStart.setVisibility(View.VISIBLE);
                    mTvEnd.setVisibility(View.VISIBLE);
                    mEtStart.setVisibility(View.GONE);
                    mEtEnd.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        });

        // Assigned here, after the listeners above that read it. Those listeners run only on later
        // user events, by which time the field is set.
        mRgRouteType = (RadioGroup) findViewById(R.id.rg_route_type);
        mRgRouteType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Hides all four fragments, then shows the one for the new id and re-runs its
                // search with the current points and texts. commitAllowingStateLoss commits even
                // after state has been saved, at the cost of the change not being kept if the
                // activity is restored.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(mBusRoutePlanFragment);
                transaction.hide(mDriveRoutePlanFragment);
                transaction.hide(mRideRoutePlanFragment);
                transaction.hide(mWalkRoutePlanFragment);
                switch (i) {
                    case R.id.rb_route_driver:
                        transaction.show(mDriveRoutePlanFragment);
                        mDriveRoutePlanFragment.search(mTo, mFrom,
                                mEtStart.getText().toString(),
                                mEtEnd.getText().toString());
                        break;
                    case R.id.rb_route_bus:
                        transaction.show(mBusRoutePlanFragment);
                        mBusRoutePlanFragment.search(mTo, mFrom,
                                mEtStart.getText().toString(),
                                mEtEnd.getText().toString());
                        break;
                    case R.id.rb_route_walk:
                        transaction.show(mWalkRoutePlanFragment);
                        mWalkRoutePlanFragment.search(mTo, mFrom,
                                mEtStart.getText().toString(),
                                mEtEnd.getText().toString());
                        break;
                    case R.id.rb_route_ride:
                        transaction.show(mRideRoutePlanFragment);
                        mRideRoutePlanFragment.search(mTo, mFrom,
                                mEtStart.getText().toString(),
                                mEtEnd.getText().toString());
                        break;
                }
                transaction.commitAllowingStateLoss();
            }
        });
        // Swap. The edit texts are hidden first so their watchers start no search when their text
        // is rewritten below. Labels, edit texts and mFrom/mTo are all exchanged, then the checked
        // mode searches again.
        findViewById(R.id.iv_switch_position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLvSearchResult.setVisibility(View.GONE);
                mWalkRoutePlanFragment.showSheet();
                mTvStart.setVisibility(View.VISIBLE);
                mTvEnd.setVisibility(View.VISIBLE);
                mEtStart.setVisibility(View.GONE);
                mEtEnd.setVisibility(View.GONE);
                // Example: labels A to B become B to A, and the edit texts are then copied from
                // the swapped labels.
                String temp = mTvStart.getText().toString();
                mTvStart.setText(mTvEnd.getText().toString());
                mTvEnd.setText(temp);
                mEtStart.setText(mTvStart.getText().toString());
                mEtEnd.setText(mTvEnd.getText().toString());
                PoiItem tempPoiItem = mFrom;
                mFrom = mTo;
                mTo = tempPoiItem;
                switch (mRgRouteType.getCheckedRadioButtonId()) {
                    case R.id.rb_route_driver:
                        mDriveRoutePlanFragment.search(mTo, mFrom,
                                mEtStart.getText().toString(),
                                mEtEnd.getText().toString());
                        break;
                    case R.id.rb_route_bus:
                        mBusRoutePlanFragment.search(mTo, mFrom,
                                mEtStart.getText().toString(),
                                mEtEnd.getText().toString());
                        break;
                    case R.id.rb_route_walk:
                        mWalkRoutePlanFragment.search(mTo, mFrom,
                                mEtStart.getText().toString(),
                                mEtEnd.getText().toString());
                        break;
                    case R.id.rb_route_ride:
                        mRideRoutePlanFragment.search(mTo, mFrom,
                                mEtStart.getText().toString(),
                                mEtEnd.getText().toString());
                        break;
                }
            }
        });

        // Fragments are created last, after the listeners that use them. All four go into one
        // container, and only the bus fragment is left visible, matching the bus default chosen in
        // initData.
        mBusRoutePlanFragment = new BusRoutePlanFragment();
        mDriveRoutePlanFragment = new DriveRoutePlanFragment();
        mRideRoutePlanFragment = new RideRoutePlanFragment();
        mWalkRoutePlanFragment = new WalkRoutePlanFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.layout_fragment_container, mBusRoutePlanFragment);
        fragmentTransaction.add(R.id.layout_fragment_container, mDriveRoutePlanFragment);
        fragmentTransaction.hide(mDriveRoutePlanFragment);
        fragmentTransaction.add(R.id.layout_fragment_container, mRideRoutePlanFragment);
        fragmentTransaction.hide(mRideRoutePlanFragment);
        fragmentTransaction.add(R.id.layout_fragment_container, mWalkRoutePlanFragment);
        fragmentTransaction.hide(mWalkRoutePlanFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void initData() {
        mPoiSearchHistory = new ArrayList<>();
        // Reads the cached history JSON. Gson returns null when nothing was stored, and the next
        // check replaces that with an empty list.
        mPoiSearchHistory = new Gson().fromJson(ACache.get(this)
                .getAsString("poi_search_history"), new TypeToken<List<PoiItem>>
                () {
        }.getType());
        if (mPoiSearchHistory == null) {
            mPoiSearchHistory = new ArrayList<>();
        }
        // A destination from the caller fills the end field and label. Without one, mTo stays
        // null.
        mTo = getIntent().getParcelableExtra("to");
        if (mTo != null) {
            mEtEnd.setText(mTo.getTitle());
            mTvEnd.setText(mTo.getTitle());
        }
        mFrom = getIntent().getParcelableExtra("from");
        // With no from extra, the origin defaults to the current location, whose title matches the
        // text preset on the start views in initView.
        if (mFrom == null) {
            mFrom = new PoiItem(
                    "我的位置",
                    new LatLonPoint(App.getApplication().getLocation().getLatitude(),
                            App.getApplication().getLocation().getLongitude()),
                    "",
                    "");
        } else {
            mEtStart.setText(mFrom.getTitle());
            mTvStart.setText(mFrom.getTitle());
        }
        // The type extra picks the mode. Missing (-1) or 1 checks bus at once. 2, 3 and 4 check
        // drive, ride and walk after a 500 ms post. Any other value checks nothing and leaves the
        // bus fragment visible from initView.
        if (getIntent().getIntExtra("type", -1) == -1) {
            mRgRouteType.check(R.id.rb_route_bus);
        } else if (getIntent().getIntExtra("type", -1) == 1) {
            mRgRouteType.check(R.id.rb_route_bus);
        } else if (getIntent().getIntExtra("type", -1) == 2) {
            mRgRouteType.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRgRouteType.check(R.id.rb_route_driver);
                }
            }, 500);
        } else if (getIntent().getIntExtra("type", -1) == 3) {
            mRgRouteType.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRgRouteType.check(R.id.rb_route_ride);
                }
            }, 500);
        } else if (getIntent().getIntExtra("type", -1) == 4) {
            mRgRouteType.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRgRouteType.check(R.id.rb_route_walk);
                }
            }, 500);
        }
    }

    /**
     * 按关键字在当前城市搜索POI
     */
    protected void doSearchQuery(String key) {
        // Searches in the city of the current location, or in a fixed fallback city when no
        // location exists. It asks for one page of up to 30 results, starting at page 0.
        keyWord = key;
        query = new PoiSearch.Query(keyWord, "", App.getApplication()
                .getLocation() == null ? "北京" : App.getApplication().getLocation().getCity());
        query.setPageSize(30);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页
        // Creates a new PoiSearch per call, and its reply comes back through onPoiSearched. Each
        // keystroke replaces query, so a reply is shown only if its query equals the latest one.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Proceeds only for result code 1000 with a non-null result and query. Any other outcome
        // leaves the screen unchanged.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Drops replies to an earlier query that no longer equals the current one.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    poiResult.getSearchSuggestionCitys();
                    List<PoiItem> poiItems = new ArrayList<>();
                    if (poiItems != null && poiItems.size() > 0) {
                        poiItems.clear();
                    }
                    poiItems = poiResult.getPois();
                    // An empty page leaves the list as it was, so the previous results or history
                    // stay on screen.
                    if (poiItems.size() > 0) {
                        mAdapter.setData(poiItems);
                        mTvClearHistory.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
