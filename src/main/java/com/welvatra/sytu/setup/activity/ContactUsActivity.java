/*
 * Shows the contact page. It inflates its layout into appMainView, displays the installed app's
 * version name, and opens the dialer with a fixed number when either the contact button or the
 * phone icon is tapped. The return button and the back key both close the activity.
 */
package com.welvatra.sytu.setup.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatra.sytu.R;
import com.welvatra.sytu.common.BaseActivity;

/**
 * 关于联系我们界面展示类
 */
public class ContactUsActivity extends BaseActivity {
	
	private ImageButton m_conactUsImageButton;
	private View m_contactUsMainView;
	private Button m_contactReturnButton;
	private Button m_contactButton;
	
	private TextView m_contactNumTextView;
	private TextView m_appVersionTextView;
	private String m_strPhoneNum;
	private String m_strAppVersion;
	
	private ViewGroup.LayoutParams params;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化控件
		initViews();
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			// Looks up this app's own package with flags 0, which is enough for versionName.
			packInfo = packageManager.getPackageInfo(getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		m_strAppVersion = packInfo.versionName;
		// The version name is shown after the prefix "手机版v".
		m_appVersionTextView.setText("手机版v"+m_strAppVersion);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 初始化控件
	 */
	private void initViews(){
		//获取布局
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		m_contactUsMainView = getLayoutInflater().inflate(R.layout.app_contact_us_main_layout, null);
		appMainView.addView(m_contactUsMainView,params);
		m_contactReturnButton = (Button) m_contactUsMainView.findViewById(R.id.buttonContactUsReturn);
		m_contactButton = (Button)m_contactUsMainView.findViewById(R.id.buttonContactUs);
		
		//获取App版本号
		m_appVersionTextView = (TextView) m_contactUsMainView.findViewById(R.id.textViewContactUsType);
		m_conactUsImageButton = (ImageButton) m_contactUsMainView.findViewById(R.id.imageViewPhoneFlag);
		
		
		
		//获取电话名称和号码
		m_strPhoneNum = m_contactButton.getText().toString();
		m_contactReturnButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ContactUsActivity.this.finish();
			}
		});
		// The button and the phone icon share one listener, so both open the same dialer screen.
		m_contactButton.setOnClickListener(callPhoneClickListener);
		m_conactUsImageButton.setOnClickListener(callPhoneClickListener);
	}
		/**
		 * 拨打电话
		 */
		private View.OnClickListener callPhoneClickListener = new View.OnClickListener(){  
	   @Override  
	     public void onClick(View v) {  
	     	try{
	     		Uri uri = Uri.parse("tel:0000-00000000");   
	         	// ACTION_DIAL opens the dialer with the number filled in but does not place the
	         	// call.
	         	Intent intent = new Intent(Intent.ACTION_DIAL,uri);   
	         	startActivity(intent);  
	     	}catch(Exception ex){
	     		Log.e("ContactUsActivity", "拨打电话异常。。。。。");
	     	}  
	     }  
	   };  
	
	
	
	/**
	 * 处理系统事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// finish() is called first; the key event still goes to the superclass, whose result
			// is returned.
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
