/*
 * Turns a room id from the launching intent into locally stored data before the main screen opens.
 * requestRoomInfo posts a real-time request and, on success, saves balance, predicted days, date
 * and hourly records into LoginPersonInfo, then calls requestRechargeInfo. That second request
 * writes consume, recharge, notice and problem rows through DBManager. Both replies go through the
 * shared AnalyzeJsonData singleton, so each callback must call its analyze method before reading
 * any of the parsed lists or objects. The sync request is only ever started from the room
 * request's success callback, which fixes the order.
 */
package com.welvatra.sytu.load.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;

import com.welvatra.sytu.BaseProjectActivity;
import com.welvatra.sytu.R;
import com.welvatra.sytu.common.MAMessage;
import com.welvatra.sytu.data.AnalyzeJsonData;
import com.welvatra.sytu.data.ConsumeRecords;
import com.welvatra.sytu.data.HourRecords;
import com.welvatra.sytu.data.LoginPersonInfo;
import com.welvatra.sytu.data.Notice;
import com.welvatra.sytu.data.PayRecords;
import com.welvatra.sytu.data.Problem;
import com.welvatra.sytu.db.ConsumeModel;
import com.welvatra.sytu.db.DBManager;
import com.welvatra.sytu.db.NoticeModel;
import com.welvatra.sytu.db.ProblemModel;
import com.welvatra.sytu.db.RechargeModel;
import com.welvatra.sytu.httpconnection.ActionResponse;
import com.welvatra.sytu.httpconnection.ServerAdaptor;
import com.welvatra.sytu.httpconnection.ServiceSyncListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取房间信息的动画效果
 * <p>
 * Loads a room with two chained requests, room info and then sync data. The bar moves from 0
 * to 100, then BaseProjectActivity opens and this screen finishes. If either request fails,
 * only a log line is written and this screen stays; one that cannot be sent is also told to
 * the user.
 */
public class LoadRoomDataActivity extends Activity {
	
	/**
	 * Static so the static parseAmount can log with it.
	 */
	private static final String TAG = "LoadRoomDataActivity";
	private ProgressBar m_loadDataProgressBar;
	/**
	 * Shared by both requests: first holds the current time for the room request, then is
	 * overwritten with the latest stored consume date for the sync request.
	 */
	private String m_strTimeStamp;
	private JSONObject m_roomJsonObject;
	private JSONObject m_rechargeJsonObject;
	/**
	 * Empty when the intent has no extras; extras without a "roomID" key leave it null, which is
	 * then sent as the text null.
	 */
	private String m_strRoomId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
				
		setContentView(R.layout.app_load_room_data_layout);
		m_loadDataProgressBar = (ProgressBar)findViewById(R.id.progerssLoadRoomData);
		m_loadDataProgressBar.setProgress(0);
		
		Intent roomIntent = getIntent();
		Bundle roomBundle = roomIntent.getExtras();
		if(roomBundle != null)
		{
			m_strRoomId = roomBundle.getString("roomID");
		}
		else
		{
			m_strRoomId = "";
		}
		
		
		/**1、请求房间信息接口****/
		requestRoomInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * 请求房间信息
	 */
	private void requestRoomInfo() {
		long lSystemTime = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(lSystemTime);
		// Calendar.MONTH is zero-based, hence the +1; every field is zero-padded to a fixed width.
		m_strTimeStamp = String.format("%04d-%02d-%02d %02d:%02d:%02d",c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
		Log.e(TAG, "封装请求房间信息的时间戳为：" + m_strTimeStamp);
		
		// The request text uses unquoted keys and an unquoted actionName, which org.json's lenient
		// parser accepts. A room id containing a double quote breaks the text, the parse fails,
		// and the method returns after logging, with no request sent.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
		stringBuilder.append("actionName:");
		stringBuilder.append("com.dianyitech.sytu.energy.action.RealTimeAction$getRealTimeData");
		stringBuilder.append(",");
		stringBuilder.append("parameters:{");
		stringBuilder.append("room_id:");
		stringBuilder.append("\"" + m_strRoomId + "\"");
		stringBuilder.append(",");
		stringBuilder.append("timestamp:");
		stringBuilder.append("\"" + m_strTimeStamp + "\"");
		stringBuilder.append("}");
		stringBuilder.append("}");
		
		Log.e(TAG, "提交的房间Id：" + m_strRoomId + "提交的时间戳：" + m_strTimeStamp);
		try {
			m_roomJsonObject = new JSONObject(stringBuilder.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
			Log.e(TAG, "提交的请求数据封装有错");
			return ;
		}
		
		try {
			// Exceptions thrown while sending are caught below and shown to the user. Failures
			// reported through the listener go to onError, which only logs.
			ServerAdaptor.getInstance(LoadRoomDataActivity.this).doAction(0, "", m_roomJsonObject, new ServiceSyncListener(){

				@Override
				public void onSuccess(ActionResponse returnObject) {
					// Must run before the getHourConsume calls below, which read what this parse
					// left in the singleton.
					AnalyzeJsonData.getInstance().analyzeHourRecordJson(returnObject.getStrJsonData());
					
					/***10%*********************************************/
					m_loadDataProgressBar.setProgress(10);
					
					String strRoomBalance = AnalyzeJsonData.getInstance().getHourConsume().getCurrentBalance();
					// Null or empty fields are saved as placeholders, so the balance, day and date
					// fields each get a value on every successful load.
					if(strRoomBalance != null && !strRoomBalance.equals(""))
					{
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomBalance(strRoomBalance);
					} 
					else
					{
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomBalance("00.00");
					}
					
					
					/**20%********************************************/
					m_loadDataProgressBar.setProgress(20);
					
					String strUseDay = AnalyzeJsonData.getInstance().getHourConsume().getPredictDay();
					if(strUseDay != null  && !strUseDay.equals(""))
					{
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomDay(strUseDay);
					} 
					else
					{
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomDay("0");
					}
					
					/**30%********************************************/
					m_loadDataProgressBar.setProgress(30);
					
					String strRechargeDate = AnalyzeJsonData.getInstance().getHourConsume().getUsedate();
					if(strRechargeDate != null && !strRechargeDate.equals("") )
					{
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomDate(strRechargeDate);
					} else
					{
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomDate("0000-00-00");
					}
					
					/*****40%*********************************************/
					m_loadDataProgressBar.setProgress(40);
					
					List<HourRecords> hourList = AnalyzeJsonData.getInstance().getHourConsume().getConsumerHourRecords();
					// The hourly list is saved exactly as the parser returned it, without
					// filtering.
					LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomHourList(hourList);
					
					m_loadDataProgressBar.setProgress(50);
					
					
					
					/************完成房间接口请求数据，进而请求同步接口数据*********************/
					requestRechargeInfo(m_strRoomId);
				}

				@Override
				public void onError(ActionResponse returnObject) {

					// No retry and no message to the user: the bar stays where it was and this
					// screen remains open.
					Log.e(TAG, "请求房间数据失败，服务端返回数据为空");
				}});
		} catch (Exception e) {
			e.printStackTrace();
			MAMessage.ShowMessage(LoadRoomDataActivity.this, R.string.clew_msg, "请求房间数据失败");
		}
	
	}
	
	/**
	 * 当请求房间数据完成后，进行同步接口请求数据
	 * @param strRoomId
	 */
	private void requestRechargeInfo(final String strRoomId){
		//调用同步接口*****************************
		String strDateTime = DBManager.getInstance(getApplicationContext()).selectMaxConsumeDate(strRoomId);
		if(strDateTime == null || "".equals(strDateTime))
		{
			 m_strTimeStamp = "";
		}
		else
		{
			 m_strTimeStamp= strDateTime;
		}
		
		
		if(m_strTimeStamp == null)
		{
			long lSystemTime = System.currentTimeMillis();
    		Calendar c = Calendar.getInstance();
    		c.setTimeInMillis(lSystemTime);
    		m_strTimeStamp = String.format("%04d-%02d-%02d %02d:%02d:%02d",c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
    				c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    		Log.e(TAG, "封装请求房间信息的时间戳为：" + m_strTimeStamp);
		}
		Log.e(TAG, "请求同步数据的时间戳为：" + m_strTimeStamp);
			
		// Same lenient JSON form as the room request, carrying room_id and the timestamp chosen
		// above.
		StringBuilder stringBuilderRecharge = new StringBuilder();
		stringBuilderRecharge.append("{");
		stringBuilderRecharge.append("actionName:");
		stringBuilderRecharge.append("com.dianyitech.sytu.energy.action.SynchronizeAction$getSynchronizeData");
		stringBuilderRecharge.append(",");
		stringBuilderRecharge.append("parameters:{");
		stringBuilderRecharge.append("room_id:");
		stringBuilderRecharge.append("\"" + strRoomId + "\"");
		stringBuilderRecharge.append(",");
		stringBuilderRecharge.append("timestamp:");
		stringBuilderRecharge.append("\"" + m_strTimeStamp + "\"");
		stringBuilderRecharge.append("}");
		stringBuilderRecharge.append("}");
		
		try {
			m_rechargeJsonObject = new JSONObject(stringBuilderRecharge.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try {
			ServerAdaptor.getInstance(LoadRoomDataActivity.this).doAction(0, "", m_rechargeJsonObject, new ServiceSyncListener() {
				
				@Override
				public void onSuccess(ActionResponse returnObject) {

					// Fills the consume, pay, notice and problem lists read below from the
					// singleton.
					AnalyzeJsonData.getInstance().analyzeRecordJson(returnObject.getStrJsonData());
					
					/****60%**************************************/
					m_loadDataProgressBar.setProgress(60);
				
					/**将消费信息插入数据库***********************************/
					List<ConsumeRecords> consumeList = AnalyzeJsonData.getInstance().getConsumeRecordsList();
					List<ConsumeModel> consumeModelList = new ArrayList<>();
					
					// Each record is tagged with the room id. Balance, energy and pay amount go
					// through parseAmount, which stores an empty or non-numeric amount as 0.
					for(int i = 0; i < consumeList.size(); i++)
					{
						ConsumeRecords consumeRecords = consumeList.get(i);
						ConsumeModel consumeModel = new ConsumeModel();
						consumeModel.setRoomId(strRoomId);
						consumeModel.setConsumeBalance(parseAmount(consumeRecords.getBalance()));
						consumeModel.setConsumeEnergy(parseAmount(consumeRecords.getUsed_energy()));
						// changeDate throws on malformed text; that ends this callback before
						// addConsumeList, so nothing from this reply is stored and the bar stays
						// at 60.
						consumeModel.setConsumeDate(changeDate(consumeRecords.getConsumer_date()));
						consumeModelList.add(consumeModel);
					}
					//插入当前接收到的数据
					DBManager.getInstance(getApplicationContext()).addConsumeList(consumeModelList);
					
					/*******70%**************************************************/
					m_loadDataProgressBar.setProgress(70);
					
					List<PayRecords> rechargeList = AnalyzeJsonData.getInstance().getPayRecordsList();
					List<RechargeModel> rechargeModelList = new ArrayList<>();
					for(int i = 0; i < rechargeList.size(); i++)
					{
						PayRecords payRecords = rechargeList.get(i);
						RechargeModel rechargeModel = new RechargeModel();
						rechargeModel.setRoomId(strRoomId);
						rechargeModel.setRechargeAccount(payRecords.getPay_account());
						rechargeModel.setRechargeAddress(payRecords.getPay_address());
						// Unlike consume dates, recharge times are stored as received, without
						// changeDate.
						rechargeModel.setRechargeDateTime(payRecords.getPay_time());
						rechargeModel.setRechargePerson(payRecords.getPay_person());
						rechargeModel.setRechargeType(payRecords.getPay_type());
						rechargeModel.setRechargeValue(parseAmount(payRecords.getPay_amount()));
						rechargeModelList.add(rechargeModel);
					}
					DBManager.getInstance(getApplicationContext()).addRechargeList(rechargeModelList);
					
					/************80%*************************************************/
					m_loadDataProgressBar.setProgress(80);
					
					List<Notice> noticeList = AnalyzeJsonData.getInstance().getNoticeList();
					for(int i = 0; i < noticeList.size(); i++)
					{
						Notice notice = noticeList.get(i);
						NoticeModel noticeModel = new NoticeModel();
						// Notices keep the server's announcement id, whereas the push receiver
						// stores announcements with an empty id.
						noticeModel.setNoticeId(notice.getAnnouncement_id());
						noticeModel.setNoticeTitle(notice.getTitle());
						noticeModel.setNoticeDetail(notice.getContent());
						noticeModel.setNoticeDateTime(notice.getDatetime());
						noticeModel.setReadFlag(0);
						/********都当未读存储到数据库中*******/
						DBManager.getInstance(getApplicationContext()).addNoticeRecord(noticeModel);
					}
					
					/*****90%*************************************************/
					m_loadDataProgressBar.setProgress(90);
					
					List<Problem> problemList = AnalyzeJsonData.getInstance().getProblemList();
					for(int i = 0; i < problemList.size(); i++)
					{
						Problem problem = problemList.get(i);
						ProblemModel problemModel = new ProblemModel();
						problemModel.setProblemId(problem.getQuestionId());
						problemModel.setProblemTitle(problem.getTitle());
						problemModel.setProblemDetail(problem.getContent());
						problemModel.setReadFlag(0);		//都已经未读
						/********都当未读存储到数据库中*******/
						DBManager.getInstance(getApplicationContext()).addProblemRecord(problemModel);
					}
					m_loadDataProgressBar.setProgress(100);
				
					// Runs only after every insert above has finished; finish() then removes this
					// loader from the back stack.
					Intent intent = new Intent(LoadRoomDataActivity.this, BaseProjectActivity.class);
					startActivity(intent);
					/****完成activity***************/
					finish();
				}
				
				@Override
				public void onError(ActionResponse returnObject) {
					
					// Same handling as the room request's failure, but here the bar stays at 50.
					Log.e(TAG, "请求同步数据失败，服务端返回数据为空");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "请求同步接口异常");
			MAMessage.ShowMessage(LoadRoomDataActivity.this, R.string.clew_msg, "请求同步数据失败");
		}
		
	}
	
	/**
	 * 将年月日小于10的数据前面加上0
	 * @param strDate
	 */
	private String changeDate(String strDate)
	{
		// Keeps only the text before the first space, splits it on dashes and zero-pads month and
		// day below 10. For example, month 3 and day 7 come out as -03-07 after the year.
		String strChangeDate = "";
		
		String[] strConsumeDates = strDate.split(" ");
		String[] strConsumeDate = strConsumeDates[0].split("-");
		
		// Integer.valueOf drops leading zeros, so already padded input such as 03 comes out padded
		// again as 03. Null input throws NullPointerException; a part that is not a number, or
		// fewer than three parts, also throws.
		int iYear = Integer.valueOf(strConsumeDate[0]);
		int iMonth = Integer.valueOf(strConsumeDate[1]);
		int iDay = Integer.valueOf(strConsumeDate[2]);
		
		strChangeDate += iYear;
		// The two outer branches differ only in month padding; each repeats the same day-padding
		// rule.
		if(iMonth < 10)
		{
			strChangeDate += "-0" + iMonth;
		
			if(iDay < 10)
			{
				strChangeDate += "-0" + iDay;
			} else
			{
				strChangeDate += "-" + iDay;
			}
			
		} else
		{
			strChangeDate += "-" + iMonth;
			
			if(iDay < 10)
			{
				strChangeDate += "-0" + iDay;
			} else
			{
				strChangeDate += "-" + iDay;
			}
		}
		
		return strChangeDate;
	}
	
	/**
	 * 解析服务端返回的金额或电量，为空或不是数字时记为0（BindLoadActivity的同步数据也用它）
	 */
	static float parseAmount(String strAmount)
	{
		// Float.valueOf of "12.5" gives 12.5. Null throws NullPointerException and an empty or
		// non-numeric string throws NumberFormatException; both are caught and give 0.
		try {
			return Float.valueOf(strAmount);
		} catch (Exception e) {
			Log.e(TAG, "服务端返回的数值异常：" + strAmount);
			return 0;
		}
	}
	
}
