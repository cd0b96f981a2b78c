/*
 * Shows one room's binding screen: the room name, the logged-in student and the room's current
 * members, loaded from the local database, with a notice when the room is full. The launch extra
 * "BaseBind" picks the mode: either one bind button that opens BindLoadActivity, naming the member
 * to replace, or scan and unbind buttons that open CaptureActivity or send an unbind request.
 * onCreate only inflates the views, while onResume rebuilds the list data, adapters and listeners
 * each time the screen comes back. Network requests build their JSON by hand, go through
 * ServerAdaptor.doAction, and on success rewrite local tables such as bind records and room
 * members.
 */
package com.welvatra.sytu.setup.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatra.sytu.LoginActivity;
import com.welvatra.sytu.R;
import com.welvatra.sytu.common.BaseActivity;
import com.welvatra.sytu.common.MAMessage;
import com.welvatra.sytu.common.MAdaptorProgressDialog;
import com.welvatra.sytu.common.RoomBindPersonData;
import com.welvatra.sytu.data.AnalyzeJsonData;
import com.welvatra.sytu.data.LoginPersonInfo;
import com.welvatra.sytu.data.RoomBind;
import com.welvatra.sytu.db.DBManager;
import com.welvatra.sytu.db.RoomBindModel;
import com.welvatra.sytu.db.RoomPersonModel;
import com.welvatra.sytu.home.activity.HomePageActivity;
import com.welvatra.sytu.home.service.HomeDataService;
import com.welvatra.sytu.httpconnection.ActionResponse;
import com.welvatra.sytu.httpconnection.MAdaptorException;
import com.welvatra.sytu.httpconnection.ServerAdaptor;
import com.welvatra.sytu.httpconnection.ServiceSyncListener;
import com.welvatra.sytu.load.activity.BindLoadActivity;
import com.welvatra.sytu.setup.adapter.BindListAdapter;
import com.welvatra.sytu.setup.adapter.BindPersonAdapter;
import com.welvatra.sytu.setup.adapter.BindRoomAdapter;
import com.welvatra.sytu.setup.adapter.RoomOperatorPullAdapter;
import com.welvatra.sytu.setup.view.MyScrollListView;
import com.welvatra.sytu.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds its layout into the inherited appMainView container rather than calling setContentView,
 * and requestRoomInfo swaps that container's contents for an embedded HomePageActivity.
 */
public class RoomBindActivity extends BaseActivity {	
	//房间绑定页面上的view
	private View m_roomBindMainView;							//房间绑定的布局   
	private Button m_bindReturnButton;							//点击返回房间
	private Button m_bindButton;								//点击绑定房间
	private TextView m_broadcastTextView;						//当前学生宿舍绑定人员已满提示信息
	private MyScrollListView m_roomListView;					//房间信息
	private MyScrollListView m_personListView;					//绑定人员信息
	private MyScrollListView m_bindListView;					//已绑定信息
	private ScrollView m_roomBindScrollView;					//列表所在的滚动视图
	private ImageView m_broadcaseImageView;						//广播信息图标
	private Button m_operatorBindButton;						//扫描二维码绑定
	private Button m_operatorUnbindButton;						//解除当前房间绑定
	
	//房间绑定页面数据保存
	
	private Bundle m_bindBundle;								//界面传入的数据
	/**
	 * Re-read from getIntent on each onResume, so the mode, room id and room name come from the
	 * launching extras.
	 */
	private Intent m_bindIntent;
	private LayoutInflater m_layoutInflater;					//布局加载工具
	/**
	 * Each map holds the keys that its adapter reads, such as "roomName", "personName" or
	 * "learnNum", and "OperatorContent" for the popup rows.
	 */
	private List<HashMap<String,Object>> m_roomList;			//房间信息
	private List<HashMap<String,Object>> m_personList;			//学号信息
	private List<HashMap<String,Object>> m_operatorList;		//弹出式下列菜单
	private BindRoomAdapter m_bindRoomAdapter;					//房间信息适配器
	private BindPersonAdapter m_bindPersonAdapter;				//绑定人员适配器
	private BindListAdapter m_bindListAdapter;					//绑定列表适配器
	private PopupWindow m_operatorPopupWindow;					//操作弹出式下拉菜单
	private RoomOperatorPullAdapter m_OperatorPullAdapter;		//下拉菜单适配器
	private ListView m_operatorListView;						//弹出式下拉菜单
	private DBManager m_dbManager;								//数据库操作
	/**
	 * Snapshot of the room's members from DBManager, reloaded by initListData and again after a
	 * successful bind in non-BaseBind mode.
	 */
	private List<RoomPersonModel> m_roomPersonList;				//当前绑定的房间中的人员列表
	
	private String m_strStudentId;							//学号id
	/**
	 * Stays empty when nobody is replaced; the bind click sets it to the studentId of the checked
	 * member only when the room is at capacity.
	 */
	private String m_strDeleteNum = "";						//人员替换的学号
	private String m_strRoomID;								//房间id
	private String m_strRoomName;							//房间名
	/**
	 * Starts as an empty string, so when no extras arrive the equals checks in onResume match
	 * neither mode and both calls avoid a null receiver.
	 */
	private String m_strBindFlag = "";						//绑定房间的方式
	
	/**
	 * Capacity threshold: with 10 or more members the full notice can show, and binding then
	 * requires choosing a member to replace.
	 */
	private int m_iPersonMax = 10;							//房间内的最大人数
	

	/**
	 * Position of the first checked member found by the bind click while the room is full.
	 */
	private int m_iPersonIndex;
	
	private JSONObject m_roomBindJsonObject;				//房间绑定请求数据
	private JSONObject m_roomJsonObject;					//房间数据请求数据
	
	/**
	 * Reset to false on each full-room bind click and set true only when an entry with isCheck "1"
	 * is found.
	 */
	private boolean m_bIsSelect = false;
	/**
	 * Toggled by each click in operatorClickListener: true shows the popup, false dismisses it.
	 */
	private boolean m_bIsPullDown = true;					//下拉菜单是否可弹出
	
	/**
	 * These three are used by requestRoomInfo to embed HomePageActivity's decor view at full size
	 * in appMainView.
	 */
	private Intent intent;
	private View mainView;
	private ViewGroup.LayoutParams params;
	
	/**
	 * These three are refreshed from LoginPersonInfo at the start of each requestRoomUnbind and
	 * sent in its device block.
	 */
	private String m_strMac;								//手机的mac地址
	private String m_strVersion;							//手机的系统版本
	private String m_strDevPixels;							//手机的分辨率
	/**
	 * Set only inside initListData when the room is full (1 means already a member, 0 means not);
	 * below capacity it keeps its earlier value, which starts at 0, and the bind click reads it.
	 */
	private int m_iIsPersonInRoom;
	
	/**
	 * Only inflates and finds the views; onResume, which always follows onCreate, fills them with
	 * data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	/**
	 * Runs on every return to the screen, so the room, members and mode are re-read after the
	 * scanner or the bind loader closes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Two popup rows, bind at position 0 and unbind at position 1, matching the position
		// checks in operatorClickListener.
		m_operatorList = new ArrayList<HashMap<String,Object>>();
		for(int i = 0; i < 2; i++)
		{
			HashMap<String,Object> map = new HashMap<String,Object>();
			switch (i) {
			case 0:
				map.put("OperatorContent", "绑定");
				break;
			case 1:
				map.put("OperatorContent", "解绑");
				break;

			default:
				break;
			}
			m_operatorList.add(map);
		}
		m_layoutInflater = LayoutInflater.from(this);
		// DBManager is a shared instance fetched with the application context, so it does not hold
		// this activity.
		m_dbManager = DBManager.getInstance(getApplicationContext());
		m_bindIntent = this.getIntent();
		m_bindBundle = m_bindIntent.getExtras();
		// Without extras, the flag, room id and room name keep their previous values, which on
		// first launch are "", null and null.
		if(m_bindBundle != null)
		{
			m_strBindFlag = m_bindBundle.getString("BaseBind");
			m_strRoomID = m_bindBundle.getString("RoomId");
			m_strRoomName = m_bindBundle.getString("RoomName");
		}
		/** 根据获取的数据不一样进行处理 */
		if(m_strBindFlag.equals("BaseBind"))
		{
			//基础绑定方式只显示绑定按钮
			m_bindButton.setVisibility(View.VISIBLE);
			m_operatorBindButton.setVisibility(View.GONE);
			m_operatorUnbindButton.setVisibility(View.GONE);
		}
		// "RoomBind" mode hides the single bind button and shows scan-to-bind and unbind; any
		// other flag leaves the layout's own visibility.
		if(m_strBindFlag.equals("RoomBind"))
		{
			m_bindButton.setVisibility(View.GONE);
			m_operatorBindButton.setVisibility(View.VISIBLE);
			m_operatorUnbindButton.setVisibility(View.VISIBLE);
		}
		/** 加载数据  */
		m_strStudentId = LoginPersonInfo.getInstance(getApplicationContext()).getLoginStudentId();
    	// Must run after m_strStudentId is set, since it uses that id for the membership check,
    	// and before the adapters, since it creates the lists they receive.
    	initListData();
    	// New adapters on every resume, so the lists show what initListData just loaded rather
    	// than stale rows.
    	m_bindRoomAdapter = new BindRoomAdapter(this, m_roomList);
    	m_roomListView.setAdapter(m_bindRoomAdapter);
    	// Each list is given the outer ScrollView and a height cap so that it can sit inside it.
    	m_roomListView.setParentScrollView(m_roomBindScrollView);
    	m_roomListView.setMaxHeight(200);
    	
    	m_bindPersonAdapter = new BindPersonAdapter(this, m_personList);
    	m_personListView.setAdapter(m_bindPersonAdapter);
    	m_personListView.setParentScrollView(m_roomBindScrollView);
    	m_personListView.setMaxHeight(200);
    	
    	m_bindListAdapter = new BindListAdapter(this,this);
    	m_bindListView.setAdapter(m_bindListAdapter);
    	m_bindListView.setParentScrollView(m_roomBindScrollView);
    	m_bindListView.setMaxHeight(600);
    	
    	// Listeners are set again on each resume, replacing the previous ones.
    	m_bindReturnButton.setOnClickListener(returnSetupClickListener);
    	m_bindButton.setOnClickListener(bindOnClickListener);
    	m_operatorBindButton.setOnClickListener(operatorBindClickListener);
    	m_operatorUnbindButton.setOnClickListener(operatorUnbindClickListener);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}
	
	/** 初始化控件 */
	private void initViews()
	{
		// Makes the inflated layout fill appMainView in both directions.
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// Placeholder that requestRoomInfo replaces with HomePageActivity's decor view.
		mainView = new View(this);
		m_roomBindMainView = getLayoutInflater().inflate(R.layout.app_roombind_main_layout, null);
		// The layout goes into the inherited container, so every findViewById below searches
		// m_roomBindMainView.
		appMainView.addView(m_roomBindMainView, params);
		m_broadcaseImageView=(ImageView)m_roomBindMainView.findViewById(R.id.imageRoomBind);
		m_bindReturnButton = (Button)m_roomBindMainView.findViewById(R.id.buttonRoomBindReturn);
		m_bindButton = (Button)m_roomBindMainView.findViewById(R.id.buttonBindRoom);
		m_roomListView = (MyScrollListView)m_roomBindMainView.findViewById(R.id.listViewRoom);
		m_personListView = (MyScrollListView)m_roomBindMainView.findViewById(R.id.listViewPerson);
		m_bindListView = (MyScrollListView)m_roomBindMainView.findViewById(R.id.listViewPersonList);
		m_roomBindScrollView = (ScrollView)m_roomBindMainView.findViewById(R.id.scrollViewRoomBind);
		m_broadcastTextView = (TextView)m_roomBindMainView.findViewById(R.id.textViewRoomBindBroadcast);
		m_operatorBindButton = (Button)m_roomBindMainView.findViewById(R.id.buttonOperatorBindRoom);
		m_operatorUnbindButton = (Button)m_roomBindMainView.findViewById(R.id.buttonOperatorUnBindRoom);
	}
	
	
	/** 初始化列表数据 */
	private void initListData()
    {
		//房间数据以及填充的内容
    	m_roomPersonList = m_dbManager.getPersonFromRoom(m_strRoomID);
    	// Builds a one-entry list holding the room name for BindRoomAdapter.
    	m_roomList = new ArrayList<HashMap<String, Object>>();
		for(int i = 0; i < 1; i++)
		{
			HashMap<String,Object> map = new HashMap<String,Object>();
			switch(i)
			{
				case 0:
					map.put("roomName", m_strRoomName);
					break;
					
				case 1:
					map.put("personNum", m_roomPersonList.size());
					break;
			}
			m_roomList.add(map);
		}
		
		//当前登陆的人员数据以及填充的内容
		m_personList = new ArrayList<HashMap<String,Object>>();
		// Builds two rows, the first carrying only personName and the second only learnNum, for
		// BindPersonAdapter.
		for(int i = 0; i < 2; i++)
		{
			HashMap<String,Object> map = new HashMap<String,Object>();
			switch(i)
			{
				case 0:
					map.put("personName", LoginPersonInfo.getInstance(getApplicationContext()).getLoginStudentName());
					break;
					
				case 1:
					map.put("learnNum", m_strStudentId);
					break;
			}
			m_personList.add(map);
		}
		
		//房间中已存在人员的数据以及填充的内容
		RoomBindPersonData.getInstance().getBindPersonList().clear();
		// The shared RoomBindPersonData list is cleared just before this loop so that repeated
		// resumes do not add members twice; each member gets a fresh map.
		for(int i = 0; i < m_roomPersonList.size(); i++)
		{
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("roomPerson", m_roomPersonList.get(i).getStudentName());
			map.put("studentId", m_roomPersonList.get(i).getStudentId());
			// Every member starts unchecked as the string "0"; the bind click looks for the string
			// "1".
			map.put("isCheck", "0");
			RoomBindPersonData.getInstance().getBindPersonList().add(map);
			
		}
		// For example, 10 members with a maximum of 10 makes the room full and triggers the
		// membership lookup.
		if(m_roomPersonList.size() >= m_iPersonMax)
    	{
			// A result of 1 hides the full notice, 0 shows it, and any other value is only logged,
			// leaving the visibility as it was.
			m_iIsPersonInRoom = m_dbManager.getPersonInRoom(m_strStudentId, m_strRoomID);
			if(m_iIsPersonInRoom == 1)
			{
				m_broadcastTextView.setVisibility(View.GONE);
				m_broadcaseImageView.setVisibility(View.GONE);
			}
			else if(m_iIsPersonInRoom == 0)
			{
				m_broadcastTextView.setVisibility(View.VISIBLE);
				m_broadcaseImageView.setVisibility(View.VISIBLE);
			}
			else
			{
				// Logs the unexpected lookup result; the notice keeps its earlier visibility.
				Log.e("RoomBindActivity", "查询当前学生是否已在当前宿舍中时返回异常：" + m_iIsPersonInRoom);
			}
    	}
    	else
    	{
    		// Below capacity the notice is hidden and m_iIsPersonInRoom is not refreshed.
    		m_broadcastTextView.setVisibility(View.GONE);
    		m_broadcaseImageView.setVisibility(View.GONE);
    	}	
    }
	
	/**
	 * 重载返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the activity and is still passed to super; other keys go straight to
		// super.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Touches that reach the activity close an open operator popup.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(m_operatorPopupWindow != null && m_operatorPopupWindow.isShowing())
	    {
	    	m_operatorPopupWindow.dismiss();
	    	// The reference is dropped once dismissed, so a later touch skips this block.
	    	m_operatorPopupWindow = null;	    	
	    }
		return super.onTouchEvent(event);
	}

	/**
    * 用户选择房间进行绑定时的事件监听处理
    */
	private View.OnClickListener bindOnClickListener = new View.OnClickListener() {
		
		// Three outcomes: already a member gives a toast, a lookup value of -1 is logged, and
		// otherwise BindLoadActivity is opened with or without a member to replace.
		@Override
		public void onClick(View v) {
			// A value of 1 comes only from the full-room lookup in initListData.
			if(m_iIsPersonInRoom == 1)
			{
				m_broadcastTextView.setVisibility(View.GONE);
				m_broadcaseImageView.setVisibility(View.GONE);
				Toast.makeText(RoomBindActivity.this, "当前人员已绑定在房间中，无需再次绑定。", Toast.LENGTH_LONG).show();
			}
			else if(m_iIsPersonInRoom == -1)
			{
				Log.e("RoomBindActivity", "查询当前人员是否已存在于当前房间中异常：" + m_iIsPersonInRoom);
			}
			else
			{
				// Room at capacity: the first entry checked "1" becomes the replacement; for
				// example, with 10 members and the third checked, m_iPersonIndex is 2 and DeleteId
				// is that member's studentId.
				if(RoomBindPersonData.getInstance().getBindPersonList().size() >= m_iPersonMax)
				{
					m_bIsSelect = false;
					for(int i = 0; i < RoomBindPersonData.getInstance().getBindPersonList().size(); i++)
					{
						HashMap<String,Object> map = RoomBindPersonData.getInstance().getBindPersonList().get(i);
						// The loop stops at the first checked entry, so any later checked entries
						// are ignored.
						if(map.get("isCheck").equals("1"))
						{
							m_bIsSelect = true;
							m_iPersonIndex = i;
							m_strDeleteNum = (String)map.get("studentId");
							break;
						}
					}
					// Nothing is launched until a member is chosen, and the toast asks for one.
					if(m_bIsSelect==false)
					{
						Toast.makeText(RoomBindActivity.this, "请选择要替换的人员", Toast.LENGTH_LONG).show();
					}
					else
					{
						// Passes the student, room id, room name and the replaced student's id as
						// extras.
						Intent intent = new Intent(RoomBindActivity.this, BindLoadActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("StudentId", m_strStudentId);
						bundle.putString("RoomId", m_strRoomID);
						bundle.putString("RoomName", m_strRoomName);
						bundle.putString("DeleteId", m_strDeleteNum);
						intent.putExtras(bundle);
						RoomBindActivity.this.startActivity(intent);	
					}
				}
				else
				{
					// Below capacity no member is replaced, so DeleteId is sent as an empty
					// string.
					Intent bindIntent = new Intent(RoomBindActivity.this, BindLoadActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("StudentId", m_strStudentId);
					bundle.putString("RoomId", m_strRoomID);
					bundle.putString("RoomName", m_strRoomName);
					bundle.putString("DeleteId", "");
					bindIntent.putExtras(bundle);
					RoomBindActivity.this.startActivity(bindIntent);	
				}
			}
		}
	};
	
	/**
	 * Opens the QR scanner, passing the login student id read fresh from LoginPersonInfo.
	 */
	private View.OnClickListener operatorBindClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			
			Intent intent = new Intent(RoomBindActivity.this, CaptureActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("StudentId", LoginPersonInfo.getInstance(getApplicationContext()).getLoginStudentId());
			intent.putExtras(bundle);	
			RoomBindActivity.this.startActivity(intent);		
		}
	};
	
	/**
	 * Asks for confirmation first; only the positive button sends the unbind request for the
	 * current room.
	 */
	private View.OnClickListener operatorUnbindClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(RoomBindActivity.this);
			builder.setTitle("提示信息");
			builder.setMessage("确定从当前房间解绑吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog is dismissed before the request starts its own progress dialog.
					dialog.dismiss();
					requestRoomUnbind(m_strRoomID);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	};
    
	/**
    * 用户选择从房间返回设置页面时的事件处理
    */
	private View.OnClickListener returnSetupClickListener = new View.OnClickListener() {
		
		// Closes this screen, returning to the activity that opened it.
		@Override
		public void onClick(View v) {
			RoomBindActivity.this.finish();
			
		}
	};
  	
  	/**
  	 * 用户点击操作状态按钮的监听处理
  	 */
	private View.OnClickListener operatorClickListener = new View.OnClickListener()
	{
		// Inflates a new popup list on each click; its rows come from m_operatorList built in
		// onResume.
		@Override
		public void onClick(View v) {
			View operatorPullView = m_layoutInflater.inflate(R.layout.app_roombind_operator_layout, null);
	    	m_operatorListView = (ListView)operatorPullView.findViewById(R.id.listViewBindOperatorPull);
	    	// The adapter wraps the same two-row list, so positions 0 and 1 map to bind and
	    	// unbind.
	    	m_OperatorPullAdapter  = new RoomOperatorPullAdapter(RoomBindActivity.this, m_operatorList);
	    	m_operatorListView.setAdapter(m_OperatorPullAdapter);
	    	m_operatorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// The popup is closed before either action runs.
					m_operatorPopupWindow.dismiss();
					// Position 0 repeats the scan-to-bind action and position 1 repeats the
					// confirmed unbind, the same as the two operator buttons.
					if(position == 0)
					{
						Intent intent = new Intent(RoomBindActivity.this, CaptureActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("StudentId", LoginPersonInfo.getInstance(getApplicationContext()).getLoginStudentId());
						intent.putExtras(bundle);	
						RoomBindActivity.this.startActivity(intent);		
					}
					else if(position == 1)
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(RoomBindActivity.this);
						builder.setTitle("提示信息");
						builder.setMessage("确定从当前房间解绑吗？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								requestRoomUnbind(m_strRoomID);
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				}
	    		
	    	});
			// A click while m_bIsPullDown is true shows the popup under the button; the next click
			// dismisses it, and each branch flips the flag.
			if(m_bIsPullDown == true)
			{
		    	// A 160 by 300 pixel window, focusable so it takes touches and keys.
		    	m_operatorPopupWindow = new PopupWindow(operatorPullView,
		    			  160,300,true);
		    	m_operatorPopupWindow.setOutsideTouchable(true);	//点击空白处窗口消失
		    	// Any background drawable, even an empty BitmapDrawable, lets PopupWindow close on
		    	// outside touches and Back on older Android versions.
		    	m_operatorPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		    	m_operatorPopupWindow.setTouchable(true);
		    	m_operatorPopupWindow.showAsDropDown(v);
				m_bIsPullDown = !m_bIsPullDown;
			}
			else
			{
				m_operatorPopupWindow.dismiss();
				m_bIsPullDown = !m_bIsPullDown;
			}
		}
	};
  	
  	/**
  	 * 当前房间解绑处理事件
  	 */
	private View.OnClickListener releaseBindClickListener = new View.OnClickListener()
	{
		// Sends the unbind request at once, without the confirmation dialog.
		@Override
		public void onClick(View v) {
			requestRoomUnbind(m_strRoomID);
		}
	};
	
	//请求绑定房间
	private void requestRoomBind()
	{
		// Builds the request as text with unquoted keys, which org.json accepts; del_student_id
		// carries m_strDeleteNum, which is empty when no member is replaced.
		StringBuilder builder = new StringBuilder();
		builder.append("{actionName:");
		builder.append("com.dianyitech.sytu.energy.action.DormitoryAction$boundDormitory");
		builder.append(",parameters:{room_id:");
		builder.append("\"" + m_strRoomID + "\"");
		builder.append(",student_id:");
		builder.append("\"" + m_strStudentId + "\"");
		builder.append(",del_student_id:");
		builder.append("\"" + m_strDeleteNum + "\"");
		builder.append("}}");
		try {
			// On a parse failure only the stack trace is printed, and the call goes on with
			// whatever m_roomBindJsonObject already held.
			m_roomBindJsonObject = new JSONObject(builder.toString());
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		// The progress dialog is dismissed in onSuccess, in onError and in the catch block for a
		// request that was never sent.
		MAdaptorProgressDialog.show(this,"数据获取中","数据获取中，请稍候....", true, null);
		try {
			// Results arrive through the listener; the code after doAction does not wait for them.
			ServerAdaptor.getInstance(this).doAction(0, "", m_roomBindJsonObject,
					new ServiceSyncListener() {
						
						@Override
						public void onSuccess(ActionResponse returnObject) {
							MAdaptorProgressDialog.getInstance();
							MAdaptorProgressDialog.dismiss();
							// The response is parsed into the shared AnalyzeJsonData, and its code
							// picks the branch: 1 failed, 0 bound, 2 room full, 3 unknown student
							// id.
							AnalyzeJsonData.getInstance().analyzeRoomBindJson(returnObject.getStrJsonData());
							if(AnalyzeJsonData.getInstance().getCode()==1)
							{
								MAMessage.ShowMessage(RoomBindActivity.this, R.string.clew_msg, "宿舍绑定失败");
							}
							else if(AnalyzeJsonData.getInstance().getCode()==0)
							{
								//广播信息去隐藏
								m_broadcastTextView.setVisibility(View.GONE);
								m_broadcaseImageView.setVisibility(View.GONE);
								//房间信息添加至数据库
								RoomBindModel roomBindModel = new RoomBindModel();
								// The new record is marked bound with flag 1 and an empty student
								// name.
								roomBindModel.setRoomId(m_strRoomID);
								roomBindModel.setRoomName(m_strRoomName);
								roomBindModel.setStudentId(m_strStudentId);
								roomBindModel.setStudentName("");
								roomBindModel.setBindFlag(1);
								// Makes the local records agree: no record adds this one; one
								// record for the same room changes nothing; one record for another
								// room sets the old one to 0 and writes both with updateBindRoom;
								// more than one is only logged.
								List<RoomBindModel> RoomBindModelList = m_dbManager.getBindRoom(m_strStudentId);
								//判断是否有绑定的房间，当且仅当只绑定一个房间时将当前的房间信息设置为绑定状态，其他的ID设置为不绑定，且保存至数据表
								if(RoomBindModelList.size() == 0)
								{
									// First bind for this student, so the record is inserted
									// rather than updated.
									m_dbManager.addBindRoom(roomBindModel);	
								}
								else if(RoomBindModelList.size() == 1)
								{
									//提交绑定的房间是已绑定的房间，则不做任何操作；若是新的绑定房间则更新数据表中的数据
									if(RoomBindModelList.get(0).getRoomId().equals(roomBindModel.getRoomId()))
									{
										Log.e("CaptureActivity", "提交绑定的房间Id与当前已绑定的房间Id相同，无需重复绑定");
									}
									else
									{
										// The earlier room stays stored but is marked unbound with
										// flag 0.
										RoomBindModelList.get(0).setBindFlag(0);
										m_dbManager.updateBindRoom(RoomBindModelList.get(0));
										m_dbManager.updateBindRoom(roomBindModel);
									}
								}
								else
								{
									// Two or more records is treated as an error and left
									// unchanged.
									Log.e("CaptureActivity", "当前绑定的房间数量出现异常，绑定的房间数量为：" + RoomBindModelList.size());
								}
								//房间人员信息添加至数据库中
								List<RoomBind> roomPersonList = AnalyzeJsonData.getInstance().getRoomBindList();
								// Replaces the room's stored members with the server's list: all
								// are deleted first, and new rows are inserted only if the delete
								// did not return -1.
								long l = m_dbManager.delPersonsInRoom(m_strRoomID);
								if(l!=-1)
								{
									// Each RoomBind from the response becomes a RoomPersonModel,
									// using its student_id and username.
									for(int i = 0; i < roomPersonList.size(); i++)
									{
										RoomBind person = roomPersonList.get(i);
										RoomPersonModel roomPerson = new RoomPersonModel();
										roomPerson.setRoomId(m_strRoomID);
										roomPerson.setStudentId(person.getStudent_id());
										roomPerson.setStudentName(person.getUsername());
										m_dbManager.addPersonInRoom(roomPerson);
									}
								}
								else
								{
									Log.e("RoomBindActivity","删除房间：" + m_strRoomID + "中的所有成员出现异常。。。");
								}
								//非基础绑定方式时刷新房间人员列表，否则跳转到绑定加载界面
								if(!m_strBindFlag.equals("BaseBind"))
								{
									// In non-BaseBind mode the screen stays open: the shared
									// member list is rebuilt from the database and the bind list
									// is told to redraw before returning.
									RoomBindPersonData.getInstance().getBindPersonList().clear();
									m_roomPersonList=m_dbManager.getPersonFromRoom(m_strRoomID);
									for(int i = 0; i < m_roomPersonList.size(); i++)
									{
										HashMap<String,Object> map = new HashMap<String,Object>();
										map.put("roomPerson", m_roomPersonList.get(i).getStudentName());
										map.put("studentId", m_roomPersonList.get(i).getStudentId());
										map.put("isCheck", "0");
										RoomBindPersonData.getInstance().getBindPersonList().add(map);
										
									}
									// Signals the bind list adapter that the shared member data
									// has changed.
									m_bindListAdapter.notifyDataSetChanged();
									return;
								}
								// BaseBind mode leaves for BindLoadActivity without any extras.
								Intent intent = new Intent(RoomBindActivity.this,BindLoadActivity.class);
								startActivity(intent);
							}
							else if(AnalyzeJsonData.getInstance().getCode()==2)
							{
								//广播信息的显示
								m_broadcastTextView.setVisibility(View.VISIBLE);
								// Code 2 shows the room-full notice.
								m_broadcaseImageView.setVisibility(View.VISIBLE);
							}
							else if(AnalyzeJsonData.getInstance().getCode()==3)
							{
								MAMessage.ShowMessage(RoomBindActivity.this, R.string.clew_msg, "学号不存在");
							} 
						}

						// Dismisses the progress dialog and reports the empty server response.
						@Override
						public void onError(ActionResponse returnObject) {
							MAdaptorProgressDialog.getInstance();
							MAdaptorProgressDialog.dismiss();
							
							MAMessage.ShowMessage(RoomBindActivity.this, R.string.clew_msg, "房间绑定失败，服务端返回数据为空");
						}
					});
		} catch (MAdaptorException e) {
			// The request was never sent, so the progress dialog opened above is closed here.
			e.printStackTrace();
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(RoomBindActivity.this, R.string.clew_msg, "房间绑定失败，请求未能发出");
		}
	}
	
	//请求房间数据
	private void requestRoomInfo()
	{
		// Asks for the room's real-time data, sending the room id and a fixed timestamp literal on
		// every call.
		StringBuilder builder = new StringBuilder();
		builder.append("{actionName:");
		builder.append("com.dianyitech.sytu.energy.action.RealTimeAction$getRealTimeData");
		builder.append(",parameters:{room_id:");
		builder.append("\"" + m_strRoomID + "\"");
		builder.append(",timestamp:");
		builder.append("\"2013-03-28:16:30:00\"");
		builder.append("}}");
		try {
			// A parse failure here returns before the progress dialog is shown, after showing an
			// error message.
			m_roomJsonObject = new JSONObject(builder.toString());
		}catch(JSONException e)
		{
			e.printStackTrace();
			// Dismisses any progress dialog that may still be showing before the error message
			// appears.
			MAdaptorProgressDialog.getInstance();
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(RoomBindActivity.this, R.string.clew_msg, "提交的请求数据封装有错");
			return;
		}
		// Shown only once the request body has parsed.
		MAdaptorProgressDialog.show(this,"数据获取中","数据获取中，请稍候....", true, null);
		try {
			ServerAdaptor.getInstance(this).doAction(0, "", m_roomJsonObject,
					new ServiceSyncListener() {
						
						@Override
						public void onSuccess(ActionResponse returnObject) {
							MAdaptorProgressDialog.getInstance();
							MAdaptorProgressDialog.dismiss();
							// The hourly records are parsed into AnalyzeJsonData before
							// HomePageActivity is started, so they are in place when it is
							// created.
							AnalyzeJsonData.getInstance().analyzeHourRecordJson(returnObject.getStrJsonData());
							// Stored in the field so the embedded activity's intent stays
							// reachable from this activity.
							intent = new Intent(RoomBindActivity.this, HomePageActivity.class);
							// LocalActivityManager starts the activity under the id "home" and
							// returns its Window, whose decor view is embedded here.
							mainView = getLocalActivityManager().startActivity("home", intent).getDecorView();
							// Clears the room bind layout so that only the home view fills the
							// container.
							appMainView.removeAllViews();
					    	appMainView.addView(mainView, params);						
						}
						@Override
						public void onError(ActionResponse returnObject) {
							MAdaptorProgressDialog.getInstance();
							MAdaptorProgressDialog.dismiss();
							MAMessage.ShowMessage(RoomBindActivity.this, R.string.clew_msg, "请求房间数据失败，服务端返回数据为空");
						}
					});
		} catch (MAdaptorException e) {
			e.printStackTrace();
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(RoomBindActivity.this, R.string.clew_msg, "请求房间数据失败，请求未能发出");
		}
		
	}
	
	//请求解除绑定房间
	private void requestRoomUnbind(String strRoomId)
	{
		// Unbind reuses boundDormitory with del_student_id equal to the student's own id, so the
		// student replaces themself out of the room. The device values are read fresh from
		// LoginPersonInfo on each call. The mac is quoted, as it may hold colons. Version and dpi
		// are appended without quotes, which org.json reads for plain values such as 4.4.2 or 720*1280.
		m_strMac = LoginPersonInfo.getInstance(getApplicationContext()).getDeviceMac();
		// The device values and the student id are written into fields, so a later bind request
		// also sees the refreshed m_strStudentId.
		m_strVersion = LoginPersonInfo.getInstance(getApplicationContext()).getDeviceVersion();
		m_strDevPixels = LoginPersonInfo.getInstance(getApplicationContext()).getDevicePixels();
		// The same id fills both student_id and del_student_id below.
		m_strStudentId = LoginPersonInfo.getInstance(getApplicationContext()).getLoginStudentId();
		StringBuilder builder = new StringBuilder();
		builder.append("{actionName:");
		builder.append("com.dianyitech.sytu.energy.action.DormitoryAction$boundDormitory");
		builder.append(",parameters:{room_id:");
		builder.append("\"" + strRoomId + "\"");
		builder.append(",student_id:");
		builder.append("\"" + m_strStudentId + "\"");
		builder.append(",del_student_id:");
		builder.append("\"" + m_strStudentId + "\"");
		// The device block is nested inside parameters, which is why the text ends with three
		// closing braces.
		builder.append(",device:{mac:");
		builder.append("\"" + m_strMac + "\"");
		builder.append(",mobile_type:");
		// mobile_type is written as a bare word, which org.json also reads as a string.
		builder.append("android");
		builder.append(",version:");
		builder.append(m_strVersion);
		builder.append(",dpi:");
		builder.append(m_strDevPixels);
		builder.append("}}}");
		// Logs the room id and the student id, which is sent as both the bound and the replaced
		// student.
		Log.e("BindLoadActivity", "请求房间绑定提交的参数：" + "房间Id：" + strRoomId + "绑定学生Id：替换学生Id：" + m_strStudentId);
		try {
			// On failure the raw text is logged and the method returns before any dialog is shown.
			m_roomBindJsonObject = new JSONObject(builder.toString());
		}catch(JSONException e)
		{
			e.printStackTrace();
			Log.e("BindLoadActivity", "请求绑定房间数据封装失败:" + builder.toString());
			MAMessage.ShowMessage(RoomBindActivity.this, R.string.clew_msg, "提交的请求数据封装有错");
			return;
		}
		// Dismissed in onSuccess, in onError and in the catch block.
		MAdaptorProgressDialog.show(this, "提示信息", "正在帮您解除绑定，请稍候....", true, null);
		try {
			// doAction returns at once, and the local cleanup waits for onSuccess.
			ServerAdaptor.getInstance(this).doAction(0, "", m_roomBindJsonObject,
					new ServiceSyncListener() {
						
						@Override
						public void onSuccess(ActionResponse returnObject) {
							MAdaptorProgressDialog.getInstance();
							MAdaptorProgressDialog.dismiss();
							// Branches on the code held by AnalyzeJsonData: 0 cleans up locally
							// and logs out, 1 to 3 are only logged, and any other code shows a
							// toast.
							if(AnalyzeJsonData.getInstance().getCode() == 1)
							{
								Log.e("LoginActivity", "宿舍绑定失败。。。。。。。。。。。");
							}
							else if(AnalyzeJsonData.getInstance().getCode() == 0)
							{
								//删除当前数据库中绑定该房间的Id等实时数据
								//取消当前绑定的房间数据
								DBManager.getInstance(getApplicationContext()).deleteBindRoom(strRoomId,m_strStudentId);
								//删除该房间的充值记录
								DBManager.getInstance(getApplicationContext()).deleteRechargeRecord(strRoomId);
								//删除该房间的消费记录
								DBManager.getInstance(getApplicationContext()).deleteConsumeRecord(strRoomId);
								//若该学生仍有其他房间的绑定记录，则设置绑定的状态字段
								List<RoomBindModel> RoomBindModelList = DBManager.getInstance(getApplicationContext()).selectRoomRecords(m_strStudentId);
								// If another room record is still stored for this student, the
								// first one returned is marked bound with flag 1.
								if(RoomBindModelList.size()>0)
								{
									// The choice depends on the order in which selectRoomRecords
									// returns the records.
									RoomBindModel roomBindModel = RoomBindModelList.get(0);
									roomBindModel.setBindFlag(1);
									DBManager.getInstance(getApplicationContext()).updateBindRoom(roomBindModel);
								}
								else
								{
									// No rooms are left, so the stored notice and problem records
									// are removed as well.
									Log.e("IntercalateActivity", "当前用户已无房间绑定记录。。。。");
									//若该学号未绑定房间，则删除保存的通告信息
									DBManager.getInstance(getApplicationContext()).deleteNoticeRecord();
									//若该学号未绑定房间则删除上报的问题信息
									DBManager.getInstance(getApplicationContext()).deleteProblemRecord();
								}
								//删除该房间中保存的成员信息
								long l = DBManager.getInstance(getApplicationContext()).delPersonsInRoom(strRoomId);
								// The delete result is only logged; the flow continues either way.
								if(l!=-1)
								{
									Log.e("IntercalateActivity", "解除绑定后将宿舍成员全部删除");
								}
								else
								{
									Log.e("RoomBindActivity","删除房间：" + strRoomId + "中的所有成员出现异常。。。");
								}
								// The database is closed before the service is stopped and the
								// user is sent to login.
								DBManager.getInstance(getApplicationContext()).closeDB();
								Log.e("IntercalateActivity", "关闭实时数据更新服务");
								// Stops HomeDataService, since the unbound room no longer needs
								// its data updated.
								Intent intent = new Intent(RoomBindActivity.this, HomeDataService.class);
								stopService(intent);
								// Sets IsLogin to false in the private "Sytu" preferences; commit
								// writes it synchronously before login opens.
								SharedPreferences sharedPreferences= getApplicationContext().getSharedPreferences("Sytu", Context.MODE_PRIVATE); //私有数据
							    SharedPreferences.Editor editor=sharedPreferences.edit();//获取编辑器
							    editor.putBoolean("IsLogin", false);
							    editor.commit();//提交修改
								//进入登陆界面
								Intent loginIntent = new Intent(RoomBindActivity.this,LoginActivity.class);
								// CLEAR_TOP closes any activities above an existing LoginActivity
								// in the task, and finish then closes this screen as well.
								loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    							startActivity(loginIntent);
								// Finishing here stops the user from coming back to a room that is
								// no longer bound.
								finish();
							}
							else if(AnalyzeJsonData.getInstance().getCode() == 2)
							{
								Log.e("LoginActivity", "绑定不成功，返回宿舍人员已满的code：2");
							}
							else if(AnalyzeJsonData.getInstance().getCode() == 3)
							{
								Log.e("LoginActivity", "绑定失败，返回学号不存在的错误。。。。。。");
							}
							else
							{
								// Codes outside 0 to 3 are the only ones that show the user a
								// failure toast.
								Toast.makeText(RoomBindActivity.this, "对不起，解除绑定失败。。。", Toast.LENGTH_LONG).show();
								Log.e("BindLoadActivity", "绑定房间返回码为：" + AnalyzeJsonData.getInstance().getCode());
							}
						}
						@Override
						public void onError(ActionResponse returnObject) {
							// Dismisses the progress dialog and shows the empty-response message.
							Log.e("LoginActivity", "房间绑定失败，从服务端返回的数据为空。。。。");
							MAdaptorProgressDialog.dismiss();
							MAMessage.ShowMessage(RoomBindActivity.this, R.string.clew_msg, "解除绑定失败，服务端返回数据为空");
						}
					});
		} catch (MAdaptorException e) {
			// The request was not sent, so only the dialog is closed and no local data is changed.
			e.printStackTrace();
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(RoomBindActivity.this, R.string.clew_msg, "解除绑定失败，请求未能发出");
		}
	}
}
