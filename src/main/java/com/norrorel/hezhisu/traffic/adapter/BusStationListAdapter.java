/*
 * Renders a bus line's stops as a vertical route diagram: each row has the stop name, connector
 * lines above and below, a circle icon and an optional note. Callers call setTargetStation and
 * then setData. setData finds the target stop's index and steps back by the stop count to pick the
 * row where the vehicle is. getView shows the target row in red with the extra text in full-width
 * parentheses, shows the vehicle row in blue with a solid circle and the current-position note,
 * and shows every other row in grey with the note hidden.
 */
package com.norrorel.hezhisu.traffic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.bean.BusStationEntity;

import java.util.List;

public class BusStationListAdapter extends BaseAdapter {
	private Context mContext;
	private ViewHolder mHolder;
	private List<BusStationEntity> mBusStationList;
	/**
	 * Row marked as the vehicle position; -1 marks none. The value can also come out negative when
	 * the stop count is larger than the target's index, and then no row matches it either.
	 */
	private int mCurStopIndex = -1;
	private String mTargetStation;
	private String mExtra;
	private int mStopNum;

	public BusStationListAdapter(Context context) {
		mContext = context;
	}

	public void setTargetStation(String targetStation, String extra, int stop) {
		mTargetStation = targetStation;
		mExtra = extra;
		mStopNum = stop;
	}

	public void setData(List<BusStationEntity> stationList, int upDown) {
		mBusStationList = stationList;
		BusStationEntity entity = new BusStationEntity();
		entity.stopName = mTargetStation;
		// The lookup relies on BusStationEntity's equals matching by stopName, so setTargetStation
		// must run before setData. If the target is not found or mStopNum is not positive, no row
		// gets the vehicle marker.
		mCurStopIndex = -1;
		int index = mBusStationList.indexOf(entity);
		// Worked example: the target is at index 7 and mStopNum is 3, so index 4 gets the vehicle
		// marker, three rows above the target.
		if (index > -1 && mStopNum > 0) {
			mCurStopIndex = index - mStopNum;
		}
		// Forces rows to redraw so the new list and the recomputed vehicle row show together.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields an empty list view, so getView is never asked for a row before
		// setData runs.
		return mBusStationList == null ? 0 : mBusStationList.size();
	}

	@Override
	public BusStationEntity getItem(int position) {
		return mBusStationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView ==  null) {
			// A null parent means the item root's layout params are not resolved against the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_bus_station_item, null);
			mHolder = new ViewHolder();
			mHolder.mTvStationName = (TextView) convertView.findViewById(R.id.tv_station_name);
			mHolder.mViewTopLine = convertView.findViewById(R.id.view_top_line);
			mHolder.mViewBottomLine = convertView.findViewById(R.id.view_bottom_line);
			mHolder.mIvMiddleCircle = (ImageView) convertView.findViewById(R.id.iv_middle_circle);
			mHolder.mTvExtra = (TextView) convertView.findViewById(R.id.tv_station_extra);
			// The holder is stored on the row so recycled rows skip the findViewById lookups.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.mTvStationName.setText(getItem(position).stopName);
		// Both connectors are reset to VISIBLE first, because a recycled row may still carry
		// INVISIBLE from an earlier first or last position.
		mHolder.mViewTopLine.setVisibility(View.VISIBLE);
		mHolder.mViewBottomLine.setVisibility(View.VISIBLE);
		if (position == 0) {
			// INVISIBLE rather than GONE keeps the line's space, so the circles stay aligned. With
			// a single row, both lines are hidden.
			mHolder.mViewTopLine.setVisibility(View.INVISIBLE);
		}
		if (position == getCount() - 1) {
			mHolder.mViewBottomLine.setVisibility(View.INVISIBLE);
		}
		if (getItem(position).stopName.equals(mTargetStation)) {
			mHolder.mTvExtra.setVisibility(View.VISIBLE);
			mHolder.mTvExtra.setTextColor(mContext.getResources().getColor(R.color.red));
			mHolder.mTvStationName.setTextColor(mContext.getResources().getColor(R.color.red));
			// An empty extra, or the literal text "null", clears the note so no empty parentheses
			// appear.
			if (!TextUtils.isEmpty(mExtra) && !mExtra.equals("null")) {
				mHolder.mTvExtra.setText("（" + mExtra + "）");
			} else {
				mHolder.mTvExtra.setText("");
			}
			mHolder.mIvMiddleCircle.setImageResource(R.drawable.icon_blue_circle);
		} else {
			mHolder.mTvStationName.setTextColor(mContext.getResources().getColor(R.color.color_66));
			// The target check above wins over this one. Because mStopNum must be positive, the
			// vehicle row is never the target row.
			if (mCurStopIndex == position) {
				mHolder.mTvExtra.setVisibility(View.VISIBLE);
				mHolder.mTvExtra.setTextColor(mContext.getResources().getColor(R.color.blue));
				mHolder.mTvStationName.setTextColor(mContext.getResources().getColor(R.color.blue));
				mHolder.mIvMiddleCircle.setImageResource(R.drawable.icon_blue_circle_solid);
				mHolder.mTvExtra.setText("（车辆当前位置）");
			} else {
				// GONE collapses the note. A recycled row that last showed the target or vehicle
				// note drops it here.
				mHolder.mTvExtra.setVisibility(View.GONE);
				mHolder.mTvStationName.setTextColor(mContext.getResources().getColor(R.color.color_66));
				mHolder.mIvMiddleCircle.setImageResource(R.drawable.icon_blue_circle);
			}

		}
		return convertView;
	}

	public class ViewHolder {
		public TextView mTvStationName;
		public View mViewTopLine;
		public View mViewBottomLine;
		public ImageView mIvMiddleCircle;
		public TextView mTvExtra;
	}

}
