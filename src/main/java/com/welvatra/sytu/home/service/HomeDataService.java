/*
 * Runs a background loop that asks the server for the bound room's real-time energy data every two
 * hours and caches the reply in the login-person store. Each pass of requestRoomInfo reads the
 * logged-in student id, looks up its room id through DBManager, stamps the local time and builds
 * the request JSON. The server reply comes back through a listener. On success, the parsed
 * balance, predicted days and date are saved, with defaults when blank, and then the hourly record
 * list. On error only a log line is written. onDestroy interrupts the thread, which ends the loop.
 */
package com.welvatra.sytu.home.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.welvatra.sytu.data.AnalyzeJsonData;
import com.welvatra.sytu.data.HourRecords;
import com.welvatra.sytu.data.LoginPersonInfo;
import com.welvatra.sytu.db.DBManager;
import com.welvatra.sytu.httpconnection.ActionResponse;
import com.welvatra.sytu.httpconnection.MAdaptorException;
import com.welvatra.sytu.httpconnection.ServerAdaptor;
import com.welvatra.sytu.httpconnection.ServiceSyncListener;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时数据定时请求服务
 * 
 * @category com.welvatra.sytu.home.service
 **/
public class HomeDataService extends Service {

	// 房间号
	private String m_strRoomID;
	// 学号
	private String m_strStudentID;
	// 时间戳
	private String m_strTimeStamp;
	// JSON封装对象
	private JSONObject m_roomJsonObject;
	// 定时请求线程，服务销毁时中断
	private Thread m_requestThread;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The loop runs until onDestroy interrupts it. Each pass waits two hours first, so the first
		// request comes two hours after creation, not at start-up.
		m_requestThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						// 线程2小时后再次请求实时数据
						Thread.sleep(7200000);
						Log.e("HomeDataService", "在实时数据服务中异步请求实时数据。。。。。。。");
						requestRoomInfo();
					} catch (InterruptedException e) {
						e.printStackTrace();
						// Returning here is what ends the loop. The exception clears the
						// interrupted flag, so carrying on would just sleep again.
						return;
					}
				}
			}
		});
		m_requestThread.start();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This wakes the thread from its two-hour sleep, and the catch in the loop then returns.
		m_requestThread.interrupt();
	}

	/**
	 * 封装房间号和时间戳的信息发送到服务器
	 */
	private void requestRoomInfo() {

		// 读取登录学号及其绑定的房间号
		m_strStudentID = LoginPersonInfo.getInstance(getApplicationContext())
				.getLoginStudentId();
		// If getRoomID returns null, the concatenation below sends the literal text null as the
		// room id.
		m_strRoomID = DBManager.getInstance(getApplicationContext())
				.getRoomID(m_strStudentID);
		Log.e("HomeDataService", "房间ID：" + m_strRoomID + "学号："
				+ m_strStudentID);

		// 获取当前系统的时间戳
		long lSystemTime = System.currentTimeMillis();
		Calendar calSystemTime = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so the +1 below turns index 2 into 03. The result has the
		// form yyyy-MM-dd HH:mm:ss in 24-hour time and the device's default time zone.
		calSystemTime.setTimeInMillis(lSystemTime);
		// 封装时间戳
		m_strTimeStamp = String.format("%04d-%02d-%02d %02d:%02d:%02d",
				calSystemTime.get(Calendar.YEAR),
				(calSystemTime.get(Calendar.MONTH) + 1),
				calSystemTime.get(Calendar.DAY_OF_MONTH),
				calSystemTime.get(Calendar.HOUR_OF_DAY),
				calSystemTime.get(Calendar.MINUTE),
				calSystemTime.get(Calendar.SECOND));
		Log.e("HomeDataService", "封装请求房间信息的时间戳为：" + m_strTimeStamp);

		// 封装提交的JSON请求数据
		StringBuilder roomNumberJsonData = new StringBuilder();
		// The request is written as text with unquoted keys and an unquoted action value, which
		// org.json's lenient parser accepts. It yields actionName and parameters, with room_id and
		// timestamp nested inside parameters.
		roomNumberJsonData.append("{");
		roomNumberJsonData
				.append("actionName:")
				.append("com.dianyitech.sytu.energy.action.RealTimeAction$getRealTimeData")
				.append(",");
		roomNumberJsonData.append("parameters:{").append("room_id:")
				.append("\"" + m_strRoomID + "\"").append(",")
				.append("timestamp:").append("\"" + m_strTimeStamp + "\"")
				.append("}");
		roomNumberJsonData.append("}");
		try {
			m_roomJsonObject = new JSONObject(roomNumberJsonData.toString());

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("HomeDataService", "提交的请求数据封装有错");
			// Only this cycle is skipped; the loop tries again after the next two-hour wait.
			return;
		}

		try {
			// A MAdaptorException thrown from doAction is only printed, so the loop keeps running.
			ServerAdaptor.getInstance(this).doAction(0, "", m_roomJsonObject,
					new ServiceSyncListener() {

						@Override
						public void onSuccess(ActionResponse returnObject) {
							try {
								// 解析返回的响应数据
								AnalyzeJsonData
										.getInstance()
										.analyzeHourRecordJson(
												returnObject.getStrJsonData());

								// 获取返回的2小时缓存的余额
								String strCurrentBalanceData = AnalyzeJsonData
										.getInstance().getHourConsume()
										.getCurrentBalance();
								// A blank balance is stored as "00.00", so readers of the cache
								// find a value and not an empty string.
								if (strCurrentBalanceData != null
										&& !strCurrentBalanceData.equals("")) {
									// 保存当前余额
									LoginPersonInfo.getInstance(
											getApplicationContext())
											.saveBindRoomBalance(
													strCurrentBalanceData);
								} else {
									LoginPersonInfo.getInstance(
											getApplicationContext())
											.saveBindRoomBalance("00.00");

								}

								// 获取返回的2小时缓存的预测时间
								String strRoomDayData = AnalyzeJsonData
										.getInstance().getHourConsume()
										.getPredictDay();
								// A blank predicted-day value is stored as "0".
								if (strRoomDayData != null
										&& !strRoomDayData.equals("")) {
									// 保存当前的预测时间
									LoginPersonInfo.getInstance(
											getApplicationContext())
											.saveBindRoomDay(strRoomDayData);
								} else {
									LoginPersonInfo.getInstance(
											getApplicationContext())
											.saveBindRoomDay("0");
								}

								// 获取返回的当前时间
								String strRoomDateData = AnalyzeJsonData
										.getInstance().getHourConsume()
										.getUsedate();
								// A blank date is stored as "0000-00-00".
								if (strRoomDateData != null
										&& !strRoomDateData.equals("")) {
									// 保存当前时间
									LoginPersonInfo.getInstance(
											getApplicationContext())
											.saveBindRoomDate(strRoomDateData);
								} else {
									LoginPersonInfo.getInstance(
											getApplicationContext())
											.saveBindRoomDate("0000-00-00");
								}

								// The list is saved as returned, with no blank check, unlike the
								// three fields above.
								List<HourRecords> hourList = AnalyzeJsonData
										.getInstance().getHourConsume()
										.getConsumerHourRecords();
								// 保存2小时内的缓存数据
								LoginPersonInfo.getInstance(
										getApplicationContext()).saveBindRoomHourList(
										hourList);

							} catch (Exception e) {
								// A failure while parsing or saving, including a null hour-consume
								// object, is only logged. Any values saved before the failure stay
								// saved.
								Log.e("HomeDataService", "更新实时数据2小时缓存数据发生异常");
							}

						}

						@Override
						public void onError(ActionResponse returnObject) {
							// This path writes nothing to LoginPersonInfo.
							Log.e("HomeDataService", "请求房间数据失败，服务端返回数据为空");
						}
					});

		} catch (MAdaptorException e) {
			e.printStackTrace();
		}

	}

}
