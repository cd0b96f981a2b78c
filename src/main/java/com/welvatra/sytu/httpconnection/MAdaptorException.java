/*
 * Checked exception for the M terminal client, carrying a message and optionally the underlying
 * cause.
 */
package com.welvatra.sytu.httpconnection;

/**
 * M终端异常类
 * 
 * 
 */
public class MAdaptorException extends Exception {

	public MAdaptorException(String detailMessage, Exception exception) {
		super(detailMessage, exception);
	}

	public MAdaptorException(String detailMessage) {
		super(detailMessage);
	}

	public MAdaptorException(String string, Throwable cause) {
		super(string, cause);
	}

}
