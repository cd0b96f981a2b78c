/*
 * Base screen for the app's activities: it builds a shared frame with a top bar, a title strip of
 * up to seven labels, a main area and a bottom area, and lets subclasses fill these in. onCreate
 * must run first, because it inflates the layout, binds the view fields and rebuilds the static
 * image-loader options, which every new instance overwrites. The setter methods reveal parts of
 * the frame only when given non-empty text. The top-bar buttons register this activity as their
 * click listener, so subclasses handle them by overriding onClick.
 */
package com.welvatra.sytu.common;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welvatra.sytu.R;

public class BaseActivity extends ActivityGroup implements View.OnClickListener {
	
	
    /**
     * The seven label slots of the title strip, filled in order by setTileBar.
     */
    protected TextView headerTitleBar1, headerTitleBar2, headerTitleBar3, headerTitleBar4, headerTitleBar5, headerTitleBar6,headerTitleBar7;
	
	protected RelativeLayout activityLayout, appTopView, appTitleView, appMainView, appBottomView,
		 	titleRelativeLayout1,titleRelativeLayout7;
	
	/**
	 * Public codes 10 through 70 in steps of 10; nothing in this class reads them.
	 */
	public static final int CONSTANT_CODE1 = 10,CONSTANT_CODE2 = 20,
    		CONSTANT_CODE3 = 30,CONSTANT_CODE4 = 40,
    		CONSTANT_CODE5 = 50,CONSTANT_CODE6 = 60,CONSTANT_CODE7 = 70;
	
	//图片加载组件默认配置
	public static DisplayImageOptions options = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before the lookups below, or findViewById returns null for all
		// of them.
		setContentView(R.layout.app_base_layout);
		appTopView = (RelativeLayout)findViewById(R.id.app_layout_top);
		appTitleView = (RelativeLayout)findViewById(R.id.app_layout_title);
		appMainView = (RelativeLayout)findViewById(R.id.app_layout_main);
		appBottomView = (RelativeLayout)findViewById(R.id.app_radioGroup_bottom);
		activityLayout = (RelativeLayout)findViewById(R.id.activity_layout);
		// The title labels and their containers are looked up inside appTitleView, not the whole
		// window.
		headerTitleBar1 = (TextView) appTitleView.findViewById(R.id.header_title_bar1);
		headerTitleBar2 = (TextView) appTitleView.findViewById(R.id.header_title_bar2);
		headerTitleBar3 = (TextView) appTitleView.findViewById(R.id.header_title_bar3);
		headerTitleBar4 = (TextView) appTitleView.findViewById(R.id.header_title_bar4);
		headerTitleBar5 = (TextView) appTitleView.findViewById(R.id.header_title_bar5);
		headerTitleBar6 = (TextView) appTitleView.findViewById(R.id.header_title_bar6);
		headerTitleBar7 = (TextView) appTitleView.findViewById(R.id.header_title_bar7);
		
		titleRelativeLayout1 = (RelativeLayout)appTitleView.findViewById(R.id.title_relativeLayout1);
		titleRelativeLayout7 = (RelativeLayout)appTitleView.findViewById(R.id.title_relativeLayout7);
		
		//头部图片加载组件默认配置
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ic_launcher)          //设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.ic_launcher)  //设置图片Uri为空或是错误的时候显示的图片
			.cacheInMemory()                        //设置下载的图片是否缓存在内存中
			.cacheOnDisc()                          //设置下载的图片是否缓存在SD卡中
			.displayer(new RoundedBitmapDisplayer(10))
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();      
	}
	
	/**
	 * 设置标题文字
	 */
	protected void setTitleText(String titleText){
		// Null or empty text does nothing, so any earlier title stays; otherwise the hidden top
		// bar and the center label are both made visible.
		if(appTopView != null){
			if(titleText != null && !"".equals(titleText)){
				TextView titleTextView =(TextView)findViewById(R.id.top_center_tv);
				titleTextView.setText(titleText);
				if(appTopView.getVisibility() != View.VISIBLE){
					appTopView.setVisibility(View.VISIBLE);
				}
				titleTextView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 设置标题左边按钮文字
	 */
	protected void setTitleLeftButton(String buttonText){
		if(appTopView != null){
			if(buttonText != null && !"".equals(buttonText)){
				Button leftButton =(Button)findViewById(R.id.top_left_btn);
				// Clicks go to this activity's onClick, which subclasses override.
				leftButton.setOnClickListener(this);
				leftButton.setText(buttonText);
				if(appTopView.getVisibility() != View.VISIBLE){
					appTopView.setVisibility(View.VISIBLE);
				}
				leftButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置标题右边按钮文字
	 */
	protected void setTitleRightButton(String buttonText){
		// Follows the same rules as the left button: empty text is ignored, and clicks go to
		// onClick.
		if(appTopView != null){
			if(buttonText != null && !"".equals(buttonText)){
				Button rightButton =(Button)findViewById(R.id.top_right_btn);
				rightButton.setOnClickListener(this);
				rightButton.setText(buttonText);
				if(appTopView.getVisibility() != View.VISIBLE){
					appTopView.setVisibility(View.VISIBLE);
				}
				rightButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 设置标题块
	 */
	protected void setTileBar(String titleBar){
		// Takes a comma-separated list: "A,B,C" fills bars 1 to 3 and leaves bars 4 to 7 as they
		// were, and entries past the seventh are ignored.
		String[] titleBars = titleBar.split(",");
		// split never returns null, and an empty string gives one empty element, so this return is
		// reached only for input made entirely of commas: ",," splits to length 0.
		if(titleBars == null || titleBars.length == 0){
			return;
		}
		for (int i = 0; i < titleBars.length; i++) {
			if (i == 0) {
				headerTitleBar1.setText(titleBars[0]);
			}else if (i == 1) {
				headerTitleBar2.setText(titleBars[1]);
			}else if (i == 2) {
				headerTitleBar3.setText(titleBars[2]);
			}else if (i == 3) {
				headerTitleBar4.setText(titleBars[3]);
			}else if (i == 4) {
				headerTitleBar5.setText(titleBars[4]);
			}else if (i == 5) {
				headerTitleBar6.setText(titleBars[5]);
			}else if (i == 6) {
				// The seventh label's container is made visible only when a seventh entry exists.
				titleRelativeLayout7.setVisibility(View.VISIBLE);
				headerTitleBar7.setText(titleBars[6]);
			}
        }
        // The strip is shown after filling, whatever the number of entries.
        appTitleView.setVisibility(View.VISIBLE);			
	}
	
	//由子类实现各个组件的点击事件
	@Override
	public void onClick(View v) {
		
	}
}
