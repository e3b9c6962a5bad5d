/*
 * Drives an expandable list whose groups are vehicle series and whose children are the models of
 * each series. Group and child rows inflate the same layout and share one holder type.
 * getGroupView shows the layout_group part with the series name and an arrow matching the expanded
 * state, while getChildView shows the layout_content part with the model name. setSelectPosition
 * stores a single child index and redraws. The highlight is matched on child position alone, so
 * the same index is highlighted in every expanded group. Counts are read straight from groupData,
 * which must not be null.
 */
package com.fentalix.sirui.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.brivino.sirui.model.entity.portal.VehicleModel;
import com.brivino.sirui.model.entity.portal.VehicleSerial;

import java.util.List;

/**
 * 车型列表适配器
 * 
 */
public class VehicleSerialAdapter extends BaseExpandableListAdapter{

	// 定义Context
	private Context mContext;
	private List<VehicleSerial> groupData;
	/**
	 * -1 means no child is highlighted at first, since child positions start at 0.
	 */
	private int selPosition = -1;

	public VehicleSerialAdapter(Context context, List<VehicleSerial> childData) {
		this.groupData = childData;
		this.mContext = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes into the group's model list, so a position outside either list throws
		// IndexOutOfBoundsException.
		VehicleModel vehicleModel = groupData.get(groupPosition)
				.getVehicleModel().get(childPosition);
		return vehicleModel;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child reports id 0, and hasStableIds returns false, so the list does not rely on
		// these ids.
		return 0;
	}

	public void setSelectPosition(int position) {
		this.selPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		VehicleSerial serial = groupData.get(groupPosition);
		VehicleModel vehiclemodel = serial.getVehicleModel()
				.get(childPosition);

		ExpandableGroupHolder viewHolder = null;
		// 没有取到
		if (convertView == null) {
			viewHolder = new ExpandableGroupHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_vehiclemodel, null);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			
			viewHolder.layout_content = (ViewGroup) convertView.findViewById(R.id.layout_content);
			viewHolder.layout_group = (ViewGroup) convertView.findViewById(R.id.layout_group);
			
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			
			convertView.setTag(viewHolder); // 将Holder存储到convertView中

		} else {
			viewHolder = (ExpandableGroupHolder) convertView.getTag();
		}
		// Both parts of the shared layout are set on each call, so this row shows only the model
		// part whatever this view displayed before.
		viewHolder.layout_group.setVisibility(View.GONE);
		viewHolder.layout_content.setVisibility(View.VISIBLE);
		viewHolder.tvTitle.setText(vehiclemodel.getVehiclename());

		// Only the child index is compared: with selPosition 2, the third model of every expanded
		// series is highlighted.
		if (childPosition == selPosition) {
			// The background is set in both branches, because a recycled row may keep the
			// highlight from an earlier position.
			convertView.setBackgroundResource(R.color.list_selected_color2);
		} else {
			convertView.setBackgroundResource(R.color.white);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupData.get(groupPosition).getVehicleModel().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The group id is simply its position in groupData.
		return groupPosition;
	}

	/**
	 * Child rows use tvTitle, and group rows use tvLetter and icon; layout_content and
	 * layout_group switch which part of the shared layout is visible.
	 */
	class ExpandableGroupHolder {
		TextView tvTitle;
		TextView tvLetter;
		ViewGroup layout_content;
		ViewGroup layout_group;
		ImageView icon;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ExpandableGroupHolder viewHolder = null;
		
		if (convertView == null) {
			viewHolder = new ExpandableGroupHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_vehiclemodel, null);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			
			viewHolder.layout_content = (ViewGroup) convertView.findViewById(R.id.layout_content);
			viewHolder.layout_group = (ViewGroup) convertView.findViewById(R.id.layout_group);
			
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			
			convertView.setTag(viewHolder); // 将Holder存储到convertView中

		} else {
			viewHolder = (ExpandableGroupHolder) convertView.getTag();
		}
		
		viewHolder.layout_group.setVisibility(View.VISIBLE);
		viewHolder.layout_content.setVisibility(View.GONE);
		
		String title = groupData.get(groupPosition).getSeriesname();
		
		viewHolder.tvLetter.setText(title);
		
		// The icon shows the down arrow while the group is open and the side arrow while it is
		// closed.
		if (isExpanded) {// true is Expand
			viewHolder.icon.setBackgroundResource(R.drawable.icon_down);
		} else {
			viewHolder.icon.setBackgroundResource(R.drawable.icon_arrow);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the expandable list report clicks on child rows.
		return true;
	}
}
