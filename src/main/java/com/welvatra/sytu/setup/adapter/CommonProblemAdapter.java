/*
 * Shows the common questions, one row per map in the given list. Each map gives the title under
 * "ProblemTitle", the body under "ProblemContent" and a read flag under "ReadFlag". Every row is
 * inflated fresh, and its read flag icon is always hidden.
 */
package com.welvatra.sytu.setup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatra.sytu.R;

import java.util.HashMap;
import java.util.List;

/**
 * 配置---常见问题界面list适配器
 * */

public class CommonProblemAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater layoutInflater;
	
	/**
	 * These widget fields are overwritten by each getView call, so they hold the widgets of the
	 * last row built.
	 */
	private TextView m_problemTitleTextView; // 问题标题
	private TextView m_problemContentTextView; // 问题内容
	private ImageView m_readFlagImageButton; // 标签，是否已读
	
	// 存放所有的问题
	private List<HashMap<String, Object>> m_problemList;
	
	
	/**
	 * The list is kept by reference, and the row count follows its current size.
	 */
	public CommonProblemAdapter(Context context, List<HashMap<String, Object>> list)
	{
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.m_problemList = list;
	}
	
	@Override
	public int getCount()
	{
		return m_problemList.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return m_problemList.get(position);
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
		
		// 如果所有问题的list不为空，将其分别显示在相应的控件上
		if (m_problemList != null)
		{
			// 创建list项对应的布局
			view = layoutInflater.inflate(R.layout.app_common_problem_item_layout, null);
			
			// 初始化控件
			m_problemTitleTextView = (TextView) view.findViewById(R.id.textCommonProblemTitle);
			m_problemContentTextView = (TextView) view.findViewById(R.id.textCommonProblemContent);
			m_readFlagImageButton = (ImageView) view.findViewById(R.id.imageCommonProblemIsReadFlag);
			
			// 通过传进来的position，得到其对应的问题
			HashMap<String, Object> map = m_problemList.get(position);
			
			// Both texts are cast to String; a value of another type throws ClassCastException.
			m_problemTitleTextView.setText(((String) map.get("ProblemTitle")));
			m_problemContentTextView.setText(((String) map.get("ProblemContent")));
			
			// 读取已读标签，目前不据此显示图标
			int iTag = (Integer) map.get("ReadFlag");
			
			// The icon is hidden for every row whatever the flag holds.
			m_readFlagImageButton.setVisibility(View.GONE);
		}
		
		return view;
	}

}
