/*
 * Each new instance registers itself with the shared BatteryObservable in its constructor, so
 * every updateBattery call reaches its update method. That method takes no action with the
 * observable or the null data.
 */
package com.welvatra.sytu.consume.service;

import android.content.Context;

import java.util.Observable;
import java.util.Observer;

/**   
 * 类名称：BatteryObserver   
 */
public class BatteryObserver implements Observer {

	/**
	 * <观察类声明构造方法并监听电量类>
	 * @param context
	 */
	public BatteryObserver(Context context){
		
		BatteryObservable.getInstance().addObserver(this);
	}
	
	/* 
	 * 当它观察的目标被更新时，它会调用自身的update()方法
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable observable, Object data) {
	
	}

}
