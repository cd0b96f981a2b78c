/*
 * Tracks the battery level and estimates the remaining use time in a started service. A receiver
 * registered in onCreate stores the level and status from each battery-changed broadcast. A
 * background thread started alongside it rebroadcasts the last stored level once a second and
 * calls updateUseTime. updateUseTime turns the minutes between level drops into minutes per
 * percent, multiplies that by the current level, and broadcasts the result as hours and minutes;
 * onStart sends the same estimate once from the current values. The receiver writes the level on
 * the main thread and the worker thread reads it, while onDestroy unregisters the receiver and
 * clears the flag that ends the loop.
 */
package com.welvatra.sytu.consume.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.util.Log;

import com.welvatra.sytu.common.Constants;

/**   
 * 电量管理后台服务，接收广播获取实时电量信息。每一秒定时循环监控系统电量信息，并发送给主界面
 * 类名称：BatteryManaService   
 */
public class BatteryManaService extends Service{

	//调试变量
	private static final String TAG = "BatteryManaService";	
	
	//数据变量
	private BatteryInfoReceiver m_batteryInfoReceiver;   //用于接收系统广播动作
	/**
	 * Set from EXTRA_STATUS on each broadcast, or 0 when that extra is absent. Nothing in this
	 * service reads it back.
	 */
	private int m_iBatteryStatus;                        //记录电池状态（充电or放电）
	
	/**
	 * Stays 0 until the receiver's first broadcast arrives, and becomes -1 if a broadcast lacks
	 * EXTRA_LEVEL.
	 */
	private int m_iBattery;                              //记录当前电量值
	/**
	 * The level at the last drop or rise. It is compared with m_iBattery on each pass to detect a
	 * change.
	 */
	private int m_iCurrentBattery;                       //记录上一次的电量值
	/**
	 * Volatile so the worker thread sees the false written by onDestroy and leaves its loop, at
	 * most about one sleep later.
	 */
	private volatile boolean m_bServiceStart = false;    //服务是否在运行
	private boolean m_bIsFirst = true;                   //是否是第一次计算 
	
	private int m_iUseHour;                              //小时
	private int m_iUseMinute;                            //分钟
	/**
	 * Estimated remaining minutes, computed as m_iUseTime times the level.
	 */
	private int m_iTotalTime;                            //分钟
	/**
	 * Starts at 20 in onCreate and is replaced by the measured minutes at each drop. Because whole
	 * minutes are used, a drop less than a minute after the previous one sets this and the
	 * estimate to 0.
	 */
	private int m_iUseTime;                              //每耗费当前一个单位电量能够使用的分钟数

	private long m_lExpendTime;                          //当前电量耗尽时候记录的时间
	/**
	 * This is the time of the last drop or charge, or of the first pass before either.
	 */
	private long m_lCurrentTime;                         //当前电量设备开始工作时候系统记录的时间

	/**
	 * <不支持绑定，返回null>
	 * @param intent
	 * @return
	 */
	@Override
	public IBinder onBind(Intent intent) {
        //这里不需要绑定一个activity来开启，所以没有需要，直接返回NULL
		return null;
	}
 
	/**
	 * <注册BroadcastReceiver来监听系统广播动作，并启动定时监控线程>
	 */
	@Override
	public void onCreate(){
	
		//调用父类的onCreate();
		super.onCreate();
		
		/*-----------注册Receiver，接收广播，监听系统电量信息变化------------------*/
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		//new一个监听广播类
		m_batteryInfoReceiver = new BatteryInfoReceiver();
		//注册监听系统电量动作广播
		registerReceiver(m_batteryInfoReceiver, batteryFilter);
		
		//服务开启后会一直循环，直到服务销毁时退出循环
		//m_bServiceStart是线程是否在运行的标志，标记线程运行与否
		m_bServiceStart = true;
		// With this default, a level of 50 gives 20 * 50 = 1000 minutes, broadcast as 16 hours 40
		// minutes.
		m_iUseTime = 20; //测试使用时设置的默认消耗1格电量对应使用使用的时间点
		//通过启动线程来每秒读取一次电量信息，并将该信息形成Intent广播通知发送给各个用户界面
		new Thread(new Runnable(){
	
			@Override
			public void run(){
		
				// Each pass broadcasts the level, updates the estimate, then sleeps one second.
				// The first pass may run before any battery broadcast has arrived and so use a
				// level of 0.
				while(m_bServiceStart){
					
					//发送广播Intend通知用户界面电量信息变化
					Intent batteryInfoIntent = new Intent();
					batteryInfoIntent.putExtra("BatteryStatus", m_iBattery);
					batteryInfoIntent.setAction(Constants.DEVICE_BATTERY_STATUS);
					sendBroadcast(batteryInfoIntent);
					
					printLogInfo("线程每个1秒获取到的系统电量为：" + m_iBattery + "%");
					//调用函数计算剩余使用时间
		            updateUseTime();
					//每一秒睡眠一次
					try{
				        
				        // An interrupt only prints the trace, and the loop goes on while the flag
				        // is true.
				        Thread.sleep(1000);
					}
					catch(InterruptedException e){
				    
				        e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/* 
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	@Override
	public void onStart(Intent intent,int startId){
	
		super.onStart(intent, startId);
						
        // onStart follows onCreate, so this uses the default 20 minutes unless the thread has
        // already timed a drop. It multiplies by the last level the receiver stored.
        m_iTotalTime = m_iUseTime * m_iBattery;
        //使用的时
  	    m_iUseHour = m_iTotalTime / 60;
  	    //使用的分
  	    m_iUseMinute = m_iTotalTime % 60;
  	    //发送默认的当前剩余的能够使用的时分
  	    Intent useTimeIntent = new Intent();
		useTimeIntent.putExtra("UseHour", m_iUseHour);
		useTimeIntent.putExtra("UseMinute", m_iUseMinute);
	    useTimeIntent.setAction(Constants.DEVICE_BATTERY_USE_TIME);
	    sendBroadcast(useTimeIntent);   
	}
	
	/**
	 * <完成对手机当前剩余时间的计算，每秒调用一次>
	 */
	private void updateUseTime(){
		
		//如果第一次进行检测
		if(m_bIsFirst)
		{
			//将是第一次就置为FALSE
			m_bIsFirst = false;
			//将此时的电量值存储到m_iCurrentBattery
			m_iCurrentBattery = m_iBattery;
			//将此时的系统时间存储到m_lCurrentTime作为准备时间
			m_lCurrentTime = System.currentTimeMillis();
			
  /*--------------计算剩余可以使用的时间---------------*/
  		    
  		    //使用的总时间
  		    m_iTotalTime = m_iUseTime * m_iBattery;
  		    //使用的时
  		    m_iUseHour = m_iTotalTime / 60;
  		    //使用的分
  		    m_iUseMinute = m_iTotalTime % 60;
  		    //发送默认的当前剩余的能够使用的时分
  		    Intent useTimeIntent = new Intent();
			// The first pass only records the baseline level and time and sends the estimate built
			// from the default minutes per percent.
			useTimeIntent.putExtra("UseHour", m_iUseHour);
			useTimeIntent.putExtra("UseMinute", m_iUseMinute);
		    useTimeIntent.setAction(Constants.DEVICE_BATTERY_USE_TIME);
		    sendBroadcast(useTimeIntent);
		}
		else
		{
			//如果上次的电量值大于这次的电量值，说明正在耗电
			if((m_iCurrentBattery - m_iBattery) > 0)
			{
				printLogInfo("正在耗电。。。");
				//将这次的电量值记录为当前电量值
				m_iCurrentBattery = m_iBattery;
			    //将这次的系统时间记录下来
			    m_lExpendTime = System.currentTimeMillis();
			    //这次的耗电时间
			    m_iUseTime = (int) ((m_lExpendTime - m_lCurrentTime)/(1000)/(60));
			    //更新准备时间 
			    m_lCurrentTime = m_lExpendTime;
		
			    //使用的总时间
  		        m_iTotalTime = m_iUseTime * m_iBattery;
  		        //使用的时
  		        m_iUseHour = m_iTotalTime / 60;
  		        //使用的分
  		        m_iUseMinute = m_iTotalTime % 60;
  		        //发送默认的当前剩余的能够使用的时分
  		        Intent useTimeIntent = new Intent();
			    useTimeIntent.putExtra("UseHour", m_iUseHour);
			    useTimeIntent.putExtra("UseMinute", m_iUseMinute);
		        useTimeIntent.setAction(Constants.DEVICE_BATTERY_USE_TIME);
		        sendBroadcast(useTimeIntent);
			}
			else if((m_iCurrentBattery - m_iBattery) < 0)
			{
				// Charging keeps the last per-unit time and only rescales it by the new level, and
				// an unchanged level sends nothing. The time is reset so the next drop is timed
				// from here, not through the charge.
				printLogInfo("正在充电");
				//将这次的电量值记录为当前电量值
				m_iCurrentBattery = m_iBattery;
				m_lCurrentTime = System.currentTimeMillis();
				
		        //使用的总时间
  		        m_iTotalTime = m_iUseTime * m_iBattery;
  		        //使用的时
  		        m_iUseHour = m_iTotalTime / 60;
  		        //使用的分
  		        m_iUseMinute = m_iTotalTime % 60;
  		        //发送默认的当前剩余的能够使用的时分
  		        Intent useTimeIntent = new Intent();
			    useTimeIntent.putExtra("UseHour", m_iUseHour);
			    useTimeIntent.putExtra("UseMinute", m_iUseMinute);
		        useTimeIntent.setAction(Constants.DEVICE_BATTERY_USE_TIME);
		        sendBroadcast(useTimeIntent);
			}
		}
	}
	
	/**
	 * <销毁时取消注册广播Receiver，并停止监控线程>
	 */
	@Override
	public void onDestroy(){
	
		// The receiver is unregistered before the flag is cleared, so the thread can make one more
		// pass using the last stored level.
		super.onDestroy();
		
		//取消注册监听系统电量动作广播
		unregisterReceiver(m_batteryInfoReceiver);

		//m_bServiceStart设置为FALSE强制线程退出，停止循环
		m_bServiceStart = false;
	}
	
	/**
	 * <打印信息到日志>
	 * @param strLogInfo
	 */
	private void printLogInfo(String strLogInfo){
		
		// Logs every message at error level under the service tag, including the once-a-second
		// level report.
		Log.e(TAG,strLogInfo);
	}
	
	/**
	 * <广播消息的内部类，用于接收系统电量广播信息，记录电量值和电池状态>
	 */
	private class BatteryInfoReceiver extends BroadcastReceiver{
	
		//当有广播事件到来的时候，该函数会自动激活
		@Override
		public void onReceive(Context context, Intent intent) {

			//获取当前电量值
		    m_iBattery = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,-1);
		    printLogInfo("获取系统电量广播得到的电量值为：" + m_iBattery + "%");
		    
		    m_iBatteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

		}
	}

}
