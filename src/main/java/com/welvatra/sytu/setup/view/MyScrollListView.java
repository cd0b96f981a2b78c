/*
 * Both behaviours stay off until configured: setParentScrollView turns on the touch handoff, and a
 * positive setMaxHeight turns on the height cap.
 */
package com.welvatra.sytu.setup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * ListView that scrolls inside an outer ScrollView: while it is touched the ScrollView is asked
 * not to intercept, and its height is capped at the max height once one is set.
 */
public class MyScrollListView extends ListView
{
	private ScrollView m_parentScrollView;		//外层的滚动视图
	private int m_iMaxHeight = 0;				//列表的最大高度，0为不限制

	public MyScrollListView(Context context)
	{
		super(context);
	}

	public MyScrollListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setParentScrollView(ScrollView parentScrollView)
	{
		m_parentScrollView = parentScrollView;
	}

	public void setMaxHeight(int maxHeight)
	{
		m_iMaxHeight = maxHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// AT_MOST lets the list wrap its rows up to the cap, also under a ScrollView that
		// measures its child without a limit.
		if(m_iMaxHeight > 0)
		{
			// With a cap of 300 px the list is measured at most 300 px tall: few rows wrap
			// tighter, and more rows scroll inside the list.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(m_iMaxHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if(m_parentScrollView != null)
		{
			switch(ev.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					// ACTION_DOWN blocks interception for the whole gesture; UP or CANCEL lifts
					// the block, so the next gesture outside the list scrolls the parent again.
					m_parentScrollView.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					m_parentScrollView.requestDisallowInterceptTouchEvent(false);
					break;
				default:
					break;
			}
		}
		// The event always continues to the ListView, whether or not a parent is set.
		return super.dispatchTouchEvent(ev);
	}
}
