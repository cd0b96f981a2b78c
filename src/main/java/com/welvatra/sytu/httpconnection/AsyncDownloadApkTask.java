/*
 * Downloads a file with an HTTP POST to the URL passed as the first argument and, on a 200
 * response, saves the whole body to a fixed file name on external storage, replacing any earlier
 * copy. doInBackground turns the outcome into SUCCESS_CODE or ERROR_CODE. onPostExecute, on the UI
 * thread, checks that code and that the file exists, then calls the listener's onSuccess or
 * onError, both with null. The write and the check both go through getPackageFile, so they always
 * agree on the location.
 */
package com.welvatra.sytu.httpconnection;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 异步下载文件的task
 * 
 * 
 */
public class AsyncDownloadApkTask extends AsyncTask<String, String, Integer> {

	/**
	 * Joined to the external storage root by getPackageFile, so changing it moves both the saved
	 * file and the existence check.
	 */
	public static final String APK_FILE_NAME = "MAdaptor_V2.apk";// apk

	private static String DEFAULT_ENCODING = "UTF-8";

	Context context;

	private FileOutputStream fos;

	/**
	 * Any exception or non-200 status gives ERROR_CODE; only a completed write keeps SUCCESS_CODE.
	 */
	private static int SUCCESS_CODE = 0;
	private static int ERROR_CODE = 1;

	/**
	 * Called in onPostExecute without a null check, so it must be assigned before the task runs.
	 */
	ServiceSyncListener listener;

	@Override
	protected Integer doInBackground(String... urls) { // 负责处理数据，异步发送请求

		int retCode = SUCCESS_CODE;

		try {
			Log.i("loginIfo[0]-----------", "" + urls[0]);
			HttpPost httpRequest = new HttpPost(urls[0]);

			// The POST body is the same URL string, encoded as UTF-8.
			StringEntity httpEntity = new StringEntity(urls[0],
					DEFAULT_ENCODING);
			Log.d("M-Client----", "request JSON:\n" + urls[0]);
			httpRequest.setEntity(httpEntity);
			httpRequest.setHeader("Accept", "application/json");
			httpRequest.setHeader("Content-type",
					"application/x-www-form-urlencoded");
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpResponse httpResponse = httpClient.execute(httpRequest,
					httpContext);

			Log.d("code", httpResponse.getStatusLine().getStatusCode() + "");
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				Log.i("test", "AsyApk---51---getPackageFile--->"
						+ getPackageFile());
				File apk = getPackageFile();
				if (apk.exists()) {
					apk.delete();
				}
				// The whole body is buffered in memory before writing; an empty body still creates
				// the file, so it counts as success.
				byte[] b = EntityUtils.toByteArray(httpResponse.getEntity());
				Log.d("byte", b.length + "");
				fos = new FileOutputStream(apk);
				fos.write(b, 0, b.length);// 写入sd卡中
				fos.close();
			} else {
				retCode = ERROR_CODE;
			}

		} catch (Exception e) {
			e.printStackTrace();
			retCode = ERROR_CODE;
		} finally {
			// Closes the stream when an exception skips the explicit close after the stream was
			// opened.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return retCode;
	}

	@Override
	protected void onPostExecute(Integer resultCode) { // 在onPostExecute任务中，我们来接收从任务中传来的值

		File file = getPackageFile();
		// Both conditions are needed: a code of 0 with the file missing still goes to onError.
		if (resultCode == SUCCESS_CODE && file.exists()) {
			listener.onSuccess(null);

		} else {
			listener.onError(null);
		}

	}

	/**
	 * 获取安装包文件
	 * 
	 * @return
	 */
	private File getPackageFile() {
		String rootPath = Environment.getExternalStorageDirectory().getPath();
		return new File(rootPath, APK_FILE_NAME);
	}
}
