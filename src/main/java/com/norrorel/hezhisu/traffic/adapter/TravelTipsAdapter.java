/*
 * Feeds a list view with travel notices. setData swaps in a new list and asks the view to redraw,
 * getCount and getItem read from that list, and getView builds or recycles one row per notice.
 * Each row shows the notice time, a type icon and label chosen from subjectTypeCode, and the
 * title.
 */
package com.norrorel.hezhisu.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.bean.NoticeEntity;

import java.util.List;

/**
 * 出行提示列表适配器
 */

public class TravelTipsAdapter extends BaseAdapter {

    /**
     * Held as given, not copied, and null until setData is called; getCount treats null as an
     * empty list.
     */
    private List<NoticeEntity> mNoticeList;
    private Context mContext;
    /**
     * Scratch slot shared by all calls; each getView call overwrites it with the holder of the row
     * being bound.
     */
    private ViewHolder mHolder;

    public TravelTipsAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<NoticeEntity> list) {
        this.mNoticeList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNoticeList == null ? 0 : mNoticeList.size();
    }

    @Override
    public NoticeEntity getItem(int position) {
        return mNoticeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list has no recycled view to offer. Its child views
        // are looked up once and stored in the tag, so later reuse skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_travel_tips, null);
            mHolder = new ViewHolder();
            mHolder.mIvTipsType = (ImageView) convertView.findViewById(R.id.iv_tips_type);
            mHolder.mTvTipsType = (TextView) convertView.findViewById(R.id.tv_tips_type);
            mHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            mHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.mTvTime.setText(getItem(position).createTime);
        // Only the exact string "1" selects the road works and maintenance icon and label; any
        // other code, null included, takes the major traffic event branch. Both branches set the
        // icon and the text so that a recycled row shows nothing left over from before.
        if ("1".equals(getItem(position).subjectTypeCode)) {
            mHolder.mIvTipsType.setImageResource(R.drawable.icon_tips);
            mHolder.mTvTipsType.setText("道路施工养护");
        } else {
            mHolder.mIvTipsType.setImageResource(R.drawable.icon_accident);
            mHolder.mTvTipsType.setText("重大交通事件");
        }
        mHolder.mTvTitle.setText(getItem(position).infoTitle);

        return convertView;
    }

    private class ViewHolder {
        private ImageView mIvTipsType;
        private TextView mTvTipsType;
        private TextView mTvTime;
        private TextView mTvTitle;
    }
}
