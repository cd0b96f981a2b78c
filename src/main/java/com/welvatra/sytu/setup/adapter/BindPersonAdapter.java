/*
 * Shows a bound person's details as a list with one line per row. Row 0 shows the name, and row 1
 * shows the student number. Each row reads its own map from the given list, by position, so the
 * list is expected to hold one map per shown row.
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
 * 配置--房间绑定-绑定人信息适配器
 * */

public class BindPersonAdapter extends BaseAdapter 
{		
	private Context context;
	private LayoutInflater layoutInflater;
	
	private TextView m_personInfoTextView; // 每条绑定人信息
	
	// 人list
	private List<HashMap<String, Object>> m_personList;
	
	/**
	 * The list is kept by reference, so changes to it show after the list view refreshes.
	 */
	public BindPersonAdapter(Context context, List<HashMap<String, Object>> personList)
	{
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		m_personList = personList;
	}
	
	
	
	@Override
	public int getCount()
	{
		return m_personList.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return m_personList.get(position);
	}
	
	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	/**
	 * 根据传进来的position，显示position对应的绑定人信息
	 * */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		
		if (m_personList != null)
		{
			// A new row is inflated on every call, and the passed convertView is not reused.
			view = layoutInflater.inflate(R.layout.app_roombind_main_item1_layout, null);
			
			m_personInfoTextView = (TextView) view.findViewById(R.id.textViewRoomBindContent);
			
			HashMap<String, Object> map = m_personList.get(position);
			
			// The row position decides both which key is read and which label is used.
			switch (position)
			{
				// 显示人名
				case 0:
				{
					String strPersonName = (String) map.get("personName");
					// Reads "personName" from the map at position 0; a missing key shows as
					// "姓名：null".
					m_personInfoTextView.setText("姓名：" + strPersonName);
				}
				break;
				
				// 显示学生的学号
				case 1:
				{
					String strLearnNum = (String) map.get("learnNum");
					// Reads "learnNum" only from the map at position 1, not from the first map.
					m_personInfoTextView.setText("学号：" + strLearnNum);
				}
				break;
				
				// Rows from position 2 on keep the layout's own text.
				default:
				break;
			}
		}
		
		return view;		
	}

}
