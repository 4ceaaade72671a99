/*
 * Lists notices in a list view, binding each NoticeEntity's title, creation time and source into a
 * row whose views are cached in a ViewHolder tag. setData replaces the backing list, and addData
 * appends to it for incremental loading. Both methods refresh the view.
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

import java.util.ArrayList;
import java.util.List;

public class NoticeListAdapter extends BaseAdapter {

    private ViewHolder mHolder;

    private Context mContext;
    /**
     * Starts as an empty list so addData can append before setData has ever been called.
     */
    private List<NoticeEntity> mNoticeList = new ArrayList<NoticeEntity>();

    public NoticeListAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<NoticeEntity> noticeList) {
        // Stores the caller's list object itself; any later addData call appends into that same
        // object.
        this.mNoticeList = noticeList;
        notifyDataSetChanged();
    }

    /**
     * Appends to whichever list is current. With 10 rows showing, adding a page of 10 gives
     * getCount 20, and the list view is then redrawn.
     */
    public void addData(List<NoticeEntity> noticeList) {
        this.mNoticeList.addAll(noticeList);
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
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_notice_list_item, null);
            mHolder = new ViewHolder();
            mHolder.mTvSource = view.findViewById(R.id.tv_notice_source);
            mHolder.mTvTime = view.findViewById(R.id.tv_time);
            mHolder.mTvTitle = view.findViewById(R.id.tv_notice_title);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        mHolder.mTvTitle.setText(this.getItem(i).infoTitle);
        mHolder.mTvTime.setText(this.getItem(i).createTime);
        mHolder.mTvSource.setText(this.getItem(i).infoSource);
        return view;
    }

    public class ViewHolder {

        public TextView mTvTitle;
        public TextView mTvSource;
        public TextView mTvTime;
    }
}
