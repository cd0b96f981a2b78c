/*
 * Shows the notice list stored in the local database and opens a notice's detail screen when a row
 * is tapped. onCreate builds the views and loads the records into two lists in the same order:
 * model objects, and maps keyed by readFlag, noticeTitle, noticeContent and noticeDate that the
 * adapter draws. Each onResume wraps that same map list in a new adapter. A tap opens the detail
 * text cached in the database if there is one; otherwise it asks the server first, marks the
 * record read and stores the text. Back returns to the login screen.
 */
package com.welvatra.sytu.notice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvatra.sytu.LoginActivity;
import com.welvatra.sytu.R;
import com.welvatra.sytu.common.BaseActivity;
import com.welvatra.sytu.common.MAMessage;
import com.welvatra.sytu.common.MAdaptorProgressDialog;
import com.welvatra.sytu.data.AnalyzeJsonData;
import com.welvatra.sytu.db.DBManager;
import com.welvatra.sytu.db.NoticeModel;
import com.welvatra.sytu.httpconnection.ActionResponse;
import com.welvatra.sytu.httpconnection.MAdaptorException;
import com.welvatra.sytu.httpconnection.ServerAdaptor;
import com.welvatra.sytu.httpconnection.ServiceSyncListener;
import com.welvatra.sytu.notice.adapter.NoticeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends BaseActivity
{
	private View m_noticeTopView;
	private View m_noticeMainView;
	
	private ListView m_noticeListView;
	private NoticeAdapter m_noticeAdapter;
	
	/**
	 * Row maps for the adapter, built in the same order as m_noticeModelList so that one list
	 * position indexes both.
	 */
	private List<HashMap<String,Object>> m_noticeList;
	
	private List<NoticeModel> m_noticeModelList;
	
	private String m_strNoticeTitle;
	private String m_strNoticeContent;
	
	private String m_strNoticeDate;
	
	/**
	 * Position of the last tapped row; the success callback of the detail request reads it to mark
	 * that row read.
	 */
	private int m_iNoticeIndex;
	
	private JSONObject m_noticeDetailJsonObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Both steps finish before onResume, which needs the list view and the row list to exist.
		initViews();
		initNoticeData();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		//加载适配器设置
		m_noticeAdapter = new NoticeAdapter(this, m_noticeList);
		m_noticeListView.setAdapter(m_noticeAdapter);
		// The tapped position indexes m_noticeModelList directly because the adapter rows were
		// built from that list in the same order.
		m_noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				m_iNoticeIndex = position;
				NoticeModel noticeModel = m_noticeModelList.get(position);
				//判断公告内容缓存，如果公告内容为空，表示未读取，若不为空，表示已读取，一进入公告列表就读取，如果公告内容未读取或者为空，那么就请求服务端数据，否则就直接显示
				String strNoticeDetail = DBManager.getInstance(getApplicationContext()).getNoticeDetail(noticeModel.getNoticeId());
				// Only null means the detail was never fetched; an empty string counts as cached
				// and opens the detail screen with no body.
				if(strNoticeDetail == null)
				{
					//该条公告未读取对应详细内容，需要请求服务端数据，在数据返回之后再更改所有信息并且显示
					requestNoticeDetail(noticeModel);
				}
				else
				{
					//该条公告已获取到详细内容，直接读取数据显示
					Intent intentNoticeDetail = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
					// The keys NoticeTitle, NoticeContent and NoticeDateTime must match the ones
					// NoticeDetailActivity reads in its onCreate.
					Bundle bundleNoticeDeatail = new Bundle();
					bundleNoticeDeatail.putString("NoticeTitle", noticeModel.getNoticeTitle());
					bundleNoticeDeatail.putString("NoticeContent", strNoticeDetail);
					bundleNoticeDeatail.putString("NoticeDateTime", noticeModel.getNoticeDateTime());
					intentNoticeDetail.putExtras(bundleNoticeDeatail);
					NoticeActivity.this.startActivity(intentNoticeDetail);
				}
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	private void initViews()
	{
		// Full width and wrapped height, used for both the header and the body view added to the
		// base activity's containers.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		//动态加载上面的视图
		m_noticeTopView = getLayoutInflater().inflate(R.layout.app_notice_top_layout, null);
		appTopView.addView(m_noticeTopView, lp);
		//设置标题栏
		setTitleText(" ");
		//动态加载下面的视图
		m_noticeMainView = getLayoutInflater().inflate(R.layout.app_notice_main_layout, null);
		appMainView.addView(m_noticeMainView, lp);
		//获取界面控件
		m_noticeListView = (ListView)m_noticeMainView.findViewById(R.id.listViewNotice);
	}
	
	private void initNoticeData()
	{
		// A new list on each call; onResume wraps this same list, so the read flag changed in the
		// success callback shows once onResume rebuilds the adapter after the detail screen
		// closes.
		m_noticeList = new ArrayList<HashMap<String,Object>>();
		m_noticeModelList = DBManager.getInstance(getApplicationContext()).selectNoticeRecord();
		for (int i = 0; i < m_noticeModelList.size(); i++)
		{
			// The adapter reads readFlag back as an Integer, 1 for read and 0 for unread.
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			
			NoticeModel noticeModel = m_noticeModelList.get(i);
			// These fields are overwritten on every pass, so after the loop they hold the last
			// record's values.
			m_strNoticeTitle = noticeModel.getNoticeTitle();
			m_strNoticeContent = noticeModel.getNoticeDetail();
			m_strNoticeDate = noticeModel.getNoticeDateTime();
							
			//设置哈希表中的元素
			hashMap.put("readFlag", noticeModel.getReadFlag());
			hashMap.put("noticeTitle", m_strNoticeTitle);
			hashMap.put("noticeContent", m_strNoticeContent);
			hashMap.put("noticeDate", m_strNoticeDate);
							
			//将单个哈希表添加到列表中
			m_noticeList.add(hashMap);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		//重写返回键，返回登录界面
		switch(keyCode)
		{
		// Back opens the login screen with CLEAR_TOP and a StartActivity extra of Finish, then
		// closes this screen; the event still goes on to the superclass handler.
		case KeyEvent.KEYCODE_BACK:
			Log.e("NoticeActivity", "NoticeActivity按返回键退出程序");
			Intent intentLogin = new Intent(NoticeActivity.this, LoginActivity.class);
			intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundleData = new Bundle();
			bundleData.putString("StartActivity", "Finish");
			intentLogin.putExtras(bundleData);
			startActivity(intentLogin);
			
			finish();//只执行当前Activity的结束，而不是整个程序的退出
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	private void requestNoticeDetail(NoticeModel noticeModel)
	{
		// Builds the request as a JSON-like string with unquoted keys, which the lenient
		// JSONObject parser accepts; the id is wrapped in quotes so it is sent as a string. For id
		// 42 the parameters part reads {announcement_id:"42"}.
		StringBuilder strAction = new StringBuilder();
		strAction.append("{actionName:");
		strAction.append("com.dianyitech.sytu.energy.action.AnnouncementAction$getAnnouncementDetail");
		strAction.append(",parameters:{announcement_id:");
		strAction.append("\"" + noticeModel.getNoticeId() + "\"");
		strAction.append("}}");
		
		try 
		{
			m_noticeDetailJsonObject = new JSONObject(strAction.toString());
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		//显示进度条
		MAdaptorProgressDialog.show(this, "数据获取中", "数据获取中，请稍候....", true, null);
		
		try 
		{
			// onSuccess and onError both dismiss the progress dialog shown above; if doAction
			// throws instead, the catch block dismisses it and reports that the request was not
			// sent.
			ServerAdaptor.getInstance(this).doAction(0, "", m_noticeDetailJsonObject, new ServiceSyncListener()
			{
				@Override
				public void onSuccess(ActionResponse returnObject)
				{
					// The dialog is closed before the result code is checked, so it also goes away
					// when the request fails.
					MAdaptorProgressDialog.getInstance();
					MAdaptorProgressDialog.dismiss();
					// A failure code (e.g. a notice the server no longer holds) carries no detail
					if(AnalyzeJsonData.getInstance().getCode() != 0)
					{
						MAMessage.ShowMessage(NoticeActivity.this, R.string.clew_msg, "请求公告详情数据失败");
						return;
					}
					//返回信息后解析服务端返回数据
					AnalyzeJsonData.getInstance().analyzeDetailJson(returnObject.getStrJsonData());
					// Stays empty when the response holds no announcement, so the notice is still
					// stored as read with empty text and, being non-null, is not requested again.
					String strCotent = "";
					if(AnalyzeJsonData.getInstance().getNoticeDetailForm().getAnnouncement().size() > 0)
					{
						strCotent = AnalyzeJsonData.getInstance().getNoticeDetailForm().getAnnouncement().get(0).getContent();
					}
					
					Log.e("NoticeActivity", "获取到公告详情为："+strCotent);
					
					//更改该条公告为已读，并存储公告详细内容
					noticeModel.setReadFlag(1);
					noticeModel.setNoticeDetail(strCotent);
					// Storing the detail makes the next tap on this notice take the cached branch
					// in the click handler.
					DBManager.getInstance(getApplicationContext()).updateNoticeRecord(noticeModel);
					//更改界面
					m_noticeList.get(m_iNoticeIndex).put("readFlag", noticeModel.getReadFlag());
								
					Intent intentNoticeDetail = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
					Bundle bundleNoticeDeatail = new Bundle();
					bundleNoticeDeatail.putString("NoticeTitle", noticeModel.getNoticeTitle());
					bundleNoticeDeatail.putString("NoticeContent", strCotent);
					bundleNoticeDeatail.putString("NoticeDateTime", noticeModel.getNoticeDateTime());
					intentNoticeDetail.putExtras(bundleNoticeDeatail);
					NoticeActivity.this.startActivity(intentNoticeDetail);
				}

				@Override
				public void onError(ActionResponse returnObject) 
				{
					MAdaptorProgressDialog.getInstance();
					MAdaptorProgressDialog.dismiss();
					MAMessage.ShowMessage(NoticeActivity.this, R.string.clew_msg, "请求公告详情数据失败，服务端返回数据为空");
				}	
			});	
		}
		catch (MAdaptorException e) 
		{
			e.printStackTrace();
			MAdaptorProgressDialog.dismiss();
			MAMessage.ShowMessage(NoticeActivity.this, R.string.clew_msg, "请求公告详情数据失败，请求未能发出");
		}
	}
}
