/*
 * Holds one shared Observable, created on the first getInstance call and returned by every later
 * call. Its updateBattery method marks it changed and notifies every registered observer.
 */
package com.welvatra.sytu.consume.service;

import java.util.Observable;

/**   
 * 类名称：BatteryObservable   
 */
public class BatteryObservable extends Observable{

	//数据变量(单例电量管理实体)
	private static BatteryObservable batteryObservable = null;

	/**
	 * 通过单例模式获取电量管理实体
	 * @return
	 */
	public static BatteryObservable getInstance(){
		
         if(batteryObservable == null){
 			
 			batteryObservable = new BatteryObservable();
 		}
		
		return batteryObservable;
	}	
	
	/**
	 * <电量更新完毕，通知它的观察者>
	 */
	public void updateBattery(){
		
		//标记电量已经发生改变
		setChanged();     //setChanged()是被观察者类定义的方法
		// notifyObservers does nothing unless setChanged ran first. It clears the changed flag and
		// passes null as the data.
		notifyObservers();//notifyObservers()是通知观察者
	}
}
