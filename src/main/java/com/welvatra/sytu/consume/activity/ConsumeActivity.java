/*
 * Shows a summary of electricity use for the bound room: each time the screen resumes it reads the
 * day records of the current month and the three months before it from the local database and
 * groups them by month. Up to three of those months become summary rows, each with the daily
 * average, total use, closing balance and a comparison with the previous month that has data. The
 * day records behind each row are kept in m_recordsList at the same index, so a tap on a row hands
 * that month's days to ConsumeDetailActivity. Back sends the user to LoginActivity and closes this
 * screen.
 */
package com.welvatra.sytu.consume.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvatra.sytu.LoginActivity;
import com.welvatra.sytu.R;
import com.welvatra.sytu.common.BaseActivity;
import com.welvatra.sytu.consume.adapter.ConsumeAdapter;
import com.welvatra.sytu.data.AnalyzeJsonData;
import com.welvatra.sytu.data.ConsumeRecords;
import com.welvatra.sytu.data.LoginPersonInfo;
import com.welvatra.sytu.db.ConsumeModel;
import com.welvatra.sytu.db.DBManager;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

// 消费记录Activity

public class ConsumeActivity extends BaseActivity {
	private View m_consumeTopView;
	private View m_consumeMainView;

	private ListView m_consumeRecordListView;
	private ConsumeAdapter m_consumeAdapter;

	private int m_iCurrentMonth = -1; 	// 当前一年的第几个月份
	private boolean m_bIsMonthChange = false; // 月份是否改变
	/**
	 * Scratch value, like the three fields below: it is rewritten for each month while the
	 * summaries are built and is not kept between months.
	 */
	private float m_fMonthEnergy = 0; 	// 本月的消费电量
	private float m_fMonthBalance; 		// 月结余金额
	private float m_fEverEnergy; 		// 每日平均耗电量
	private float m_fConpareEnergy; 	// 与上月比较

	/**
	 * m_iYear and m_iMonth start at today's date and are stepped back by initListData, ending on
	 * the oldest month queried.
	 */
	private int m_iYear; 				// 月份按照升序排列，分别对应年
	private int m_iMonth; 				// 月份按照升序排列，分别对应月
	private List<ConsumeRecords> m_consumeList;
	private List<HashMap<String, Object>> m_consumeRecordList;
	/**
	 * Day records of each month that had any, newest first; entry i backs summary row i in
	 * m_consumeRecordList.
	 */
	private List<List<HashMap<String, Object>>> m_recordsList;
	private int[] m_iConsumeYear; 		// 消费年
	private int[] m_iConsumeMonth; 		// 消费月
	private String m_strRoomId; 		// 绑定的房间号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 初始化数据
		m_strRoomId = LoginPersonInfo.getInstance(getApplicationContext())
				.getBindRoomId();
		// Rebuilt on every resume, so records stored while another screen was in front show up on
		// return; the adapter and listener are recreated to match.
		initListData();

		m_consumeAdapter = new ConsumeAdapter(this, m_consumeRecordList);
		m_consumeRecordListView.setAdapter(m_consumeAdapter);
		m_consumeRecordListView.setDivider(null);

		m_consumeRecordListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(ConsumeActivity.this,
								ConsumeDetailActivity.class);
						Bundle bundle = new Bundle();
						// Row positions match m_recordsList indices because both lists are filled
						// in the same month order; the month name is the month text of the first
						// day, as it appeared in the stored date.
						bundle.putString("MonthName", (String) m_recordsList.get(
								position).get(0).get("month"));
						// The runtime list is an ArrayList of HashMaps holding strings, so it can
						// travel in the Bundle.
						bundle.putSerializable("MonthData", (Serializable) m_recordsList.get(position));
						intent.putExtras(bundle);
						startActivity(intent);
					}

				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		// 填充控件
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		m_consumeTopView = getLayoutInflater().inflate(
				R.layout.app_consume_top_layout, null);
		appTopView.addView(m_consumeTopView, params);
		setTitleText(" ");

		m_consumeMainView = getLayoutInflater().inflate(
				R.layout.app_consume_main_layout, null);
		appMainView.addView(m_consumeMainView, params);

		m_consumeRecordListView = (ListView) m_consumeMainView
				.findViewById(R.id.listViewConsumeRecord);
	}

	private void initListData() {
		// The formatted amounts are parsed back with Float.valueOf, so they always take a point.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		m_consumeRecordList = new ArrayList<HashMap<String, Object>>();
		m_consumeList = AnalyzeJsonData.getInstance().getConsumeRecordsList();

		m_recordsList = new ArrayList<List<HashMap<String, Object>>>();

		long lSystemTime = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(lSystemTime);

		m_iYear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, the numbering that the database
		// query and the step-back loop use.
		m_iMonth = c.get(Calendar.MONTH) + 1;
		m_iConsumeYear = new int[4];
		m_iConsumeMonth = new int[4];

		m_iConsumeYear[0] = m_iYear;
		m_iConsumeMonth[0] = m_iMonth;

		// Steps back three months from the current one and wraps January to December of the year
		// before. For example, month 2 gives 2, then 1, then 12 and 11 of the previous year.
		for (int i = 1; i <= 3; i++) {
			m_iMonth--;
			if (m_iMonth >= 1) {
				m_iConsumeYear[i] = m_iYear;
				m_iConsumeMonth[i] = m_iMonth;
			} else {
				m_iYear--;
				m_iMonth = 12;
				m_iConsumeYear[i] = m_iYear;
				m_iConsumeMonth[i] = m_iMonth;
			}
		}

		// 从数据库读取消费信息
		for (int i = 0; i < m_iConsumeYear.length; i++) {
			Log.e("ConsumeActivity", "Year：" + m_iConsumeYear[i] + "Month："
					+ m_iConsumeMonth[i]);
			// One query per month for the bound room; each record becomes a map keyed year, month,
			// day, dayBalance and dayEnergy.
			List<ConsumeModel> consumeModelList = DBManager.getInstance(
					getApplicationContext()).selectConsumeByDate(m_strRoomId,
					m_iConsumeYear[i], m_iConsumeMonth[i]);
			Log.e("ConsumeActivity", "查询到" + m_iConsumeYear[i] + "年"
					+ m_iConsumeMonth[i] + "月有" + consumeModelList.size()
					+ "条数据。");

			List<HashMap<String, Object>> monthList = new ArrayList<HashMap<String, Object>>();
			for (int j = 0; j < consumeModelList.size(); j++) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				ConsumeModel consumeModel = consumeModelList.get(j);

				ConsumeRecords consumeRecords = new ConsumeRecords();
				consumeRecords.setBalance(String.valueOf(consumeModel
						.getConsumeBalance()));
				consumeRecords.setUsed_energy(String.valueOf(consumeModel
						.getConsumeEnergy()));
				consumeRecords.setConsumer_date(consumeModel.getConsumeDate());
				String strConsumeDate = consumeRecords.getConsumer_date();
				// The stored date must split on dashes into three numeric parts, year-month-day;
				// otherwise the indexing or the number parsing throws.
				String[] strDate = strConsumeDate.split("-");
				String strYear = strDate[0];
				String strMonth = strDate[1];
				String strDay = strDate[2];
				int iYear = Integer.valueOf(strYear);
				int iMonth = Integer.valueOf(strMonth);
				int iDay = Integer.valueOf(strDay);

				// 如果天数小于10，显示为01、02等
				if (iDay < 10) {
					strDay = "0" + iDay;
				} else {
					strDay = String.valueOf(iDay);
				}

				// Amounts are kept as two-decimal strings, so a balance of 12.5 becomes "12.50".
				String strDayBalance = df.format(Float.valueOf(consumeRecords
						.getBalance()));
				float fDayEnergy = Float.valueOf(consumeRecords
						.getUsed_energy());
				String strDayEnergy = df.format(fDayEnergy);

				hashMap.put("year", strYear);
				hashMap.put("month", strMonth);
				hashMap.put("day", strDay);
				hashMap.put("dayBalance", strDayBalance);
				hashMap.put("dayEnergy", strDayEnergy);

				monthList.add(hashMap);
			}

			// Months without records are dropped, so m_recordsList can hold fewer than four
			// entries; each kept entry has at least one day, which the average and the last-day
			// lookup below need.
			if (monthList.size() > 0) {
				m_recordsList.add(monthList);
			} else {
				Log.e("ConsumeActivity", m_iConsumeYear[i] + "年"
						+ m_iConsumeMonth[i] + "月" + "数据为空");
			}
		}

		// One total per month with data, up to four; the comparison below reads index i + 1, so
		// the fourth month's total is stored even though it gets no row.
		float[] fTotalEnergy = new float[m_recordsList.size()];
		for (int i = 0; i < m_recordsList.size(); i++) {
			String strYear = (String) m_recordsList.get(i).get(0).get("year");
			String strMonth = (String) m_recordsList.get(i).get(0).get("month");

			// 计算月度集合的用电消费
			m_fMonthEnergy = 0;
			m_fEverEnergy = 0;
			for (int j = 0; j < m_recordsList.get(i).size(); j++) {
				HashMap<String, Object> dayMap = m_recordsList.get(i).get(j);
				String strDayEnergy = (String) dayMap.get("dayEnergy");
				if (strDayEnergy == null || strDayEnergy.equals("")) {
					m_fMonthEnergy = 0;
				} else {
					m_fMonthEnergy = m_fMonthEnergy
							+ Float.valueOf(strDayEnergy);
					// Rounds after each day: a running total of 3.456 gives Math.round(345.6) =
					// 346, then 3.46.
					m_fMonthEnergy = (float) Math.round(m_fMonthEnergy * 100) / 100;
				}
			}

			fTotalEnergy[i] = m_fMonthEnergy;
			// Averages over the days that have records, not over calendar days: 30.00 over 10
			// records gives 3.00.
			m_fEverEnergy = m_fMonthEnergy / m_recordsList.get(i).size();

			String strEverEnergy = df.format(m_fEverEnergy);
			String strMonthEnergy = df.format(m_fMonthEnergy);

			// The month balance is the dayBalance of the last day, in the order the query
			// returned.
			m_fMonthBalance = Float.valueOf((String) m_recordsList.get(i)
					.get(m_recordsList.get(i).size() - 1).get("dayBalance"));
			String strMonthBalance = df.format(m_fMonthBalance);

			// The total for a fourth month is stored before this break, but no summary row is
			// added for it: it is only there for the third row to compare with.
			if (i == 3) {
				break;
			}

			HashMap<String, Object> hashMap = new HashMap<String, Object>();

			hashMap.put("consumeYear", strYear);
			hashMap.put("consumeMonth", strMonth + "月");
			hashMap.put("dayUse", strEverEnergy);
			hashMap.put("totalUse", strMonthEnergy);
			hashMap.put("monthRemain", strMonthBalance);

			m_consumeRecordList.add(hashMap);
		}

		// Entries run from newest to oldest, so i + 1 is the previous month that has data. Only the
		// oldest month with data, when it has a row, has nothing to compare with.
		for (int i = 0; i < m_consumeRecordList.size(); i++) {
			if (i == (m_recordsList.size() - 1)) {
				m_consumeRecordList.get(i).put("comparePower", "当前为第一个月");
			} else {
				// Positive means more use than the month before: 12.30 against 10.00 gives 2.30,
				// shown as more used; a negative difference is shown as its absolute value saved.
				m_fConpareEnergy = fTotalEnergy[i] - fTotalEnergy[i + 1];

				if (m_fConpareEnergy < 0) {
					m_consumeRecordList.get(i).put(
							"comparePower",
							"比上月节电：" + df.format(Math.abs(m_fConpareEnergy))
									+ "度");
				} else if (m_fConpareEnergy == 0) {
					m_consumeRecordList.get(i).put("comparePower", "本月用电与上月持平");
				} else {
					m_consumeRecordList.get(i).put("comparePower",
							"比上月费电：" + df.format(m_fConpareEnergy) + "度");
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e("ConsumeActivity", "ConsumeActivity按返回键退出程序");
			Intent intent = new Intent(this, LoginActivity.class);
			// CLEAR_TOP drops any activities above an existing LoginActivity in the task; the
			// StartActivity extra set to Finish is left for LoginActivity to read.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putString("StartActivity", "Finish");
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
