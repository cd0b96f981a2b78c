/*
 * Builds an answer that carries either a message with null data, or data with an empty message.
 */
package com.welvatra.sytu.common;

/**
 * AsyncRequestTask的应答：应答码加消息，或应答码加数据。
 */
public class ActionResponse extends com.welvatra.sytu.httpconnection.ActionResponse {

	/**
	 * A String argument, or null, picks this constructor rather than the Object one, because
	 * String is the more specific type.
	 */
	public ActionResponse(int code, String message) {
		super(code, message, null);
	}

	public ActionResponse(int code, Object data) {
		super(code, "", data);
	}
}
