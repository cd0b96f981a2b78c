/*
 * Turns the notice row maps into list rows, each showing a read or unread icon, a title and a
 * date. The adapter keeps the caller's list itself rather than a copy, so its count and rows
 * follow any change made to that list, and each getView reads the row map at that position.
 */
package com.welvatra.sytu.notice.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatra.sytu.R;

import java.util.HashMap;
import java.util.List;

public class NoticeAdapter extends BaseAdapter
{
	private LayoutInflater layoutInflater;
	private Context context;
	
	private List<HashMap<String,Object>> m_noticeList;
	
	/**
	 * Reassigned on every getView call from the row being bound, so they only ever refer to that
	 * row during the call.
	 */
	private ImageView m_noticeFlagImageView;
	private TextView m_noticeTitleTextView;
	private TextView m_noticeDateTextView;
	
	public NoticeAdapter(Context context, List<HashMap<String, Object>> noticeList)
	{
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.m_noticeList = noticeList;
	}
	
	@Override
	public int getCount() 
	{
		return m_noticeList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return m_noticeList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position doubles as the id, so an id names a place in the list, not a particular
		// notice.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view = null;
		
		if (m_noticeList != null) 
		{
			// A recycled row already has the item layout, so only a null convertView needs
			// inflating.
			if(convertView == null)
			{
				convertView = layoutInflater.inflate(R.layout.app_notice_main_item_layout, null);
			}
			//获取控件
			m_noticeFlagImageView = (ImageView)convertView.findViewById(R.id.imageNoticeFlag);
			m_noticeTitleTextView = (TextView)convertView.findViewById(R.id.textViewNoticeTitle);
			m_noticeDateTextView = (TextView)convertView.findViewById(R.id.textViewNoticeDate);
			HashMap<String,Object> noticeContentMap = m_noticeList.get(position);
			//判断公告读取标识，设置结果
			if( ((Integer)noticeContentMap.get("readFlag")).intValue() == 1)
			{
				m_noticeFlagImageView.setBackgroundResource(R.drawable.notice_read);
			}
			else if( ((Integer)noticeContentMap.get("readFlag")).intValue() == 0)
			{
				m_noticeFlagImageView.setBackgroundResource(R.drawable.notice_unread);
			}
			else
			{
				Log.e("NoticeAdapter", "标识符不明，为"+((Integer)noticeContentMap.get("readFlag")).intValue());
			}
			m_noticeTitleTextView.setText((String)noticeContentMap.get("noticeTitle"));
			m_noticeDateTextView.setText((String)noticeContentMap.get("noticeDate"));
			//传递参数
			view = convertView;
		}
		
		// Null only when the list is null; otherwise the bound row view.
		return view;
	}

}
