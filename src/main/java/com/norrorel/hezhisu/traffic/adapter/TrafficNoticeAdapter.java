/*
 * Lists traffic notices in a list view, showing each NoticeEntity's title and creation time. A
 * divider under each row is hidden on the last row only. The backing list is replaced through
 * setData, and row views are cached in a ViewHolder kept as the view's tag.
 */
package com.norrorel.hezhisu.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.bean.NoticeEntity;

import java.util.List;

public class TrafficNoticeAdapter extends BaseAdapter {

    private ViewHolder mHolder;

    private Context mContext;
    private List<NoticeEntity> mNoticeList;

    public TrafficNoticeAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list reference and redraws. A null list shows no rows.
     */
    public void setData(List<NoticeEntity> noticeList) {
        this.mNoticeList = noticeList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNoticeList == null ? 0 : mNoticeList.size();
    }

    @Override
    public NoticeEntity getItem(int i) {
        return mNoticeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_traffic_notice_item, null);
            mHolder = new ViewHolder();
            mHolder.mTvNoticeContent = view.findViewById(R.id.tv_notice_content);
            mHolder.mTvTime = view.findViewById(R.id.tv_time);
            mHolder.mViewBottomLine = view.findViewById(R.id.view_bottom_line);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        mHolder.mTvNoticeContent.setText(this.getItem(i).infoTitle);
        mHolder.mTvTime.setText(this.getItem(i).createTime);
        // With three notices, rows 0 and 1 show the divider and row 2 hides it. Both states are
        // set on every bind because a recycled row may have been the last one before.
        mHolder.mViewBottomLine.setVisibility(i < getCount() - 1 ? View.VISIBLE : View.GONE);
        return view;
    }

    public class ViewHolder {
        public TextView mTvNoticeContent;
        public TextView mTvTime;
        public View mViewBottomLine;
    }
}
