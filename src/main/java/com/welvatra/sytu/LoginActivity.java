/*
 * Logs a student in and sends them on to the room screens. The click handler checks that both
 * fields are filled and hashes the password. requestLogin then reads device details, posts the
 * login action and, on success, saves student and device info through LoginPersonInfo and writes
 * the returned rooms to bind_room. With no rooms it opens RoomBindActivity. Otherwise the first
 * room becomes the bound one, and requestRoomBind refreshes that room's members before
 * openRoomData starts LoadRoomDataActivity. The student id and device fields are filled before a
 * request is built and are read again inside the server callbacks.
 */
package com.welvatra.sytu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.welvatra.sytu.common.MAMessage;
import com.welvatra.sytu.common.MAdaptorProgressDialog;
import com.welvatra.sytu.data.AnalyzeJsonData;
import com.welvatra.sytu.data.LoginData;
import com.welvatra.sytu.data.LoginPersonInfo;
import com.welvatra.sytu.data.Room;
import com.welvatra.sytu.data.RoomBind;
import com.welvatra.sytu.db.DBManager;
import com.welvatra.sytu.db.RoomBindModel;
import com.welvatra.sytu.db.RoomPersonModel;
import com.welvatra.sytu.httpconnection.ActionResponse;
import com.welvatra.sytu.httpconnection.MAdaptorException;
import com.welvatra.sytu.httpconnection.ServerAdaptor;
import com.welvatra.sytu.httpconnection.ServiceSyncListener;
import com.welvatra.sytu.load.activity.LoadRoomDataActivity;
import com.welvatra.sytu.setup.activity.RoomBindActivity;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面：学号和密码登录，登录成功后保存学生和设备信息、绑定的房间，
 * 再进入房间数据下载界面；没有房间时进入房间绑定界面。
 * Opened with the extra StartActivity = "Finish" it finishes at once, which is how the tabs exit.
 */
public class LoginActivity extends Activity
{
	private static final String TAG = "LoginActivity";
	private EditText m_userNameEditText;
	private EditText m_passwordEditText;
	private Button m_loginButton;
	
	/**
	 * Set on every button press and read later by both server callbacks, so it always holds the id
	 * of the latest attempt.
	 */
	private String m_strStudentId;
	private String m_strMac;
	private String m_strVersion;
	private String m_strDevPixels;
	private int m_iWindowWidth;
	private int m_iWindowHeight;
	private JSONObject m_loginJsonObject;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// getExtras is null when the intent carries no extras; comparing from the literal side
		// also copes with a missing key.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null && "Finish".equals(bundle.getString("StartActivity")))
		{
			Log.e(TAG, "退出程序");
			finish();
			// Returning here keeps the layout from being built for an activity that is already
			// finishing.
			return;
		}
		
		// Android requires window features to be requested before setContentView, otherwise the
		// request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_login_layout);
		m_userNameEditText = (EditText)findViewById(R.id.editTextUserName);
		m_passwordEditText = (EditText)findViewById(R.id.editTextPassword);
		m_loginButton = (Button)findViewById(R.id.buttonLogin);
		m_loginButton.setOnClickListener(loginClickListener);
	}
	
	private View.OnClickListener loginClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Only the student id is trimmed, so an id of "  " counts as empty, while spaces in a
			// password are kept and hashed.
			m_strStudentId = m_userNameEditText.getText().toString().trim();
			String strPassword = m_passwordEditText.getText().toString();
			if(m_strStudentId.equals(""))
			{
				MAMessage.ShowMessage(LoginActivity.this, R.string.clew_msg, "请输入学号");
				return;
			}
			if(strPassword.equals(""))
			{
				MAMessage.ShowMessage(LoginActivity.this, R.string.clew_msg, "请输入密码");
				return;
			}
			// The plain password never leaves this handler; only its 32-character MD5 hex string
			// is sent.
			requestLogin(getMD5(strPassword));
		}
	};
	
	/**
	 * 读取设备信息：MAC地址、系统版本、分辨率
	 */
	private void initDeviceInfo()
	{
		WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Written with dashes (00-00-00-00-00-00); the requests quote it either way.
		m_strMac = wifiManager.getConnectionInfo().getMacAddress().replace(":", "-");
		m_strVersion = Build.VERSION.RELEASE;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		m_iWindowWidth = metrics.widthPixels;
		m_iWindowHeight = metrics.heightPixels;
		// For example, a 720 by 1280 display gives "720*1280".
		m_strDevPixels = m_iWindowWidth + "*" + m_iWindowHeight;
	}
	
	/**
	 * 请求登录
	 */
	private void requestLogin(String strPassword)
	{
		initDeviceInfo();
		// The request is written as text with unquoted keys and the bare word android; org.json's
		// parser accepts both. appendDevice closes the device, parameters and outer objects, so
		// nothing may be appended after it.
		StringBuilder builder = new StringBuilder();
		builder.append("{actionName:");
		builder.append("com.dianyitech.sytu.energy.action.LoginAction$login");
		builder.append(",parameters:{student:{student_id:");
		builder.append("\"" + m_strStudentId + "\"");
		builder.append(",password:");
		builder.append("\"" + strPassword + "\"");
		builder.append("},");
		appendDevice(builder);
		try {
			m_loginJsonObject = new JSONObject(builder.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			MAMessage.ShowMessage(LoginActivity.this, R.string.clew_msg, "提交的请求数据封装有错");
			return;
		}
		// The dialog opens only after the JSON parsed, so the early return above never leaves a
		// dialog showing. Passing a null listener makes it non-cancelable.
		MAdaptorProgressDialog.show(this, "登录中", "正在登录，请稍候....", true, null);
		try {
			ServerAdaptor.getInstance(this).doAction(0, "", m_loginJsonObject, new ServiceSyncListener() {
				
				@Override
				public void onSuccess(ActionResponse returnObject) {
					MAdaptorProgressDialog.getInstance();
					MAdaptorProgressDialog.dismiss();
					// A nonzero code shows the answer's own "message" when it has one; an answer
					// that has no such key, or that fails to parse, keeps the default text.
					if(AnalyzeJsonData.getInstance().getCode() != 0)
					{
						String strMessage = "学号或密码错误";
						try {
							JSONObject answer = new JSONObject(returnObject.getStrJsonData());
							if(answer.has("message"))
							{
								strMessage = answer.getString("message");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						MAMessage.ShowMessage(LoginActivity.this, R.string.clew_msg, strMessage);
						return;
					}
					AnalyzeJsonData.getInstance().analyzeRoomJson(returnObject.getStrJsonData());
					LoginData loginData = AnalyzeJsonData.getInstance().getLoginData();
					
					// 保存学生和设备信息
					LoginPersonInfo personInfo = LoginPersonInfo.getInstance(getApplicationContext());
					personInfo.saveLoginStudentId(m_strStudentId);
					personInfo.saveLoginStudentName(loginData.getUsername());
					personInfo.saveDeviceMac(m_strMac);
					personInfo.saveDeviceVersion(m_strVersion);
					personInfo.saveDevicePixels(m_strDevPixels);
					personInfo.saveWindowWidth(m_iWindowWidth);
					personInfo.saveWindowHeight(m_iWindowHeight);
					
					// The database file belongs to a student: reopen it for the one just logged in.
					DBManager.getInstance(getApplicationContext()).closeDB();
					DBManager dbManager = DBManager.getInstance(getApplicationContext());
					
					List<Room> roomList = AnalyzeJsonData.getInstance().getRoomList();
					// Returns before bind_room is touched, so rows stored by earlier logins keep
					// their flags. The bind screen gets empty RoomId and RoomName.
					if(roomList == null || roomList.size() == 0)
					{
						Log.e(TAG, "当前学生未绑定房间，进入房间绑定界面");
						Intent bindIntent = new Intent(LoginActivity.this, RoomBindActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("BaseBind", "RoomBind");
						bundle.putString("RoomId", "");
						bundle.putString("RoomName", "");
						bindIntent.putExtras(bundle);
						startActivity(bindIntent);
						return;
					}
					
					// Rooms bound before lose their flag; the answer's first room is the bound one.
					List<RoomBindModel> oldBindList = dbManager.getBindRoom(m_strStudentId);
					for(int i = 0; i < oldBindList.size(); i++)
					{
						oldBindList.get(i).setBindFlag(0);
						dbManager.updateBindRoom(oldBindList.get(i));
					}
					for(int i = 0; i < roomList.size(); i++)
					{
						RoomBindModel roomBindModel = new RoomBindModel();
						roomBindModel.setRoomId(roomList.get(i).getId());
						roomBindModel.setRoomName(roomList.get(i).getRoom_name());
						roomBindModel.setStudentId(m_strStudentId);
						roomBindModel.setStudentName(loginData.getUsername());
						roomBindModel.setBindFlag(i == 0 ? 1 : 0);
						// A result of 1 updates the existing row; any other result inserts a new
						// one.
						if(dbManager.selectRoomById(roomBindModel.getRoomId(), m_strStudentId) == 1)
						{
							dbManager.updateBindRoom(roomBindModel);
						}
						else
						{
							dbManager.addBindRoom(roomBindModel);
						}
					}
					// roomList is known to be non-empty here, so index 0 exists.
					String strRoomId = roomList.get(0).getId();
					personInfo.saveBindRoomId(strRoomId);
					personInfo.saveBindRoomName(roomList.get(0).getRoom_name());
					
					// The progress dialog is already gone, so the member request runs with no
					// dialog showing.
					requestRoomBind(strRoomId);
				}
				
				@Override
				public void onError(ActionResponse returnObject) {
					MAdaptorProgressDialog.getInstance();
					MAdaptorProgressDialog.dismiss();
					MAMessage.ShowMessage(LoginActivity.this, R.string.clew_msg, "登录失败，服务端返回数据为空");
				}
			});
		} catch (MAdaptorException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 在请求末尾加上设备信息
	 */
	private void appendDevice(StringBuilder builder)
	{
		builder.append("device:{mac:");
		builder.append("\"" + m_strMac + "\"");
		builder.append(",mobile_type:");
		builder.append("android");
		builder.append(",version:");
		builder.append("\"" + m_strVersion + "\"");
		builder.append(",dpi:");
		builder.append("\"" + m_strDevPixels + "\"");
		builder.append("}}}");
	}
	
	/**
	 * 登录后请求房间绑定，保存宿舍成员，再进入房间数据下载界面
	 */
	private void requestRoomBind(final String strRoomId)
	{
		StringBuilder builder = new StringBuilder();
		builder.append("{actionName:");
		builder.append("com.dianyitech.sytu.energy.action.DormitoryAction$boundDormitory");
		builder.append(",parameters:{room_id:");
		builder.append("\"" + strRoomId + "\"");
		builder.append(",student_id:");
		builder.append("\"" + m_strStudentId + "\"");
		builder.append(",del_student_id:");
		builder.append("\"\"");
		builder.append(",");
		appendDevice(builder);
		try {
			ServerAdaptor.getInstance(this).doAction(0, "", new JSONObject(builder.toString()), new ServiceSyncListener() {
				
				@Override
				public void onSuccess(ActionResponse returnObject) {
					// A nonzero code skips the member refresh, but the user still moves on. Every
					// path through this method, including errors and exceptions, ends in
					// openRoomData.
					if(AnalyzeJsonData.getInstance().getCode() == 0)
					{
						AnalyzeJsonData.getInstance().analyzeRoomBindJson(returnObject.getStrJsonData());
						List<RoomBind> roomPersonList = AnalyzeJsonData.getInstance().getRoomBindList();
						Log.e(TAG, "登录后获取到宿舍成员数量为：" + roomPersonList.size());
						DBManager dbManager = DBManager.getInstance(getApplicationContext());
						// The room's members are deleted before the new ones are inserted, so the
						// list is replaced rather than appended to. A result of -1 skips the
						// inserts and leaves the old members in place.
						if(dbManager.delPersonsInRoom(strRoomId) != -1)
						{
							for(int i = 0; i < roomPersonList.size(); i++)
							{
								RoomPersonModel roomPersonModel = new RoomPersonModel();
								roomPersonModel.setRoomId(strRoomId);
								roomPersonModel.setStudentId(roomPersonList.get(i).getStudent_id());
								roomPersonModel.setStudentName(roomPersonList.get(i).getUsername());
								dbManager.addPersonInRoom(roomPersonModel);
							}
						}
					}
					openRoomData(strRoomId);
				}
				
				@Override
				public void onError(ActionResponse returnObject) {
					Log.e(TAG, "房间绑定失败，从服务端返回的数据为空");
					openRoomData(strRoomId);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			openRoomData(strRoomId);
		} catch (MAdaptorException e) {
			e.printStackTrace();
			openRoomData(strRoomId);
		}
	}
	
	/**
	 * 进入房间数据下载界面
	 */
	private void openRoomData(String strRoomId)
	{
		// LoginActivity is not finished here and stays below the new screen.
		Intent intent = new Intent(LoginActivity.this, LoadRoomDataActivity.class);
		Bundle data = new Bundle();
		data.putString("roomID", strRoomId);
		intent.putExtras(data);
		startActivity(intent);
	}
	
	/**
	 * 密码的MD5值（32位小写十六进制）
	 */
	private String getMD5(String strText)
	{
		StringBuilder builder = new StringBuilder();
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(strText.getBytes("UTF-8"));
			for(int i = 0; i < bytes.length; i++)
			{
				// Masking with 0xff turns a signed byte into 0 to 255, and %02x pads it to two
				// digits: -1 becomes "ff" and 5 becomes "05". Sixteen bytes give 32 characters.
				builder.append(String.format("%02x", bytes[i] & 0xff));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return builder.toString();
	}
}
