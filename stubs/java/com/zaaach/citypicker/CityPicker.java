// Stand-in for the city picker entry point: show() adds a CityPickerDialogFragment (tag TAG) to the
// fragment manager that was set, synchronously.
package com.zaaach.citypicker;

import android.support.v4.app.FragmentManager;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.LocatedCity;

public class CityPicker {
    public static final String TAG = "CityPicker";

    private FragmentManager fragmentManager;
    private boolean animation;
    private LocatedCity locatedCity;
    private OnPickListener listener;

    /** A new builder for each picker. */
    public static CityPicker getInstance() {
        return new CityPicker();
    }

    public CityPicker setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public CityPicker enableAnimation(boolean enable) {
        animation = enable;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity city) {
        locatedCity = city;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        CityPickerDialogFragment dialog = new CityPickerDialogFragment();
        dialog.setup(locatedCity, listener, animation);
        dialog.showNow(fragmentManager, TAG);
    }
}
