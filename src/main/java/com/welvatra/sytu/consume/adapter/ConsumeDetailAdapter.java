/*
 * Binds per-day consumption records to list rows, each showing the day, the amount used and a
 * progress bar for that day's share. getView reads the record first, then inflates a new row. It
 * picks the bar's drawable from the record's color value and finally sets the bar's progress on a
 * fixed 0 to 100 scale. The widget fields are rewritten on every getView call and refer only to
 * the last row built.
 */
package com.welvatra.sytu.consume.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatra.sytu.R;

import java.util.HashMap;
import java.util.List;

/**   
 * 类名称：ConsumeDetailAdapter   
 */
public class ConsumeDetailAdapter extends BaseAdapter {

	//数据变量
	private LayoutInflater layoutInflater;                  //用于从Xml资源里面布局
	/**
	 * Each map must hold consumePercent as an Integer and color, consumeDay and consumeBattery as
	 * Strings. The list is kept by reference, so the caller's changes appear on the next refresh.
	 */
	private List<HashMap<String, Object>> m_consumeDetailList;//用于接收从资源里面采集过来的数据
	
	private TextView m_detailDayTextView;                   //显示日期天 
	private TextView m_detailBatteryTextView;               //显示当天用电电量 
	private ProgressBar m_percentProgressBar;               //显示每天用电量占总用电量得百分比进度条
	
	//环境变量
	private Context context;
	
	/**
	 * <默认构造函数。传入运行的环境变量和绑定的数据>
	 * @param context
	 * @param consumeDetailList
	 */
	public ConsumeDetailAdapter(Context context,List<HashMap<String, Object>> consumeDetailList){
		
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		
		m_consumeDetailList = consumeDetailList;
	}
	
	/* 
	 * 获取ListView列表项数目
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {

		return m_consumeDetailList.size();
	}

	/* 
	 * 获取当前列表项绑定的数据项
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {

		return m_consumeDetailList.get(position);
	}

	/* 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
	
		return position;
	}

	/* 
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		//声明变量view
		View view = null;
	
		// A null list yields no row at all instead of an inflated empty one.
		if(m_consumeDetailList == null)
		{
			return null;
		}
		else
		{   
			//获取当前listView绑定数据
			HashMap<String, Object> hashMap = m_consumeDetailList.get(position);
			
			//获取当前天消耗的电量占总电量的百分比
			int consumePercent = (Integer)hashMap.get("consumePercent");
			//获取进度条显示的颜色
			String strColor = (String)hashMap.get("color");
		    
			//调用layoutInfalter布局文件
			view = layoutInflater.inflate(R.layout.app_consume_detail_main_item_layout, null);
			//对显示控件进行实例化(找到显示的控件)
			m_detailDayTextView = (TextView)view.findViewById(R.id.textViewConsumeDetailDay); 
			m_detailBatteryTextView = (TextView)view.findViewById(R.id.textViewConsumeDetailBattery);
			m_percentProgressBar = (ProgressBar)view.findViewById(R.id.progerssConsumeDetailPercent);
			
			// With a maximum of 100, consumePercent is used directly as a percentage: 35 fills 35
			// of 100 steps, and values above 100 are clamped to a full bar.
			m_percentProgressBar.setMax(100);
			//进度条初始化显示为0
			m_percentProgressBar.setProgress(0);
			// Only the exact lowercase strings green, yellow and red pick a drawable. Any other
			// value keeps the layout's own bar and logs the percent. A null color throws
			// NullPointerException here, and a missing consumePercent has already thrown when it
			// was unboxed.
			if(strColor.equals("green"))
			{
				//改变进度条为绿色显示
				m_percentProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.consume_progress_color));
			}
			else if(strColor.equals("yellow"))
			{
				//改变进度条为黄色显示
				 m_percentProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.consume_progress_yellow));
			}
			else if(strColor.equals("red"))
			{
				//改变进度条为红色显示
				m_percentProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.consume_progress_red));
			}
			else
			{
				//如果返回的颜色不正确，则打印错误信息
			    Log.e("ConsumeDetailAdapter","电量百分比不正确：" + consumePercent);
			}
			//将对应数据显示在所对应的资源文件布局文件控件里面
		    m_detailDayTextView.setText((String)hashMap.get("consumeDay"));
		    m_detailBatteryTextView.setText((String)hashMap.get("consumeBattery") + "度");
		    // The bar was zeroed above, and the real value is set only after the drawable has been
		    // chosen.
		    m_percentProgressBar.setProgress(consumePercent);
		}
		return view;
	}
}
