/*
 * Feeds an ExpandableListView two levels of purchase records, held as maps of strings. Each group
 * row shows one record's month, day, time and type, and its children show the buyer, place and
 * account. The children of group i are child list i, so both lists must keep the same length and
 * order. The lists are held by reference, so caller changes appear after notifyDataSetChanged. Row
 * views are recycled through convertView and refilled on every call.
 */
package com.welvatra.sytu.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.welvatra.sytu.R;

import java.util.HashMap;
import java.util.List;

/**
 * 购电历史记录适配器
 */
public class HistoryRecordAdapter extends BaseExpandableListAdapter {
	private LayoutInflater layoutInflater;
	
	/**
	 * 关于组别: maps with "recordMonth", "recordDay", "recordTime" and "recordType"
	 */
	private List<HashMap<String,Object>> m_groupList;
	
	/**
	 * 关于子项: child list i belongs to group i; maps with "rechargePerson", "rechargePlace" and
	 * "rechargeCount"
	 */
	private List<List<HashMap<String,Object>>> m_childList;
	
	//构造函数
	public HistoryRecordAdapter(Context context,
			List<HashMap<String,Object>> groupList,
			List<List<HashMap<String,Object>>> childList){
		this.layoutInflater = LayoutInflater.from(context);
		this.m_groupList = groupList;
		this.m_childList = childList;
	}

	@Override
	public int getGroupCount() {
		return m_groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws IndexOutOfBoundsException when there are fewer child lists than groups.
		return m_childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return m_groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return m_childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are only positions, which is why hasStableIds reports false: one id can name
		// different records once the lists change.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in every group, so they are unique only within a group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	// 绘制组的外观：月、日、时间和充值方式
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(null == convertView){
			// Inflating with the parent and false takes layout params from the parent without
			// attaching the view; a recycled view is used as it is.
			convertView = layoutInflater.inflate(R.layout.app_history_record_group_item_layout, parent, false);
		}
		// Values are cast to String, so a map holding another type throws ClassCastException; a
		// missing key gives null, which setText shows as empty.
		HashMap<String,Object> mapObject = m_groupList.get(groupPosition);
		
		((TextView) convertView.findViewById(R.id.textViewMonth)).setText((String) mapObject.get("recordMonth"));
		((TextView) convertView.findViewById(R.id.textViewDay)).setText((String) mapObject.get("recordDay"));
		((TextView) convertView.findViewById(R.id.textViewRechargeTime)).setText((String) mapObject.get("recordTime"));
		((TextView) convertView.findViewById(R.id.textViewRechargeType)).setText((String) mapObject.get("recordType"));
		return convertView;
	}

	// 绘制子项的外观：购电人、购电地点和购电账号
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(null == convertView){
			convertView = layoutInflater.inflate(R.layout.app_history_record_child_item_layout, parent, false);
		}
		// Here a missing value is concatenated, so it appears as the label followed by "null",
		// e.g. 购电人：null.
		HashMap<String,Object> mapObject = m_childList.get(groupPosition).get(childPosition);
		
		((TextView) convertView.findViewById(R.id.textViewRechargePerson)).setText("购电人：" + (String) mapObject.get("rechargePerson"));
		((TextView) convertView.findViewById(R.id.textViewRechargePlace)).setText("购电地点：" + (String) mapObject.get("rechargePlace"));
		((TextView) convertView.findViewById(R.id.textViewRechargeCount)).setText("购电账号：" + (String) mapObject.get("rechargeCount"));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows report themselves selectable so that clicks on them are delivered.
		return true;
	}
}
