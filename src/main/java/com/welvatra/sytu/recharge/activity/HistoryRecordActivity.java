/*
 * Builds a screen that shows recharge history as an expandable list, with a search button in a top
 * bar and the list in a main area, both inflated into containers supplied by BaseActivity.
 * onCreate must run initViews before anything touches the button or list view, and initListData
 * before the adapter is built. initListData fills two parallel lists, one header map per group and
 * one child list per group, so group i's details sit at index i of the child list. Tapping a group
 * row expands it.
 */
package com.welvatra.sytu.recharge.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.welvatra.sytu.R;
import com.welvatra.sytu.common.BaseActivity;
import com.welvatra.sytu.recharge.adapter.HistoryRecordAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryRecordActivity extends BaseActivity {

	private View m_historyRecordTopView;
	private View m_historyRecordMainView;
	
	private Button m_searchButton;
	private ExpandableListView m_historyRecordListView;
	/**
	 * Each map describes one group header through the keys recordMonth, recordDay, recordTime and
	 * recordType.
	 */
	private List<HashMap<String, Object>> m_historyGroupList;
	/**
	 * Runs parallel to the group list: entry i holds the rows shown under group i, so both lists
	 * need the same length.
	 */
	private List<List<HashMap<String, Object>>> m_historyChildList;
	private HistoryRecordAdapter m_historyRecordAdapter;
	
	private View.OnClickListener historyRecordClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews();
		initListData();
		
		m_historyRecordAdapter = new HistoryRecordAdapter(this, m_historyGroupList, m_historyChildList);
		
		m_historyRecordListView.setAdapter(m_historyRecordAdapter);
		// Passing null removes the default expand and collapse arrow drawn beside each group.
		m_historyRecordListView.setGroupIndicator(null);
		m_historyRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only expandGroup is called here, so a tap never collapses an open group.
				m_historyRecordListView.expandGroup(position);
			}
		});
		
		m_searchButton.setOnClickListener(historyRecordClickListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initViews(){
		// The same params serve both inflated views, giving full width and content height.
		AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		m_historyRecordTopView = getLayoutInflater().inflate(R.layout.app_history_record_top_layout, null);
		appTopView.addView(m_historyRecordTopView, layoutParam);
		
		setTitleText(" ");
		
		m_historyRecordMainView = getLayoutInflater().inflate(R.layout.app_history_record_main_layout, null);
		appMainView.addView(m_historyRecordMainView, layoutParam);
		
		m_searchButton = (Button)m_historyRecordTopView.findViewById(R.id.buttonHistoryRecordSearch);
		m_historyRecordListView = (ExpandableListView)m_historyRecordMainView.findViewById(R.id.listViewHistoryRecord);
	}
	
	private void initListData(){
		m_historyGroupList = new ArrayList<HashMap<String, Object>>();
		m_historyChildList = new ArrayList<List<HashMap<String, Object>>>();
		
		for(int i = 0; i < 10; i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The month label is i + 1 followed by the month character, so the ten groups run from
			// 1 to 10.
			map.put("recordMonth", (i + 1) + "月");
			map.put("recordDay", "01");
			map.put("recordTime", "15:33");
			map.put("recordType", "现金充值（操作员：程某）");
			
			m_historyGroupList.add(map);
		}
		
		// Each group gets its own list holding exactly one detail map, which keeps indices aligned
		// with the group list.
		for(int i = 0; i < 10; i++){
			List<HashMap<String, Object>> childList = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("rechargePerson", "王某");
			map.put("rechargePlace", "校园ATM机0532");
			map.put("rechargeCount", "工行12345678912345678900");
			
			childList.add(map);
			m_historyChildList.add(childList);
		}
	}
}
