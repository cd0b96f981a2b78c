/*
 * Shows the day-by-day electricity use of one month, received from ConsumeActivity as a list of
 * day maps. initListData first averages the month's use. It then builds one display row per day,
 * with a progress value and a green, yellow or red rating against that average. Tapping a row
 * fills a hidden day panel, laid over the list, with that day's balance, use, the month average
 * and the date, and shows it. The panel's close button hides it again, and the return button
 * finishes the activity.
 */
package com.welvatra.sytu.consume.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatra.sytu.R;
import com.welvatra.sytu.consume.adapter.ConsumeDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 详细消费记录Activity
public class ConsumeDetailActivity extends Activity {
	private static final String TAG = "ConsumeDetailActivity";

	private RelativeLayout m_consumeDetailLayout;

	private ConsumeDetailAdapter m_consumeDetailAdapter;
	private ListView m_consumeDetailListView;
	private List<HashMap<String, Object>> m_consumeDetailList; // 消费记录列表数据
	/**
	 * Display rows built from m_consumeDetailList, one per day in the same order, read by both the
	 * adapter and the item click handler.
	 */
	private List<HashMap<String, Object>> m_detailList;
	private Button m_returnButton;
	private TextView m_consumeTitleTextView;
	private RelativeLayout m_dayDetailLayout;
	private ImageButton m_closeImageButton;
	private ImageView m_startImageView; // 星星图
	private ImageView m_contentImageView; // 笑脸图
	private TextView m_dayRemainTextView; // 文本--当日余额
	private TextView m_dayUseTextView; // 文本--当日用电
	private TextView m_everMonthTextView; // 文本--月平均用电量

	private String m_strMonthName; // 月名称
	private TextView m_dateTextView; // 日期--年月日

	private float m_fMonthEnergy = 0; 	// 月用电量
	/**
	 * Rounded to two decimals once in initListData; used both for the color rating and for the day
	 * panel text.
	 */
	private float m_fEverEnergy = 0; 	// 日平均用电量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_consume_detail_main_layout);

		// 获取Bundle包中的数据
		Intent intent = getIntent();
		// Expects the extras ConsumeActivity sets; if the activity is started without extras,
		// getExtras() returns null and the next line throws.
		Bundle bundle = intent.getExtras();
		m_consumeDetailList = (List<HashMap<String, Object>>) bundle
				.getSerializable("MonthData");
		m_strMonthName = bundle.getString("MonthName");
		// 初始化数据
		initListData();

		// 填充控件
		m_consumeDetailListView = (ListView) findViewById(R.id.listViewConsumeDetail);
		// m_detailList must already be filled here, which is why initListData runs before the
		// adapter is created.
		m_consumeDetailAdapter = new ConsumeDetailAdapter(this, m_detailList);
		m_consumeDetailListView.setAdapter(m_consumeDetailAdapter);

		m_returnButton = (Button) findViewById(R.id.buttonConsumeDetailReturn);
		m_consumeDetailLayout = (RelativeLayout) findViewById(R.id.relativeConsumeDetailMain);
		m_consumeTitleTextView = (TextView) findViewById(R.id.textViewConsumeDetailTitle);

		// 在主界面添加日消费详情界面
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The day panel is wrapped in its own full-size layout and added to the main layout after
		// the list, so when visible it covers the list; its child views are looked up through this
		// wrapper.
		m_dayDetailLayout = new RelativeLayout(this);
		m_dayDetailLayout.setLayoutParams(params);
		m_dayDetailLayout.addView(getLayoutInflater().inflate(
				R.layout.app_consume_detail_day_layout, null));
		m_consumeDetailLayout.addView(m_dayDetailLayout);
		// 初始化值为消隐状态
		m_dayDetailLayout.setVisibility(View.GONE);
		m_consumeTitleTextView.setText(m_strMonthName + "月消费明细");
		m_closeImageButton = (ImageButton) m_dayDetailLayout
				.findViewById(R.id.imageConsumeDaySelect);
		m_startImageView = (ImageView) m_dayDetailLayout
				.findViewById(R.id.imageConsumeDayStart);
		m_contentImageView = (ImageView) m_dayDetailLayout
				.findViewById(R.id.imageConsumeDayContent);
		m_dayRemainTextView = (TextView) m_dayDetailLayout
				.findViewById(R.id.textViewConsumeDayRemain);
		m_dayUseTextView = (TextView) m_dayDetailLayout
				.findViewById(R.id.textViewConsumeDayUse);
		m_everMonthTextView = (TextView) m_dayDetailLayout
				.findViewById(R.id.textViewConsumeDayMonth);
		m_dateTextView = (TextView) m_dayDetailLayout
				.findViewById(R.id.textViewConsumeDetailDate);

		// 设置关闭按钮事件监听器
		m_closeImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hides the panel only; its views keep the last day's values until another row is
				// tapped.
				m_dayDetailLayout.setVisibility(View.GONE);
			}
		});

		// 设置ListView的item点击事件监听器
		m_consumeDetailListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes m_detailList, whose rows carry the color chosen in
						// initListData; only those three values are ever set, so one of the
						// branches always applies.
						HashMap<String, Object> hashMap = m_detailList
								.get(position);
						String strColor = (String) hashMap.get("color");
						if (strColor.equals("green")) {
							m_startImageView
									.setBackgroundResource(R.drawable.consume_day_start3);
							m_contentImageView
									.setBackgroundResource(R.drawable.consume_day_content3);
						} else if (strColor.equals("yellow")) {
							m_startImageView
									.setBackgroundResource(R.drawable.consume_day_start2);
							m_contentImageView
									.setBackgroundResource(R.drawable.consume_day_content2);
						} else if (strColor.equals("red")) {
							m_startImageView
									.setBackgroundResource(R.drawable.consume_day_start1);
							m_contentImageView
									.setBackgroundResource(R.drawable.consume_day_content1);
						}

						// 设置文本内容
						m_dayRemainTextView.setText("该日余额：" + "¥"
								+ (String) hashMap.get("dayBalance"));
						m_dayUseTextView.setText("该日用电量："
								+ (String) hashMap.get("consumeBattery") + "度");
						// The average is printed with Float's own string form, not the two-decimal
						// format, so 3.10 shows as 3.1.
						m_everMonthTextView.setText("该月平均用电量："
								+ m_fEverEnergy + "度");

						String strYear = (String) hashMap.get("year");
						String strMonth = (String) hashMap.get("month");
						String strDay = (String) hashMap.get("day");
						m_dateTextView.setText(strYear + "/" + strMonth + "/"
								+ strDay);

						// 显示日消费详情画面
						m_dayDetailLayout.setVisibility(View.VISIBLE);
					}
				});
		// 设置返回事件监听器
		m_returnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initListData() {
		// An empty or missing list leaves m_detailList empty, so the screen shows no days.
		m_detailList = new ArrayList<HashMap<String, Object>>();
		if (m_consumeDetailList == null || m_consumeDetailList.size() == 0) {
			Log.e(TAG, "消费详情列表数据为空。。。");
			return;
		}

		for (int i = 0; i < m_consumeDetailList.size(); i++) {
			float fDayEnergy;
			String strDayEnergy = (String) m_consumeDetailList.get(i).get("dayEnergy");

			// 计算月平均电量
			fDayEnergy = Float.valueOf(strDayEnergy);
			m_fMonthEnergy = m_fMonthEnergy + fDayEnergy;
		}

		// The early return above means the size here is at least one; for example 31.50 over 10
		// days gives 3.15 after rounding to two decimals.
		m_fEverEnergy = m_fMonthEnergy / m_consumeDetailList.size();
		m_fEverEnergy = Math.round(m_fEverEnergy * 100) / 100.0F;

		for (int i = 0; i < m_consumeDetailList.size(); i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			float fDayEnergy;
			String strDayEnergy = (String) m_consumeDetailList.get(i).get("dayEnergy");

			fDayEnergy = Float.valueOf(strDayEnergy);
			String strDay = (String) m_consumeDetailList.get(i).get("day");

			hashMap.put("consumeDay", strDay);

			// 设置进度条的值
			int iPercent = (int) (fDayEnergy * 15);
			if (iPercent > 100) {
				iPercent = 100;
			}

			hashMap.put("year", (String) m_consumeDetailList.get(i).get("year"));
			hashMap.put("month", (String) m_consumeDetailList.get(i).get("month"));
			hashMap.put("day", (String) m_consumeDetailList.get(i).get("day"));
			hashMap.put("dayBalance", (String) m_consumeDetailList.get(i)
					.get("dayBalance"));
			// The day panel reads this key for the day's use, so it carries the same dayEnergy
			// string.
			hashMap.put("consumeBattery", (String) m_consumeDetailList.get(i)
					.get("dayEnergy"));
			hashMap.put("consumePercent", iPercent);

			// Below the average is green. At or above the average but less than 20% over it is
			// yellow. Anything else is red. With an average of 5.00, 4.99 is green, 5.90 is yellow
			// and 6.00 is red. A zero average means every day used nothing, which is green.
			if (fDayEnergy < m_fEverEnergy || m_fEverEnergy == 0) {
				hashMap.put("color", "green");
			} else if ((fDayEnergy - m_fEverEnergy) < (m_fEverEnergy * 0.2)) {
				hashMap.put("color", "yellow");
			} else {
				hashMap.put("color", "red");
			}

			m_detailList.add(hashMap);
		}
	}
}
