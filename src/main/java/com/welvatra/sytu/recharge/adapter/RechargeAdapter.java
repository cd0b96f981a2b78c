/*
 * Feeds an ExpandableListView of recharge records from two parallel lists: a list of group maps,
 * and a child list that holds, for each group position, that group's list of child maps. Each
 * group map's "iFlag" picks the row layout. A value of 1 gives a one-line year divider showing
 * "rechargeYear"; any other value gives a record row with month, day, time, money and an expand
 * arrow. The view methods cast map values directly, so each key must hold the cast type (Integer,
 * String or Float). Views found while binding are kept in fields that each later call overwrites.
 */
package com.welvatra.sytu.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatra.sytu.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 购电历史账单记录适配器
 */
public class RechargeAdapter extends BaseExpandableListAdapter {
	//关于上下文
	private Context context;
	/**
	 * Built once in the constructor from the given context and shared by the group and child view
	 * methods.
	 */
	private LayoutInflater layoutInflater;
	
	/**
	 * 关于组别
	 */
	private List<HashMap<String,Object>> m_groupList;
	
	/**
	 * Background container of the last bound record row. It is null-checked before use because
	 * findViewById returns null when the inflated layout lacks that id.
	 */
	private RelativeLayout m_groupRelativeLayout;
	
	/**
	 * These fields hold only the views of the most recent getGroupView call, not one set per row.
	 */
	private TextView m_rechargeYearTextView;
	private TextView m_rechargeMonthTextView;
	private TextView m_rechargeDayTextView;
	private TextView m_rechargeTimeTextView;
	private TextView m_rechargeMoneyTextView;
	private ImageButton m_pullListImageButton;
	
	//构造函数
	public RechargeAdapter(Context context,
			List<HashMap<String,Object>> groupList,
			List<List<HashMap<String,Object>>> childList){
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		// The lists are stored by reference, so later changes to them are read on the next call
		// into the adapter.
		this.m_groupList = groupList;
		// Must hold one entry per group, in the same order and including year-divider groups,
		// because getChildrenCount and getChild index it by group position.
		this.m_childList = childList;
	}
	
	/**
	 * 关于子项
	 */
	private List<List<HashMap<String,Object>>> m_childList;
	/**
	 * Like the group fields, these hold the views of the latest getChildView call only.
	 */
	private TextView m_rechargeTypeTextView;
	private TextView m_rechargePlaceTextView;
	private TextView m_rechargePersonTextView;
	private TextView m_rechargeCountTextView;
	private TextView m_rechargeCotentTextView;

	// 重写getGroupCount()方法，返回值：组的数量
	@Override
	public int getGroupCount() {
		// The count includes year-divider groups as well as record groups.
		return m_groupList.size();
	}

	// 重写getChildrenCount(int groupPosition)方法，返回指定组的子项数量
	// groupPosition：组的位置
	@Override
	public int getChildrenCount(int groupPosition) {
		// For example, a group whose inner list holds two record maps reports 2.
		return m_childList.get(groupPosition).size();
	}

	// 重写getGroup(int groupPosition)方法，返回指定组
	// groupPosition：组的位置
	@Override
	public Object getGroup(int groupPosition) {
		return m_groupList.get(groupPosition);
	}

	// 重写getChild(int groupPosition,int childPosition)方法，返回指定子项
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return m_childList.get(groupPosition).get(childPosition);
	}

	// 重写getGroupId(int groupPosition)方法，返回指定组id
	@Override
	public long getGroupId(int groupPosition) {
		// Ids are simply positions, so child ids repeat across groups; hasStableIds returning
		// false keeps the list from relying on them across data changes.
		return groupPosition;
	}

	// 重写getChildId(int groupPosition,int childPosition)方法，返回指定子项id
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// 重写hasStableIds()方法，返回false表示id不稳定
	@Override
	public boolean hasStableIds() {
		return false;
	}

	// 重写getGroupView(...)方法，绘制组的外观（即主选项的外观）
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		//如果没有加载数据
		if(null == m_groupList){
			return null;
		}
		
		//获取组
		HashMap<String,Object> mapObject = m_groupList.get(groupPosition);
		
		// The value must be an Integer; a missing key makes the unboxing throw a
		// NullPointerException.
		int iFlag = (Integer) mapObject.get("iFlag");
		
		if(null == convertView){
			//如果等于1则代表年份
			if(iFlag == 1){
				convertView = layoutInflater.inflate(R.layout.app_recharge_group_line_layout, null);
				// The view id records which layout was inflated, so a recycled view's kind can be
				// checked later.
				convertView.setId(iFlag);
			}else{
				convertView = layoutInflater.inflate(R.layout.app_recharge_main_group_layout, null);
				convertView.setId(iFlag);
			}
		}
		// A recycled view built for the other kind (for example, id 1 offered for a record group)
		// is replaced with a fresh inflation. Otherwise the lookups below would find none of the
		// expected views.
		if(convertView.getId() != iFlag){
			//如果等于1则代表年份
			if(iFlag == 1){
				convertView = layoutInflater.inflate(R.layout.app_recharge_group_line_layout, null);
				convertView.setId(iFlag);
			}else{
				convertView = layoutInflater.inflate(R.layout.app_recharge_main_group_layout, null);
				convertView.setId(iFlag);
			}
		}
		
		if(iFlag == 1){
			m_rechargeYearTextView = (TextView)convertView.findViewById(R.id.textViewRechargeRecordLine);
			int iYear = (Integer) mapObject.get("rechargeYear");
			// Concatenating with an empty string passes text, because setText(int) would instead
			// treat the number as a string resource id.
			m_rechargeYearTextView.setText(iYear+"");
		}else{
			m_rechargeMonthTextView = (TextView) convertView.findViewById(R.id.textViewRechargeMonth);
			m_rechargeDayTextView = (TextView) convertView.findViewById(R.id.textViewRechargeDay);
			m_rechargeTimeTextView = (TextView) convertView.findViewById(R.id.textViewRechargeTime);
			m_rechargeMoneyTextView = (TextView) convertView.findViewById(R.id.textViewRechargeMoney);
			m_groupRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.relativeRechargeGroupItem);
	
			m_rechargeMonthTextView.setText((String) mapObject.get("month"));
			m_rechargeDayTextView.setText((String) mapObject.get("day"));
			m_rechargeTimeTextView.setText((String) mapObject.get("time"));
			
			// "money" must be a Float, or the cast throws.
			float fRechargeMoney = (Float) mapObject.get("money");
			//金钱保留两位数
			DecimalFormat df = new DecimalFormat("0.00");
			// The pattern "0.00" always gives two decimals, so 12.5 becomes "12.50" and 3 becomes
			// "3.00".
			String strMoney = df.format(fRechargeMoney);
			
			m_rechargeMoneyTextView.setText("¥"+strMoney);
			
			m_pullListImageButton = (ImageButton) convertView.findViewById(R.id.imageRechargePullDown);
			// Both branches set the arrow and the background, so a recycled row never keeps the
			// other state's images.
			if(isExpanded){
				m_pullListImageButton.setBackgroundResource(R.drawable.recharge_up);
				if(null != m_groupRelativeLayout){
					m_groupRelativeLayout.setBackgroundResource(R.drawable.recharge_group_item2);
				}
				
			}else{
				m_pullListImageButton.setBackgroundResource(R.drawable.recharge_down);
				if(null != m_groupRelativeLayout){
					m_groupRelativeLayout.setBackgroundResource(R.drawable.recharge_group_item1);
				}
			}
		}

		return convertView;
	}

	// 重写getChildView(...)方法，绘制子项的外观（即下拉的内容）
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		//如果子项没有加载数据就返回
		if(null == m_childList){
			return null;
		}
		
		//获取子项信息
		HashMap<String,Object> mapObject = m_childList.get(groupPosition).get(childPosition);
		
		// Starts at 1 and keeps it when the cast or unboxing throws, so a child map with no
		// Integer "iFlag" takes the same path as flag 1.
		int iFlag = 1;
		try{
			iFlag = (Integer) mapObject.get("iFlag");
		}catch(Exception ex){
			
		}
		
		//如果等于1则代表年份
		if(iFlag == 1){
			// Children flagged 1 get no view.
			return  null;
		}else{
			if(null == convertView){
				convertView = layoutInflater.inflate(R.layout.app_recharge_main_child_layout, null);
			}
		}
		
		// Views are looked up on every call because convertView may be a recycled row.
		m_rechargeTypeTextView=(TextView) convertView.findViewById(R.id.textViewRechargeType);
		m_rechargePlaceTextView=(TextView) convertView.findViewById(R.id.textViewRechargePlace);
		m_rechargePersonTextView=(TextView) convertView.findViewById(R.id.textViewRechargePerson);
		m_rechargeCountTextView=(TextView) convertView.findViewById(R.id.textViewRechargeCount);
		m_rechargeCotentTextView=(TextView) convertView.findViewById(R.id.textViewRechargeCountContent);
		
		m_rechargeTypeTextView.setText((String)mapObject.get("rechargeType"));
		
		//如果是窗口售电
		if( ((String)mapObject.get("rechargeType")).equals("窗口售电")){
			
			m_rechargePersonTextView.setText("操作员："+(String)mapObject.get("rechargePerson"));
			m_rechargePlaceTextView.setVisibility(View.GONE);
			m_rechargeCountTextView.setVisibility(View.GONE);
			m_rechargeCotentTextView.setVisibility(View.GONE);
		
		}else{
			m_rechargeCotentTextView.setVisibility(View.GONE);
			
			m_rechargePersonTextView.setText("购电人："+(String)mapObject.get("rechargePerson"));
			m_rechargeCountTextView.setVisibility(View.GONE);
			m_rechargeCotentTextView.setVisibility(View.GONE);
			m_rechargePlaceTextView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	// 重写isChildSelectable(int groupPosition,int childPosition)方法，
	// 如果返回true就说明设置子项可以被选中
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is reported selectable.
		return true;
	}
}
