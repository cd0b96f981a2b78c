/*
 * Shows the settings list inside the BaseActivity frame and routes taps by row position: row 0
 * opens room binding with the bound room's id and name, rows 1 and 2 open the problem and contact
 * screens, and row 3 logs out. Every return to the screen reads LoginPersonInfo again and builds a
 * new list and adapter. Logging out closes the database, stops HomeDataService, clears the IsLogin
 * flag and returns to LoginActivity over a cleared stack. Back also goes to LoginActivity, asking
 * it to finish, rather than returning to another tab.
 */
package com.welvatra.sytu.setup.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.welvatra.sytu.data.LoginPersonInfo;
import com.welvatra.sytu.db.DBManager;
import com.welvatra.sytu.home.service.HomeDataService;
import com.welvatra.sytu.setup.adapter.IntercalateAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设置界面：绑定的房间、常见问题、联系我们、退出登录
 */
public class IntercalateActivity extends BaseActivity
{
	private View m_setupMainView;
	private ListView m_setupListView;
	private IntercalateAdapter m_intercalateAdapter;
	private List<HashMap<String,Object>> m_setupList;
	/**
	 * Filled by initListData and sent to RoomBindActivity by a tap on row 0, so they hold the
	 * values from the last onResume.
	 */
	private String m_strRoomId;
	private String m_strRoomName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// FILL_PARENT makes the settings view fill appMainView, the container inherited from
		// BaseActivity.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// Inflated with a null root, so its layout params come only from addView.
		m_setupMainView = getLayoutInflater().inflate(R.layout.app_setup_main_layout, null);
		appMainView.addView(m_setupMainView, params);
		m_setupListView = (ListView)m_setupMainView.findViewById(R.id.listViewSetup);
		m_setupListView.setOnItemClickListener(setupItemClickListener);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The bound room may change while the settings screen is away, so the rows are rebuilt here.
		initListData();
		// A new adapter is created because initListData replaces m_setupList rather than editing
		// it.
		m_intercalateAdapter = new IntercalateAdapter(this, m_setupList);
		m_setupListView.setAdapter(m_intercalateAdapter);
	}
	
	/** 初始化列表数据：第一项为房间项，带房间名称 */
	private void initListData()
	{
		m_strRoomId = LoginPersonInfo.getInstance(getApplicationContext()).getBindRoomId();
		m_strRoomName = LoginPersonInfo.getInstance(getApplicationContext()).getBindRoomName();
		m_setupList = new ArrayList<HashMap<String,Object>>();
		// Titles, icons and the cases in the click listener share one order, so adding a row means
		// changing all three.
		String[] strTitles = { "房间绑定", "常见问题", "联系我们", "退出登录" };
		int[] iFlags = { R.drawable.ui_setup_flag_room, R.drawable.ui_setup_flag_problem,
				R.drawable.ui_setup_flag_contact, R.drawable.ui_setup_flag_logout };
		for(int i = 0; i < strTitles.length; i++)
		{
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("flag", iFlags[i]);
			map.put("title", strTitles[i]);
			map.put("goto", R.drawable.ui_setup_goto);
			if(i == 0)
			{
				// Only the first row carries a room key, holding the bound room's name.
				map.put("room", m_strRoomName);
			}
			m_setupList.add(map);
		}
	}
	
	private AdapterView.OnItemClickListener setupItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			switch(position)
			{
				case 0:
				{
					Intent intent = new Intent(IntercalateActivity.this, RoomBindActivity.class);
					Bundle bundle = new Bundle();
					// RoomBindActivity receives the RoomBind marker plus the current room id and
					// name as extras.
					bundle.putString("BaseBind", "RoomBind");
					bundle.putString("RoomId", m_strRoomId);
					bundle.putString("RoomName", m_strRoomName);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				}
				case 1:
				{
					startActivity(new Intent(IntercalateActivity.this, CommonProblemActivity.class));
					break;
				}
				case 2:
				{
					startActivity(new Intent(IntercalateActivity.this, ContactUsActivity.class));
					break;
				}
				case 3:
				{
					logout();
					break;
				}
				default:
					break;
			}
		}
	};
	
	/** 退出登录：关闭数据库，停止实时数据更新服务，清除登录状态，进入登录界面 */
	private void logout()
	{
		// The database closes first, then the data update service stops; commit writes
		// IsLogin=false synchronously, before LoginActivity starts.
		DBManager.getInstance(getApplicationContext()).closeDB();
		Log.e("IntercalateActivity", "关闭实时数据更新服务");
		Intent stopSIntent = new Intent(this, HomeDataService.class);
		stopService(stopSIntent);
		SharedPreferences pref = getApplicationContext().getSharedPreferences("Sytu", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("IsLogin", false);
		editor.commit();
		Intent loginIntent = new Intent(IntercalateActivity.this, LoginActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing LoginActivity, and
		// finish removes this one.
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(loginIntent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		//重写返回键，和其他标签页一样退出程序
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// StartActivity=Finish is the request LoginActivity receives, over a stack cleared
			// above it; the key is then still passed to super.
			Intent intent = new Intent(this, LoginActivity.class);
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
