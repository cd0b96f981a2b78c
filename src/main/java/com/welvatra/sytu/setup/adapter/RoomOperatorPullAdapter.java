/*
 * Shows the room operations as a list, with one text line per map taken from "OperatorContent".
 * Unlike the other adapters here, it reuses the row view passed in by the list, so a row scrolled
 * away is refilled rather than inflated again.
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
 * 配置-房间绑定-房间操作栏list适配器
 */

public class RoomOperatorPullAdapter extends BaseAdapter
{
	/**
	 * Stored but not read in the shown code; only the inflater made from it is used.
	 */
	private Context context;
	private LayoutInflater layoutInflater;
	// 房间操作内容
	private TextView m_contentTextView;
	
	// 存放所有的房间操作
	private List<HashMap<String, Object>> m_operatorList;
	
	
	/**
	 * The list is kept by reference, and both the count and the row text follow it.
	 */
	public RoomOperatorPullAdapter(Context context, List<HashMap<String, Object>> list)
	{
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.m_operatorList = list;
	}
	
	@Override
	public int getCount()
	{
		return m_operatorList.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return m_operatorList.get(position);
	}
	
	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		
		// 如果房间操作list不为空，将其显示在相应的控件上
		if (m_operatorList != null)
		{		
			// The list passes null when it has no old row to recycle, and only then is a new row
			// inflated.
			if (null == convertView)
			{
				// 创建list项对应的布局
				convertView = layoutInflater.inflate(R.layout.app_roombind_operator_item_layout, null);
			}
			
			// 初始化控件
			m_contentTextView = (TextView) convertView.findViewById(R.id.textViewRoomBindOperator);
			
			// 获取item项的表示字符串
			String strContent = (String) m_operatorList.get(position).get("OperatorContent");
	
			// The text is set on every call, so a recycled row never keeps the previous
			// operation's text.
			m_contentTextView.setText(strContent);
			
			// The reused or new row is returned; a null list skips this and returns null.
			view = convertView;
		}
		
		return view;
	}

}
