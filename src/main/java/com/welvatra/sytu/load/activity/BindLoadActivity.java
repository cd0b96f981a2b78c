/*
 * Binds a student to a dorm room on the server, then loads that room's data into local storage
 * while a progress bar advances from 10 to 100. onCreate reads the room id, room name, student id
 * and the id to replace from the intent extras, then starts a chain of three server calls. Each
 * call is sent from the previous one's success callback: requestRoomBind, then requestRoomInfo,
 * then requestRechargeInfo. Each step has the shared AnalyzeJsonData singleton parse the response,
 * reads the results back from it and writes them to DBManager tables and LoginPersonInfo settings.
 * The ids set in onCreate feed every request, and m_strTimeStamp is rewritten by the second and
 * third calls. When the last call finishes, a message to the handler opens the home activity.
 */
package com.welvatra.sytu.load.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welvatra.sytu.BaseProjectActivity;
import com.welvatra.sytu.R;
import com.welvatra.sytu.common.MAMessage;
import com.welvatra.sytu.common.MAdaptorProgressDialog;
import com.welvatra.sytu.data.AnalyzeJsonData;
import com.welvatra.sytu.data.ConsumeRecords;
import com.welvatra.sytu.data.HourRecords;
import com.welvatra.sytu.data.LoginPersonInfo;
import com.welvatra.sytu.data.Notice;
import com.welvatra.sytu.data.PayRecords;
import com.welvatra.sytu.data.Problem;
import com.welvatra.sytu.data.RoomBind;
import com.welvatra.sytu.db.ConsumeModel;
import com.welvatra.sytu.db.DBManager;
import com.welvatra.sytu.db.NoticeModel;
import com.welvatra.sytu.db.ProblemModel;
import com.welvatra.sytu.db.RechargeModel;
import com.welvatra.sytu.db.RoomBindModel;
import com.welvatra.sytu.db.RoomPersonModel;
import com.welvatra.sytu.httpconnection.ActionResponse;
import com.welvatra.sytu.httpconnection.MAdaptorException;
import com.welvatra.sytu.httpconnection.ServerAdaptor;
import com.welvatra.sytu.httpconnection.ServiceSyncListener;
import com.welvatra.sytu.setup.activity.RoomBindActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindLoadActivity extends Activity {
	private static final String TAG = "BindLoadActivity";
	/**
	 * Request ids are empty until onCreate reads the extras, and become null if a key is missing;
	 * string concatenation then quotes a null id as the text null in the request.
	 */
	private String m_strStudentId = "";
	private String m_strRoomId = "";
	private String m_strRoomName = "";
	private String m_strDeleteId = "";
	private ProgressBar m_loadProgressBar;
	/**
	 * Request bodies, each built from a hand-written JSON string just before its call is sent.
	 */
	private JSONObject m_roomBindJsonObject;
	private JSONObject m_roomJsonObject;
	private JSONObject m_rechargeJsonObject;
	/**
	 * Shared by requestRoomInfo, which sets the current local time, and requestRechargeInfo, which
	 * sets the newest stored consume date or an empty string.
	 */
	private String m_strTimeStamp;
	/**
	 * Device details read from LoginPersonInfo and sent only in the bind request's device object.
	 */
	private String m_strMac;
	private String m_strVersion;
	private String m_strDevPixels;
	/**
	 * Message.what value that tells the handler to open the home screen.
	 */
	private static final int GOTO_HOME = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_roombind_load_layout);
		m_loadProgressBar = (ProgressBar)findViewById(R.id.progerssRoomBindLoad);
		m_loadProgressBar.setProgress(0);
		Bundle bundle = getIntent().getExtras();
    	// With extras present, the chain starts at progress 10.
    	if (bundle != null){
    		m_strRoomId = bundle.getString("RoomId");
    		m_strRoomName = bundle.getString("RoomName");
    		m_strStudentId = bundle.getString("StudentId");
    		m_strDeleteId = bundle.getString("DeleteId");
    		m_loadProgressBar.setProgress(10);
    		requestRoomBind();
    	}
    	else{
    		Log.e(TAG, "绑定房间未接收到参数");
    		// Without extras, nothing is requested and the bind screen is opened again;
    		// FLAG_ACTIVITY_CLEAR_TOP reuses a RoomBindActivity already in the task and removes
    		// the activities above it.
    		Intent roomBindRequest = new Intent(BindLoadActivity.this, RoomBindActivity.class);
    		roomBindRequest.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(roomBindRequest);
    	}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void requestRoomBind(){
		m_strMac = LoginPersonInfo.getInstance(getApplicationContext()).getDeviceMac();
		m_strVersion = LoginPersonInfo.getInstance(getApplicationContext()).getDeviceVersion();
		m_strDevPixels = LoginPersonInfo.getInstance(getApplicationContext()).getDevicePixels();
		
		// Keys are written unquoted and org.json's parser accepts them; the ids and the mac are
		// quoted so they stay strings (a mac's colons would end a bare value), while version and
		// dpi go in bare.
		StringBuilder buffer = new StringBuilder();
    	buffer.append("{");
    	buffer.append("actionName:");
    	buffer.append("com.dianyitech.sytu.energy.action.DormitoryAction$boundDormitory");
    	buffer.append(",");
    	buffer.append("parameters:");
    	buffer.append("{");
    	buffer.append("room_id:");
    	buffer.append("\""+m_strRoomId+"\"");
	    	buffer.append(",");
	    	buffer.append("student_id:");
	    	buffer.append("\""+m_strStudentId+"\"");
	    	buffer.append(",");
	    	buffer.append("del_student_id:");
	    	buffer.append("\""+m_strDeleteId+"\"");
			buffer.append(",");
			buffer.append("device:");
    		buffer.append("{");
	    		buffer.append("mac:");
	    		buffer.append("\""+m_strMac+"\"");
	    		buffer.append(",");
	    		buffer.append("mobile_type:");
	    		buffer.append("android");
	    		buffer.append(",");
	    		buffer.append("version:");
	    		buffer.append(m_strVersion);
	    		buffer.append(",");
	    		buffer.append("dpi:");
	    		buffer.append(m_strDevPixels);
    		buffer.append("}");
    	buffer.append("}");
		buffer.append("}");
		Log.e(TAG, "请求房间绑定提交的参数：房间Id："+m_strRoomId+"绑定学生Id："+m_strStudentId+"替换学生Id："+m_strDeleteId);
		try {
			// On a parse failure the catch shows a message and returns, so the chain stops before
			// any server call.
			m_roomBindJsonObject = new JSONObject(buffer.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG,"请求绑定房间数据封装失败:"+buffer.toString());
			// Nothing is sent when the JSON build above failed.
			MAMessage.ShowMessage(BindLoadActivity.this, R.string.clew_msg, "提交的请求数据封装有错");
			return;
		}
		try {
			// The outcome is handled in the listener; doAction itself can throw MAdaptorException,
			// which the outer catch turns into a failure message.
			ServerAdaptor.getInstance(BindLoadActivity.this).doAction(0, "", m_roomBindJsonObject, new ServiceSyncListener() {
				
				@Override
				public void onSuccess(ActionResponse returnObject) {
					MAdaptorProgressDialog.getInstance();
					MAdaptorProgressDialog.dismiss();
					// The code is read from the AnalyzeJsonData singleton before this response is
					// passed to analyzeRoomBindJson. 1 shows a failure, 0 records the bind and
					// continues the chain, 2 refreshes members and returns to the bind screen, 3
					// reports that the student id does not exist, and any other code shows a toast
					// and returns to the bind screen.
					if (AnalyzeJsonData.getInstance().getCode() == 1){
						MAMessage.ShowMessage(BindLoadActivity.this, R.string.clew_msg, "宿舍绑定失败");
					}
					else if (AnalyzeJsonData.getInstance().getCode() == 0){
						m_loadProgressBar.setProgress(20);
						AnalyzeJsonData.getInstance().analyzeRoomBindJson(returnObject.getStrJsonData());
						RoomBindModel bindModel = new RoomBindModel();
						bindModel.setRoomId(m_strRoomId);
						bindModel.setRoomName(m_strRoomName);
						bindModel.setStudentId(m_strStudentId);
						bindModel.setStudentName(LoginPersonInfo.getInstance(getApplicationContext()).getLoginStudentName());
						bindModel.setBindFlag(1);
						// The student's local bind rows decide how the new room is stored; with
						// none, the room is simply inserted with bind flag 1.
						List<RoomBindModel> bindList = DBManager.getInstance(getApplicationContext()).getBindRoom(m_strStudentId);
						if (bindList.size() == 0){
							DBManager.getInstance(getApplicationContext()).addBindRoom(bindModel);
						}
						else if(bindList.size() == 1){
							// Binding the room that is already bound writes nothing.
							if (bindList.get(0).getRoomId().equals(bindModel.getRoomId())){
								Log.e("CaptureActivity","提交绑定的房间Id与当前已绑定的房间Id相同，无需重复绑定");
							}
							else{
								// Otherwise the old room's flag is set to 0 and saved.
								// selectRoomById then chooses between updating an existing row (1)
								// and inserting a new one (0); any other result is only logged.
								bindList.get(0).setBindFlag(0);
								DBManager.getInstance(getApplicationContext()).updateBindRoom(bindList.get(0));
					    		int flag = DBManager.getInstance(getApplicationContext()).selectRoomById(m_strRoomId,m_strStudentId);
					    		if (flag == 1){
					    			DBManager.getInstance(getApplicationContext()).updateBindRoom(bindModel);
					    		}
					    		else if(flag == 0){
					    			DBManager.getInstance(getApplicationContext()).addBindRoom(bindModel);
					    		}
					    		else{
					    			Log.e(TAG,"宿舍绑定查询指定房间绑定记录是否存在返回异常："+flag);
					    		}
					    		
							}
						}
						else{
							// With more than one bind row, no row is written and the count is only
							// logged.
							Log.e("CaptureActivity","当前绑定的房间数量出现异常，绑定的房间数量为："+bindList.size());
						}
						m_loadProgressBar.setProgress(30);
						List<RoomBind> bindPersons = AnalyzeJsonData.getInstance().getRoomBindList();
						// Members are replaced as a whole: all rows for the room are deleted, and
						// only if that did not return -1 is one row inserted per student in the
						// server's list. A failed delete keeps the old members and skips the
						// inserts.
						long flag = DBManager.getInstance(getApplicationContext()).delPersonsInRoom(m_strRoomId);
						if (flag != -1){
							for(int i=0;i<bindPersons.size();i++){
								RoomBind person = bindPersons.get(i);
								RoomPersonModel personModel = new RoomPersonModel();
									personModel.setRoomId(m_strRoomId);
									personModel.setStudentId(person.getStudent_id());
									personModel.setStudentName(person.getUsername());
									DBManager.getInstance(getApplicationContext()).addPersonInRoom(personModel);
							}
						}
						else{
							Log.e("RoomBindActivity","删除房间："+m_strRoomId+"中的所有成员出现异常。。。");
						}
						// Room id and name are saved to the settings only on code 0, before the
						// next request is sent.
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomId(m_strRoomId);
				    	LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomName(m_strRoomName);
				    	// Only code 0 continues the chain.
				    	requestRoomInfo();
					}
					else if (AnalyzeJsonData.getInstance().getCode() == 2){
						// Code 2 refreshes the member rows the same way but writes no bind row and
						// saves no room settings. It reopens RoomBindActivity with the BaseBind
						// marker and the room, then finishes this activity.
						AnalyzeJsonData.getInstance().analyzeRoomBindJson(returnObject.getStrJsonData());
						List<RoomBind> bindPersons = AnalyzeJsonData.getInstance().getRoomBindList();
						long flag = DBManager.getInstance(getApplicationContext()).delPersonsInRoom(m_strRoomId);
						if (flag != -1){
							for(int i=0;i<bindPersons.size();i++){
								RoomBind person = bindPersons.get(i);
								RoomPersonModel personModel = new RoomPersonModel();
									personModel.setRoomId(m_strRoomId);
									personModel.setStudentId(person.getStudent_id());
									personModel.setStudentName(person.getUsername());
									DBManager.getInstance(getApplicationContext()).addPersonInRoom(personModel);
							}
						}
						else{
							Log.e("RoomBindActivity","删除房间："+m_strRoomId+"中的所有成员出现异常。。。");
						}
			    		Intent roomBind = new Intent(BindLoadActivity.this,RoomBindActivity.class);
						roomBind.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle bunBase = new Bundle();
						bunBase.putString("BaseBind", "BaseBind");
						bunBase.putString("RoomId", m_strRoomId);
						bunBase.putString("RoomName", m_strRoomName);
						roomBind.putExtras(bunBase);
			    		BindLoadActivity.this.startActivity(roomBind);
			    		BindLoadActivity.this.finish();
					}
					else if(AnalyzeJsonData.getInstance().getCode() == 3){
						MAMessage.ShowMessage(BindLoadActivity.this, R.string.clew_msg, "学号不存在");
					}
					else{
						Log.e(TAG,"绑定房间返回码为："+AnalyzeJsonData.getInstance().getCode());
						Toast.makeText(BindLoadActivity.this, "绑定房间失败", Toast.LENGTH_LONG).show();
						// Other codes reopen the bind screen with the same extras but refresh no
						// members and do not finish this activity.
						Intent roomBind = new Intent(BindLoadActivity.this,RoomBindActivity.class);
						roomBind.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle bunBase = new Bundle();
						bunBase.putString("BaseBind", "BaseBind");
						bunBase.putString("RoomId", m_strRoomId);
						bunBase.putString("RoomName", m_strRoomName);
						roomBind.putExtras(bunBase);
						BindLoadActivity.this.startActivity(roomBind);
					}
				}
				
				@Override
				public void onError(ActionResponse returnObject) {
					// A failed call dismisses the progress dialog and shows a message; the chain
					// stops here.
					MAdaptorProgressDialog.getInstance();
					MAdaptorProgressDialog.dismiss();
					MAMessage.ShowMessage(BindLoadActivity.this, R.string.clew_msg, "房间绑定失败，服务端返回数据为空");
					}
				});
		} catch (MAdaptorException e) {
			e.printStackTrace();
			MAMessage.ShowMessage(BindLoadActivity.this, R.string.clew_msg, "房间绑定失败");
		}
	}
	// 获取综合信息
	private void requestRoomInfo(){
    	// 获取当前的时间戳
    	long millis = System.currentTimeMillis();
    	// Calendar.MONTH counts from 0, hence the +1, and %02d pads to two digits, so month index
    	// 2 and hour 9 print as 03 and 09.
    	Calendar cd = Calendar.getInstance();
    	cd.setTimeInMillis(millis);
    	m_strTimeStamp = String.format("%04d-%02d-%02d %02d:%02d:%02d",    
    			cd.get(Calendar.YEAR),   
    			cd.get(Calendar.MONTH) + 1,   
    			cd.get(Calendar.DAY_OF_MONTH),   
    			cd.get(Calendar.HOUR_OF_DAY),   
    			cd.get(Calendar.MINUTE),   
    			cd.get(Calendar.SECOND));
    	Log.e(TAG, "封装请求房间信息的时间戳为："+m_strTimeStamp);
    	StringBuilder buffer = new StringBuilder();
    	buffer.append("{");
    	buffer.append("actionName:");
    	buffer.append("com.dianyitech.sytu.energy.action.RealTimeAction$getRealTimeData");
    	buffer.append(",");
    	buffer.append("parameters:");
    	buffer.append("{");
    	buffer.append("room_id:");
    	buffer.append("\""+m_strRoomId+"\"");
    	buffer.append(",");
    	buffer.append("timestamp:");
    	buffer.append("\""+m_strTimeStamp+"\"");
    	buffer.append("}");
    	buffer.append("}");
    	Log.e(TAG, "提交的房间Id："+m_strRoomId+"提交的时间戳："+m_strTimeStamp);
		try {
			// A build failure is only logged, and the chain stops without a call.
			m_roomJsonObject = new JSONObject(buffer.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
			Log.e(TAG, "提交的请求数据封装有错");
			return;
		}
    	try {
			// On success the hour-record data is parsed, and each value is saved with a fallback
			// when it is null or empty: balance 00.00, predicted days 0, date 0000-00-00.
			ServerAdaptor.getInstance(this).doAction(0, "", m_roomJsonObject, new ServiceSyncListener() {
				@Override
				public void onSuccess(ActionResponse returnObject) {
					AnalyzeJsonData.getInstance().analyzeHourRecordJson(returnObject.getStrJsonData());
					m_loadProgressBar.setProgress(40);
					String balance = AnalyzeJsonData.getInstance().getHourConsume().getCurrentBalance();
					if (balance != null && !balance.equals("")){
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomBalance(balance);
					}
					else{
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomBalance("00.00");
					}
					m_loadProgressBar.setProgress(50);
					String day = AnalyzeJsonData.getInstance().getHourConsume().getPredictDay();
					if (day != null && !day.equals("")){
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomDay(day);
					}
					else{
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomDay("0");
					}
					m_loadProgressBar.setProgress(60);
					String date = AnalyzeJsonData.getInstance().getHourConsume().getUsedate();
					if (date != null && !date.equals("")){
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomDate(date);
					}
					else{
						LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomDate("0000-00-00");
					}
					// 保存当前房间时用电数据
					List<HourRecords> hourRecords = AnalyzeJsonData.getInstance().getHourConsume().getConsumerHourRecords();
					// The hourly list is saved as parsed, with no fallback.
					LoginPersonInfo.getInstance(getApplicationContext()).saveBindRoomHourList(hourRecords);
					// Runs only after all four values are saved, so the sync call sees the stored
					// room state.
					requestRechargeInfo();
				}
				@Override
				public void onError(ActionResponse returnObject) {
					// Here the failure is only logged; no message is shown and the chain stops.
					Log.e(TAG, "请求房间数据失败，服务端返回数据为空");
				}
			});
			} catch (Exception e) {
				e.printStackTrace();
				MAMessage.ShowMessage(BindLoadActivity.this, R.string.clew_msg, "请求房间数据失败");
			}
    }
	// 获取同步信息
    private void requestRechargeInfo(){
    	// The sync starts from the newest consume date stored for this room; when none is stored,
    	// the timestamp is sent as an empty string.
    	String maxTime = DBManager.getInstance(getApplicationContext()).selectMaxConsumeDate(m_strRoomId);
    	if (!(maxTime != null && !"".equals(maxTime))){
    		m_strTimeStamp = "";
		}
		else{
			m_strTimeStamp = maxTime;
			if (m_strTimeStamp == null){
				// 获取当前的时间戳
		    	long millis = System.currentTimeMillis();
		    	Calendar cd = Calendar.getInstance();
		    	cd.setTimeInMillis(millis);
		    	m_strTimeStamp = String.format("%04d-%02d-%02d %02d:%02d:%02d",    
		    			cd.get(Calendar.YEAR),   
		    			cd.get(Calendar.MONTH) + 1,   
		    			cd.get(Calendar.DAY_OF_MONTH),   
		    			cd.get(Calendar.HOUR_OF_DAY),   
		    			cd.get(Calendar.MINUTE),   
		    			cd.get(Calendar.SECOND));
		    	Log.e("BaseProjectActivity", "封装请求房间信息的时间戳为："+m_strTimeStamp);
			}
		}
			StringBuilder buffer = new StringBuilder();
	    	buffer.append("{");
	    	buffer.append("actionName:");
	    	buffer.append("com.dianyitech.sytu.energy.action.SynchronizeAction$getSynchronizeData");
	    	buffer.append(",");
	    	buffer.append("parameters:");
	    	buffer.append("{");
	    	buffer.append("room_id:");
	    	buffer.append("\""+m_strRoomId+"\"");
	    	buffer.append(",");
	    	buffer.append("timestamp:");
	    	buffer.append("\""+m_strTimeStamp+"\"");
	    	buffer.append("}");
	    	buffer.append("}");
	    	try {
				m_rechargeJsonObject = new JSONObject(buffer.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	    	try {
				// One response carries four lists, saved in order with progress 70, 80, 90 and
				// 100: consume records, recharges, notices and problems.
				ServerAdaptor.getInstance(this).doAction(0, "", m_rechargeJsonObject, new ServiceSyncListener() {
					@Override
					public void onSuccess(ActionResponse returnObject) {
						MAdaptorProgressDialog.getInstance();
						MAdaptorProgressDialog.dismiss();
						AnalyzeJsonData.getInstance().analyzeRecordJson(returnObject.getStrJsonData());
						List<ConsumeRecords> consumeRecords = AnalyzeJsonData.getInstance().getConsumeRecordsList();
						List<ConsumeModel> list = new ArrayList<ConsumeModel>();
						// Each consume record keeps only its date part, reformatted by changeDate.
						for (int i=0;i<consumeRecords.size();i++){
							ConsumeRecords consumeRecord = consumeRecords.get(i);
							ConsumeModel consumeModel = new ConsumeModel();
							consumeModel.setRoomId(m_strRoomId);
							// An empty or non-numeric balance or used energy is stored as 0.
							consumeModel.setConsumeBalance(LoadRoomDataActivity.parseAmount(consumeRecord.getBalance()));
							consumeModel.setConsumeEnergy(LoadRoomDataActivity.parseAmount(consumeRecord.getUsed_energy()));
							consumeModel.setConsumeDate(changeDate(consumeRecord.getConsumer_date()));
							list.add(consumeModel);
						}
						// Consume rows go in as one list, and recharge rows below do the same.
						DBManager.getInstance(getApplicationContext()).addConsumeList(list);
						m_loadProgressBar.setProgress(70);
			    		List<PayRecords> payRecords = AnalyzeJsonData.getInstance().getPayRecordsList();
			    		List<RechargeModel> modelList = new ArrayList<RechargeModel>();
			    		// Pay time, account, address, person and type are copied as given; only
			    		// the amount is converted.
			    		for (int i=0;i<payRecords.size();i++){
			    			PayRecords pay = payRecords.get(i);
			    			RechargeModel model = new RechargeModel();
			    			model.setRoomId(m_strRoomId);
			    			model.setRechargeAccount(pay.getPay_account());
			    			model.setRechargeAddress(pay.getPay_address());
			    			model.setRechargeDateTime(pay.getPay_time());
			    			model.setRechargePerson(pay.getPay_person());
			    			model.setRechargeType(pay.getPay_type());
			    			model.setRechargeValue(LoadRoomDataActivity.parseAmount(pay.getPay_amount()));
			    			modelList.add(model);
			    		}
			    		DBManager.getInstance(getApplicationContext()).addRechargeList(modelList);
			    		m_loadProgressBar.setProgress(80);
			    		//保存所有的公告消息
			    		List<Notice> notices = AnalyzeJsonData.getInstance().getNoticeList();
			    		// Notices are inserted one by one with read flag 0, and problems below the
			    		// same way.
			    		for (int i=0;i<notices.size();i++){
			    			Notice note = notices.get(i);
			    			NoticeModel model = new NoticeModel();
			    			model.setNoticeId(note.getAnnouncement_id());
			    			model.setNoticeTitle(note.getTitle());
			    			model.setNoticeDetail(note.getContent());
			    			model.setNoticeDateTime(note.getDatetime());
			    			model.setReadFlag(0);
			    			DBManager.getInstance(getApplicationContext()).addNoticeRecord(model);
			    		}
			    		// 保存所有的问题反馈消息
			    		m_loadProgressBar.setProgress(90);
			    		List<Problem> problems = AnalyzeJsonData.getInstance().getProblemList();
			    		for (int i=0;i<problems.size();i++){
			    			Problem prob = problems.get(i);
			    			ProblemModel model = new ProblemModel();
			    			model.setProblemId(prob.getQuestionId());
			    			model.setProblemTitle(prob.getTitle());
			    			model.setProblemDetail(prob.getContent());
			    			model.setReadFlag(0);
			    			DBManager.getInstance(getApplicationContext()).addProblemRecord(model);
			    		}
			    		m_loadProgressBar.setProgress(100);
			    		// The home screen is opened through the handler, which runs on the looper
			    		// of the thread that created this activity.
			    		Message msg = new Message();
						msg.what = GOTO_HOME;
						handler.sendMessage(msg);
					}
					@Override
					public void onError(ActionResponse returnObject) {
						// A failed sync dismisses the dialog and shows a message; the home screen
						// is not opened.
						MAdaptorProgressDialog.getInstance();
						MAdaptorProgressDialog.dismiss();
						MAMessage.ShowMessage(BindLoadActivity.this, R.string.clew_msg, "请求同步数据失败，服务端返回数据为空");
					}
				});
			} catch (MAdaptorException e) {
				e.printStackTrace();
				MAMessage.ShowMessage(BindLoadActivity.this, R.string.clew_msg, "请求同步数据失败");
			}
		}
    // 取日期部分并将月、日补零，例如：2015-1-1转化成2015-01-01的形式
    private String changeDate(String date){
    	// Keeps the text before the first space, splits it on dashes and rebuilds it with month
    	// and day padded to two digits, while the year is written unpadded. Month 1 with day 5
    	// becomes -01-05, and month 12 with day 25 stays -12-25. A non-numeric part throws
    	// NumberFormatException, and fewer than three parts throw ArrayIndexOutOfBoundsException.
    	String changeDate = "";
    	String[] strDateTimes = date.split(" ");
    	String[] strDates = strDateTimes[0].split("-");
    	int year  = Integer.valueOf(strDates[0]);
    	int month = Integer.valueOf(strDates[1]);
    	int day   = Integer.valueOf(strDates[2]);
    	changeDate += year;
    	if (month < 10){
    		changeDate += "-0"+month;
    		if (day < 10){
    			changeDate += "-0"+day;
    		}
    		else{
    			changeDate += "-"+day;
    		}
		}
    	else{
    		changeDate += "-"+month;
    		if (day < 10){
    			changeDate += "-0"+day;
    		}
    		else{
    			changeDate += "-"+day;
    		}
    	}
   		return changeDate;
    }
  //选择3张表中日期最大的一条记录
    public String getMaxDateTime(){
    	// Reads the newest consume and recharge dates for this room and the newest notice date,
    	// then returns the latest of the three. If any of them fails to parse as yyyy-MM-dd
    	// HH:mm:ss, the trace is printed and null is returned.
    	String consumeDateTime = DBManager.getInstance(getApplicationContext()).selectMaxConsumeDate(m_strRoomId);
    	String rechargeDateTime = DBManager.getInstance(getApplicationContext()).selectMaxRechargeDate(m_strRoomId);
    	String noticeDateTime = DBManager.getInstance(getApplicationContext()).selectMaxNoticeDate();
    	SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	try {
			Date consumeDate = myFmt.parse(consumeDateTime);
			Date rechargeDate = myFmt.parse(rechargeDateTime);
			Date noticeDate = myFmt.parse(noticeDateTime);
			String maxDate = "";
			// Only strict comparisons are used, so ties go to the later candidate: equal consume
			// and recharge dates fall to recharge, and a notice date equal to the leader wins.
			if (consumeDate.getTime() > rechargeDate.getTime()){
				if (consumeDate.getTime() > noticeDate.getTime()){
					// The result is Date.toString() text, not the "yyyy-MM-dd HH:mm:ss" form the values
					// were read in.
					maxDate = consumeDate.toString();
				}
				else{
					maxDate = noticeDate.toString();
				}
			}
			else{
				if (rechargeDate.getTime() > noticeDate.getTime()){
					maxDate = rechargeDate.toString();
				}
				else{
					maxDate = noticeDate.toString();
				}
			}
			Log.e("LoginActivity", "获取到的最大时间为："+maxDate);
    		return maxDate;
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return null;
    }
    /**
     * Created when the activity is constructed, so it handles messages on the main looper.
     */
    private Handler handler = new Handler(){
 		@Override
 		public void handleMessage(Message msg) {
 			switch(msg.what){
 			case GOTO_HOME:
 				// Opens the home activity with ActivityType RoomBind; CLEAR_TOP reuses an existing
 				// instance in the task and removes the activities above it.
 				Intent intent = new Intent(BindLoadActivity.this,BaseProjectActivity.class);
 				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 				Bundle bundle = new Bundle();
 	    		bundle.putString("ActivityType", "RoomBind");
 	    		intent.putExtras(bundle); 
 	    		BindLoadActivity.this.startActivity(intent);
 				break;
 			}
 		}
 	};
}
