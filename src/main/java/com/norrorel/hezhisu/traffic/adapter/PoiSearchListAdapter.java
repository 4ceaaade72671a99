/*
 * Lists point-of-interest search suggestions in a list view: title, address snippet and, when the
 * application has a current location, the straight-line distance to it. Rows reuse their views
 * through a ViewHolder kept as the view's tag. The adapter has no click handling of its own.
 */
package com.norrorel.hezhisu.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.norrorel.hezhisu.traffic.App;
import com.norrorel.hezhisu.traffic.R;

import java.text.DecimalFormat;
import java.util.List;

public class PoiSearchListAdapter extends BaseAdapter {

    private ViewHolder mHolder;

    private Context mContext;
    private List<PoiItem> mPoiItems;

    public PoiSearchListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list reference and redraws. A null list shows no rows.
     */
    public void setData(List<PoiItem> list) {
        this.mPoiItems = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPoiItems == null ? 0 : mPoiItems.size();
    }

    @Override
    public PoiItem getItem(int i) {
        return mPoiItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_poi_search_item, null);
            mHolder = new ViewHolder();
            mHolder.mTvTitle = view.findViewById(R.id.tv_poi_title);
            mHolder.mTvAddress = view.findViewById(R.id.tv_poi_address);
            mHolder.mTvDistance = view.findViewById(R.id.tv_distance);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        mHolder.mTvTitle.setText(this.getItem(i).getTitle());
        mHolder.mTvAddress.setText(this.getItem(i).getSnippet());
        // The distance is only written when a location is known; otherwise a recycled row keeps
        // whatever distance text it showed before.
        if (App.getApplication().getLocation() != null) {
            LatLng org = new LatLng(App.getApplication().getLocation().getLatitude(), App.getApplication().getLocation().getLongitude());
            LatLng dest = new LatLng(this.getItem(i).getLatLonPoint().getLatitude(), this.getItem(i).getLatLonPoint().getLongitude());
            double distance = AMapUtils.calculateLineDistance(org, dest);
            // Values under 1000 meters are truncated to whole meters, so 87.6 shows as 87. Larger
            // values become kilometers with one decimal, so 15432 shows as "15.4".
            if (distance < 1000) {
                mHolder.mTvDistance.setText("距您" + (int) distance + "米");
            } else {
                double mile = distance / 1000;
                DecimalFormat myformat = new DecimalFormat("0.0");
                String mileStr = myformat.format(mile);
                mHolder.mTvDistance.setText("距您" + mileStr + "公里");
            }
        }

        return view;
    }

    private class ViewHolder {

        TextView mTvTitle;
        TextView mTvAddress;
        TextView mTvDistance;
    }
}
