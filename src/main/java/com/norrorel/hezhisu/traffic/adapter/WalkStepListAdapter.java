/*
 * Lists the steps of a walking route from the AMap route search library, one row per WalkStep,
 * each with a step number and the instruction text. Inside the instruction, the road name and the
 * action are each drawn darker and 1.2 times larger wherever they appear in it. setData replaces
 * the step list and triggers a redraw. getView recycles rows through a ViewHolder kept in the view
 * tag.
 */
package com.norrorel.hezhisu.traffic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.WalkStep;
import com.norrorel.hezhisu.traffic.R;

import java.util.List;

/**
 * 步行步骤列表适配器
 */

public class WalkStepListAdapter extends BaseAdapter {

    /**
     * Null until setData is called; getCount then returns 0.
     */
    private List<WalkStep> mSteps;
    private Context mContext;
    /**
     * Shared slot overwritten by every getView call.
     */
    private ViewHolder mHolder;

    public WalkStepListAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<WalkStep> data) {
        this.mSteps = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSteps == null ? 0 : mSteps.size();
    }

    @Override
    public WalkStep getItem(int position) {
        return mSteps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_walk_step_item, null);
            mHolder = new ViewHolder();
            mHolder.mTvStepIndex = (TextView) convertView.findViewById(R.id.tv_step_index);
            mHolder.mTvAction = (TextView) convertView.findViewById(R.id.tv_action);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Step numbers count from 1: position 0 shows "1" and position 4 shows "5".
        mHolder.mTvStepIndex.setText(String.valueOf(position + 1));
        SpannableString sp = new SpannableString(getItem(position).getInstruction());
        //突出显示道路名与动作
        if (!TextUtils.isEmpty(getItem(position).getRoad())
                && getItem(position).getInstruction().contains(getItem(position).getRoad())) {
            // indexOf finds the first match, so only the first occurrence of the road is styled.
            // For the instruction "Walk along Park Road 100 meters" with the road "Park Road", the
            // span runs from 11 up to 20, end excluded.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                    getItem(position).getInstruction().indexOf(getItem(position).getRoad()),
                    getItem(position).getInstruction().indexOf(getItem(position).getRoad()) + getItem(position).getRoad().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The size span covers the same range as the colour span, so the road is both darker
            // and larger.
            sp.setSpan(new RelativeSizeSpan(1.2f),
                    getItem(position).getInstruction().indexOf(getItem(position).getRoad()),
                    getItem(position).getInstruction().indexOf(getItem(position).getRoad()) + getItem(position).getRoad().length(),
                    0);
        }
        // Checked apart from the road, so both, one or neither part may be highlighted. For "Turn
        // left onto Park Road" with the action "Turn left", the spans cover 0 up to 9.
        if (!TextUtils.isEmpty(getItem(position).getAction())
                && getItem(position).getInstruction().contains(getItem(position).getAction())) {
            // The action gets the same darker, 1.2 times larger look; an empty or null road or
            // action, or one missing from the instruction, leaves that part plain.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                    getItem(position).getInstruction().indexOf(getItem(position).getAction()),
                    getItem(position).getInstruction().indexOf(getItem(position).getAction()) + getItem(position).getAction().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new RelativeSizeSpan(1.2f),
                    getItem(position).getInstruction().indexOf(getItem(position).getAction()),
                    getItem(position).getInstruction().indexOf(getItem(position).getAction()) + getItem(position).getAction().length(),
                    0);
        }
        // Passing the SpannableString keeps its spans, and every bind sets fresh text, so a
        // recycled row loses the styling of its previous step.
        mHolder.mTvAction.setText(sp);

        return convertView;
    }

    /**
     * Holds the two text views that are looked up once per inflated row.
     */
    public class ViewHolder {

        public TextView mTvStepIndex;
        public TextView mTvAction;

    }
}
