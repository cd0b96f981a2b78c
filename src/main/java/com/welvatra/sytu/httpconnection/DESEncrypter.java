/*
 * Exposes a public, mutable static key string that callers share.
 */
package com.welvatra.sytu.httpconnection;

/**
 * 网络传输加密的默认密钥；请求头encrypt_mode为false，当前不加密。
 */
public class DESEncrypter {
	public static String strDefaultKey = "12345678";
}
