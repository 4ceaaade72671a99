/*
 * Lists point-of-interest search results, each row showing the title, the address snippet and the
 * distance from the application's current location. Each row also has a route button. Pressing it
 * reports the row's position to an OnClickRoutePlanListener that the caller registers. getView
 * caches the row's views in a ViewHolder stored as the view's tag.
 */
package com.norrorel.hezhisu.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.norrorel.hezhisu.traffic.App;
import com.norrorel.hezhisu.traffic.R;

import java.text.DecimalFormat;
import java.util.List;

public class PoiItemListAdapter extends BaseAdapter {

    private ViewHolder mHolder;

    private Context mContext;
    private List<PoiItem> mPoiItems;

    /**
     * May stay null; the route button then does nothing. It is read when the button is pressed, so
     * setting it after rows are bound still takes effect.
     */
    private OnClickRoutePlanListener mListener;

    public PoiItemListAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<PoiItem> list) {
        this.mPoiItems = list;
        notifyDataSetChanged();
    }

    public void setOnClickRoutePlanListener(OnClickRoutePlanListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the position of the row whose route button was pressed. The caller can pass that
     * position to getItem to get the PoiItem.
     */
    public interface OnClickRoutePlanListener {
        void onClick(int index);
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_poi_item, null);
            mHolder = new ViewHolder();
            mHolder.mTvPoiTitle = view.findViewById(R.id.tv_poi_title);
            mHolder.mTvPoiAddress = view.findViewById(R.id.tv_poi_address);
            mHolder.mTvDistance = view.findViewById(R.id.tv_distance);
            mHolder.mIvRoute = view.findViewById(R.id.iv_route);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        mHolder.mTvPoiTitle.setText(this.getItem(i).getTitle());
        mHolder.mTvPoiAddress.setText(this.getItem(i).getSnippet());
        // With no current location the distance text is left untouched, so a recycled row keeps
        // the text of the item it showed before.
        if (App.getApplication().getLocation() != null) {
            LatLng org = new LatLng(App.getApplication().getLocation().getLatitude(), App.getApplication().getLocation().getLongitude());
            LatLng dest = new LatLng(this.getItem(i).getLatLonPoint().getLatitude(), this.getItem(i).getLatLonPoint().getLongitude());
            // Straight-line distance in meters. Below 1000 it is truncated to whole meters, so
            // 512.8 shows as 512. From 1000 up it is shown in kilometers with one decimal, so 2345
            // shows as "2.3".
            double distance = AMapUtils.calculateLineDistance(org, dest);
            if (distance < 1000) {
                mHolder.mTvDistance.setText("距您" + (int) distance + "米");
            } else {
                double mile = distance / 1000;
                DecimalFormat myformat = new DecimalFormat("0.0");
                String mileStr = myformat.format(mile);
                mHolder.mTvDistance.setText("距您" + mileStr + "公里");
            }
        }
        // A new listener is attached on every bind so that a recycled row reports its current
        // position i, not the position it had when it was first inflated.
        mHolder.mIvRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(i);
                }
            }
        });
        return view;
    }

    public class ViewHolder {

        TextView mTvPoiTitle;
        TextView mTvPoiAddress;
        TextView mTvDistance;
        ImageView mIvRoute;
    }
}
