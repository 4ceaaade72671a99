/*
 * A compound view that shows one walking route: total time and distance, then a list of steps with
 * a header row (start position and first heading) and a footer row (end position). Every
 * constructor calls init once to inflate the layout and wire the views. render then fills the
 * labels and hands the path's steps to the adapter. The helper methods turn seconds and metres
 * into Chinese unit strings.
 */
package com.norrorel.hezhisu.traffic.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.WalkPath;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.adapter.WalkStepListAdapter;

/**
 * 步行路线详情
 *
 */
public class WalkRouteDetailView extends LinearLayout {

    private ListView mLvWalkStep;
    private TextView mTvOrientation;
    private TextView mTvTotalUseTime;
    private TextView mTvTotalDistance;
    private TextView mTvStartPosition;
    private TextView mTvEndPosition;
    private WalkStepListAdapter mAdapter;
    private View mHeader;
    private View mFooter;

    public WalkRouteDetailView(Context context) {
        super(context);
        init(context);
    }

    public WalkRouteDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WalkRouteDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_walk_route_detail, this, true);
        mTvTotalUseTime = (TextView) findViewById(R.id.tv_total_use_time);
        mTvTotalDistance = (TextView) findViewById(R.id.tv_total_distance);
        mLvWalkStep = (ListView) findViewById(R.id.lv_walk_step);

        mAdapter = new WalkStepListAdapter(context);
        mLvWalkStep.setAdapter(mAdapter);

        // The header and footer are inflated with no parent and kept in fields, so render can
        // later set the start, orientation and end text inside them.
        mHeader = LayoutInflater.from(context).inflate(R.layout.layout_walk_step_header, null);
        mTvStartPosition = (TextView) mHeader.findViewById(R.id.tv_start_position);
        mTvOrientation = (TextView) mHeader.findViewById(R.id.tv_orientation);

        mFooter = LayoutInflater.from(context).inflate(R.layout.layout_walk_step_footer,null);
        mTvEndPosition = (TextView) mFooter.findViewById(R.id.tv_end_position);

        mLvWalkStep.addHeaderView(mHeader);
        mLvWalkStep.addFooterView(mFooter);
    }

    public void render(WalkPath path, String startPosition, String endPosition){
        mTvTotalUseTime.setText(getTimeStr(path.getDuration()));
        mTvTotalDistance.setText(getDistanceStr(path.getDistance()));
        mTvStartPosition.setText(startPosition);
        mTvEndPosition.setText(endPosition);
        // Reads the first step, so the path needs at least one step. An empty step list makes
        // get(0) throw IndexOutOfBoundsException.
        mTvOrientation.setText("向" + path.getSteps().get(0).getOrientation() + "出发");
        mAdapter.setData(path.getSteps());
    }


    /**
     * Leftover seconds past whole minutes are dropped. For example, 3725 gives hour 1 and minute
     * (3725 - 3600) / 60 = 2, so the result is "1小时2分钟". Negative input falls into the first
     * branch.
     */
    private String getTimeStr(long second){
        String str = "";
        if (second < 60){
            str = second + "秒";
        } else if (second >= 60 && second < 60 * 60){
            long minute = second / 60;
            str = minute + "分钟";
        } else if (second >= 60 * 60){
            long hour = second / 3600;
            long minute = (second - hour * 3600) / 60;
            str = hour + "小时" + minute + "分钟";
        }
        return str;
    }

    /**
     * Distances up to 1000 are cut to whole metres, so 999.7 gives "999米". Larger ones become
     * kilometres with one decimal, so 2346 gives "2.3公里". String.format uses the default locale,
     * so the decimal separator can vary.
     */
    private String getDistanceStr(float distance){
        String str = "";
        if (distance <= 1000){
            str = (int)distance + "米";
        } else{
            float km = distance / 1000;
            str = String.format("%.1f", km) + "公里";
        }
        return str;
    }


    /**
     * 监听路线改变的接口
     */
    public interface OnPathChangedListener{
        void onChanged(int position);
    }
}
