/*
 * Handles JPush broadcasts and turns opened notifications into screens. For any broadcast whose
 * extra JSON is non-empty, analyzeJsonData reads its "info" field into m_strType, and printBundle
 * copies the notification title and alert text into static fields. The action then picks the
 * branch: registration, unregistration, custom message and received notification are only logged.
 * An opened "announcement" is stored as an unread NoticeModel and opens NoticeDetailActivity,
 * while an opened "warn" opens JPushNoticeActivity with the alert text. Title, detail and date
 * live in static fields, so they are shared across receiver instances.
 */
package com.welvatra.sytu.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.welvatra.sytu.db.DBManager;
import com.welvatra.sytu.db.NoticeModel;
import com.welvatra.sytu.notice.activity.NoticeDetailActivity;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public  class JPushNoticeReceiver extends BroadcastReceiver{

	private static final String TAG = "JPushNoticeReceiver";
	private String m_strNoticeId;
	/**
	 * Starts empty, so a broadcast without usable extra JSON reaches the unknown-type log when
	 * opened.
	 */
	private String m_strType = "";
	/**
	 * Title, detail and date are static. Each broadcast with extras clears title and detail before
	 * reading its own; a broadcast without extras still sees the last ones.
	 */
	private static String m_strNoticeTitle = "";
	private static String m_strNoticeDetail = "";
	private static String m_strNoticeDateTime;
	private String m_strContent;
	
	/**
	 * Replaced with a fresh model each time an announcement is stored; it is only passed to
	 * DBManager.
	 */
	private static NoticeModel m_noticeModel;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Extras that are missing skip the parse step entirely, leaving the type and the static
		// fields as they were.
		if(bundle != null)
		{
			m_strContent = bundle.getString(JPushInterface.EXTRA_EXTRA);	
			Log.e(TAG, "接收到的通知内容为：" + m_strContent);
			if(m_strContent != null && !m_strContent.equals("{}") && !"".equals(m_strContent))
			{
				// analyzeJsonData runs first to set the type. printBundle then builds log text and
				// also fills the title and detail fields, cleared first so a notice without them
				// does not take the previous notice's.
				analyzeJsonData(context, m_strContent);
				m_strNoticeTitle = "";
				m_strNoticeDetail = "";
				/**********打印所有接收到的信息**********************/
				printBundle(bundle);
			}
		}
		
		// Dispatch uses the intent action; only the opened-notification branch acts on the parsed
		// data.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction()))
		{
			/**
			 * 获取后台传过来的值
			 */
       		String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收Registration Id : " + regId);
           
       } 
		else if(JPushInterface.ACTION_UNREGISTER.equals(intent.getAction()))
       {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收UnRegistration Id : " + regId);
       }else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) 
        {
        	Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } 
		else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        	Log.d(TAG, "接收到推送下来的通知");
        	// JPush stores the notification id as an int, so it is read with getInt rather than
        	// getString.
        	int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        	Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
        	Log.d(TAG, "用户点击打开了通知");
        	/*********分析json解析返回的type（公告，还是预警），如果是公告，就进入公告页面，告诉有未读公告*********************/
        	if(m_strType.equals("announcement"))
        	{
        		/************定义当前接收到的数据是公告***************************************/
        		if(!m_strNoticeTitle.equals("") && !m_strNoticeDetail.equals(""))
        		{
        			/*****插入新数据*******/
        			Log.e(TAG, "插入公告记录");
        			// The stored time is when the user opened the notification, not when it
        			// arrived.
        			long lDateTime = System.currentTimeMillis();
            		Calendar c = Calendar.getInstance();
            		c.setTimeInMillis(lDateTime);
            		
            		// Calendar.MONTH is zero-based, so the first month (index 0) is printed as 01;
            		// fields are zero-padded to fixed width.
            		String strDateTime = String.format("%04d-%02d-%02d %02d:%02d:%02d",c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
            				c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
            		m_strNoticeDateTime = strDateTime;
            		m_noticeModel = new NoticeModel();
            		m_noticeModel.setNoticeTitle(m_strNoticeTitle);
            		m_noticeModel.setNoticeDetail(m_strNoticeDetail);
            		m_noticeModel.setNoticeDateTime(m_strNoticeDateTime);
            		m_noticeModel.setNoticeId("");		//当前接收的数据，没有
            		m_noticeModel.setReadFlag(0);		//用户还没有点击进去公告的详细	
        			
        			DBManager.getInstance(context).addNoticeRecord(m_noticeModel);
        		}
        		Intent notificationIntent = new Intent(context, NoticeDetailActivity.class);
        		// Starting an activity from a receiver's context requires FLAG_ACTIVITY_NEW_TASK,
        		// or Android throws.
        		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		
        		Bundle bundleTemp = new Bundle();
        		bundleTemp.putString("NoticeTitle", m_strNoticeTitle);
        		bundleTemp.putString("NoticeContent", m_strNoticeDetail);
        		// When title or detail was empty nothing was stored, and this passes the date kept
        		// from an earlier stored announcement, or null if there was none.
        		bundleTemp.putString("NoticeDateTime", m_strNoticeDateTime);
        		notificationIntent.putExtras(bundleTemp);
        		context.startActivity(notificationIntent);
        	}
        	else if(m_strType.equals("warn"))
        	{
        		/************定义当前接收到的数据是预警***************************************/
        		Intent warnIntent = new Intent(context, JPushNoticeActivity.class);
        		warnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		// Only the alert text is passed; the title is not shown for warnings.
        		warnIntent.putExtra("NoticeContent", m_strNoticeDetail);
        		context.startActivity(warnIntent);
        	}
        	else
        	{
        		Log.e(TAG, "接收到的数据类型不明：" + m_strType);
        	}
			
        } 
		else {
        	Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
	}
	
	
	/**
	 * 打印接收到的信息
	 * @param bundle
	 * @return
	 */
	private static String printBundle(Bundle bundle) 
	{
	    StringBuilder sb = new StringBuilder();
	    for (String key : bundle.keySet()) 
	    {
	        if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) 
	        {
	            // Notification id is an int extra; reading it with getString would give null.
	            sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
	        } else 
	        {
	        	// Bundle.getString returns null for a value that is not a String, so such keys are
	        	// logged as null.
	        	sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
	        	
	        	// Besides logging, this fills the static title and detail that onReceive reads
	        	// when a notification is opened.
	        	if(key.equals("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"))
				{
					m_strNoticeTitle = bundle.getString(key);
				} else if(key.equals("cn.jpush.android.ALERT"))
				{
					m_strNoticeDetail = bundle.getString(key);
				}
	        }
	    }
	    return sb.toString();
	}
	
	/**
	 * 解析接收的json数据
	 */
	private void analyzeJsonData(Context context, String strJsonData)
	{
		try {
			JSONObject jsonObject = new JSONObject(strJsonData);
			// getString throws JSONException when "info" is missing; the catch below leaves
			// m_strType as it was.
			m_strType = jsonObject.getString("info");
			// Unknown types are only logged here; onReceive handles them again when the
			// notification is opened.
			if(!m_strType.equals("announcement") && !m_strType.equals("warn"))
			{
				Log.e(TAG, "解析到的通知类型为：" + m_strType);
			}
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
	}

}
