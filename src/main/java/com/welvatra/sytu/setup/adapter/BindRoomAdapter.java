/*
 * Shows a room's details as a list with one line per row. Row 0 shows the apartment name, and row
 * 1 shows the number of members. Each row reads its own map from the given list, by position.
 */
package com.welvatra.sytu.setup.adapter;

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
 * 配置--房间绑定-房间信息适配器
 * */

public class BindRoomAdapter extends BaseAdapter 
{		
	private Context context;
	private LayoutInflater layoutInflater;
	
	private TextView m_bindRoomTextView; // 每条房间信息
	
	// 房间list
	private List<HashMap<String, Object>> m_roomList;
	
	/**
	 * The list is kept by reference, and every count and row is read from it.
	 */
	public BindRoomAdapter(Context context, List<HashMap<String, Object>> roomList)
	{
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		m_roomList = roomList;
	}
	
	
	
	@Override
	public int getCount()
	{
		return m_roomList.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return m_roomList.get(position);
	}
	
	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	/**
	 * 根据传进来的position，显示position对应的房间信息
	 * */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		
		if (m_roomList != null)
		{
			// This uses the same row layout and text view id as the person details list.
			view = layoutInflater.inflate(R.layout.app_roombind_main_item1_layout, null);
			
			m_bindRoomTextView = (TextView) view.findViewById(R.id.textViewRoomBindContent);
			
			HashMap<String, Object> map = m_roomList.get(position);
			
			switch (position)
			{
				// 显示房间名
				case 0:
				{
					String strRoomName = (String) map.get("roomName");
					// Reads "roomName" from the map at position 0.
					m_bindRoomTextView.setText("公寓名：" + strRoomName);
				}
				break;
				
				// 显示房间人数
				case 1:
				{
					// The value is kept as an Object, so string joining accepts an Integer or a
					// String; for example, 3 gives "当前成员：3人".
					Object personNum = map.get("personNum");
					m_bindRoomTextView.setText("当前成员：" + personNum + "人");
				}
				break;
				
				// Positions past 1 keep the layout's default text.
				default:
				break;
			}
		}
		
		return view;		
	}

}
