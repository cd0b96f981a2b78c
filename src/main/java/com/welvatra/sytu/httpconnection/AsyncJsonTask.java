/*
 * Sends one POST to ServiceServlet on a background thread and turns the answer into an
 * ActionResponse, which onPostExecute passes to the listener on the main thread. doInBackground
 * picks the body by postType: the bytes of the input stream for upload, the request JSON
 * otherwise. For download, the answer entity is copied into the output stream instead of being
 * parsed. The success flag, set only on paths that reach a usable response, is the only link from
 * the background step to onPostExecute, so an HTTP error status or an exception goes to onError.
 * The first request's cookie store is shared through ServerAdaptor and reused by every later
 * request.
 */
package com.welvatra.sytu.httpconnection;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welvatra.sytu.common.Constants;
import com.welvatra.sytu.common.JsonUtil;
import com.welvatra.sytu.data.AnalyzeJsonData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 异步向ServiceServlet发送一次请求：te_method为调用名，请求Json为请求体。
 * postType为"download"时应答内容写入outputStream，为"upload"时inputStream的内容作为请求体上传，
 * 请求Json放在te_params头中。应答的code在监听器运行前存入AnalyzeJsonData。
 */
public class AsyncJsonTask extends AsyncTask<JSONObject, String, ActionResponse> {
	private static final String TAG = "AsyncJsonTask";

	/**
	 * Sent as the te_method header and used in the log messages.
	 */
	String funName;
	/**
	 * Called in onPostExecute with no null check, so it must be set before execute.
	 */
	ServiceSyncListener listener;
	Context context;
	/**
	 * Sent as the file_type header, and only for uploads.
	 */
	String file_type;
	private String postType;
	private OutputStream outputStream;
	private InputStream inputStream;
	/**
	 * Written on the background thread and read in onPostExecute, which AsyncTask runs after
	 * doInBackground has returned.
	 */
	private boolean success;

	/** AsyncTask只能执行一次，每次请求取一个新任务 */
	public static AsyncJsonTask instance() {
		return new AsyncJsonTask();
	}

	public void setPostType(String postType) {
		this.postType = postType;
	}

	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	@Override
	protected ActionResponse doInBackground(JSONObject... params) {
		// A null first argument sends an empty JSON object; execute needs at least one argument,
		// since params[0] is read outside the try.
		String strRequest = params[0] == null ? "{}" : params[0].toString();
		HttpPost httpPost = new HttpPost("http://" + Constants.ip + "/ServiceServlet");
		httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");
		httpPost.setHeader("te_method", funName);
		httpPost.setHeader("te_version", "v1.0");
		httpPost.setHeader("compress_mode", "false");
		httpPost.setHeader("encrypt_mode", "false");
		try {
			// Upload reads the whole stream into memory, 1 KB per read, and closes it; the request
			// JSON then goes in the te_params header because the body is the file.
			if ("upload".equals(postType)) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				int read;
				while ((read = inputStream.read(b)) != -1) {
					bytes.write(b, 0, read);
				}
				inputStream.close();
				httpPost.setHeader("te_post_type", postType);
				httpPost.setHeader("te_params", strRequest);
				httpPost.setHeader("file_type", file_type);
				httpPost.setEntity(new ByteArrayEntity(bytes.toByteArray()));
			} else {
				if ("download".equals(postType)) {
					httpPost.setHeader("te_post_type", postType);
				}
				// For download and for plain calls, the body is the JSON text as UTF-8 bytes;
				// download only adds the te_post_type header.
				httpPost.setEntity(new ByteArrayEntity(strRequest.getBytes("UTF-8")));
			}
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			// Passing the shared store through the context makes this fresh client send the
			// cookies that earlier requests received.
			if (ServerAdaptor.getCookieStore() != null)
				localContext.setAttribute("http.cookie-store", ServerAdaptor.getCookieStore());
			HttpResponse response = httpClient.execute(httpPost, localContext);
			// The first request that finds no shared store publishes its own client's store for
			// later requests.
			if (ServerAdaptor.getCookieStore() == null)
				ServerAdaptor.setCookieStore(httpClient.getCookieStore());
			int status = response.getStatusLine().getStatusCode();
			// A non-success status is returned with the status as code while success stays false,
			// so it reaches onError.
			if (status != Constants.HTTP_RSP_CODE_SUCCESS) {
				return new ActionResponse(status, "Http请求响应失败" + status, null);
			}
			if ("download".equals(postType)) {
				// The raw entity is written to the caller's stream, which is then closed; the
				// result has code 0 and no data.
				response.getEntity().writeTo(outputStream);
				outputStream.flush();
				outputStream.close();
				success = true;
				return new ActionResponse(0, "", null);
			}
			String strJson = EntityUtils.toString(response.getEntity(), "UTF-8");
			Log.d(TAG, funName + " response JSON:\n" + strJson);
			JSONObject json = new JSONObject(strJson);
			// Missing code or message fields read as 0 and an empty string; the data field is
			// converted by JsonUtil.
			ActionResponse returnObject = new ActionResponse(json.optInt("code"),
					json.optString("message"), JsonUtil.json2Object(json.opt("data")));
			returnObject.setStrJsonData(strJson);
			success = true;
			return returnObject;
		} catch (Exception e) {
			Log.e(TAG, funName + "请求失败", e);
			return new ActionResponse(1, "服务器请求或响应失败", null);
		}
	}

	@Override
	protected void onPostExecute(ActionResponse returnObject) {
		if (success) {
			AnalyzeJsonData.getInstance().setCode(returnObject.getCode());
			listener.onSuccess(returnObject);
		} else {
			listener.onError(returnObject);
		}
	}
}
