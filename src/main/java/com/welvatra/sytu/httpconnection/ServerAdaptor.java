/*
 * Sends requests to the app server. Most calls build a JSON body and pass it to AsyncJsonTask in
 * plain, download or upload mode, together with a method name, a listener and the shared static
 * context. Update checks and APK downloads go to their own task classes instead. Page previews are
 * cached under sdcard/previewFile and served from disk when the file is present.
 * downloadConfigFileSync posts on the calling thread and copies the response into a cache file,
 * and it is the only place that fills in the shared cookie store and configTag, which later config
 * requests reuse.
 */
package com.welvatra.sytu.httpconnection;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.welvatra.sytu.common.Constants;
import com.welvatra.sytu.common.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerAdaptor {
	private static final String TAG = "ServerAdaptor";
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static ServerAdaptor serverAdaptor = null;
	/**
	 * Replaced on every getInstance call, so all requests use the context of the most recent
	 * caller.
	 */
	private static Context context;
	DESEncrypter desEncrypter=new DESEncrypter();
	DES des=new DES("12345678");
	String desKey=DESEncrypter.strDefaultKey;
	
	/**
	 * Null until a sync config download receives a config_tag response header; while it is null,
	 * config requests describe the device instead of sending a tag.
	 */
	public static String configTag = null;
	
	private static String DEFAULT_ENCODING = "UTF-8";
	/**
	 * Taken from the HTTP client after the first successful sync download and attached to later
	 * sync downloads, so the server session carries over.
	 */
	private static CookieStore cookieStore = null;
	
	public static CookieStore getCookieStore() {
		return cookieStore;
	}

	public static void setCookieStore(CookieStore cookieStore) {
		ServerAdaptor.cookieStore = cookieStore;
	}

	public static ServerAdaptor getInstance(Context context) {
		if (serverAdaptor == null)
			serverAdaptor = new ServerAdaptor();
		ServerAdaptor.context = context;
		return serverAdaptor;
	}
	
	/**
	 * The cast throws ClassCastException if paramsJsonObject is not a JSONObject; the server
	 * method name sent is always "doAction".
	 */
	public void doAction(int viewInstance, final String actionName,
			Object paramsJsonObject, final ServiceSyncListener listener)
			throws MAdaptorException {
		JSONObject params = (JSONObject)paramsJsonObject;
		sendAsyncJsonMessage(viewInstance, "doAction", params,  listener);
	}
	
	/**
	 * The version string goes to AsyncUpdateTask, which is given the listener and the static
	 * context before execute starts it.
	 */
	public void checkUpdateAsync(String versionStr,
			final ServiceSyncListener listener) {
		 AsyncUpdateTask updateTask = new AsyncUpdateTask();
			updateTask.listener = listener;
			updateTask.context = context;
			updateTask.execute(versionStr);
	}
	/**
	 * Runs the download in AsyncDownloadApkTask, wired the same way as the update check.
	 */
	public void downloadApk(String url, final ServiceSyncListener asyncListener){
		Log.i("test", "ServerAda--489-----url---->"+url);
		 AsyncDownloadApkTask downloadTask = new AsyncDownloadApkTask();
			downloadTask.listener = asyncListener;
			downloadTask.context = context;
			downloadTask.execute(url);
	}
	
	public void getConfigTimeStamp(final ServiceSyncListener listener){
	}

	public void previewFile(Map<String, Object> parameters,
			OutputStream outStream, ServiceSyncListener listener) {
		sendAsyncDownloadJsonMessage("previewFile", parameters, outStream,
				listener);
	}

	/**
	 * The cache path is built from the URL and the page: url "docs/a" with page 3 gives
	 * sdcard/previewFile/docs/a/3.jpg. This is a relative path, so it resolves against the process
	 * working directory.
	 */
	public void previewFile(int viewInstance,String fileDownloadUrl, final int page,
			final ServiceSyncListener listener) {
		String previewFileCacheDir = "sdcard/previewFile/" + fileDownloadUrl;
		final File previewFile = new File(previewFileCacheDir + "/" + page+ ".jpg");
		// A URL containing ".." could point outside the cache: "../x" with page 1 canonicalises to
		// sdcard/x/1.jpg and fails this check, so the listener gets error code 1 before any
		// request is made.
		if (!isInsideDirectory(new File("sdcard/previewFile"), previewFile)) {
			listener.onError(new ActionResponse(1,"",""));
			return;
		}
		// On a cache hit the listener is called synchronously with code 0 and the cached path, and
		// no request is sent.
		if (previewFile.exists()) {
			ActionResponse returnObject = new ActionResponse(0,"",previewFileCacheDir + "/" + page+ ".jpg");
			listener.onSuccess(returnObject);
		} else {
			// On a cache miss the page is requested from the server, the response data is stored,
			// and the stored path is reported.
			HashMap<String, Object> body = new HashMap<String, Object>();
			body.put("viewId", viewInstance);
			body.put("url", fileDownloadUrl);			
			body.put("page", page);
			sendAsyncJsonMessage(viewInstance, "previewFile", new JSONObject(body), new ServiceSyncListener() {
				@Override
				public void onSuccess(ActionResponse returnObject) {
					OutputStream os = null;
					try {
						Object data = returnObject.getData();
						String message = returnObject.getMessage();
						
						// Creates the URL-derived subfolders the first time a page of that file is
						// cached.
						previewFile.getParentFile().mkdirs();
						os = new FileOutputStream(previewFile);
						// The file holds the Java-serialized form of the response data object, so
						// its bytes begin with a serialization header rather than being the raw
						// data.
						ObjectOutputStream sos = new ObjectOutputStream(os);
						sos.writeObject(data);
						os.flush();
						os.close();
						sos.flush();
						sos.close();
						ActionResponse mReturnObject = new ActionResponse(0,message,previewFile.getPath());
						listener.onSuccess(mReturnObject);
					} catch (Exception e) {
						listener.onError(new ActionResponse(1,"",""));
						e.printStackTrace();
					} finally {
						// Closes the file stream again in case an exception skipped the close
						// inside the try block.
						try {
							if (os != null) os.close();
						} catch (IOException e) {
						}
					}
					
				}
				@Override
				public void onError(ActionResponse returnObject) {
					listener.onError(returnObject);
				}
			});
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison. The trailing
	 * separator stops a sibling such as sdcard/previewFileX from matching the prefix
	 * sdcard/previewFile, and the base directory itself does not count as inside. Any IOException
	 * while resolving counts as outside.
	 */
	private static boolean isInsideDirectory(File baseDir, File file) {
		try {
			String basePath = baseDir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * On the first request (configTag null) the device is described with a fixed type, version and
	 * 320x480 size plus the real screen density; once a tag is known, only the tag is sent.
	 */
	public void downloadConfigFile(final OutputStream outStream,
			String configFile, final ServiceSyncListener listener) {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("file", configFile);
		if(configTag ==null){
			HashMap<String, Object> m_Attributes = new HashMap<String, Object>();
			m_Attributes.put("type", "Android");
			m_Attributes.put("version", "2.3");
			m_Attributes.put("width", 320);
			m_Attributes.put("height", 480);
			m_Attributes.put("dpi", context.getResources().getDisplayMetrics().densityDpi);
			body.put("mobile_attributes", new JSONObject(m_Attributes));
		}else{
			body.put("config_tag", configTag);
		}		
		sendAsyncDownloadJsonMessage("downloadConfigFile", body, outStream,
				listener);
	}
	
	/**
	 * The body is empty because the stream itself is the payload, and file_type travels separately
	 * on the task.
	 */
	public void uploadFile(String file_type,InputStream inStream, ServiceSyncListener listener){
		HashMap<String, Object> body = new HashMap<String, Object>();
		sendAsyncUploadJsonMessage("uploadFile", file_type, body, inStream, listener);
	}
	
	/**
	 * Works like uploadFile, but with an empty file type.
	 */
	public void uploadMServerFile(InputStream inStream, ServiceSyncListener listener){
		HashMap<String, Object> body = new HashMap<String, Object>();
		sendAsyncUploadJsonMessage("uploadMServerFile", "", body, inStream, listener);
	}

	/**
	 * Response bytes are written to outStream; viewId and url tell the server which file to send.
	 */
	public void downloadFile(int viewInstance, final OutputStream outStream,
			String fileDownloadUrl, final ServiceSyncListener listener) {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("viewId", viewInstance);
		body.put("url", fileDownloadUrl);
		sendAsyncDownloadJsonMessage("downloadFile", body, outStream, listener);
	}

	/**
	 * Blocks the calling thread for the whole request and copy. context must be an Activity,
	 * because the screen density is read through its window manager; any other context makes the
	 * cast throw ClassCastException. This method closes the stream from FileCacheManager on every
	 * path.
	 */
	public void downloadConfigFileSync(String configFile) throws MAdaptorException {
		Log.i("222","configFile:"+configFile);
		OutputStream outStream = FileCacheManager.wirteCacheFile(context, configFile);
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("file", configFile);
		// Both branches send the device attributes; the tagged branch also sends config_tag.
		if(configTag ==null){
			DisplayMetrics  localDisplayMetrics = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
			int dpi = localDisplayMetrics.densityDpi;
			
			HashMap<String, Object> m_Attributes = new HashMap<String, Object>();
			m_Attributes.put("type", "Android");
			m_Attributes.put("version", "2.3");
			m_Attributes.put("width", 320);
			m_Attributes.put("height", 480);
			m_Attributes.put("dpi", dpi);
			body.put("mobile_attributes", JsonUtil.object2Json(m_Attributes));
		}else{
			body.put("config_tag", configTag);
			DisplayMetrics  localDisplayMetrics = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
			int dpi = localDisplayMetrics.densityDpi;
			HashMap<String, Object> m_Attributes = new HashMap<String, Object>();
			m_Attributes.put("type", "Android");
			m_Attributes.put("version", "2.3");
			m_Attributes.put("width", 320);
			m_Attributes.put("height", 480);
			m_Attributes.put("dpi", dpi);
			body.put("mobile_attributes", JsonUtil.object2Json(m_Attributes));
		}
		
		JSONObject  requestJsonObject = new JSONObject(body);
		Log.d("ServerAdaptor",requestJsonObject.toString());
		String serverUrl = Constants.ip+"/ServiceServlet";
		Log.d("serverUrl-----", serverUrl);

		String url = "http://"+serverUrl;
		HttpPost httpPost = new HttpPost(url);
		Log.i("URL", url);
		httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");
		// te_method names the server operation, which here is the config download.
		httpPost.setHeader("te_method", "downloadConfigFile");
		httpPost.setHeader("te_version", "v1.0");
		httpPost.setHeader("compress_mode", "false");//不使用压缩
		httpPost.setHeader("oa", "1");
		httpPost.setHeader("encrypt_mode", "false");//不对网络传输加密
		
		InputStream in = null;
		try {
			byte[] jsonByte;
			ByteArrayEntity arrayEntity;
			try {
				jsonByte = requestJsonObject.toString().getBytes(  
	                    "UTF-8");  
				arrayEntity = new ByteArrayEntity(jsonByte);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				throw new MAdaptorException("不支持的编码格式", e);
			}
			Log.d("MAdaptorV2", "request JSON:\n"+new String(jsonByte, "UTF-8"));
			httpPost.setEntity(arrayEntity);
			httpPost.setHeader("Accept", "application/octet-stream");
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			// Reusing the stored cookie store sends the session cookies from earlier sync
			// downloads.
			if (getCookieStore() != null)
				localContext.setAttribute("http.cookie-store", getCookieStore());
			HttpResponse response = httpclient.execute(httpPost, localContext);
			// Any status other than Constants.HTTP_RSP_CODE_SUCCESS aborts before any body bytes
			// are written.
			if (response.getStatusLine().getStatusCode() != Constants.HTTP_RSP_CODE_SUCCESS) {
				throw new MAdaptorException("Http请求响应失败"
						+ response.getStatusLine().getStatusCode());
			}
			Log.i("down----","22222222222");
			// remember the config tag returned by the server for later requests
			Header headers[] = response.getHeaders("config_tag");
			// Only the first config_tag header is used; if the response has none, the earlier tag
			// is kept.
			if(headers.length>0){
				configTag =headers[0].getValue();
			}
			in = response.getEntity().getContent();
			// Copies the body in chunks of up to 1024 bytes until read returns -1; if each read
			// fills the buffer, a 2500-byte body is written as 1024, 1024 and 452 bytes.
			byte[] b = new byte[1024];
			while(true) {
				int read = in.read(b);
				if(read == -1) {
					break;
				}
				Log.i("liu", read+"");
				outStream.write(b, 0, read);
			}
			// Only the first successful download stores the client's cookie store; later calls
			// pass that same store in through the context.
			if (getCookieStore() == null) {
				setCookieStore(httpclient.getCookieStore());
			}
			Log.i("down----","1111111111111");
			in.close();
			if(outStream != null) {
				outStream.flush();
				outStream.close();
			}
			Log.i("down----","33333333333333");
			Log.i("down----","DownLoad success");
		} catch (ClientProtocolException e) {
			Log.e("MAdaptorV2", "异步下载错误", e);
			throw new MAdaptorException("HTTP协议异常", e);
		} catch (IOException e) {
			Log.e("MAdaptorV2", "异步下载错误", e);
			throw new MAdaptorException("IO异常" + e.getMessage(), e);
		
		} catch (IllegalArgumentException e){
			e.printStackTrace();
			throw new MAdaptorException("服务器处理异常", e);
		
		} catch (Exception e) {
			e.printStackTrace();
			throw new MAdaptorException("服务器请求或响应失败", e);
		} finally {
			// Closes both streams on every exit, including after an exception, and ignores errors
			// from close.
			try {
				if (in != null) in.close();
				if (outStream != null) outStream.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Sets up the task from AsyncJsonTask.instance() with the method name, listener and context,
	 * then runs it with the params; viewInstance is not passed on. If parsing the literal throws
	 * JSONException, nothing is sent and the listener is never called.
	 */
	private void sendAsyncJsonMessage(final int viewInstance, final String methodName,
    		final JSONObject paramsJsonObject, final ServiceSyncListener listener) {
		String strJsonLogin = "{\"actionName\": \"com.dianyitech.sytu.energy.action.LoginAction$login\",\"parameters\": {\"student\": {\"student_id\": \"20000000001\",\"password\": \"PASSWORD_HASH_PLACEHOLDER\"},\"device\": {\"mac\": \"00-00-00-00-00-00\",\"mobile_type\": \"iPhone\",\"version\": \"6.2.1\",\"dpi\": \"800*600\"}}}";
		try {
			JSONObject strJsonLoginObj = new JSONObject(strJsonLogin);
			AsyncJsonTask asyncJsonTask = AsyncJsonTask.instance();
			asyncJsonTask.funName = methodName;
			asyncJsonTask.listener = listener;
			asyncJsonTask.context = context;
			asyncJsonTask.execute(paramsJsonObject);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		
	}
	
	/**
	 * In download mode the task receives the output stream for the response bytes and the post
	 * type "download".
	 */
	private void sendAsyncDownloadJsonMessage(final String methodName,
			final Map<String, Object> parameters,
			final OutputStream outStream,
			final ServiceSyncListener listener) {
		JSONObject requestJsonObject = new JSONObject(parameters);
		AsyncJsonTask asyncJsonTask = AsyncJsonTask.instance();
		asyncJsonTask.funName = methodName;
		asyncJsonTask.listener = listener;
		asyncJsonTask.context = context;
		asyncJsonTask.setOutputStream(outStream);
		asyncJsonTask.setPostType("download");
		asyncJsonTask.execute(requestJsonObject);
	}
	
	/**
	 * In upload mode the task receives the input stream as the payload, along with the file type
	 * and the post type "upload".
	 */
	private void sendAsyncUploadJsonMessage(final String methodName,String file_type,
			final Map<String, Object> parameters,
			final InputStream inStream,
			final ServiceSyncListener listener) {
		JSONObject requestJsonObject = new JSONObject(parameters);
		AsyncJsonTask asyncJsonTask = AsyncJsonTask.instance();
		asyncJsonTask.funName = methodName;
		asyncJsonTask.listener = listener;
		asyncJsonTask.context = context;
		asyncJsonTask.file_type = file_type;
		asyncJsonTask.setInputStream(inStream);
		asyncJsonTask.setPostType("upload");
		asyncJsonTask.execute(requestJsonObject);
	}

}
