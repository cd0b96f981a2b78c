/*
 * Builds the rows of the main settings list from a list of maps. Each map gives a drawable
 * resource id under "flag", a title under "title" and a second drawable id under "goto". Row 0
 * uses its own layout, which also shows the room name from "room". Every other row uses the plain
 * layout.
 */
package com.welvatra.sytu.setup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatra.sytu.R;
import com.welvatra.sytu.common.SlidingButton;

import java.util.HashMap;
import java.util.List;

/**
 * 配置-空插件的配置list适配器
 */

public class IntercalateAdapter extends BaseAdapter 
{
	/**
	 * Stored but not read in the shown code; only the inflater made from it is used.
	 */
	private Context context;
	private LayoutInflater layoutInflater;
	
	private TextView m_roomNameTextView; // 房间名称（只在房间列表项显示，其他项不显示）
	private ImageButton m_flagImageButton; // 标签图标（每个可操作列表项都有标签，自己设置图标）
	private TextView m_setupTitleTextView; // 配置标签标题
	private ImageButton m_gotoImageButton; // 去某个不同界面的图标
	/**
	 * Not assigned by the shown code.
	 */
	private SlidingButton m_sendMsgSlipButton; // 发送短消息的滑动按钮
	
	// 通过传进来的list来显示list
	private List<HashMap<String, Object>> m_setupList;
	
	/**
	 * The list is kept by reference, and row 0 of it is treated as the room row.
	 */
	public IntercalateAdapter(Context context, List<HashMap<String, Object>> list)
	{
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.m_setupList = list;
	}
	
	@Override
	public int getCount() 
	{
		// Counts the room row too, so a list of five maps shows the room row and four plain rows.
		return m_setupList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return m_setupList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	/**
	 * 根据传进来的position，显示不同的内容
	 * */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		
		if (m_setupList != null)
		{
			// 第一项为房间项，带房间名称
			if (position == 0)
			{
				view = layoutInflater.inflate(R.layout.app_setup_main_item2_layout, null);
				
				HashMap<String, Object> map = m_setupList.get(position);
				
				// 初始化控件
				m_roomNameTextView = (TextView) view.findViewById(R.id.textViewRoomName);
				m_flagImageButton = (ImageButton) view.findViewById(R.id.imageSetupFlag);
				m_setupTitleTextView = (TextView) view.findViewById(R.id.textViewSetupTitle);
				m_gotoImageButton = (ImageButton) view.findViewById(R.id.imageSetupGoto);
				
				// 根据图片的资源id设置背景图标
				m_flagImageButton.setBackgroundResource((Integer) map.get("flag"));
				m_setupTitleTextView.setText((String) map.get("title"));
				m_gotoImageButton.setBackgroundResource((Integer) map.get("goto"));
				// "room" is read only here, so other maps need not contain it.
				m_roomNameTextView.setText((String) map.get("room"));
			}
			else
			{
				// Rows after the first are inflated without a room name view, and "room" is not
				// read for them.
				view = layoutInflater.inflate(R.layout.app_setup_main_item_layout, null);
				
				HashMap<String, Object> map = m_setupList.get(position);
				
				m_flagImageButton = (ImageButton) view.findViewById(R.id.imageSetupFlag);
				m_setupTitleTextView = (TextView) view.findViewById(R.id.textViewSetupTitle);
				m_gotoImageButton = (ImageButton) view.findViewById(R.id.imageSetupGoto);
				
				m_flagImageButton.setBackgroundResource((Integer) map.get("flag"));
				m_setupTitleTextView.setText((String) map.get("title"));
				m_gotoImageButton.setBackgroundResource((Integer) map.get("goto"));
			}
		}
		
		return view;
	}
}
