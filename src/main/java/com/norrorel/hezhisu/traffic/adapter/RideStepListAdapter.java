/*
 * Lists the steps of a riding route as numbered rows. Each instruction is shown as styled text in
 * which the step's road name and action, where they appear in the instruction, are drawn in a
 * darker color at 1.2 times the size. Row views are inflated from the walk step layout and cached
 * in a ViewHolder kept as the view's tag.
 */
package com.norrorel.hezhisu.traffic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.RideStep;
import com.norrorel.hezhisu.traffic.R;

import java.util.List;

public class RideStepListAdapter extends BaseAdapter {

    private ViewHolder mHolder;

    private Context mContext;
    private List<RideStep> mSteps;


    public RideStepListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's step list reference and redraws. A null list shows no rows.
     */
    public void setData(List<RideStep> list) {
        this.mSteps = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSteps == null ? 0 : mSteps.size();
    }

    @Override
    public RideStep getItem(int i) {
        return mSteps.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_walk_step_item, null);
            mHolder = new ViewHolder();
            mHolder.mTvStepIndex = view.findViewById(R.id.tv_step_index);
            mHolder.mTvAction = view.findViewById(R.id.tv_action);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        // Numbers are one-based, so the step at position 0 is labeled "1".
        mHolder.mTvStepIndex.setText(String.valueOf(i + 1));
        // Styling is added to a SpannableString wrapping the plain instruction; the instruction
        // text itself is not changed.
        SpannableString instruction = new SpannableString(this.getItem(i).getInstruction());
        // Only the first occurrence of the road name is styled, and a name missing from the
        // instruction is skipped. A road name of length 4 found at index 2 covers characters 2 to
        // 5 (end index 6, exclusive).
        if (!TextUtils.isEmpty(this.getItem(i).getRoad()) && this.getItem(i).getInstruction().contains(this.getItem(i).getRoad())) {
            // Both spans of a pair cover the same character range. The color span uses
            // exclusive-exclusive flags, and the size span uses flags 0.
            instruction.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), this.getItem(i).getInstruction().indexOf(this.getItem(i).getRoad()), this.getItem(i).getInstruction().indexOf(this.getItem(i).getRoad()) + this.getItem(i).getRoad().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            instruction.setSpan(new RelativeSizeSpan(1.2f), this.getItem(i).getInstruction().indexOf(this.getItem(i).getRoad()), this.getItem(i).getInstruction().indexOf(this.getItem(i).getRoad()) + this.getItem(i).getRoad().length(), 0);
        }
        // Skipped when the step has no action text or the instruction lacks it. Like the road, the
        // action is located with indexOf on the instruction, first occurrence only.
        if (!TextUtils.isEmpty(this.getItem(i).getAction()) && this.getItem(i).getInstruction().contains(this.getItem(i).getAction())) {
            instruction.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), this.getItem(i).getInstruction().indexOf(this.getItem(i).getAction()), this.getItem(i).getInstruction().indexOf(this.getItem(i).getAction()) + this.getItem(i).getAction().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            instruction.setSpan(new RelativeSizeSpan(1.2f), this.getItem(i).getInstruction().indexOf(this.getItem(i).getAction()), this.getItem(i).getInstruction().indexOf(this.getItem(i).getAction()) + this.getItem(i).getAction().length(), 0);
        }
        // If neither the road nor the action matched, the instruction is shown without any
        // styling.
        mHolder.mTvAction.setText(instruction);
        return view;
    }

    public class ViewHolder {

        public TextView mTvStepIndex;
        public TextView mTvAction;
    }
}
