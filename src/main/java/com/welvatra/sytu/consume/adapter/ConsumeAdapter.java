/*
 * Binds a list of monthly consumption records, each a map keyed by strings, to list rows. getCount
 * and getItem read straight from the list passed to the constructor. getView inflates a new row
 * layout for each position and copies the map's string values into the row's text views. The
 * widget fields hold only the views of the row built last, since every getView call overwrites
 * them.
 */
package com.welvatra.sytu.consume.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatra.sytu.R;

import java.util.HashMap;
import java.util.List;

/**   
 * 类名称：ConsumeAdapter   
 */
public class ConsumeAdapter extends BaseAdapter {

	//数据变量
	private LayoutInflater layoutInflater;                  //用于从Xml资源里面布局
	/**
	 * The list is held by reference, not copied, so the caller's later changes show up on the next
	 * refresh. Each map must hold String values under consumeYear, consumeMonth, comparePower,
	 * dayUse, totalUse and monthRemain.
	 */
	private List<HashMap<String, Object>> m_consumeList;    //用于存放列表数据
	
	private TextView m_consumeYearTextView;                 //显示日期年
	private TextView m_consumeMonthTextView;                //显示日期月
	private TextView m_compareTextView;                     //显示与上个月对比电量信息
	private TextView m_dayUseTextView;                      //用于显示日均消耗电量                                    
	private TextView m_totalUseTextView;                    //用于显示月消耗的总电量 
	private TextView m_monthRemainTextView;                 //用于显示当月余额 
	
	private ImageButton m_consumeDetailButton;              //用于显示当月详情
	
    //环境变量
	private Context context;
	
	/**
	 * <默认构造函数。获取传来的运行环境变量，并声明用于从XML资源里获取布局，获取绑定的数据>
	 * @param context
	 * @param consumeList
	 */
	public ConsumeAdapter(Context context,List<HashMap<String, Object>> consumeList){
		
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		m_consumeList = consumeList;
	}
	
	/*
	 * 获取ListView列表项数目
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {

		return m_consumeList.size();
	}

	/*
	 * 获取当前列表项绑定的数据项
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {

		return m_consumeList.get(position);
	}

	/*
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {

		// Uses the position as the id, so an id stays tied to a record only while the list order
		// does not change.
		return position;
	}

	/*
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		if(m_consumeList != null)
		{
			//调用layoutInfalter布局文件
			view = layoutInflater.inflate(R.layout.app_consume_main_item_layout, null);
		    
			//对显示控件进行实例化(找到显示的控件)
		    m_consumeYearTextView = (TextView)view.findViewById(R.id.textViewConsumeYear);
		    m_consumeMonthTextView = (TextView)view.findViewById(R.id.textViewConsumeMonth);
		    m_compareTextView = (TextView)view.findViewById(R.id.textViewConsumeCompare);
		    m_dayUseTextView = (TextView)view.findViewById(R.id.textViewConsumeDayUse);
	        m_totalUseTextView = (TextView)view.findViewById(R.id.textViewConsumeTotalUse); 
	        m_monthRemainTextView = (TextView)view.findViewById(R.id.textViewConsumeMonthRemain); 
	        m_consumeDetailButton = (ImageButton)view.findViewById(R.id.imageConsumeDetail);
	        
	        //获取当前listView绑定数据
		    HashMap<String, Object> hashMap = m_consumeList.get(position);
		    
		    //将对应数据显示在所对应的资源文件布局文件控件里面
		    m_consumeYearTextView.setText((String)hashMap.get("consumeYear"));
		    m_consumeMonthTextView.setText((String)hashMap.get("consumeMonth"));
		    m_compareTextView.setText((String)hashMap.get("comparePower"));
		    // If the dayUse key is missing, the row shows the text null followed by the unit,
		    // because string concatenation renders null as "null".
		    m_dayUseTextView.setText((String)hashMap.get("dayUse") + "度");
		    m_totalUseTextView.setText((String)hashMap.get("totalUse") + "度");
		    // A monthRemain value of "12.5" is shown as 当月余额：¥12.5.
		    m_monthRemainTextView.setText("当月余额：" + "¥" + (String)hashMap.get("monthRemain"));

		}
		// The row is null only when the list is null.
		return view;
	}

}
