/*
 * Displays one notice's title and body, taken from the extras of the launching intent, and closes
 * when the return button is pressed. onCreate reads the extras, looks up the views, then trims the
 * body, puts a tab in front of it and renders it through Html.fromHtml, so HTML markup in the text
 * is shown as styled text rather than as tags.
 */
package com.welvatra.sytu.notice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatra.sytu.R;

public class NoticeDetailActivity extends Activity
{
	private Button m_returnButton;
	
	private TextView m_noticeTitleTextView;
	private TextView m_noticeContentTextView;
	
	private String m_strNoticeTitle = "";
	private String m_strNoticeContent = "";
	private String m_strNoticeDateTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_notice_detail_main_layout);
		//获取上个界面传递过来的数据
		Intent intentNoticeDetail = getIntent();
		Bundle bundleNoticeDetail = intentNoticeDetail.getExtras();
		// Without any extras the three strings keep their empty defaults, so the screen shows a
		// blank title and a body holding only the tab.
		if(bundleNoticeDetail != null)
		{
			//获取公告的标题和公告内容
			m_strNoticeTitle = bundleNoticeDetail.getString("NoticeTitle");
			m_strNoticeContent = bundleNoticeDetail.getString("NoticeContent");			
			m_strNoticeDateTime = bundleNoticeDetail.getString("NoticeDateTime");
			
			Log.e("NoticeDetailActivity", "公告标题："+m_strNoticeTitle+" 公告内容："+m_strNoticeContent);
		}
		else
		{
			Log.e("NoticeDetailActivity", "公告详情数据获取为空");
		}
		initViews();
		initNoticeDetailData();
		//待处理文字内容
		m_strNoticeContent = m_strNoticeContent.trim();//去除文本首尾空格
		// Only the leading and trailing whitespace is removed, so words and tags keep their
		// spaces; a tab is then put in front.
		m_strNoticeContent = "\t"+m_strNoticeContent;
		//设置界面字段
		m_noticeTitleTextView.setText(m_strNoticeTitle);
		// The title is set as plain text; only the body goes through HTML parsing.
		m_noticeContentTextView.setText(Html.fromHtml(m_strNoticeContent));//解析文本内容
		//设置按键监听
		m_returnButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Closing returns to the notice list, whose onResume then rebuilds its adapter and
				// so shows the updated read flag.
				finish();
			}
		});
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
	
	private void initViews()
	{
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		//获取视图控件
		m_returnButton = (Button)findViewById(R.id.buttonNoticeDetailReturn);
		m_noticeTitleTextView = (TextView)findViewById(R.id.textViewNoticeDetailTitle);
		m_noticeContentTextView = (TextView)findViewById(R.id.textViewNoticeDetailContent);
	}
	
	private void initNoticeDetailData()
	{
	}
}
