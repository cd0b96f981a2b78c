/*
 * Chooses the first screen from the stored Sytu/IsLogin flag. If the user is not logged in, it
 * opens LoginActivity. If logged in, it loads the bound room from DBManager into LoginPersonInfo,
 * then logs out when no student ID is stored. Otherwise it opens LoadRoomDataActivity when
 * AnalyzeJsonData has no hourly data yet, or BaseProjectActivity if it does. Every branch calls
 * finish, so this activity never stays on the back stack.
 */
package com.welvatra.sytu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.welvatra.sytu.data.AnalyzeJsonData;
import com.welvatra.sytu.data.LoginPersonInfo;
import com.welvatra.sytu.db.DBManager;
import com.welvatra.sytu.db.RoomBindModel;
import com.welvatra.sytu.home.service.HomeDataService;
import com.welvatra.sytu.load.activity.LoadRoomDataActivity;

/**
 * @Description : App的第一个Activity。根据登录状态跳转到登录界面、
 *                房间数据下载界面或主界面。
 */
public class StartActivity extends Activity
{
	private String m_strRoomId;
	private boolean m_bIsLogin;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 判断当前用户是否已登录
		m_bIsLogin = getApplicationContext()
				.getSharedPreferences("Sytu", Activity.MODE_PRIVATE)
				.getBoolean("IsLogin", false);
		if (m_bIsLogin) {
			try {
				// A failure here is only logged; m_strRoomId then stays null, the flow continues
				// and null is passed on as roomID.
				RoomBindModel roomBindModel = DBManager.getInstance(
						getApplicationContext()).getRoomIdByLogin();
				m_strRoomId = roomBindModel.getRoomId();
				LoginPersonInfo
						.getInstance(getApplicationContext())
						.saveBindRoomId(m_strRoomId);
				LoginPersonInfo
						.getInstance(getApplicationContext())
						.saveBindRoomName(roomBindModel.getRoomName());
			} catch (Exception e) {
				Log.e("StartActivity",
						"用户已登录，但获取房间Id时抛出异常。。。。。。");
			}
			Log.e("StartActivity", "用户已登录，绑定的房间Id为：" + m_strRoomId);
			String strStudentId = LoginPersonInfo.getInstance(
					getApplicationContext()).getLoginStudentId();
			if (strStudentId == null || strStudentId.equals("")) {
				// Logout path: closes the database, stops HomeDataService and clears IsLogin so
				// the next launch goes straight to login, then opens LoginActivity.
				DBManager.getInstance(getApplicationContext()).closeDB(); // 关闭数据库

				Log.e("IntercalateActivity", "关闭实时数据更新服务");
				Intent stopSIntent = new Intent(this, HomeDataService.class);
				stopService(stopSIntent);
				SharedPreferences pref = getApplicationContext()
						.getSharedPreferences("Sytu", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("IsLogin", false);
				editor.commit();
				Intent intent = new Intent(StartActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				// 没有缓存数据时跳转到数据下载界面
				if(AnalyzeJsonData.getInstance().getHourConsume() == null){
					
					// No hour-consume data in the AnalyzeJsonData singleton means nothing is held
					// in memory, so room data is downloaded first; both targets receive the room
					// ID under the key roomID.
					Intent intent = new Intent(StartActivity.this, LoadRoomDataActivity.class);
					Bundle data = new Bundle();
					data.putString("roomID", m_strRoomId);
					intent.putExtras(data);
					startActivity(intent);
					finish();
					
				}else{
					Intent intent = new Intent(StartActivity.this, BaseProjectActivity.class);
					Bundle data = new Bundle();
					data.putString("roomID", m_strRoomId);
					intent.putExtras(data);
					startActivity(intent);
					finish();
					
				}
			}
		} else {
			Intent intent = new Intent(StartActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();

		}
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
	}
	
}
