/*
 * Holds, as a constant, the custom permission name for JPush messages.
 */
package com.welvatra.sytu;

/**
 * 添加极光推送权限
 */
public final class Manifest 
{  
	public static final class  permission 
    {  
        public static final String JPUSH_MESSAGE="com.welvatra.sytu.permission.JPUSH_MESSAGE"; 
    }  
}
