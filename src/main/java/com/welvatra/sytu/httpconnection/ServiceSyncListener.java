/*
 * Callback base class whose methods do nothing by default, so callers override only the events
 * they need.
 */
package com.welvatra.sytu.httpconnection;

public abstract class ServiceSyncListener  {
	public void onSuccess(ActionResponse returnObject) {
		
	}
	public void onError(ActionResponse returnObject) {
		
	}
	public void setProgressMessage(String message){
		
	}
}
