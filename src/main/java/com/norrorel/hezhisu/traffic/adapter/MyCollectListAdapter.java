/*
 * Shows saved routes in a list view. Each CollectEntity row gets an icon chosen by its type.
 * Entries of type -1 are shown as a single name with a caption. Every other type shows start and
 * end names with an arrow, plus the straight-line distance between the two stored coordinates. As
 * in the other adapters, getView caches the row's views in a ViewHolder kept as the view's tag.
 */
package com.norrorel.hezhisu.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.bean.CollectEntity;

import java.text.DecimalFormat;
import java.util.List;

public class MyCollectListAdapter extends BaseAdapter {

    private ViewHolder mHolder;

    private Context mContext;
    private List<CollectEntity> mCollectList;


    public MyCollectListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list object itself, so a later call to clear() empties that same list.
     */
    public void setData(List<CollectEntity> list) {
        this.mCollectList = list;
        notifyDataSetChanged();
    }

    /**
     * Empties the stored list in place, which also empties the list the caller passed to setData.
     * It does nothing when no list was ever set, and getCount then already returns 0.
     */
    public void clear() {
        if (mCollectList != null) {
            mCollectList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mCollectList == null ? 0 : mCollectList.size();
    }

    @Override
    public CollectEntity getItem(int i) {
        return mCollectList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_my_collect_item, null);
            mHolder = new ViewHolder();
            mHolder.mIvArrow = view.findViewById(R.id.iv_arrow);
            mHolder.mIvCollectType = view.findViewById(R.id.iv_collect_type);
            mHolder.mTvStartName = view.findViewById(R.id.tv_start_name);
            mHolder.mTvStopName = view.findViewById(R.id.tv_end_name);
            mHolder.mTvExtra = view.findViewById(R.id.tv_collect_extra);
            mHolder.mTvBus = view.findViewById(R.id.tv_bus_name);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        // Types 1 to 4 each map to their own icon. Any other type, including -1, falls back to the
        // same icon as type 1.
        if (this.getItem(i).type == 1) {
            mHolder.mIvCollectType.setImageResource(R.drawable.icon_collect_bus);
        } else if (this.getItem(i).type == 2) {
            mHolder.mIvCollectType.setImageResource(R.drawable.icon_collect_drive);
        } else if (this.getItem(i).type == 3) {
            mHolder.mIvCollectType.setImageResource(R.drawable.icon_collect_ride);
        } else if (this.getItem(i).type == 4) {
            mHolder.mIvCollectType.setImageResource(R.drawable.icon_collect_walk);
        } else {
            mHolder.mIvCollectType.setImageResource(R.drawable.icon_collect_bus);
        }
        // For type -1 the start, arrow and end views are hidden. startName fills the separate bus
        // name view and endName becomes the caption. Each visibility is set explicitly because a
        // recycled row may still carry the other layout.
        if (this.getItem(i).type == -1) {
            mHolder.mIvArrow.setVisibility(View.GONE);
            mHolder.mTvStopName.setVisibility(View.GONE);
            mHolder.mTvStartName.setVisibility(View.GONE);
            mHolder.mTvExtra.setText(this.getItem(i).endName);
            mHolder.mTvBus.setVisibility(View.VISIBLE);
            mHolder.mTvBus.setText(this.getItem(i).startName);
        } else {
            // Undoes every visibility change the type -1 branch may have left on a recycled row
            // before filling in the route names.
            mHolder.mTvBus.setVisibility(View.GONE);
            mHolder.mTvStartName.setVisibility(View.VISIBLE);
            mHolder.mIvArrow.setVisibility(View.VISIBLE);
            mHolder.mTvStopName.setVisibility(View.VISIBLE);
            mHolder.mTvStartName.setText(this.getItem(i).startName);
            mHolder.mTvStopName.setText(this.getItem(i).endName);
            // Straight-line distance in meters between the start and end coordinates, not the
            // length of any travelled route.
            float distance = AMapUtils.calculateLineDistance(new LatLng(this.getItem(i).startLat, this.getItem(i).startLng), new LatLng(this.getItem(i).endLat, this.getItem(i).endLng));
            // Under 1000 the meters are truncated, so 999.9 shows as 999 meters. Otherwise the
            // value is divided by 1000 and formatted with one decimal, so 1234 meters becomes
            // "1.2" kilometers.
            if (distance < 1000) {
                mHolder.mTvExtra.setText("全程：" + (int) distance + "米");
            } else {
                double mile = distance / 1000;
                DecimalFormat myformat = new DecimalFormat("0.0");
                String mileStr = myformat.format(mile);
                mHolder.mTvExtra.setText("全程：" + mileStr + "公里");
            }

        }
        return view;
    }

    public class ViewHolder {

        public ImageView mIvCollectType;
        public TextView mTvStartName;
        public ImageView mIvArrow;
        public TextView mTvStopName;
        public TextView mTvExtra;
        public TextView mTvBus;
    }
}
