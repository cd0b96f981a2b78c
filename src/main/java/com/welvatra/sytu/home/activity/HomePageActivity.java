/*
 * Shows the bound room's electricity state on the home screen: the balance as digit images and a
 * battery icon, the estimated days left, the usage date as digit images, and a 24-hour bar chart.
 * onResume calls loadRoomData, which first has loadRoomInfo read the cached values from
 * LoginPersonInfo, AnalyzeJsonData and DBManager into fields, and then draws the chart, digits and
 * room name from those fields. The room button opens a popup of the student's rooms. Picking a
 * room while online saves it, rebinds it in the local database through changeRoomBind and starts
 * LoadRoomDataActivity. requestRoomInfo and requestRoomBind build JSON action requests for
 * ServerAdaptor, copy the reply into LoginPersonInfo or the database, and then redraw through
 * loadRoomData.
 */
package com.welvatra.sytu.home.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatra.sytu.LoginActivity;
import com.welvatra.sytu.R;
import com.welvatra.sytu.common.BaseActivity;
import com.welvatra.sytu.common.MAMessage;
import com.welvatra.sytu.common.MAdaptorProgressDialog;
import com.welvatra.sytu.data.AnalyzeJsonData;
import com.welvatra.sytu.data.HourRecords;
import com.welvatra.sytu.data.LoginPersonInfo;
import com.welvatra.sytu.data.RoomBind;
import com.welvatra.sytu.db.DBManager;
import com.welvatra.sytu.db.RoomBindModel;
import com.welvatra.sytu.db.RoomPersonModel;
import com.welvatra.sytu.home.adapter.RoomPullAdapter;
import com.welvatra.sytu.home.view.BarChartView;
import com.welvatra.sytu.httpconnection.ActionResponse;
import com.welvatra.sytu.httpconnection.MAdaptorException;
import com.welvatra.sytu.httpconnection.ServerAdaptor;
import com.welvatra.sytu.httpconnection.ServiceSyncListener;
import com.welvatra.sytu.load.activity.LoadRoomDataActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页界面
 */
public class HomePageActivity extends BaseActivity {

	/**
	 * Static so that the static resizeImage can log with it as well.
	 */
	private final static String TAG = "HomePageActivity";

	/**
	 * updateBattery picks one of twelve battery drawables for this button in steps of 10 of
	 * m_fCurrentBalance.
	 */
	private ImageButton m_batteryImageButton;
	/**
	 * These four and the month and day buttons below form eight digit slots, filled in year,
	 * month, day order by updateChargeDate.
	 */
	private ImageButton m_year1ImageButton, m_year2ImageButton, m_year3ImageButton, m_year4ImageButton;
	private ImageButton m_mounth1ImageButton, m_mounth2ImageButton;
	private ImageButton m_day1ImageButton, m_day2ImageButton;
	/**
	 * Shows the estimated number of days left, set by loadRoomInfo or, in hours or minutes, by
	 * updateBatteryUseTime.
	 */
	private TextView m_useTimeTextView;
	/**
	 * The four balance digit slots, filled by updateRemainInfo with the decimal point skipped.
	 */
	private ImageButton m_remain0ImageButton, m_remain1ImageButton;
	private ImageButton m_remain2ImageButton, m_remain3ImageButton;
	/**
	 * The point drawn between the second and third balance digit; loadRoomData hides it when the
	 * balance is 100 or more.
	 */
	private TextView m_remainPointTextView;
	/**
	 * Holds only the bar chart; updateHourRecordForm empties it and adds a new chart on every
	 * load.
	 */
	private RelativeLayout m_batteryFormLayout;
	private BarChartView m_barChartView;
	/**
	 * One map per hourly record with keys "value" (Float), "DateTime" and "color", built by
	 * getHourRecordData and handed to BarChartView.
	 */
	private List<HashMap<String, Object>> m_barChartList;

	/**
	 * Title text set from the database record of the logged-in user's bound room, or empty when
	 * there is none.
	 */
	private TextView m_roomNameTextView;

	/**
	 * Created in onCreate and used only by the room button's click handler to inflate the popup.
	 */
	private LayoutInflater m_layoutInflater;
	private Button m_roomButton;
	private RoomPullAdapter m_roomPullAdapter;
	private List<HourRecords> m_hourRecordsList;
	/**
	 * Popup rows keyed "RoomName", built in the same order as m_roomList so a list position also
	 * indexes m_roomList.
	 */
	private List<HashMap<String, Object>> m_roomPullList;
	private ListView m_roomPullListView;
	/**
	 * Rooms of the logged-in student from the database, reloaded on every loadRoomInfo.
	 */
	private List<RoomBindModel> m_roomList;
	/**
	 * Null before the first open and after onTouchEvent closes it; otherwise it holds the popup
	 * shown most recently.
	 */
	private PopupWindow m_roomPullWindow;
	/**
	 * The room id is set when a popup row is picked and is read by requestRoomInfo; the student id
	 * is refreshed in each onResume for changeRoomBind and requestRoomBind.
	 */
	private String m_strRoomId, m_strStudentId;
	/**
	 * Device details read from LoginPersonInfo just before each bind request.
	 */
	private String m_strMac, m_strVersion, m_strDevPixels;
	/**
	 * m_strUseDate is a "yyyy-MM-dd"-shaped string split on '-'; m_strHourDateTime ends up holding
	 * the last hourly record's time.
	 */
	private String m_strUseDate, m_strHourDateTime;
	private String m_strTimeStamp;

	/**
	 * Request bodies are kept as fields so they live until the ServerAdaptor call has been made.
	 */
	private JSONObject m_roomJsonObject;
	private JSONObject m_roomBindJsonObject;

	private int m_iUseDays;
	/**
	 * The balance is 0 when the cached text is empty or unparseable; the price is 0 when the
	 * parsed reply has none.
	 */
	private float m_fCurrentBalance, m_fEnergyPrice;
	/**
	 * Scratch values overwritten once per hourly record; after a loop they hold the last record's
	 * values, while m_fEverUseEnergy holds the average.
	 */
	private float m_fHourUseEnergy, m_fEverUseEnergy, m_fHourBalance;

	/**
	 * Both layouts are inflated in initViews and added to the containers that BaseActivity
	 * provides.
	 */
	private View m_consumeTopView;
	private View m_consumeMainView;
	private TextView m_totalEnergyTextView;
	/**
	 * Sum of every hourly reading, reset and rebuilt by getHourRecordData on each load.
	 */
	private float m_fTotalEnergy = 0;

	/** 监听房间按钮 */
	private View.OnClickListener roomOnClickListener = new View.OnClickListener() {
		// A new popup view and adapter are built on every click, so the rows always match
		// m_roomPullList from the latest loadRoomInfo; the button is only visible when that list
		// was built.
		public void onClick(View v) {
			// Inflated with no parent because the PopupWindow, not a layout, hosts the view.
			View roomPullView = m_layoutInflater.inflate(R.layout.app_home_room_pull_layout, null);
			m_roomPullListView = (ListView) roomPullView.findViewById(R.id.listViewHomeRoomPull);
			m_roomPullAdapter = new RoomPullAdapter(HomePageActivity.this, m_roomPullList);
			m_roomPullListView.setAdapter(m_roomPullAdapter);

			/** 监听房间列表点击事件 */
			m_roomPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The popup closes first, so it is gone whether the pick goes on or the
					// network dialog appears.
					m_roomPullWindow.dismiss();
					
					// getNetworkState only checks whether mobile or WiFi is connected; with
					// neither, the user is offered the system settings instead of a room switch.
					if (getNetworkState() == false) {
						AlertDialog.Builder builder = new AlertDialog.Builder(HomePageActivity.this);
						builder.setTitle("没有可用的网络").setMessage("是否对网络进行设置?");
						builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								try {
									/** 判断手机系统的版本  即API大于10 就是3.0或以上版本 */
									String sdkVersion = Build.VERSION.SDK;
								    Intent intent;
								    // From API 11 on, the public wireless-settings action is used;
								    // older systems open the settings app's WirelessSettings
								    // screen by its package and class name.
								    if (Integer.valueOf(sdkVersion) > Build.VERSION_CODES.GINGERBREAD_MR1) {
								        intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
								    } else {
								        intent = new Intent();
								        ComponentName comp = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
								        intent.setComponent(comp);
								        intent.setAction(Intent.ACTION_VIEW);
								    }
								    
									// Any failure to start the settings screen is caught and
									// logged, and the dialog simply closes.
									startActivity(intent);
								} catch (Exception e) {
									Log.w(TAG, "open network settings failed, please check...");
									e.printStackTrace();
								}
							}
						}).setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Declining leaves the user on the home page with the current room
								// unchanged.
								dialog.cancel();
							}
						}).show();
						
					} else {
						
						// The row position indexes m_roomList directly because m_roomPullList was
						// built from it in the same order.
						m_strRoomId = m_roomList.get(position).getRoomId();
						
						// The id is stored before changeRoomBind runs, which may store it again
						// together with the room name from the database record.
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomId(m_strRoomId);
						// Only the local database and LoginPersonInfo change here; no server
						// request is sent.
						changeRoomBind(m_strRoomId);//绑定房间
						
						// LoadRoomDataActivity receives the picked id under the key "roomID".
						Intent loadIntent = new Intent(HomePageActivity.this, LoadRoomDataActivity.class);

						Bundle loadBundle = new Bundle();
						loadBundle.putString("roomID", m_strRoomId);
						loadIntent.putExtras(loadBundle);
						
						startActivity(loadIntent);
					}

				}
			});
			
			// m_bIsRoomPull follows the popup: it is true when none shows, whether it was never opened
			// or closed by a pick, an outside tap or onTouchEvent, so this click opens a fresh popup;
			// when it is false, this click closes the open one.
			m_bIsRoomPull = (m_roomPullWindow == null || !m_roomPullWindow.isShowing());
			if (m_bIsRoomPull) {
				int iWidth = LoginPersonInfo.getInstance(getApplicationContext()).getWindowWidth();
				// The width is 60% of the stored window width and the height a fixed 500 px; the
				// last argument makes the popup focusable so it receives touches.
				m_roomPullWindow = new PopupWindow(roomPullView, (int) (iWidth * 0.6), 500, true);
				m_roomPullWindow.setOutsideTouchable(true);
				// A background is set alongside setOutsideTouchable so a tap outside the popup
				// dismisses it.
				m_roomPullWindow.setBackgroundDrawable(new BitmapDrawable());
				m_roomPullWindow.setTouchable(true);
				// Anchored to v, the room button, so the list drops down below it.
				m_roomPullWindow.showAsDropDown(v);
				m_bIsRoomPull = !m_bIsRoomPull;
			} else {
				m_roomPullWindow.dismiss();
				m_bIsRoomPull = (m_bIsRoomPull == true) ? false : true;
			}
		}
	};

	/**
	 * Starts true so the first click opens the popup; the click handler recomputes it from the
	 * popup before using it.
	 */
	private boolean m_bIsRoomPull = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before the listener is attached, since it is what finds m_roomButton.
		initViews();
		// The click handler needs this inflater, and it is set before any click can arrive.
		m_layoutInflater = LayoutInflater.from(this);

		m_roomButton.setOnClickListener(roomOnClickListener);
	}

	/**
	 * The page is redrawn from cached data each time it becomes visible, including on return from
	 * LoadRoomDataActivity.
	 */
	protected void onResume() {	
		super.onResume();

		// Read before loadRoomData because the room list query and the bind methods depend on the
		// current student.
		m_strStudentId = LoginPersonInfo.getInstance(getApplicationContext()).getLoginStudentId();
		
		loadRoomData();
	}


	/** 查询房间信息并显示到我的用电界面 */
	public void loadRoomData() {
		// Must run first: it sets m_barChartList, m_fCurrentBalance and m_strUseDate, which
		// everything below reads.
		loadRoomInfo();
		// updateHourRecordForm reads m_barChartList itself, so the argument and the field are the
		// same list here.
		updateHourRecordForm(m_barChartList);

		// A zero balance, or one below zero, is drawn as "00.00" to fill all four digit slots.
		m_remainPointTextView.setVisibility(View.VISIBLE);
		if (m_fCurrentBalance <= 0) {
			updateRemainInfo("00.00");
		} else {
			String strCurrentBalance = "";
			// The display expects two digits before the point and two after, so 5.25 becomes
			// "05.25" and 5.5 becomes "05.50". A balance of 100 or more fills the four slots with
			// its whole yuan instead, up to 9999, and the point is hidden: 150.75 shows as 0150.
			DecimalFormat df = new DecimalFormat("00.00", new DecimalFormatSymbols(Locale.US));
			strCurrentBalance = df.format(m_fCurrentBalance);
			// "00.00" output grows past five characters only with three or more whole digits:
			// 99.99 gives "99.99", 100 gives "100.00".
			if (strCurrentBalance.length() > 5) {
				// Large balances are capped: 12345.6 becomes 9999, then 99.99, then "99.99", which
				// shows the digits 9999.
				strCurrentBalance = df.format(Math.min((int) m_fCurrentBalance, 9999) / 100f);
				m_remainPointTextView.setVisibility(View.GONE);
			}
			updateRemainInfo(strCurrentBalance);
		}

		// The cached date must have three '-' separated parts; requestRoomInfo stores "0000-00-00"
		// when the server sends none.
		updateChargeDate(m_strUseDate);

		// The title comes from the database record of the bound room rather than from the popup
		// pick.
		RoomBindModel roomBindModel = DBManager.getInstance(getApplicationContext()).getRoomIdByLogin();
		
		if (roomBindModel == null) {
			m_roomNameTextView.setText("");
		} else {
			m_roomNameTextView.setText(roomBindModel.getRoomName());
		}
	}
	
	/** 初始化 */
	private void initViews() {
		// Both inflated layouts fill the width and wrap their content height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		m_consumeTopView = getLayoutInflater().inflate(R.layout.app_home_top_layout, null);
		appTopView.addView(m_consumeTopView, params);
		// The base title is a space; the room name is shown in the top layout's own text view.
		setTitleText(" ");
		m_consumeMainView = getLayoutInflater().inflate(R.layout.app_home_main_layout, null);
		appMainView.addView(m_consumeMainView, params);

		m_roomButton = (Button) m_consumeTopView.findViewById(R.id.buttonRoom);
		m_roomNameTextView = (TextView) m_consumeTopView.findViewById(R.id.textViewHomeTitle);

		m_batteryImageButton = (ImageButton) m_consumeMainView.findViewById(R.id.imageBattery);
		m_year1ImageButton = (ImageButton) m_consumeMainView.findViewById(R.id.imageYear1);
		m_year2ImageButton = (ImageButton) m_consumeMainView.findViewById(R.id.imageYear2);
		m_year3ImageButton = (ImageButton) m_consumeMainView.findViewById(R.id.imageYear3);
		m_year4ImageButton = (ImageButton) m_consumeMainView.findViewById(R.id.imageYear4);
		m_mounth1ImageButton = (ImageButton) m_consumeMainView.findViewById(R.id.imageMounth1);
		m_mounth2ImageButton = (ImageButton) m_consumeMainView.findViewById(R.id.imageMounth2);
		m_day1ImageButton = (ImageButton) m_consumeMainView.findViewById(R.id.imageDay1);
		m_day2ImageButton = (ImageButton) m_consumeMainView.findViewById(R.id.imageDay2);
		m_useTimeTextView = (TextView) m_consumeMainView.findViewById(R.id.textViewTime);
		m_remain0ImageButton = (ImageButton) m_consumeMainView.findViewById(R.id.imageHomeRemainNum0);
		m_remain1ImageButton = (ImageButton) m_consumeMainView.findViewById(R.id.imageHomeRemainNum1);
		m_remain2ImageButton = (ImageButton) m_consumeMainView.findViewById(R.id.imageHomeRemainNum2);
		m_remain3ImageButton = (ImageButton) m_consumeMainView.findViewById(R.id.iamgeHomeRemainNum3);
		m_remainPointTextView = (TextView) m_consumeMainView.findViewById(R.id.textViewHomeRemainPoint);

		m_totalEnergyTextView = (TextView) m_consumeMainView.findViewById(R.id.textViewHomeRemainForm);

		// Looked up on the activity's whole view tree, so it only resolves after the main layout
		// has been added above.
		m_batteryFormLayout = (RelativeLayout) findViewById(R.id.relativeBatteryForm);

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/** 显示房间信息 */
	private void loadRoomInfo() {
		/** 1、加载房间用电数据*/
		m_hourRecordsList = new ArrayList<HourRecords>();
		// These cached hourly records are the list that both helpers below iterate.
		m_hourRecordsList = LoginPersonInfo.getInstance(getApplicationContext()).getBindRoomHourList();
		m_strUseDate = LoginPersonInfo.getInstance(getApplicationContext()).getBindRoomDate();
		// Integer.valueOf needs a whole-number string; requestRoomInfo caches "0" when the server
		// gives no day count.
		m_iUseDays = Integer.valueOf(LoginPersonInfo.getInstance(getApplicationContext()).getBindRoomDay());//预计使用天数
		m_useTimeTextView.setText("预计使用时间：" + m_iUseDays + "天");
		// The average must exist before getHourRecordData runs, because the bar colours are judged
		// against m_fEverUseEnergy.
		m_fEverUseEnergy = getEverHourUseEnergy(m_hourRecordsList);//获取平均用电
		// Also recomputes m_fTotalEnergy, which the label below reads.
		m_barChartList = getHourRecordData(m_hourRecordsList);
		
		/** 刷新总用电度数显示*/
		if (m_fTotalEnergy == 0) {
			m_totalEnergyTextView.setText("24小时用电状况图(0.00度)");
		} else {
			// The total is rounded to two places: 3.5 shows as "3.50" and 0.456 as "0.46".
			DecimalFormat df = new DecimalFormat("0.00");
			String strTotalEnergy = df.format(m_fTotalEnergy);
			m_totalEnergyTextView.setText("24小时用电状况图(" + strTotalEnergy + "度)");
		}

		/** 刷新显示余额  */
		String strCurrentBalance = LoginPersonInfo.getInstance(getApplicationContext()).getBindRoomBalance();
		// An empty or missing balance counts as 0; an unparseable one is logged and also counts as
		// 0, so the battery and digits show empty.
		if (strCurrentBalance == null || strCurrentBalance.equals("")) {
			m_fCurrentBalance = 0;
		} else {
			try {
				m_fCurrentBalance = Float.valueOf(strCurrentBalance);
			} catch (Exception e) {
				m_fCurrentBalance = 0;
				Log.e(TAG, "获取到的余额值异常：" + strCurrentBalance);
			}
		}
		// Relies on m_fCurrentBalance having just been set above.
		updateBattery();//根据余额显示电池电量

		String strEnergyPrice = AnalyzeJsonData.getInstance().getHourConsume().getEnergyPrice();
		if (strEnergyPrice == null || strEnergyPrice.equals("")) {
			m_fEnergyPrice = 0;
		} else {
			m_fEnergyPrice = Float.valueOf(strEnergyPrice);
		}

		/** 加载房间数据 */
		m_roomList = DBManager.getInstance(getApplicationContext()).selectRoomRecords(LoginPersonInfo.getInstance(getApplicationContext()).getLoginStudentId());

		// With no list or an empty one the room button is hidden, so the popup cannot be opened;
		// otherwise its rows are rebuilt from scratch.
		if (m_roomList == null) {
			Log.e(TAG, "获取到的房间列表为null。。。。");
			m_roomButton.setVisibility(View.GONE);
		} else if (m_roomList.size() >= 1) {
			m_roomButton.setVisibility(View.VISIBLE);
			m_roomPullList = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < m_roomList.size(); i++) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				String strRoomName = m_roomList.get(i).getRoomName();
				hashMap.put("RoomName", strRoomName);
				m_roomPullList.add(hashMap);
			}
		} else {
			Log.e(TAG, "用户房间数量异常：" + m_roomList.size());
			m_roomButton.setVisibility(View.GONE);
		}
	}

	/** 24小时时时用量 平均用电量 */
	private float getEverHourUseEnergy(List<HourRecords> recordsList) {
		// Averages used_energy over all records: readings 0.5, 1.0 and 1.5 give 1.5 / 3 = 0.5,
		// wait, 3.0 / 3 = 1.0. An empty list returns 0 instead of dividing by zero.
		float fTotalUseEnergy = 0;
		for (int i = 0; i < recordsList.size(); i++) {
			// Each record's used_energy must be a parseable number for Float.valueOf.
			m_fHourUseEnergy = Float.valueOf(recordsList.get(i).getUsed_energy());
			String strBalance = recordsList.get(i).getBalance();
			// A missing per-hour balance counts as 0.
			if (strBalance == null || strBalance.equals("")) {
				m_fHourBalance = 0;
			} else {
				m_fHourBalance = Float.valueOf(strBalance);
			}
			m_strHourDateTime = recordsList.get(i).getDatetime();

			fTotalUseEnergy = fTotalUseEnergy + m_fHourUseEnergy;
		}
		return ((recordsList.size() == 0) ? (0) : (fTotalUseEnergy / recordsList.size()));
	}

	/** 24小时时时用量数据处理 */
	private List<HashMap<String, Object>> getHourRecordData(List<HourRecords> recordsList) {
		// Builds one map per record, keeping the order of the cached list, which is the order the
		// chart receives its bars.
		List<HashMap<String, Object>> recordsMapList = new ArrayList<HashMap<String, Object>>();
		// Reset first so repeated loads do not add onto the previous total.
		m_fTotalEnergy = 0;
		for (int i = 0; i < recordsList.size(); i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();

			m_fHourUseEnergy = Float.valueOf(recordsList.get(i).getUsed_energy());
			m_fTotalEnergy = m_fTotalEnergy + m_fHourUseEnergy;
			
			// The float is boxed to a Float, so readers of "value" get a Float object.
			hashMap.put("value", m_fHourUseEnergy);
			hashMap.put("DateTime", recordsList.get(i).getDatetime());

			// Colours are relative to the average from getEverHourUseEnergy, so that value must be
			// set first. With an average of 1.0, a reading of 0.8 is green, 1.1 is yellow (less
			// than 20% over) and 1.5 is red. A zero average means every hour used nothing, which is
			// green.
			if (m_fHourUseEnergy < m_fEverUseEnergy || m_fEverUseEnergy == 0) {//时时用电 小于 平均用电
				hashMap.put("color", "green");
			} else if ((m_fHourUseEnergy - m_fEverUseEnergy) < (m_fEverUseEnergy * 0.2)) {//时时用电大于平均用电 且 差值小于平均用电的20%
				hashMap.put("color", "yellow");
			} else {
				hashMap.put("color", "red");
			}

			recordsMapList.add(hashMap);
		}
		return recordsMapList;
	}

	/** 更新24小时用量图表 */
	private void updateHourRecordForm(List<HashMap<String, Object>> recordsList) {
		// Clearing first keeps exactly one chart in the container after each load.
		m_batteryFormLayout.removeAllViews();

		// The chart is built from the m_barChartList field filled by loadRoomInfo.
		m_barChartView = new BarChartView(getApplicationContext(), m_barChartList);

		int iWidth = LoginPersonInfo.getInstance(getApplicationContext()).getWindowWidth();
		int iHeight = LoginPersonInfo.getInstance(getApplicationContext()).getWindowHeight();
		Log.e(TAG, "获取到的设备的宽度为：" + iWidth + "高度为：" + iHeight);
		// The width is always 88%; the height is 18% below 800 px, 19% for exactly 640x960 and 26%
		// otherwise. For example, 480x760 gives 422x136, 640x960 gives 563x182 and 480x800 gives
		// 422x208.
		if (iHeight < 800) {
			m_batteryFormLayout.addView(m_barChartView, (int) (iWidth * 0.88), (int) (iHeight * 0.18));
		} else if ((iHeight == 960) && (iWidth == 640)) {
			m_batteryFormLayout.addView(m_barChartView, (int) (iWidth * 0.88), (int) (iHeight * 0.19));
		} else {
			m_batteryFormLayout.addView(m_barChartView, (int) (iWidth * 0.88), (int) (iHeight * 0.26));
		}
	}

	/** 更新电池显示 */
	private void updateBattery() {
		// Each drawable covers a band of 10: 45.5 gives battery5, 0.01 gives battery1, 100 and
		// above give battery11, and 0 or below give battery0.
		if (m_fCurrentBalance >= 100) {
			m_batteryImageButton.setBackgroundResource(R.drawable.home_battery11);
		} else if (m_fCurrentBalance >= 90) {
			m_batteryImageButton.setBackgroundResource(R.drawable.home_battery10);
		} else if (m_fCurrentBalance >= 80) {
			m_batteryImageButton.setBackgroundResource(R.drawable.home_battery9);
		} else if (m_fCurrentBalance >= 70) {
			m_batteryImageButton.setBackgroundResource(R.drawable.home_battery8);
		} else if (m_fCurrentBalance >= 60) {
			m_batteryImageButton.setBackgroundResource(R.drawable.home_battery7);
		} else if (m_fCurrentBalance >= 50) {
			m_batteryImageButton.setBackgroundResource(R.drawable.home_battery6);
		} else if (m_fCurrentBalance >= 40) {
			m_batteryImageButton.setBackgroundResource(R.drawable.home_battery5);
		} else if (m_fCurrentBalance >= 30) {
			m_batteryImageButton.setBackgroundResource(R.drawable.home_battery4);
		} else if (m_fCurrentBalance >= 20) {
			m_batteryImageButton.setBackgroundResource(R.drawable.home_battery3);
		} else if (m_fCurrentBalance >= 10) {
			m_batteryImageButton.setBackgroundResource(R.drawable.home_battery2);
		} else if (m_fCurrentBalance > 0) {
			m_batteryImageButton.setBackgroundResource(R.drawable.home_battery1);
		} else {
			m_batteryImageButton.setBackgroundResource(R.drawable.home_battery0);
		}
	}

	/** 截取指定比例的图片 */
	private Bitmap cutoutBitmap(Bitmap bitmap, float fPercent) {
		// Scales the whole bitmap's height by fPercent with the width unchanged, rather than
		// cropping: 100x200 at 0.5 becomes 100x100.
		int iWidth = bitmap.getWidth();
		int iHeight = bitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.postScale(1, fPercent);// 宽不变，高按比例缩放

		return Bitmap.createBitmap(bitmap, 0, 0, iWidth, iHeight, matrix, true);
	}
	
	/** Drawable 转 Bitmap */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// The drawable needs a positive intrinsic width and height, since Bitmap.createBitmap
		// rejects zero or negative sizes; an opaque drawable gets the smaller RGB_565 config.
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		
		Canvas canvas = new Canvas(bitmap);
		// Setting the bounds to the bitmap size before drawing makes the drawable fill the whole
		// bitmap.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** 更新用电日期 */
	public void updateChargeDate(String strChargeDate) {
		// Slots 0-3 take the year, 4-5 the month and 6-7 the day, matching the offsets used in the
		// loops below.
		ImageButton[] imageButtons = new ImageButton[] { m_year1ImageButton, m_year2ImageButton, m_year3ImageButton,
				m_year4ImageButton, m_mounth1ImageButton, m_mounth2ImageButton, m_day1ImageButton, m_day2ImageButton };

		// The input needs at least three '-' separated parts; fewer would make the indexing below
		// throw.
		String[] strDate = strChargeDate.split("-");
		
		String strYear = strDate[0];
		String strMonth = strDate[1];
		String strDay = strDate[2];

		char[] sYear = strYear.toCharArray();
		// Each part must fit its slots: a one-character month such as "3" updates only slot 4 and
		// leaves slot 5 as it was, and setUseTimeInfo leaves a slot unchanged for any character
		// that is not a digit.
		for (int i = 0; i < sYear.length; i++) {
			setUseTimeInfo(imageButtons[i], sYear[i]);
		}

		char[] sMonth = strMonth.toCharArray();
		for (int i = 0; i < sMonth.length; i++) {
			setUseTimeInfo(imageButtons[i + 4], sMonth[i]);
		}

		char[] sDay = strDay.toCharArray();
		for (int i = 0; i < sDay.length; i++) {
			setUseTimeInfo(imageButtons[i + 6], sDay[i]);
		}
	}

	/** 更新余额 */
	public void updateRemainInfo(String strRemain) {
		// Expects a five-character "dd.dd" string as loadRoomData produces: "05.25" fills the
		// slots with 0, 5, 2, 5.
		ImageButton[] remainButtons = new ImageButton[] { m_remain0ImageButton, m_remain1ImageButton, m_remain2ImageButton,
				m_remain3ImageButton };

		char[] sRemain = strRemain.toCharArray();
		for (int i = 0; i < sRemain.length; i++) {
			
			// 跳过小数点
			if (i == 2) {
			} else {
				// Characters after the skipped point shift down by one slot, so index 3 goes to
				// slot 2 and index 4 to slot 3.
				if (i >= 3) {
					setRemainInfo(remainButtons[i - 1], sRemain[i]);
				} else {
					setRemainInfo(remainButtons[i], sRemain[i]);
				}
			}
		}
	}
	
	/** 更新电池可用时间 */
	public void updateBatteryUseTime(long lUseTime) {
		// Integer division picks the largest non-zero unit: 90,000,000 ms is 25 hours and shows as
		// 1 day, 7,200,000 ms shows as 2 hours, and anything under 60,000 ms shows the low-balance
		// warning.
		int iDay = (int) (lUseTime / 1000 / 60 / 60 / 24);
		if (iDay != 0) {
			m_useTimeTextView.setText("预计使用时间：" + iDay + "天");
		} else {
			int iHour = (int) (lUseTime / 1000 / 60 / 60);
			if (iHour != 0) {
				m_useTimeTextView.setText("预计使用时间：" + iHour + "小时");
			} else {
				int iMinute = (int) (lUseTime / 1000 / 60);
				if (iMinute != 0) {
					m_useTimeTextView.setText("预计使用时间：" + iMinute + "分钟");
				} else {
					m_useTimeTextView.setText("当前电量过低，请及时续费充值。");
				}
			}
		}
	}

	/** 设置用电日期 */
	public void setUseTimeInfo(ImageButton imageButton, char sTime) {
		// Maps '0' to '9' to the date digit drawables; any other character leaves the background
		// as it was.
		if (sTime == '0') {
			imageButton.setBackgroundResource(R.drawable.pay_num_0);
		} else if (sTime == '1') {
			imageButton.setBackgroundResource(R.drawable.pay_num_1);
		} else if (sTime == '2') {
			imageButton.setBackgroundResource(R.drawable.pay_num_2);
		} else if (sTime == '3') {
			imageButton.setBackgroundResource(R.drawable.pay_num_3);
		} else if (sTime == '4') {
			imageButton.setBackgroundResource(R.drawable.pay_num_4);
		} else if (sTime == '5') {
			imageButton.setBackgroundResource(R.drawable.pay_num_5);
		} else if (sTime == '6') {
			imageButton.setBackgroundResource(R.drawable.pay_num_6);
		} else if (sTime == '7') {
			imageButton.setBackgroundResource(R.drawable.pay_num_7);
		} else if (sTime == '8') {
			imageButton.setBackgroundResource(R.drawable.pay_num_8);
		} else if (sTime == '9') {
			imageButton.setBackgroundResource(R.drawable.pay_num_9);
		}
	}

	/** 设置余额信息 */
	private void setRemainInfo(ImageButton imageButton, char sNum) {
		// Same mapping as setUseTimeInfo but with the balance digit drawables; other characters
		// change nothing.
		if (sNum == '0') {
			imageButton.setBackgroundResource(R.drawable.remain_0);
		} else if (sNum == '1') {
			imageButton.setBackgroundResource(R.drawable.remain_1);
		} else if (sNum == '2') {
			imageButton.setBackgroundResource(R.drawable.remain_2);
		} else if (sNum == '3') {
			imageButton.setBackgroundResource(R.drawable.remain_3);
		} else if (sNum == '4') {
			imageButton.setBackgroundResource(R.drawable.remain_4);
		} else if (sNum == '5') {
			imageButton.setBackgroundResource(R.drawable.remain_5);
		} else if (sNum == '6') {
			imageButton.setBackgroundResource(R.drawable.remain_6);
		} else if (sNum == '7') {
			imageButton.setBackgroundResource(R.drawable.remain_7);
		} else if (sNum == '8') {
			imageButton.setBackgroundResource(R.drawable.remain_8);
		} else if (sNum == '9') {
			imageButton.setBackgroundResource(R.drawable.remain_9);
		}
	}

	/**
	 * Formats epoch milliseconds as "yyyy-MM-dd" in the default time zone and locale, the shape
	 * updateChargeDate splits.
	 */
	private String millisToString(long lDate) {
		Date dat = new Date(lDate);

		GregorianCalendar gc = new GregorianCalendar();

		gc.setTime(dat);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		return format.format(gc.getTime());
	}
	
	/** 重置Bitmap大小 */
	public static Drawable resizeImage(Bitmap bitmap, int w, int h) {
		Bitmap BitmapOrg = bitmap;
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;
		Log.v(TAG, String.valueOf(width));
		Log.v(TAG, String.valueOf(height));
		Log.v(TAG, String.valueOf(newWidth));
		Log.v(TAG, String.valueOf(newHeight));

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);

		return new BitmapDrawable(resizedBitmap);
	}

	private Bitmap fillBitmap(Bitmap bitmap, int iWidth, int iHeight, int iColor) {
		return bitmap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch the activity receives closes the popup and clears the reference, so the next
		// room-button click builds a new popup.
		if (m_roomPullWindow != null && m_roomPullWindow.isShowing()) {
			m_roomPullWindow.dismiss();
			m_roomPullWindow = null;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 切换房间绑定状态
	 * 
	 * @param strRoomId
	 *            房间号
	 */
	public void changeRoomBind(String strRoomId) {

		// Finds the student-room link record; without one nothing is written.
		RoomBindModel roomBindModel = DBManager.getInstance(getApplicationContext()).selectRoomBind(m_strStudentId, strRoomId);

		if (roomBindModel == null) {
			Log.e(TAG, "无法找到指定的房间关联记录，绑定失败");
		} else {
			// The flag is set on the in-memory record, and only the branches below write it to the
			// database.
			roomBindModel.setBindFlag(1);
			List<RoomBindModel> bindRoomList = DBManager.getInstance(getApplicationContext()).getBindRoom(m_strStudentId);
			
			// With no bound room the picked record is written directly. With one bound room, the
			// same room needs nothing, and a different room first has its flag cleared. With more
			// than one, the code only logs.
			if(bindRoomList.size() == 0) { 
				Log.e(TAG, "当前还未绑定房间。。。。。。。");
				// No room is bound yet, so the picked room's record is written as the bound one.
				DBManager.getInstance(getApplicationContext()).updateBindRoom(roomBindModel);
				LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomId(roomBindModel.getRoomId());
				LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomName(roomBindModel.getRoomName());
			} else if (bindRoomList.size() == 1) { // 只处理绑定一个房间的情况
				if (bindRoomList.get(0).getRoomId().equals(roomBindModel.getRoomId())) {
					Log.e("CaptureActivity", "提交绑定的房间Id与当前已绑定的房间Id相同，无需重复绑定");
				} else {
					bindRoomList.get(0).setBindFlag(0);
					DBManager.getInstance(getApplicationContext()).updateBindRoom(bindRoomList.get(0));
				
					// The result picks the write: 1 updates the existing record, 0 adds it as new,
					// and any other value is only logged.
					int iFlag = DBManager.getInstance(getApplicationContext()).selectRoomById(strRoomId, m_strStudentId);
					if (iFlag == 1) {
						DBManager.getInstance(getApplicationContext()).updateBindRoom(roomBindModel);
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomId(roomBindModel.getRoomId());
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomName(roomBindModel.getRoomName());

					} else if (iFlag == 0) {
						DBManager.getInstance(getApplicationContext()).addBindRoom(roomBindModel);		
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomId(roomBindModel.getRoomId());
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomName(roomBindModel.getRoomName());
					} else {
						Log.e("BindLoadActivity", "宿舍绑定查询指定房间绑定记录是否存在返回异常：" + iFlag);
					}

				}
				
			} else {
				Log.e("CaptureActivity", "当前绑定的房间数量出现异常，绑定的房间数量为：" + bindRoomList.size());
			}		
			
		}
	}
	
	/**
	 * Logs at error level under TAG.
	 */
	private void printLogInfo(String strLogInfo) {
		
		Log.e(TAG, strLogInfo);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		//返回键
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
    	
	    	// Any progress dialog still showing is closed before leaving.
	    	MAdaptorProgressDialog.dismiss();
	    	Log.e(TAG, "HomePageActivity按返回键退出程序");
	    	
	    	Intent intent = new Intent(this, LoginActivity.class);
	    	
	    	//清除所有activity,并把login重新建立
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

	    	Bundle bundle = new Bundle();
	    	// LoginActivity is started with the extra "StartActivity" set to "Finish", and this
	    	// activity finishes itself.
	    	bundle.putString("StartActivity", "Finish");
	    	intent.putExtras(bundle);
	 
	    	startActivity(intent);
		
	    	finish();

	    }	
		// Every key, including back after the redirect, is still passed on to the base handler.
		return super.onKeyDown(keyCode, event);
	}
	
	/** 向服务器请求房间数据 */
	private void requestRoomInfo() {
		
		long lSystemTime = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(lSystemTime);
		// Local time as "yyyy-MM-dd HH:mm:ss"; Calendar months count from 0, hence the +1.
		m_strTimeStamp = String.format("%04d-%02d-%02d %02d:%02d:%02d",
				c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
				c.get(Calendar.SECOND));
		
		Log.e("BaseProjectActivity", "封装请求房间信息的时间戳为：" + m_strTimeStamp);
		
		// 封装房间数据请求JSON字符串
		StringBuilder stringBuilder = new StringBuilder();
		// org.json accepts the unquoted keys and action name, so the parsed object has actionName
		// plus parameters with room_id and timestamp.
		stringBuilder.append("{actionName:");
		stringBuilder.append("com.dianyitech.sytu.energy.action.RealTimeAction$getRealTimeData");
		stringBuilder.append(",parameters:{room_id:");
		stringBuilder.append("\""+ m_strRoomId+"\"");
		stringBuilder.append(",timestamp:");
		stringBuilder.append("\"" + m_strTimeStamp+"\"");
		stringBuilder.append("}}");
		Log.e("BaseProjectActivity", "提交的房间Id：" + m_strRoomId + "提交的时间戳：" + m_strTimeStamp);
		try {
			// If parsing fails, the dialog is closed, a message is shown, and no request is sent.
			m_roomJsonObject = new JSONObject(stringBuilder.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			
			MAdaptorProgressDialog.getInstance();
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(HomePageActivity.this, R.string.clew_msg, "提交的请求数据封装有错");
			return;
		}
		// The dialog is closed by requestRoomBind's success handler, which this success path
		// reaches, or by the catch blocks.
		MAdaptorProgressDialog.show(HomePageActivity.this, "数据获取中",	"数据获取中，请稍候....", true, null);
		
		try {
			ServerAdaptor.getInstance(HomePageActivity.this).doAction(0, "", m_roomJsonObject, new ServiceSyncListener() {
				@Override
				public void onSuccess(ActionResponse returnObject) {

					// The reply is parsed into the AnalyzeJsonData singleton, and its balance, day
					// count, use date and hour list are copied into LoginPersonInfo. The defaults
					// "00.00", "0" and "0000-00-00" keep the parsing and date split in
					// loadRoomInfo and updateChargeDate working.
					AnalyzeJsonData.getInstance().analyzeHourRecordJson(returnObject.getStrJsonData());
					
					String strRoomBalance = AnalyzeJsonData.getInstance().getHourConsume().getCurrentBalance();
					if (strRoomBalance != null && (!strRoomBalance.equals(""))) {
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomBalance(strRoomBalance);
					} else {
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomBalance("00.00");
					}
					
					String strUseDay = AnalyzeJsonData.getInstance().getHourConsume().getPredictDay();
					if (strUseDay != null && (!strUseDay.equals(""))) {
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomDay(strUseDay);
					} else {
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomDay("0");
					}
					
					String strRechargeDate = AnalyzeJsonData.getInstance().getHourConsume().getUsedate();
					if (strRechargeDate != null && (!strRechargeDate.equals(""))) {
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomDate(strRechargeDate);	
					} else {
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomDate("0000-00-00");	
					}
					
					List<HourRecords> hourList = AnalyzeJsonData.getInstance().getHourConsume().getConsumerHourRecords();
					LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomHourList(hourList);
				
					/** 切换房间后  进行房间绑定 */
					requestRoomBind(m_strRoomId);
					/** 显示房间数据 */
					loadRoomData();
		
				}
				@Override
				public void onError(ActionResponse returnObject) {
					
					Log.e(TAG, "请求实时数据失败，服务端返回的数据为空。。。。。");
				}
			});

		} catch (MAdaptorException e1) {
			// A MAdaptorException thrown by doAction itself closes the dialog and shows a failure
			// message.
			e1.printStackTrace();
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(HomePageActivity.this, R.string.clew_msg, "数据获取失败");
		}
		
		
	}
	
	/**
	 * 向服务器请求房间绑定
	 */
	private void requestRoomBind(String strRoomId) {
	
		// The device details are refreshed from LoginPersonInfo on every bind request.
		m_strMac = LoginPersonInfo.getInstance(getApplicationContext()).getDeviceMac();
		m_strVersion = LoginPersonInfo.getInstance(getApplicationContext())
				.getDeviceVersion();
		m_strDevPixels = LoginPersonInfo.getInstance(getApplicationContext())
				.getDevicePixels();

		// 封装房间绑定请求JSON字符串
		StringBuilder stringBuilder = new StringBuilder();
		// del_student_id is sent empty. mobile_type, version and dpi are appended without quotes,
		// so org.json reads them as numbers or bare strings depending on their text.
		stringBuilder.append("{actionName:");
		stringBuilder.append("com.dianyitech.sytu.energy.action.DormitoryAction$boundDormitory");
		stringBuilder.append(",parameters:{room_id:");
		stringBuilder.append("\"" + strRoomId + "\"");
		stringBuilder.append(",student_id:");
		stringBuilder.append("\"" + m_strStudentId + "\"");
		stringBuilder.append(",del_student_id:");
		stringBuilder.append("\"\"");
		stringBuilder.append(",device:{mac:");
		stringBuilder.append("\"" + m_strMac + "\"");
		stringBuilder.append(",mobile_type:");
		stringBuilder.append("android");
		stringBuilder.append(",version:");
		stringBuilder.append(m_strVersion);
		stringBuilder.append(",dpi:");
		stringBuilder.append(m_strDevPixels);
		stringBuilder.append("}}}");

		Log.e("BindLoadActivity", "请求房间绑定提交的参数：房间Id：" + strRoomId
				+ "绑定学生Id：" + m_strStudentId + "替换学生Id：" + "");

		try {
			// If parsing fails, the dialog is closed and a message is shown before returning.
			m_roomBindJsonObject = new JSONObject(stringBuilder.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("BindLoadActivity", "请求绑定房间数据封装失败:"
					+ stringBuilder.toString());
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(HomePageActivity.this, R.string.clew_msg, "提交的请求数据封装有错");
			return;
		}
		try {
			ServerAdaptor.getInstance(HomePageActivity.this).doAction(0, "",
					m_roomBindJsonObject, new ServiceSyncListener() {
						@Override
						public void onSuccess(ActionResponse returnObject) {
							// The progress dialog is closed first, whatever the result code turns
							// out to be.
							MAdaptorProgressDialog.getInstance();
							MAdaptorProgressDialog.dismiss();

							// Code 0 refreshes the room's members; the log texts mark 1 as bind
							// failed, 2 as room full and 3 as unknown student id; other codes are
							// only logged.
							if (AnalyzeJsonData.getInstance().getCode() == 1) {
								Log.e("LoginActivity",
										"宿舍绑定失败。。。。。。。。。。。。。");
							} else if (AnalyzeJsonData.getInstance().getCode() == 0) {
								
								AnalyzeJsonData.getInstance().analyzeRoomBindJson(returnObject.getStrJsonData());
								List<RoomBind> roomPersonList = AnalyzeJsonData.getInstance().getRoomBindList();

								Log.e("LoginActivity", "登录后获取到宿舍成员数量为：" + roomPersonList.size());

								/** 执行创建任务 */
								if (DBManager.getInstance(getApplicationContext()).delPersonsInRoom(strRoomId) != -1) {
									for (int i = 0; i < roomPersonList.size(); i++) {
										RoomBind roomBind = roomPersonList.get(i);
										
										// Each member is stored with this room's id and the
										// student id and username from the reply.
										RoomPersonModel roomPersonModel = new RoomPersonModel();
										roomPersonModel.setRoomId(strRoomId);
										roomPersonModel.setStudentId(roomBind.getStudent_id());
										roomPersonModel.setStudentName(roomBind.getUsername());
										DBManager.getInstance(getApplicationContext()).addPersonInRoom(roomPersonModel);
									}
								} else {
									Log.e("RoomBindActivity", "删除房间：" + strRoomId
											+ "中的所有成员出现异常。。。");
								}

							} else if (AnalyzeJsonData.getInstance().getCode() == 2) {
								Log.e("LoginActivity",
										"绑定不成功，返回宿舍人员已满的code：2");
							} else if (AnalyzeJsonData.getInstance().getCode() == 3) {
								Log.e("LoginActivity",
										"绑定失败，返回学号不存在的错误。。。。。。。");
							} else {
								Log.e("BindLoadActivity", "绑定房间返回码为："
										+ AnalyzeJsonData.getInstance()
												.getCode());
							}
						}

						@Override
						public void onError(ActionResponse returnObject) {
							// A failed bind reply is only logged; the local data and the page are
							// left as they were.
							Log.e("LoginActivity",
									"房间绑定失败，从服务端返回的数据为空。。。。");
						}

					});
		} catch (MAdaptorException e1) {
			// Closes the dialog and shows a failure message when doAction throws.
			e1.printStackTrace();
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(HomePageActivity.this, R.string.clew_msg, "房间绑定失败");
		}
	}

	/** 判断网络状态 */
	public boolean getNetworkState() {
		// Only mobile and WiFi are checked, so a device connected some other way reports no
		// network.
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		NetworkInfo mobNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// 没有移动网络或WiFi模块的设备会返回null
		return (mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected());
	}

}
