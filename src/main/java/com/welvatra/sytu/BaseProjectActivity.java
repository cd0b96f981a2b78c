/*
 * Hosts the app's main screen. It starts child activities through the inherited local activity
 * manager and swaps only their decor views into appMainView, while the bottom radio group picks
 * which child is shown. onCreate first runs an update check at most once a day, keyed on a stored
 * date. Then initViews sets up the radio group, layout params, device identifiers, push setup and
 * the data service, and initRoomData reads the bound room before the home view is attached. Every
 * view swap uses the params field that initViews creates, so initViews must run before any swap.
 * Back returns to LoginActivity and finishes this activity.
 */
package com.welvatra.sytu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.welvatra.sytu.common.BaseActivity;
import com.welvatra.sytu.common.Constants;
import com.welvatra.sytu.common.MAdaptorProgressDialog;
import com.welvatra.sytu.common.UpdateManager;
import com.welvatra.sytu.consume.activity.ConsumeActivity;
import com.welvatra.sytu.data.AnalyzeJsonData;
import com.welvatra.sytu.data.AppUpdate;
import com.welvatra.sytu.data.LoginPersonInfo;
import com.welvatra.sytu.db.DBManager;
import com.welvatra.sytu.home.activity.HomePageActivity;
import com.welvatra.sytu.home.service.HomeDataService;
import com.welvatra.sytu.httpconnection.ActionResponse;
import com.welvatra.sytu.httpconnection.ServerAdaptor;
import com.welvatra.sytu.httpconnection.ServiceSyncListener;
import com.welvatra.sytu.jpush.JPushNoticeInit;
import com.welvatra.sytu.notice.activity.NoticeActivity;
import com.welvatra.sytu.recharge.activity.RechargeActivity;
import com.welvatra.sytu.setup.activity.IntercalateActivity;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 因为使用了ActivityGroup，所以只是将相应界面的View展示
 * @Description：App主项目公共Activity类
 */
public class BaseProjectActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener
{
	private static final String TAG = "BookReaderProjectActivity";
	private RadioGroup bottomRadioGroup;
	private View mainView;
	private Intent intent;
	private RelativeLayout.LayoutParams params;
	private String m_strRoomID;
	private String m_strStudentID;
	private String m_strTimeStamp;
	private boolean m_bIsLogin;
	/**
	 * Compared against "RoomBind" in initRoomData's logged-in branch; null or empty counts as no
	 * type and leads to the home view.
	 */
	private String m_strType = "";
	private JSONObject m_roomJsonObject;
	private String m_strAppVersion;
	/**
	 * Request body for the update check, built in requestAppUpdate and passed to ServerAdaptor.
	 */
	private JSONObject m_updateAppJsonObject;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG, "in onCreate method");

		PackageManager packageManager = getPackageManager();
		try{
			// requestAppUpdate embeds versionName in its request, so it must be read first; if the
			// package lookup throws, the catch skips both the version and the update check.
			m_strAppVersion = packageManager.getPackageInfo(getPackageName(), 0).versionName;
			Log.e("LoginActivity", "the app version is : " + m_strAppVersion);
			
			// 每天最多请求一次应用更新
			SharedPreferences preferences = getApplicationContext().getSharedPreferences("UpdateApp", Activity.MODE_PRIVATE);
			String strUpdateDate = preferences.getString("UpdateDate", "");
			// Two cases trigger the request: no stored date (first run) or a stored date other
			// than today. Either way today's yyyy-MM-dd is saved right after the request is
			// issued, whether or not it succeeds, so the check runs at most once per calendar day.
			if(strUpdateDate.equals("")){
				requestAppUpdate();
				SharedPreferences pref = getApplicationContext().getSharedPreferences("UpdateApp", Activity.MODE_PRIVATE);
			    SharedPreferences.Editor editor = pref.edit();
			    editor.putString("UpdateDate", getCurrentDate());
			    editor.commit();
			}else if(!strUpdateDate.equals(getCurrentDate())){
				requestAppUpdate();
				SharedPreferences pref = getApplicationContext().getSharedPreferences("UpdateApp", Activity.MODE_PRIVATE);
			    SharedPreferences.Editor editor = pref.edit();
			    editor.putString("UpdateDate", getCurrentDate());
			    editor.commit();
			}
		} catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}		
		
		// initViews must come first because it creates params and the radio group that the later
		// view swaps rely on.
		initViews();	
		initRoomData();
	
		// Attaches the home child under the id "home", the same id the radio_news case uses, so
		// that tab addresses this same child.
		intent = new Intent(BaseProjectActivity.this, HomePageActivity.class);
		mainView = getLocalActivityManager().startActivity("home", intent).getDecorView();
		appMainView.removeAllViews();
		appMainView.addView(mainView, params);
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();		

	}

	
	/**
	 * 初始化视图界面
	 */
	private void initViews()
	{
		bottomRadioGroup = (RadioGroup)appBottomView.findViewById(R.id.bottom_radio_group);
		bottomRadioGroup.setVisibility(View.VISIBLE);
		bottomRadioGroup.setOnCheckedChangeListener(this);	
		// Placeholder until the first child's decor view replaces it; params makes each child fill
		// appMainView.
		mainView = new View(this);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		//加载TelephonyManager实例对象
		TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// Stored in static Constants fields for other code to read; both calls need the
		// phone-state permission at runtime.
		Constants.DEVICE_IMEI = tm.getDeviceId();
		Constants.DEVICE_IMSI = tm.getSubscriberId();
		
		new JPushNoticeInit(getApplicationContext());
		
		Log.e("BaseProbjectActivity","开启实时数据更新服务");
		// initRoomData's not-logged-in branch starts the same service again; a second startService
		// for a running service does not create another instance.
		Intent startSIntent = new Intent(BaseProjectActivity.this, HomeDataService.class);
		startService(startSIntent);
	}
	
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Each case starts or reuses the child under a fixed id, clears appMainView and adds that
		// child's decor view, so only one tab view is attached at a time; unknown ids change
		// nothing.
		switch(checkedId)
		{
			case R.id.radio_news:
			{
				intent = new Intent(BaseProjectActivity.this, HomePageActivity.class);
				mainView = getLocalActivityManager().startActivity("home", intent).getDecorView();
				appMainView.removeAllViews();
				appMainView.addView(mainView, params);
				break;
			}
			case R.id.radio_magazine:
			{
				intent = new Intent(BaseProjectActivity.this, ConsumeActivity.class);
				mainView = getLocalActivityManager().startActivity("consume", intent).getDecorView();
				appMainView.removeAllViews();
				appMainView.addView(mainView, params);
				break;
			}
			case R.id.radio_ebook:
			{
				intent = new Intent(BaseProjectActivity.this, RechargeActivity.class);
				mainView = getLocalActivityManager().startActivity("recharge", intent).getDecorView();
				appMainView.removeAllViews();
				appMainView.addView(mainView, params);
				break;
			}
			case R.id.radio_picture:
			{
				intent = new Intent(BaseProjectActivity.this, NoticeActivity.class);
				mainView = getLocalActivityManager().startActivity("notice", intent).getDecorView();
				appMainView.removeAllViews();
				appMainView.addView(mainView, params);
				break;
			}
			case R.id.radio_interaction:
			{
				// FLAG_ACTIVITY_CLEAR_TOP makes the local activity manager destroy and recreate
				// the "setup" child each time it is selected, unlike the other tabs.
				intent = new Intent(BaseProjectActivity.this, IntercalateActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainView = getLocalActivityManager().startActivity("setup", intent).getDecorView();
				appMainView.removeAllViews();
				appMainView.addView(mainView, params);
				break;
			}
			default:
			{
				break;
			}
		}
	}	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Dismissed before leaving so no progress dialog outlives this activity.
				MAdaptorProgressDialog.dismiss();
				Log.e("BaseProjectActivity", "BaseProjectActivity按返回键退出程序");
				Intent intent = new Intent(this, LoginActivity.class);
				// CLEAR_TOP brings an existing LoginActivity in the task to the front, delivering
				// the StartActivity=Finish extra; this activity then finishes.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle = new Bundle();
				bundle.putString("StartActivity", "Finish");
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			default:
				
				break;
				
		}
		return super.onKeyDown(keyCode, event);
	}	
	
	
	/**
	 * @Description：读取当前用户绑定的房间信息；已登录则跳转到首页界面，
	 * 				否则记录登录状态并开启实时数据更新服务。
	 */
	public void initRoomData()
	{
		// The logged-in student ID is the key for the room lookup in DBManager.
		m_strStudentID = LoginPersonInfo.getInstance(getApplicationContext()).getLoginStudentId();	
		m_strRoomID = DBManager.getInstance(getApplicationContext()).getRoomID(m_strStudentID); 		
		Log.e("BaseProjectActivity", "房间ID："+ m_strRoomID + "学号：" + m_strStudentID);
		
		long lSystemTime = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(lSystemTime);
		// Calendar.MONTH is zero-based, hence the +1; for example month index 2, hour 9 and second
		// 5 come out as 03, 09 and 05 in a yyyy-MM-dd HH:mm:ss string.
		m_strTimeStamp = String.format("%04d-%02d-%02d %02d:%02d:%02d",
				c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),c.get(Calendar.SECOND));
		Log.e("BaseProjectActivity","封装请求房间信息的时间戳为：" + m_strTimeStamp);
		if(m_bIsLogin){
			if(m_strType != null && !"".equals(m_strType)){
				if(m_strType.equals("RoomBind")){
					
				}
			}else{
				Log.e("BaseProjectActivity", "当前用户已登录，直接跳转到首页界面。。。。。。");
				intent = new Intent(BaseProjectActivity.this, HomePageActivity.class);
				mainView = getLocalActivityManager().startActivity("home", intent).getDecorView();
				appMainView.removeAllViews();
				appMainView.addView(mainView, params);
			}	
		}else{
			Log.e("BaseProjectActivity", "当前用户第一次登录，需异步请求实时数据。。。。。");
			// Sets the same Sytu/IsLogin flag that StartActivity reads on the next launch to skip
			// the login screen.
			SharedPreferences pref = getApplicationContext().getSharedPreferences("Sytu", Activity.MODE_PRIVATE);
		    SharedPreferences.Editor editor = pref.edit();
		    editor.putBoolean("IsLogin", true);
		    editor.commit();
		    //启动实时数据更新服务
			Log.e("BaseProbjectActivity","开启实时数据更新服务");
			Intent startSIntent = new Intent(BaseProjectActivity.this, HomeDataService.class);
			startService(startSIntent);
		}
	}
	
	
	/**
	 * @Description：请求服务端，更新Android客户端：
	 */
	public void requestAppUpdate()
	{
		// Keys and the action name are written as bare words, which JSONObject's parser reads as
		// strings. The version is quoted, so a value such as 1.0 stays a string rather than a
		// number.
		StringBuilder strbuilder = new StringBuilder();
		strbuilder.append("{");
		strbuilder.append("actionName:");
		 strbuilder.append("com.dianyitech.sytu.energy.action.UpdateAction$update");
		strbuilder.append(",");
		strbuilder.append("parameters:");
		strbuilder.append("{");
		strbuilder.append("appVersion:");
		strbuilder.append("\""+m_strAppVersion+"\"");
		strbuilder.append(",");
		strbuilder.append("mobileType:");
		strbuilder.append("android");
		strbuilder.append("}");
		strbuilder.append("}");
		
		try {
			m_updateAppJsonObject = new JSONObject(strbuilder.toString());
			ServerAdaptor.getInstance( this )
							.doAction(0, "", m_updateAppJsonObject, new ServiceSyncListener() {
								@Override
								public void onSuccess(ActionResponse returnObject)
								{
									String strJsonData = returnObject.getStrJsonData();
									AnalyzeJsonData.getInstance().analyzeAppUpdateJson(strJsonData);
									AppUpdate appUpdate = AnalyzeJsonData.getInstance().getAppUpdate();
									Log.e("LoginActivity", "是否更新："+appUpdate.getIsUpdate() + "更新地址：" + appUpdate.getClientPath());
									// isUpdate is compared as a string. "0" means no update. "1"
									// builds the download URL from Constants.UPDATE_URL plus
									// clientPath and opens the update prompt. Any other value is
									// only logged.
									if (appUpdate.getIsUpdate().equals("0"))
									{
										
									}else if(appUpdate.getIsUpdate().equals("1")){
										String strUpdateUrl = Constants.UPDATE_URL+appUpdate.getClientPath();
										try{
											// Errors while opening the update window are caught
											// and logged so they do not escape the callback.
											UpdateManager updateManager = new UpdateManager(BaseProjectActivity.this,strUpdateUrl);
											updateManager.checkUpdateInfo(7);
										}catch (Exception e){
											Log.e("BaseProjectActivity", "当前应用程序更新窗口打开异常。。。。");
										}
									}else{
										Log.e("LoginActivity", "获取到更新的值为："+appUpdate.getIsUpdate()); 
									}
								}
								@Override
								public void onError(ActionResponse returnObject) {
									Log.e("LoginActivity", "请求更新应用接口数据失败，服务端返回的数据为空");
								}
							});

		} catch (Exception e) {
		}	
	}
	
	
	/**
	 *  @Description：将用电时间格式化为 0000-00-00
	 *  @ param ：strDate为服务端传过来的时间
	 *  		2014-03-16 12:09
	 */
	private String changeDate(String strDate)
	{
		String strChangeDate = "";		
		// Only the text before the first space is used; it is split on '-' into year, month and
		// day. Each part is parsed as an int, which drops leading zeros before they are padded
		// back, e.g. month 3 and day 7 give -03-07 while 11 and 20 give -11-20. The year is
		// appended without padding, and input without three dash-separated fields throws.
		String[] strConsumeDates = strDate.split(" ");
		String[] strConsumeDate = strConsumeDates[0].split("-");
		int iYear = Integer.valueOf(strConsumeDate[0]);
		int iMonth = Integer.valueOf(strConsumeDate[1]);
		int iDay= Integer.valueOf(strConsumeDate[2]);
		strChangeDate = strChangeDate + iYear;
		if(iMonth < 10){
			strChangeDate = strChangeDate + "-0" + iMonth;
			if(iDay < 10){
				strChangeDate = strChangeDate + "-0" + iDay;
			}else{
				strChangeDate = strChangeDate + "-"  + iDay;
			}
		}else{
			strChangeDate = strChangeDate + "-"  + iMonth;
			if(iDay < 10){
				strChangeDate = strChangeDate + "-0" + iDay;
			}else{
				strChangeDate = strChangeDate + "-"  + iDay;
			}
		}
		return strChangeDate;
	}
	
	
	/**
	 * @Description：获取当前系统时间，格式为“0000-00-00”
	 * @return：返回当前系统时间
	 */
	private String getCurrentDate()
	{
		long lDateTime = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(lDateTime);
		// Same zero-padded yyyy-MM-dd form as the stored UpdateDate, so onCreate's equality test
		// compares like with like.
		return String.format("%04d-%02d-%02d", 
				calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,
				calendar.get(Calendar.DAY_OF_MONTH));
	}
	
	
	/**
	 * @Description：获取当前网络状态，如果返回为true代表有网络
	 * @return：当前的网络状态true/false
	 */
	public boolean getNetworkState()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		// Only mobile and Wi-Fi are checked; getNetworkInfo returns null for a type the device
		// lacks, hence the null checks before isConnected.
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if((mobileInfo != null && mobileInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected()))
			return true;
		return false;
	}

	
}
