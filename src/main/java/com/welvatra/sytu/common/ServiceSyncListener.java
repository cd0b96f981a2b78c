/*
 * A callback base whose three hooks do nothing, so subclasses override only what they need.
 */
package com.welvatra.sytu.common;

public abstract class ServiceSyncListener 
{
	public void onSuccess(ActionResponse returnObject)
	{
		
	}


	public void onError(ActionResponse returnObject)
	{
		
	}
	
	public void setProgressMessage(String message)
	{
		
	}
	
}
