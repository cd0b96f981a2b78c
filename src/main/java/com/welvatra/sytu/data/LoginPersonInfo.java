/*
 * Persists login, bound-room, device, push-status and window-size values in the private LoginInfo
 * preference file. One shared instance comes from getInstance, but the public constructor also
 * opens the same file, so every instance reads and writes the same keys. Each save method opens
 * its own editor and commits a single key, except the hourly list, which is stored as indexed keys
 * plus a count. Each getter returns a fixed default when its key was never saved.
 */
package com.welvatra.sytu.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class LoginPersonInfo
{
	private static LoginPersonInfo loginPersonInfo = null;
	private SharedPreferences m_sharedPreferences = null;

	/**
	 * Only the context passed here opens the file; the instance keeps the preferences object for
	 * its lifetime.
	 */
	public LoginPersonInfo(Context context)
	{
		m_sharedPreferences = context.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
	}

	/**
	 * Only the first call's context is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static LoginPersonInfo getInstance(Context context)
	{
		if (loginPersonInfo == null)
		{
			loginPersonInfo = new LoginPersonInfo(context);
		}
		return loginPersonInfo;
	}

	/***** 保存数据函数 ********/
	/** 保存登录学号 */
	public void saveLoginStudentId(String studentid)
	{
		// commit writes to storage before returning; its boolean success result is discarded here
		// and in the other save methods.
		SharedPreferences.Editor editor = m_sharedPreferences.edit();
		editor.putString("StudentId", studentid);
		editor.commit();
	}

	public void saveLoginStudentName(String strStudentName)
	{
		SharedPreferences.Editor editor = m_sharedPreferences.edit();
		editor.putString("StudentName", strStudentName);
		editor.commit();
	}

	// 保存绑定房间ID
	public void saveBindRoomId(String strRoomId)
	{
		SharedPreferences.Editor editor = m_sharedPreferences.edit();
		editor.putString("RoomId", strRoomId);
		editor.commit();
	}

	// 保存绑定房间名称
	public void saveBindRoomName(String strRoomName)
	{
		SharedPreferences.Editor editor = m_sharedPreferences.edit();
		editor.putString("RoomName", strRoomName);
		editor.commit();
	}

	// 保存绑定用电余额
	public void saveBindRoomBalance(String strRoomBalance)
	{
		SharedPreferences.Editor editor = m_sharedPreferences.edit();
		editor.putString("RoomBalance", strRoomBalance);
		editor.commit();
	}

	// 保存绑定天数
	public void saveBindRoomDay(String strUseDay)
	{
		SharedPreferences.Editor editor = m_sharedPreferences.edit();
		editor.putString("RoomDay", strUseDay);
		editor.commit();
	}

	// 保存绑定充值日期
	public void saveBindRoomDate(String strRechargeDate)
	{
		SharedPreferences.Editor editor = m_sharedPreferences.edit();
		editor.putString("RechargeDate", strRechargeDate);
		editor.commit();
	}

	// 保存当日24小时记录
	public void saveBindRoomHourList(List<HourRecords> hourList)
	{
		SharedPreferences.Editor editor = m_sharedPreferences.edit();
		// Stores the count first; entries are keyed by index, e.g. a 24-item list writes HourTime0
		// to HourTime23 with HourSize 24. A null list throws here, uncaught.
		editor.putInt("HourSize", hourList.size());

		// Keys beyond the new size are not deleted: saving 24 items and then 10 leaves HourTime10
		// to HourTime23 in the file, but HourSize 10 keeps getBindRoomHourList from reading them.
		for (int i = 0; i < hourList.size(); i++)
		{
			editor.remove("HourTime" + i);
			editor.remove("HourBalance" + i);
			editor.remove("HourEnergy" + i);

			editor.putString("HourTime" + i, hourList.get(i).getDatetime());
			editor.putString("HourBalance" + i, hourList.get(i).getBalance());
			editor.putString("HourEnergy" + i, hourList.get(i).getUsed_energy());
		}
		// All removes and puts go out in one commit, so HourSize and the indexed keys are written
		// together.
		editor.commit();
	}

	// 保存设备MAC地址
	public void saveDeviceMac(String strDevMac)
	{
		SharedPreferences.Editor editor = m_sharedPreferences.edit();
		editor.putString("DevMac", strDevMac);
		editor.commit();
	}

	// 保存设备版本
	public void saveDeviceVersion(String strDevVersion)
	{
		SharedPreferences.Editor editor = m_sharedPreferences.edit();
		editor.putString("DevVersion", strDevVersion);
		editor.commit();
	}

	// 保存设备分辨率
	public void saveDevicePixels(String strDevPixels)
	{
		SharedPreferences.Editor editor = m_sharedPreferences.edit();
		editor.putString("DevPixels", strDevPixels);
		editor.commit();
	}

	// 保存极光注册状态
	public void saveJPushStatus(boolean bServer)
	{
		SharedPreferences.Editor editor = m_sharedPreferences.edit();
		editor.putBoolean("JPushServer", bServer);
		editor.commit();
	}

	// 保存窗口宽度
	public void saveWindowWidth(int iWindowWidth)
	{
		SharedPreferences.Editor editor = m_sharedPreferences.edit();
		editor.putInt("WindowWidth", iWindowWidth);
		editor.commit();
	}

	// 保存窗口高度
	public void saveWindowHeight(int iWindowHeight)
	{
		SharedPreferences.Editor editor = m_sharedPreferences.edit();
		editor.putInt("WindowHeight", iWindowHeight);
		editor.commit();
	}

	/***** 读取配置函数区 ********/
	/** 获取登录的学号 */
	public String getLoginStudentId()
	{
		// This getter and the other string getters return the empty default when the key is
		// absent.
		return m_sharedPreferences.getString("StudentId", "");
	}

	// 获取登录学生的姓名
	public String getLoginStudentName()
	{
		return m_sharedPreferences.getString("StudentName", "");
	}

	// 获取绑定房间ID
	public String getBindRoomId()
	{
		return m_sharedPreferences.getString("RoomId", "");
	}

	// 获取绑定房间名称
	public String getBindRoomName()
	{
		return m_sharedPreferences.getString("RoomName", "");
	}

	// 获取绑定用电余额
	public String getBindRoomBalance()
	{
		return m_sharedPreferences.getString("RoomBalance", "");
	}

	// 获取绑定天数
	public String getBindRoomDay()
	{
		return m_sharedPreferences.getString("RoomDay", "");
	}

	// 获取绑定充值日期
	public String getBindRoomDate()
	{
		return m_sharedPreferences.getString("RechargeDate", "");
	}

	// 获取当日24小时
	public List<HourRecords> getBindRoomHourList()
	{
		// Rebuilds the list from HourSize; with no saved size it reads 0 and returns an empty
		// list, not null.
		List<HourRecords> hourList = new ArrayList<HourRecords>();
		HourRecords hourRecords = null;

		int iLenght = m_sharedPreferences.getInt("HourSize", 0);
		for (int i = 0; i < iLenght; i++)
		{
			hourRecords = new HourRecords();
			hourRecords.setBalance(m_sharedPreferences.getString("HourBalance" + i, ""));
			hourRecords.setDatetime(m_sharedPreferences.getString("HourTime" + i, ""));
			hourRecords.setUsed_energy(m_sharedPreferences.getString("HourEnergy" + i, ""));

			hourList.add(hourRecords);
		}
		return hourList;
	}

	// 获取设备MAC地址
	public String getDeviceMac()
	{
		return m_sharedPreferences.getString("DevMac", "");
	}

	// 获取设备版本
	public String getDeviceVersion()
	{
		return m_sharedPreferences.getString("DevVersion", "");
	}

	// 获取设备分辨率
	public String getDevicePixels()
	{
		return m_sharedPreferences.getString("DevPixels", "");
	}

	// 获取极光注册状态
	public boolean getJPushStatus()
	{
		// Reads false until saveJPushStatus has stored a value.
		return m_sharedPreferences.getBoolean("JPushServer", false);
	}

	// 获取窗口宽度
	public int getWindowWidth()
	{
		// Width and height read 0 when never saved.
		return m_sharedPreferences.getInt("WindowWidth", 0);
	}

	// 获取窗口高度
	public int getWindowHeight()
	{
		return m_sharedPreferences.getInt("WindowHeight", 0);
	}
}
