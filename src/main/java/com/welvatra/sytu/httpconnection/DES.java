/*
 * Holds a DES key string passed at construction, and only stores it.
 */
package com.welvatra.sytu.httpconnection;

/**
 * 以给定密钥进行DES加密；请求头encrypt_mode为false，当前不加密。
 */
public class DES {
	private String key;

	public DES(String key) {
		this.key = key;
	}
}
