/*
 * Builds the map marker's whole info window in code each time it is requested, with no layout
 * resource.
 */
package com.norrorel.hezhisu.traffic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

/**
 * Info window of a map marker: its title over its snippet, each hidden when empty.
 */
public class CustomInfoWindowAdapter implements AMap.InfoWindowAdapter {
    private final Context mContext;

    public CustomInfoWindowAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // Converts 8 dp to pixels; at a density of 2.0, for example, this is 16 px on each side.
        int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // The title is dark grey and bold, and the snippet below is lighter; the colours are
        // opaque ARGB values.
        TextView title = line(layout, marker.getTitle(), 0xff333333);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        line(layout, marker.getSnippet(), 0xff666666);
        return layout;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null here, so the window comes entirely from getInfoWindow.
        return null;
    }

    private TextView line(LinearLayout parent, String text, int color) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextColor(color);
        // GONE hides the line and removes its space, so a marker with no snippet shows only its
        // title.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        parent.addView(textView);
        return textView;
    }
}
