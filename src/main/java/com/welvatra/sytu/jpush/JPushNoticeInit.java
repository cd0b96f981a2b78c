/*
 * Starts the JPush service with debug logging on and registers the device under an alias equal to
 * the MAC address stored in LoginPersonInfo, with no tags. The work happens in the constructor,
 * and any exception is only logged.
 */
package com.welvatra.sytu.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.welvatra.sytu.data.LoginPersonInfo;

public class JPushNoticeInit extends InstrumentedActivity{
	
	public JPushNoticeInit(Context context) {
		try
		{
			/**设置别名为设备的mac地址***/
			String strMac = LoginPersonInfo.getInstance(context).getDeviceMac();
			JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
	        JPushInterface.init(context);     		// 初始化 JPush
	        JPushInterface.setAliasAndTags(context, strMac, null);
		}
		catch(Exception e)
		{
			Log.e("JPushNoticeInit", "JPush服务注册失败。。。。。。。");
		}
	}
}
