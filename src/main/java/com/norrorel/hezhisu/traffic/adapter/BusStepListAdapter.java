/*
 * Lists the legs of a public-transit route plan built from AMap BusStep objects, using two row
 * layouts. getItemViewType picks the metro layout when the first bus line's type matches the metro
 * label; otherwise, including steps with no bus line, it picks the bus layout. Each row fills in
 * the departure and arrival stations, the line name cut before its first '(', a direction taken
 * from after '-', the pass-station count with a duration, and a walk section when the step's walk
 * is 10 m or more. Rows also look at their neighbours: same-type legs with no real walk between
 * them join into one continuous bar, hide the repeated departure station and show the transfer
 * label.
 */
package com.norrorel.hezhisu.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.route.BusStep;
import com.norrorel.hezhisu.traffic.R;

import java.util.List;

public class BusStepListAdapter extends BaseAdapter {
	private Context mContext;
	private List<BusStep> mBusSteps;
	private BusViewHolder mBusHolder;
	private MetroViewHolder mMetroHolder;
	/**
	 * BaseAdapter needs view types in the range 0 to getViewTypeCount()-1, so these constants must
	 * stay 0 and 1 with a count of 2.
	 */
	private final int VIEW_TYPE_COUNT = 2;
	private final int VIEW_TYPE_BUS = 0;
	private final int VIEW_TYPE_METRO = 1;

	public BusStepListAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<BusStep> steps) {
		mBusSteps = steps;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBusSteps == null ? 0 : mBusSteps.size();
	}

	@Override
	public BusStep getItem(int position) {
		return mBusSteps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type is taken before recycling. ListView hands back a convertView of the same type,
		// so the tag cast below matches the holder class.
		int type = getItemViewType(position);
		if (convertView ==  null) {
			switch (type) {
				case VIEW_TYPE_BUS:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_bus_step_item_bus, null);
					mBusHolder = new BusViewHolder();

					mBusHolder.mTvDepartureStation = (TextView) convertView.findViewById(R.id.tv_departure_station);
					mBusHolder.mTvWalkDistance = (TextView) convertView.findViewById(R.id.tv_walk_distance);
					mBusHolder.mTvArrival = (TextView) convertView.findViewById(R.id.tv_arrival_station);
					mBusHolder.mTvBusLineName = (TextView) convertView.findViewById(R.id.tv_bus_line_name);
					mBusHolder.mTvBusDirection = (TextView) convertView.findViewById(R.id.tv_bus_direction);
					mBusHolder.mTvPassStationNum = (TextView) convertView.findViewById(R.id.tv_pass_station_num);
					mBusHolder.mLayoutBus = (LinearLayout) convertView.findViewById(R.id.layout_bus);
					mBusHolder.mLayoutWalk = (LinearLayout) convertView.findViewById(R.id.layout_walk);
					mBusHolder.mViewMetroDivider = convertView.findViewById(R.id.view_metro_divider);
					mBusHolder.mIvBar = (ImageView) convertView.findViewById(R.id.iv_bar);
					mBusHolder.mTvSwitchTransfer = (TextView) convertView.findViewById(R.id.tv_switch_transfer);
					convertView.setTag(mBusHolder);
					break;
				case VIEW_TYPE_METRO:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_bus_step_item_metro, null);
					mMetroHolder = new MetroViewHolder();
					mMetroHolder.mTvDepartureStation = (TextView) convertView.findViewById(R.id.tv_departure_station);
					mMetroHolder.mTvWalkDistance = (TextView) convertView.findViewById(R.id.tv_walk_distance);
					mMetroHolder.mTvArrival = (TextView) convertView.findViewById(R.id.tv_arrival_station);
					mMetroHolder.mTvBusLineName = (TextView) convertView.findViewById(R.id.tv_bus_line_name);
					mMetroHolder.mTvBusDirection = (TextView) convertView.findViewById(R.id.tv_bus_direction);
					mMetroHolder.mTvPassStationNum = (TextView) convertView.findViewById(R.id.tv_pass_station_num);
					mMetroHolder.mLayoutMetro = (LinearLayout) convertView.findViewById(R.id.layout_metro);
					mMetroHolder.mLayoutWalk = (LinearLayout) convertView.findViewById(R.id.layout_walk);
					mMetroHolder.mViewMetroDivider = convertView.findViewById(R.id.view_metro_divider);
					mMetroHolder.mIvBar = (ImageView) convertView.findViewById(R.id.iv_bar);
					mMetroHolder.mTvSwitchTransfer = (TextView) convertView.findViewById(R.id.tv_switch_transfer);
					convertView.setTag(mMetroHolder);
					break;
			}
		} else {
			switch (type) {
				case VIEW_TYPE_BUS:
					mBusHolder = (BusViewHolder) convertView.getTag();
					break;
				case VIEW_TYPE_METRO:
					mMetroHolder = (MetroViewHolder) convertView.getTag();
					break;
			}
		}
		switch (type) {
			case VIEW_TYPE_BUS:
				if (getItem(position).getBusLines() != null && getItem(position).getBusLines().size() != 0) {
					// start is the index just after the first '-'. If there is no '-', indexOf
					// returns -1 and start becomes 0. Example with "X(P-Q)": '-' is at 3, start is
					// 4, and substring(4, 5) gives "Q", dropping the final character.
					int start = getItem(position).getBusLines().get(0).getBusLineName().indexOf("-") + 1;
					/**
					 * 此处去掉括号
					 */
					String end = getItem(position).getBusLines().get(0).getBusLineName().substring(start,
							getItem(position).getBusLines().get(0).getBusLineName().length() - 1);
					mBusHolder.mLayoutBus.setVisibility(View.VISIBLE);
					mBusHolder.mTvDepartureStation.setText(getItem(position).getBusLines().get(0).getDepartureBusStation().getBusStationName());
					// split on '(' keeps the text before the first parenthesis, so "X(P-Q)" shows
					// as "X".
					mBusHolder.mTvBusLineName.setText(getItem(position).getBusLines().get(0).getBusLineName().split("\\(")[0]);
					mBusHolder.mTvArrival.setText(getItem(position).getBusLines().get(0).getArrivalBusStation().getBusStationName());
					// The duration is passed to getTimeStr as seconds after a cast to long, which
					// drops any fraction.
					mBusHolder.mTvPassStationNum.setText(getItem(position).getBusLines().get(0).getPassStationNum()
							+ "站（" + getTimeStr((long) getItem(position).getBusLines().get(0).getDuration()) + "）");
					if (getItem(position).getBusLines().get(0).getPassStations() != null
							&&getItem(position).getBusLines().get(0).getPassStations().size() != 0) {
						// The first pass station is shown as the next stop. If there are no pass
						// stations, only the direction is shown.
						mBusHolder.mTvBusDirection.setText("开往" + end + "方向 （下一站：" + getItem(position).getBusLines().get(0).getPassStations().get(0).getBusStationName() + "）");
					} else {
						mBusHolder.mTvBusDirection.setText("开往" + end + "方向");
					}
					// This row becomes the top of a joined bar when the next row is also a bus leg
					// and that next step has no walk, or a walk under 10 m. This is the same
					// threshold that hides the walk section below. When both neighbours qualify,
					// this branch wins, because the bus layout has no middle bar.
					if (position < getCount() - 1 && getItemViewType(position + 1) == VIEW_TYPE_BUS
							&& (getItem(position + 1).getWalk() == null || getItem(position + 1).getWalk().getDistance() < 10)) {
						mBusHolder.mIvBar.setImageResource(R.drawable.route_blue_bar_top);
						mBusHolder.mTvDepartureStation.setVisibility(View.VISIBLE);
						mBusHolder.mViewMetroDivider.setVisibility(View.VISIBLE);
					} else if (position > 0 && getItemViewType(position - 1) == VIEW_TYPE_BUS
							&& (getItem(position).getWalk() == null || getItem(position).getWalk().getDistance() < 10)) {
						// This row is the bottom of a joined bar: the previous row is a bus leg
						// and this step has no walk of 10 m or more. The departure station is made
						// INVISIBLE so its space is kept while the text is hidden.
						mBusHolder.mViewMetroDivider.setVisibility(View.GONE);
						mBusHolder.mTvDepartureStation.setVisibility(View.INVISIBLE);
						mBusHolder.mIvBar.setImageResource(R.drawable.route_blue_bar_bottom);
						mBusHolder.mTvSwitchTransfer.setVisibility(View.VISIBLE);
					} else {
						// A standalone leg resets every view the other branches change, so a
						// recycled row does not keep a joined-bar look.
						mBusHolder.mViewMetroDivider.setVisibility(View.VISIBLE);
						mBusHolder.mTvDepartureStation.setVisibility(View.VISIBLE);
						mBusHolder.mTvSwitchTransfer.setVisibility(View.GONE);
						mBusHolder.mIvBar.setImageResource(R.drawable.route_blue_bar);
					}
				} else {
					// A step without bus lines shows only its walk section.
					mBusHolder.mLayoutBus.setVisibility(View.GONE);
				}
				// The section shows when the step's walk distance is at least 10 m. The displayed
				// metres are recomputed as the straight-line distance between the walk's origin
				// and destination.
				if (getItem(position).getWalk() != null && !(getItem(position).getWalk().getDistance() < 10)) {
					mBusHolder.mLayoutWalk.setVisibility(View.VISIBLE);
					LatLng startLatLng = new LatLng(getItem(position).getWalk().getOrigin().getLatitude(), getItem(position).getWalk().getOrigin().getLongitude());
					LatLng endLatLng = new LatLng(getItem(position).getWalk().getDestination().getLatitude(), getItem(position).getWalk().getDestination().getLongitude());
					int distance = (int) AMapUtils.calculateLineDistance(startLatLng, endLatLng);
					// Integer division at 80 m per minute: 250 m gives 3 minutes. Under 80 m the
					// result is 0, and the minute part is left out.
					int minute = distance / 80;
					if (minute == 0) {
						mBusHolder.mTvWalkDistance.setText("步行" + distance + "米");
					} else {
						mBusHolder.mTvWalkDistance.setText("步行" + distance + "米（" + minute + "分钟）");
					}
				} else {
					mBusHolder.mLayoutWalk.setVisibility(View.GONE);
				}
				// This runs last, so the transfer label always follows the departure station's
				// visibility. That also covers the top-bar branch, which never sets the label
				// itself.
				if (mBusHolder.mTvDepartureStation.getVisibility() == View.VISIBLE) {
					mBusHolder.mTvSwitchTransfer.setVisibility(View.GONE);
				} else {
					mBusHolder.mTvSwitchTransfer.setVisibility(View.VISIBLE);
				}
				break;
			case VIEW_TYPE_METRO:
				if (getItem(position).getBusLines() != null && getItem(position).getBusLines().size() != 0) {
					int start = getItem(position).getBusLines().get(0).getBusLineName().indexOf("-") + 1;
					/**
					 * 此处去掉括号
					 */
					String end = getItem(position).getBusLines().get(0).getBusLineName().substring(start,
							getItem(position).getBusLines().get(0).getBusLineName().length() - 1);
					mMetroHolder.mLayoutMetro.setVisibility(View.VISIBLE);
					mMetroHolder.mTvDepartureStation.setText(getItem(position).getBusLines().get(0).getDepartureBusStation().getBusStationName());
					mMetroHolder.mTvBusLineName.setText(getItem(position).getBusLines().get(0).getBusLineName().split("\\(")[0]);
					mMetroHolder.mTvArrival.setText(getItem(position).getBusLines().get(0).getArrivalBusStation().getBusStationName());
					mMetroHolder.mTvPassStationNum.setText(getItem(position).getBusLines().get(0).getPassStationNum()
							+ "站（" + getTimeStr((long) getItem(position).getBusLines().get(0).getDuration()) + "）");
					if (getItem(position).getBusLines().get(0).getPassStations() != null
							&&getItem(position).getBusLines().get(0).getPassStations().size() != 0) {
						mMetroHolder.mTvBusDirection.setText("开往" + end + "方向 （下一站：" + getItem(position).getBusLines().get(0).getPassStations().get(0).getBusStationName() + "）");
					} else {
						mMetroHolder.mTvBusDirection.setText("开往" + end + "方向");
					}
					// This is a default purple bar. Every branch below replaces it.
					mMetroHolder.mIvBar.setImageResource(R.drawable.route_purple_bar);
					if (position < getCount() - 1 && getItemViewType(position + 1) == VIEW_TYPE_METRO
							&& (getItem(position + 1).getWalk() == null || getItem(position + 1).getWalk().getDistance() < 10)) {
						mMetroHolder.mIvBar.setImageResource(R.drawable.route_purple_bar_top);
						mMetroHolder.mTvDepartureStation.setVisibility(View.VISIBLE);
						mMetroHolder.mViewMetroDivider.setVisibility(View.VISIBLE);
					} else if (position > 0 && getItemViewType(position - 1) == VIEW_TYPE_METRO
							&& (getItem(position).getWalk() == null || getItem(position).getWalk().getDistance() < 10)) {
						mMetroHolder.mViewMetroDivider.setVisibility(View.GONE);
						mMetroHolder.mTvDepartureStation.setVisibility(View.INVISIBLE);
						mMetroHolder.mIvBar.setImageResource(R.drawable.route_purple_bar_bottom);
						mMetroHolder.mTvSwitchTransfer.setVisibility(View.VISIBLE);
					} else {
						mMetroHolder.mViewMetroDivider.setVisibility(View.VISIBLE);
						mMetroHolder.mTvDepartureStation.setVisibility(View.VISIBLE);
						mMetroHolder.mTvSwitchTransfer.setVisibility(View.GONE);
						mMetroHolder.mIvBar.setImageResource(R.drawable.route_purple_bar);
					}
					// This runs after the branches above. When both neighbours are joined metro
					// legs, the top-bar result from the first branch is replaced with a middle
					// bar, and the departure station is hidden.
					if (position > 0 && getItemViewType(position - 1) == VIEW_TYPE_METRO
							&& (getItem(position).getWalk() == null || getItem(position).getWalk().getDistance() < 10)
							&& position < getCount() - 1 && getItemViewType(position + 1) == VIEW_TYPE_METRO
							&& (getItem(position + 1).getWalk() == null || getItem(position + 1).getWalk().getDistance() < 10)
							) {
						mMetroHolder.mIvBar.setImageResource(R.drawable.route_purple_bar_middle);
						mMetroHolder.mViewMetroDivider.setVisibility(View.GONE);
						mMetroHolder.mTvDepartureStation.setVisibility(View.INVISIBLE);
						mMetroHolder.mTvSwitchTransfer.setVisibility(View.VISIBLE);
					}
				} else {
					// A metro-type row always has a bus line, so this branch is reached only if
					// the list changes under the adapter.
					mMetroHolder.mLayoutMetro.setVisibility(View.GONE);
				}
				// The walk handling matches the bus layout: a straight-line distance, then minutes
				// at 80 m per minute.
				if (getItem(position).getWalk() != null && !(getItem(position).getWalk().getDistance() < 10)) {
					mMetroHolder.mLayoutWalk.setVisibility(View.VISIBLE);
					LatLng startLatLng = new LatLng(getItem(position).getWalk().getOrigin().getLatitude(), getItem(position).getWalk().getOrigin().getLongitude());
					LatLng endLatLng = new LatLng(getItem(position).getWalk().getDestination().getLatitude(), getItem(position).getWalk().getDestination().getLongitude());
					int distance = (int) AMapUtils.calculateLineDistance(startLatLng, endLatLng);
					int minute = distance / 80;
					if (minute == 0) {
						mMetroHolder.mTvWalkDistance.setText("步行" + distance + "米");
					} else {
						mMetroHolder.mTvWalkDistance.setText("步行" + distance + "米（" + minute + "分钟）");
					}
				} else {
					mMetroHolder.mLayoutWalk.setVisibility(View.GONE);
				}
				if (mMetroHolder.mTvDepartureStation.getVisibility() == View.VISIBLE) {
					mMetroHolder.mTvSwitchTransfer.setVisibility(View.GONE);
				} else {
					mMetroHolder.mTvSwitchTransfer.setVisibility(View.VISIBLE);
				}
				break;
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// A null or empty bus-line list gives the bus type. Only the first line's type string
		// decides the metro layout.
		return getItem(position).getBusLines() != null && getItem(position).getBusLines().size() != 0 ?
				getItem(position).getBusLines().get(0).getBusLineType().equals("地铁线路")
				? VIEW_TYPE_METRO
				: VIEW_TYPE_BUS
				: VIEW_TYPE_BUS;
	}


	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	/**
	 * 根据秒换算成多少小时多少分种多少秒
	 */
	private String getTimeStr(long second) {
		// Below 60 the time is shown as seconds. Below 3600 it is whole minutes, truncated. From
		// 3600 up it is hours plus the remaining minutes, with seconds dropped: 3725 gives 1 hour
		// and (3725-3600)/60 = 2 minutes.
		String timeStr = null;
		if (second < 60) {
			timeStr = second + "秒";
		} else if (second >= 60 && second < 3600) {
			timeStr = second / 60 + "分钟";
		} else if (second >= 3600) {
			long h = second / (60 * 60);//小时用秒整除3600
			long m = (second - 3600 * h) / 60;//除去小时后剩下的分钟数
			timeStr = h + "小时" + m + "分钟";
		} else {
			timeStr = "";
		}
		return timeStr;
	}

	/**
	 * The fields mirror MetroViewHolder except for the leg block. The tag of each row holds the
	 * holder class matching its view type.
	 */
	public class BusViewHolder {
		public TextView mTvDepartureStation;
		public TextView mTvBusLineName;
		public TextView mTvArrival;
		public TextView mTvBusDirection;
		public TextView mTvPassStationNum;
		public TextView mTvWalkDistance;
		public LinearLayout mLayoutBus;
		public LinearLayout mLayoutWalk;
		public View mViewMetroDivider;
		public ImageView mIvBar;
		public TextView mTvSwitchTransfer;
	}

	public class MetroViewHolder {
		public TextView mTvDepartureStation;
		public TextView mTvBusLineName;
		public TextView mTvArrival;
		public TextView mTvBusDirection;
		public TextView mTvPassStationNum;
		public TextView mTvWalkDistance;
		public LinearLayout mLayoutMetro;
		public LinearLayout mLayoutWalk;
		public View mViewMetroDivider;
		public ImageView mIvBar;
		public TextView mTvSwitchTransfer;
	}

}
