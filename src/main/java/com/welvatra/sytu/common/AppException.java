/*
 * Carries a message together with the cause of a failed request.
 */
package com.welvatra.sytu.common;

/**
 * 请求过程中的异常
 */
public class AppException extends Exception {

	public AppException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
