/*
 * Shows a pushed warning's text and closes when the return button is pressed. The text comes from
 * the "NoticeContent" extra, which the push receiver fills with the notification's alert text. No
 * state is kept beyond the views.
 */
package com.welvatra.sytu.jpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatra.sytu.R;

public class JPushNoticeActivity extends Activity {
	
	private String m_strNoticeContent;
	private TextView m_noticeContentTextView;
	private Button m_noticeReturnButton;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_jpush_notice_layout);
		
		m_noticeContentTextView = (TextView)findViewById(R.id.textViewPushNoticeContent);
		m_noticeReturnButton = (Button)findViewById(R.id.buttonPushNoticeDetailReturn);
		
		Intent intent = getIntent();
		Bundle bundle =intent.getExtras();
		// A missing "NoticeContent" key gives null, and setText then shows empty text.
		m_strNoticeContent = bundle.getString("NoticeContent");
		m_noticeContentTextView.setText(m_strNoticeContent);
	
		/**
		 * 返回按钮响应函数
		 */
		m_noticeReturnButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// finish() is the only way out here; nothing is saved before closing.
				finish();
			}
			
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
