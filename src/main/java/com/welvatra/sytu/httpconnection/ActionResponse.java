/*
 * Holds one server answer, passing it from ServerAdaptor's request callbacks to their listeners.
 * The constructor sets code, message and data, and any of them can be changed later through the
 * setters.
 */
package com.welvatra.sytu.httpconnection;

/**
 * 服务端应答：应答码、消息和数据。strJsonData为应答的Json原文。
 */
public class ActionResponse {
	private int code;
	private String message;
	private Object data;
	/**
	 * Not set by the constructor, so it stays null until setStrJsonData is called; LoginActivity
	 * parses it in both callbacks.
	 */
	private String strJsonData;

	public ActionResponse(int code, String message, Object data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public String getStrJsonData() {
		return strJsonData;
	}

	public void setStrJsonData(String strJsonData) {
		this.strJsonData = strJsonData;
	}
}
