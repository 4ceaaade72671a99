/*
 * Lists the steps of a driving navigation route from AMapNaviStep objects. Each row shows the turn
 * icon, the road name of the step's first link, and the driving distance, followed by the
 * traffic-light count when it is not zero. Rows keep their views in a holder stored on the row
 * tag, and setData replaces the list and redraws.
 */
package com.norrorel.hezhisu.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.view.NextTurnTipView;
import com.norrorel.hezhisu.traffic.R;

import java.util.List;

public class DriveStepListAdapter extends BaseAdapter{
	private Context mContext;
	private ViewHolder mHolder;
	private List<AMapNaviStep> mSteps;

	public DriveStepListAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<AMapNaviStep> steps) {
		mSteps = steps;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mSteps == null ? 0 : mSteps.size();
	}

	@Override
	public AMapNaviStep getItem(int position) {
		return mSteps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView ==  null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_drive_step_item, null);
			mHolder = new ViewHolder();
			mHolder.mIvStepDirection = (NextTurnTipView) convertView.findViewById(R.id.iv_step_direction);
			mHolder.mTvRoadName = (TextView) convertView.findViewById(R.id.tv_road_name);
			mHolder.mTvDriveDistance = (TextView) convertView.findViewById(R.id.tv_drive_distance);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		String extra = null;
		// With zero traffic lights, only the driving distance is shown.
		if (getItem(position).getTrafficLightNumber() == 0) {
			extra = "行驶" + getDistanceStr(getItem(position).getLength());
		} else {
			extra = "行驶" + getDistanceStr(getItem(position).getLength()) + "  红绿灯" + getItem(position).getTrafficLightNumber() + "个";
		}
		mHolder.mTvDriveDistance.setText(extra);
		// The road name comes from the first link, so each step needs at least one link.
		mHolder.mTvRoadName.setText(getItem(position).getLinks().get(0).getRoadName());
		// The step's icon type is passed to NextTurnTipView, which draws the matching turn symbol.
		mHolder.mIvStepDirection.setIconType(getItem(position).getIconType());
		return convertView;
	}

	private String getDistanceStr(float distance) {
		String dis = null;
		// Up to and including 1000 the distance is truncated to whole metres, so 999.7 shows as
		// 999 and exactly 1000 still shows in metres. Above that it is kilometres to one decimal,
		// so 2340 gives "2.3". String.format uses the default locale, so the decimal separator
		// follows the device locale.
		if (distance <= 1000) {
			int distanceDisplay = (int) distance;
			dis = distanceDisplay + "米";
		} else {
			float kiloMeter = distance / 1000;
			dis = String.format("%.1f", kiloMeter) + "公里";
		}

		return dis;
	}

	public class ViewHolder {
		public NextTurnTipView mIvStepDirection;
		public TextView mTvDriveDistance;
		public TextView mTvRoadName;
	}
}
