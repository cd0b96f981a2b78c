/*
 * Keeps one process-wide holder for the device IP and user name; it is created on the first
 * getInstance call and shared by every caller after that.
 */
package com.welvatra.sytu.common;

/***
 * 设备信息,单例模式
 *
 */
public class DeviceInfo {
	
	/**
	 * Null until the first getInstance call.
	 */
	private static DeviceInfo deviceInfo=null;

    private String m_strDeviceIP;
    
    private String m_strUserName;
   
    public static DeviceInfo getInstance() {
    	// The first call creates the instance, and later calls return that same one.
    	if(deviceInfo == null) {
    		deviceInfo = new DeviceInfo();
    	}
        return deviceInfo;
    }

    public String getDeviceIP() {
        return m_strDeviceIP;
    }

    public void setDeviceIP(String ip) {
        this.m_strDeviceIP = ip;
    }
    
    public String getUserName() {
        return m_strUserName;
    }

    public void setUserName(String userName) {
        this.m_strUserName = userName;
    }
}
