/*
 * Runs one HTTP GET, multipart POST or file download off the UI thread and hands the result to a
 * ServiceSyncListener back on the UI thread. Callers set httpType, plus mpEntity, saveFilePath and
 * listener as the request needs, before calling execute. onPreExecute picks the URL base from
 * httpType, doInBackground appends params[0] and dispatches to the matching action method, and
 * onPostExecute routes the ActionResponse to onSuccess or onError by its code. GET and POST wrap
 * transport errors in AppException, which doInBackground turns into code -1; a failed download
 * returns -1 by itself.
 */
package com.welvatra.sytu.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 异步请求任务
 *
 */
public class AsyncRequestTask extends AsyncTask<Object, String, ActionResponse> {
	
	/**
	 * tag
	 */
	private final static String TAG = "AsyncRequestTask";
	
	/**
	 * 实例
	 */
	private static AsyncRequestTask instance;
	/**
	 * Service同步完成监听器，由使用者实现
	 */
	protected ServiceSyncListener listener;
	/**
	 * POST参数
	 */
	protected ArrayList<NameValuePair> postParams;
	/**
	 * 文件上传时用到
	 */
	protected MultipartEntity mpEntity;
	
	/**
	 * 异步操作上下文
	 */
	protected Context context;
	
	/**
	 * 请求类型
	 */
	private String httpType;
	
	/**
	 * 文件保存的本地路径
	 */
	protected String saveFilePath ;
	
	/**
	 * 服务器URL
	 */
	private String serverUrl;
	
	/**
	 * 目前下载进度
	 */
	private int count;

	/**
	 * 获取异步请求类型
	 * @return
	 */
	public String getHttpType() {
		return httpType;
	}
	
	/**
	 * 设置异步请求类型
	 * @param httpType
	 */
	public void setHttpType(String httpType) {
		this.httpType = httpType;
	}

	/**
	 * Builds a new task on every call and also stores it in the static field; an AsyncTask can be
	 * executed only once, so each request needs a fresh instance.
	 */
	public static AsyncRequestTask instance(){
		instance = new AsyncRequestTask();
		return instance;
	}
	
	/**
	 * 执行异步任务之前执行此方法
	 */
	@Override
	protected void onPreExecute() {
		// Sets the base that doInBackground extends: GET and POST share the app endpoint prefix,
		// while download starts from an empty string, so for downloads params[0] must be the
		// complete file URL.
		if (Constants.HTTP_GET.equals(this.httpType)) {
			this.serverUrl = Constants.SERVER_URL
					+ "/ajax/app/";
		}else if (Constants.HTTP_POST.equals(this.httpType)) {
			this.serverUrl = Constants.SERVER_URL
					+ "/ajax/app/";
		}else if (Constants.HTTP_DOWNLOAD.equals(this.httpType)) {
			this.serverUrl = "";
		}
		super.onPreExecute();
	}

	/**
	 * 后台执行异步请求动作
	 * @param params
	 * 		参数一为请求地址
	 */
	@Override
	protected ActionResponse doInBackground(Object... params) {
		// Appends the caller's path, so a base ending in "/ajax/app/" plus "login" gives a URL
		// ending in "/ajax/app/login".
		this.serverUrl += params[0];
		Log.e(TAG, "Request Url: "+this.serverUrl);
		ActionResponse response =null;
		try {
			//GET请求
			if (Constants.HTTP_GET.equals(this.httpType)) {
				response = doGetAction();
			}
			//POST请求
			if (Constants.HTTP_POST.equals(this.httpType)) {
				response = doPostAction();
			}
			//下载
			if (Constants.HTTP_DOWNLOAD.equals(this.httpType)) {
				response = doDownLoadAction();
			}
		} catch (AppException e) {
			e.printStackTrace();
			response = new ActionResponse(-1, e.getMessage());
		}
		return response;
	}
	
	/**
	 * POST请求
	 */
	private ActionResponse doPostAction() throws AppException{
		// A new client is made for each request, and its connection manager is shut down in
		// finally whether the call succeeds or throws.
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);  
        HttpPost httppost = new HttpPost(this.serverUrl);
		// The request body is only mpEntity; postParams is not read here.
		httppost.setEntity(mpEntity);
		ActionResponse returnObject = null;
		try {
			HttpResponse res = httpclient.execute(httppost);
			// Only status 200 counts as success, and the body is passed on as a raw string, unlike
			// GET, which parses it as JSON; any other status is reported as 500 whatever the
			// server sent.
			if(res.getStatusLine().getStatusCode() == HttpStatus.SC_OK){  
			    String strResult = EntityUtils.toString(res.getEntity()); 
			    Log.d(TAG,"Response result："+strResult);
			    returnObject = new ActionResponse(HttpStatus.SC_OK, (Object) strResult);
			}else{
				Log.e(TAG, "Error Response: "+res.getStatusLine().toString());
				returnObject = new ActionResponse(HttpStatus.SC_INTERNAL_SERVER_ERROR, "请求失败");
			}
        }catch (ClientProtocolException e){
        	Log.d(TAG,"Error Response: "+e.getMessage().toString()); 
        	throw new AppException("HTTP异常：", e);
        }catch(IOException e){   
        	Log.d(TAG,"Error Response: "+e.getMessage().toString());
        	throw new AppException("异常："+e.getMessage(), e);
        }catch (Exception e) { 
        	Log.d(TAG,"Error Response: "+e.getMessage().toString());
        	throw new AppException("异常："+e.getMessage(), e);
        }finally{
        	httpclient.getConnectionManager().shutdown();
        }
        return returnObject;
	}
	
	/**
	 * GET请求
	 */
	private ActionResponse doGetAction() throws AppException{
		ActionResponse returnObject = null;
		HttpGet httpRequest = new HttpGet(this.serverUrl); 
		HttpClient httpclient = new DefaultHttpClient();
		try{  
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){  
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                // The body must be a JSON object; a parse failure lands in the generic catch and
                // becomes an AppException.
                JSONObject responseData = new JSONObject(strResult);
                returnObject = new ActionResponse(HttpStatus.SC_OK, responseData);
                Log.e(TAG,"Response result："+strResult);
            }else{
            	Log.d(TAG,"Error Response: "+httpResponse.getStatusLine().toString());
            	returnObject = new ActionResponse(HttpStatus.SC_INTERNAL_SERVER_ERROR, "请求失败");
            }
        }catch (ClientProtocolException e){
        	Log.d(TAG,"Error Response: "+e.getMessage().toString());
        	throw new AppException("HTTP异常：", e);
        }catch(IOException e){   
        	Log.d(TAG,"Error Response: "+e.getMessage().toString());
        	throw new AppException("异常："+e.getMessage(), e);
        }catch (Exception e) { 
        	Log.d(TAG,"Error Response: "+e.getMessage().toString());
        	throw new AppException("异常："+e.getMessage(), e);
        }finally{
        	httpclient.getConnectionManager().shutdown();
        }
		return returnObject;
	}
	
	
	/**
	 * 异步请求执行后调用
	 * @param returnObject
	 * 
	 */
	@Override  
    protected void onPostExecute(ActionResponse returnObject)  
    {  
		/** call back **/  
        if(returnObject.getCode() == HttpStatus.SC_OK){
        	listener.onSuccess(returnObject);
        }else{
        	listener.onError(returnObject);
        }
    }  
	
	//下载文件
	private ActionResponse doDownLoadAction() throws AppException{
		// The result starts as failure (-1) and switches to 200 only after the whole stream has
		// been copied, so any exception on the way leaves the failure result in place.
		ActionResponse returnObject = new ActionResponse(-1,"文件下载失败");
		File file = new File(this.saveFilePath);
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// Creates missing parent directories and the file; an existing file is truncated by
			// the FileOutputStream opened below.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			URL url = new URL(this.serverUrl);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.connect();
			is = conn.getInputStream();
			int size;
			// Copies in 10 KB chunks; count adds up the bytes read, but nothing in this class
			// publishes it as progress.
			byte[] buf = new byte[10 * 1024];// 10k
			fos = new FileOutputStream(file);
			while ((size = is.read(buf)) != -1) {
				count += size;
				fos.write(buf, 0, size);
			}
			returnObject.setCode(HttpStatus.SC_OK);
			returnObject.setMessage("文件下载成功");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Errors while closing are swallowed so they cannot replace the result that was
			// already decided.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return returnObject;
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

}
