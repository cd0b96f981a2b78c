/*
 * Feeds a list view from a list of room maps, one row per map, each row showing the map's
 * "RoomName" string. The list is kept by reference, so the count, items and rows follow whatever
 * the caller's list holds when the view asks.
 */
package com.welvatra.sytu.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvatra.sytu.R;

import java.util.HashMap;
import java.util.List;

/**
 * @category com.welvatra.sytu.home.adapter
 * @description 房间信息适配器
 */

public class RoomPullAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater layoutInflater;
	private TextView m_roomNameTextView;
	private List<HashMap<String, Object>> m_roomPullList;
	public RoomPullAdapter(Context context,List<HashMap<String, Object>> roomPullList){
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		m_roomPullList=roomPullList;
	}
	@Override
	public int getCount() {
		return m_roomPullList.size();
	}

	@Override
	public Object getItem(int position) {
		return m_roomPullList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a row slot and not a particular room if
		// the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		if(m_roomPullList!=null){
			// convertView is not reused, so every call inflates a new row layout.
			view=layoutInflater.inflate(R.layout.app_home_room_pull_item_layout, null);
			m_roomNameTextView=(TextView) view.findViewById(R.id.textViewHomeRoomContent);
			HashMap<String, Object> roomHashMap=m_roomPullList.get(position);
			// The cast throws ClassCastException if "RoomName" holds a value that is not a String.
			m_roomNameTextView.setText((String) roomHashMap.get("RoomName"));
		}
		return view;
	}

}
