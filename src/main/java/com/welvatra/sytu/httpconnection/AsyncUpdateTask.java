/*
 * Asks the update server about the version string passed as the first argument by POSTing to
 * UpdateListServlet on host Constants.ip, with series and model fixed to android. On a 200
 * response, the body is parsed as a JSON object and converted to a Map through JsonUtil. Every
 * failure leaves the map null. onPostExecute wraps the result in an ActionResponse and uses null
 * as its error signal to choose between the listener's onError and onSuccess.
 */
package com.welvatra.sytu.httpconnection;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welvatra.sytu.common.Constants;
import com.welvatra.sytu.common.JsonUtil;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * M终端软件的更新
 * 
 * 
 */
public class AsyncUpdateTask extends AsyncTask<String, String, Map<String, Object>> {
	private static String DEFAULT_ENCODING = "UTF-8";

	Context context;
	ServiceSyncListener listener;

	@Override
	protected Map<String, Object> doInBackground(String... versions) { // 负责处理数据，异步发送请求
		Map<String, Object> map = null;
		try {
			// The version is appended without encoding; for example "1.2" gives
			// /UpdateListServlet?series=android&model=android&version=1.2.
			String url = "http://" + Constants.ip + "/UpdateListServlet?series=android" + "&model=android" + "&version="
			        + versions[0];

			Log.d("url", url);
			HttpPost httpRequest = new HttpPost(url);

			StringEntity httpEntity = new StringEntity(versions[0], DEFAULT_ENCODING);
			Log.d("M-Client", "request JSON:\n" + versions[0]);
			httpRequest.setEntity(httpEntity);
			httpRequest.setHeader("Accept", "application/json");
			httpRequest.setHeader("Content-type", "application/x-www-form-urlencoded");
			// This block handles network and protocol failures; JSON parsing errors from new
			// JSONObject fall through to the outer catch.
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpContext httpContext = new BasicHttpContext();
				HttpResponse httpResponse = httpClient.execute(httpRequest, httpContext);
				// Other status codes leave the map null, which onPostExecute reports as an error.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					map = (Map<String, Object>) JsonUtil.json2Object(new JSONObject(strResult));
					Log.d("M-Client", "response JSON:\n" + map.toString());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	@Override
	protected void onPostExecute(Map<String, Object> map) { // 在onPostExecute任务中，我们来接收从任务中传来的值
		// The first argument is 1 when the map is null and 0 otherwise; the map is passed through
		// either way.
		ActionResponse ar = new ActionResponse(map == null ? 1 : 0, "", map);

		// 将最终的返回值通过事件通知方式传递给事件监听机制；请求或解析失败时通知onError
		if (map == null) {
			listener.onError(ar);
		} else {
			listener.onSuccess(ar);
		}
	}

}
