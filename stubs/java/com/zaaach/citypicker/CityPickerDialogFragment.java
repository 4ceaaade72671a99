// Stand-in for the city picker dialog: the located city (pick position 0) above a ListView of built-in cities;
// a click reports onPick(position, city) and dismisses. Found with findFragmentByTag(CityPicker.TAG).
package com.zaaach.citypicker;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocatedCity;

public class CityPickerDialogFragment extends DialogFragment {
    /**
     * A fixed list of twenty names stands in for the library's city data, which it reads from its
     * bundled database; there is no index bar or search.
     */
    private static final String[] CITIES = {"北京", "上海", "广州", "深圳", "惠州", "东莞", "杭州", "南京", "苏州",
            "成都", "重庆", "西安", "武汉", "长沙", "天津", "厦门", "青岛", "昆明", "海口", "哈尔滨"};

    private LocatedCity locatedCity;
    private OnPickListener listener;
    private boolean animation;
    private ListView listView;

    void setup(LocatedCity locatedCity, OnPickListener listener, boolean animation) {
        this.locatedCity = locatedCity;
        this.listener = listener;
        this.animation = animation;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle("选择城市");
        if (animation && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (locatedCity != null) {
            TextView located = new TextView(getContext());
            located.setText("当前定位：" + locatedCity.getName());
            located.setPadding(32, 24, 32, 24);
            // onLocate is never called here, unlike the library, which calls it when the user asks
            // to locate again.
            located.setOnClickListener(v -> pick(0, locatedCity));
            root.addView(located);
        }
        listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, CITIES));
        listView.setOnItemClickListener((parent, view, position, id) ->
                pick(position, new City(CITIES[position], null, null)));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /** The city list; row i is the i-th built-in city (performItemClick picks it). */
    public ListView getListView() {
        return listView;
    }

    private void pick(int position, City city) {
        if (listener != null) {
            listener.onPick(position, city);
        }
        dismissAllowingStateLoss();
    }
}
