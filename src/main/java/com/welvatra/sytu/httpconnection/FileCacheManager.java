/*
 * Opens a file in the app's cache directory for writing, creating or truncating it. A
 * FileNotFoundException becomes an unchecked IllegalStateException, so callers need no try block
 * but must close the returned stream.
 */
package com.welvatra.sytu.httpconnection;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 应用缓存目录下的文件
 */
public class FileCacheManager {

	/** 打开缓存目录下名为fileName的文件用于写入 */
	public static OutputStream wirteCacheFile(Context context, String fileName) {
		try {
			return new FileOutputStream(new File(context.getCacheDir(), fileName));
		} catch (FileNotFoundException e) {
			throw new IllegalStateException("无法写入缓存文件" + fileName, e);
		}
	}
}
