/*
 * Holds app-wide settings in static fields: server base addresses, device identifiers, the
 * request-type strings that AsyncRequestTask compares httpType against, cache and battery keys,
 * and the success code. The non-final fields can be reassigned at run time, and every reader then
 * sees the new value.
 */
package com.welvatra.sytu.common;

import android.os.Environment;

import java.io.File;

/***
 * 常量类
 *
 */
public class Constants {
	
	/**
	 * 请求服务器url（设置项，运行时可改为本机服务地址）
	 */
	public static String SERVER_URL = "http://192.168.1.1:8088";
	
	/**
	 * 测试IP
	 */
	public static String ip = "192.168.1.29:8080/madaptor2";
	
	/**
	 * 应用更新安装包的下载地址前缀（HTTPS，安装包不经明文传输）
	 */
	public static String UPDATE_URL = "https://203.0.113.10:8080/sytu/";
	
	/**
	 * 设备标识
	 */
	public static String DEVICE_IMEI = "";
	/**
	 * Both identifiers start empty; nothing in this class fills them.
	 */
	public static String DEVICE_IMSI = "";
	
	/**
	 * GET请求
	 */
	public static final String HTTP_GET = "get";
	
	
	/**
	 * POST请求
	 */
	public static final String HTTP_POST = "post";
	
	/**
	 * 下载
	 */
	public static final String HTTP_DOWNLOAD = "download";
	

	/**
	 * 字符集
	 */
	public static final String CHARSET = "UTF-8";
	
	//缓存路径
	public static String CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separatorChar+"cache/";
	
	/**
	 * 设备电池电量状态
	 */
	public static final String DEVICE_BATTERY_STATUS = "device_battery_status";
	
	/**
	 * 设备电池已使用时间
	 */
	public static final String DEVICE_BATTERY_USE_TIME = "device_battery_use_time";
	
	/**
	 * Http请求成功返回码
	 */
	public static final int HTTP_RSP_CODE_SUCCESS = 200;
}
