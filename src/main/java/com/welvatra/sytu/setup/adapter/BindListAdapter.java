/*
 * Shows the people of a room as a single-choice list and records the choice in a shared list that
 * other code can read. Both the row count and the row data come from the list of maps in the
 * RoomBindPersonData singleton. Each map gives the name under "roomPerson" and the chosen state
 * under "isCheck" as "1" or "0". Picking a row unchecks the row picked before, found in the
 * activity by view id. It then rewrites every map's "isCheck" so that only the picked row holds
 * "1".
 */
package com.welvatra.sytu.setup.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvatra.sytu.R;
import com.welvatra.sytu.common.RoomBindPersonData;
import com.welvatra.sytu.setup.activity.RoomBindActivity;

import java.util.HashMap;

/**
 * 配置-房间绑定-房间中人list适配器
 */

public class BindListAdapter extends BaseAdapter 
{
	/**
	 * Log tag used when a choice is recorded.
	 */
	private static final String TAG = "BindListAdapter";
	
	/**
	 * Holds the radio button of the last row built; each row's listener works from its own button
	 * argument, not from this field.
	 */
	private RadioButton m_bindSelectButton; // 选择绑定到房间中哪个人的单选项
	private TextView m_personNameTextView; // 每个绑定对象的名字

	// 当前选中项的id，-1表示未选中
	private int m_iCheckedId = -1;
	
	/**
	 * Stored but not read by the shown code; only the inflater made from it is used.
	 */
	private Context context;
	private LayoutInflater layoutInflater;
	// 调用该适配器的activity
	private RoomBindActivity m_roomBindActivity;
	
	/**
	 * The activity is kept so that the listener can look up an earlier row's radio button by its
	 * view id.
	 */
	public BindListAdapter(Context context, RoomBindActivity roomBindActivity)
	{
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		m_roomBindActivity = roomBindActivity;
	}
	
	@Override
	public int getCount() 
	{
		return RoomBindPersonData.getInstance().getBindPersonList().size();
	}

	@Override
	public Object getItem(int position) 
	{
		return RoomBindPersonData.getInstance().getBindPersonList().get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The row position is the id; the radio button ids below use the same numbers.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view = null;
		
		if (RoomBindPersonData.getInstance().getBindPersonList() != null)
		{
			// A new row is inflated on every call, so a fresh radio button with no listener yet is
			// checked below, and restoring its state fires nothing.
			view = layoutInflater.inflate(R.layout.app_roombind_main_item2_layout, null);
			
			m_personNameTextView = (TextView) view.findViewById(R.id.textViewRoomBindName);
			m_bindSelectButton = (RadioButton) view.findViewById(R.id.radioBindSelect);
			
			HashMap<String, Object> map = RoomBindPersonData.getInstance().getBindPersonList().get(position);
			
			String strPersonName = (String) map.get("roomPerson");
			
			m_personNameTextView.setText(strPersonName);
			
			// 用position作为单选项的id，便于之后查找
			m_bindSelectButton.setId(position);
			// A recreated row shows the selection stored in the list
			m_bindSelectButton.setChecked("1".equals(map.get("isCheck")));
			
			// The listener is attached after setChecked, so only later user changes reach it.
			m_bindSelectButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{		
				@Override
				public void onCheckedChanged(CompoundButton selectButton, boolean isChecked)
				{                   
					// Uncheck events are ignored, including the ones caused by unchecking the
					// previous row below.
					if(isChecked)
					{    		         
						// Before the first choice the id is -1, so there is nothing to uncheck.
						if (m_iCheckedId != -1)
						{
							RadioButton tempButton = (RadioButton) m_roomBindActivity.findViewById(m_iCheckedId);
							// The earlier row may no longer be on screen, so its button can be
							// missing; the shared list is still reset below.
							if (null != tempButton)
							{
								tempButton.setChecked(false);
							}
						}
						
						// The button id equals its row position, so this is also the index into
						// the shared list.
						m_iCheckedId = selectButton.getId();

						Log.i(TAG, "you choose is - -   " + isChecked + "   " + 
					         m_iCheckedId);  
						// 让list中该复选框对应的人被选中
						for (int i = 0; i < RoomBindPersonData.getInstance().getBindPersonList().size(); i++)
						{
							// Example: with four people and row 2 picked, the flags become "0",
							// "0", "1", "0".
							if (i == m_iCheckedId)
							{
								RoomBindPersonData.getInstance().getBindPersonList().get(i).put("isCheck", "1");
							}
							else
							{
								RoomBindPersonData.getInstance().getBindPersonList().get(i).put("isCheck", "0");
							}
						}   		         
					}
					return;
				}
			});
		}
		
		return view;
	}

}
