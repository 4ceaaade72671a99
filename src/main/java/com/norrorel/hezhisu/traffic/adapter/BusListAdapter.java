/*
 * Binds a list of buses to rows that each show a route code, start and end stop names, and an
 * arrival line whose time and stop-count part is tinted. setData stores the caller's list by
 * reference, together with the target station name used in that line, so clear() empties the
 * caller's list as well.
 */
package com.norrorel.hezhisu.traffic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.bean.BusEntity;

import java.util.List;

public class BusListAdapter extends BaseAdapter {

    private Context mContext;
    private List<BusEntity> mBusList;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    private ViewHolder mHolder;
    private String mTargetStation;

    public BusListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<BusEntity> busList,String targetStation) {
        this.mBusList = busList;
        this.mTargetStation = targetStation;
        notifyDataSetChanged();
    }

    public void clear() {
        if (mBusList != null) {
            mBusList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mBusList == null ? 0 : mBusList.size();
    }

    @Override
    public BusEntity getItem(int position) {
        return mBusList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are all 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views are cached in a holder stored as the tag; recycled
        // rows fetch that holder instead of looking the views up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_bus_item, null);
            mHolder = new ViewHolder();
            mHolder.mTvStartStation = (TextView) convertView.findViewById(R.id.tv_start_station);
            mHolder.mTvEndStation = (TextView) convertView
                    .findViewById(R.id.tv_end_station);
            mHolder.mTvArriveExtra = (TextView) convertView
                    .findViewById(R.id.tv_arrive_extra);
            mHolder.mTvRouteCode = (TextView) convertView.findViewById(
                    R.id.tv_route_code);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.mTvRouteCode.setText(getItem(position).routeCode + "路");

        // dstStatTime is dereferenced here, so it must be non-null; when it equals the
        // out-of-service text, that text is shown alone.
        if (getItem(position).dstStatTime.equals("已停运")){
            mHolder.mTvArriveExtra.setText("已停运");
        }else {
            String stationsNum = "--";
            // The stop count falls back to "--" when it is empty or is the literal text "null".
            if (!TextUtils.isEmpty(getItem(position).dstStopNum) && !(getItem(position).dstStopNum.equals("null"))){
                stationsNum = getItem(position).dstStopNum;
            }
            String showStr = "将在" + getItem(position).dstStatTime + "/" + stationsNum
                    + "站后到达" +mTargetStation;
            SpannableString spannableString = new SpannableString(showStr);// 这个是要显示的字。
            int start = showStr.indexOf(getItem(position).dstStatTime + "/" + stationsNum);// 要显示颜色字的起始位置
            // The span runs one character past the time/count text so that the following 站 is
            // tinted too: with time "5分钟" and count "3", start is 2 and end is 2 + 5 + 1 = 8,
            // covering "5分钟/3站".
            int end = start + (getItem(position).dstStatTime + "/" + stationsNum).length()+1;// 结束位置
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#1296db"));
            spannableString.setSpan(colorSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHolder.mTvArriveExtra.setText(spannableString);
        }

        // Empty names are set to "" explicitly so that a recycled row does not keep the previous
        // bus's text.
        if (!TextUtils.isEmpty(getItem(position).stopNameStart)) {
            mHolder.mTvStartStation.setText(getItem(position).stopNameStart);
        } else {
            mHolder.mTvStartStation.setText("");
        }

        if (!TextUtils.isEmpty(getItem(position).stopNameEnd)) {
            mHolder.mTvEndStation.setText(getItem(position).stopNameEnd);
        } else {
            mHolder.mTvEndStation.setText("");
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView mTvRouteCode;
        public TextView mTvArriveExtra;
        public TextView mTvStartStation;
        public TextView mTvEndStation;
    }

}
