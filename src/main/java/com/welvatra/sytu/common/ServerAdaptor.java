/*
 * Sends GET, multipart POST and download requests by taking a task from
 * AsyncRequestTask.instance(), filling its fields and executing it with the url. Results are
 * passed to the given ServiceSyncListener. getInstance keeps a single ServerAdaptor, while the
 * context it stores is static and shared by all callers.
 */
package com.welvatra.sytu.common;

import android.content.Context;

import org.apache.http.entity.mime.MultipartEntity;

public class ServerAdaptor {


    private static ServerAdaptor serverAdaptor = null;

    private static Context context;

    public static ServerAdaptor getInstance(Context cxt) {
        if (serverAdaptor == null) {
            serverAdaptor = new ServerAdaptor();
        }
        // The context is replaced on every call, even when the instance already exists, so a
        // request uses whichever context was passed last.
        context = cxt;
        return serverAdaptor;
    }

    public void doGetAction(String url, ServiceSyncListener serviceSyncListener) throws AppException {
        sendGetAsyncJsonMessage(url, serviceSyncListener);
    }

    private void sendGetAsyncJsonMessage(String url, ServiceSyncListener listener) {
        AsyncRequestTask asyncRequestTask = AsyncRequestTask.instance();
        asyncRequestTask.setHttpType(Constants.HTTP_GET);
        asyncRequestTask.listener = listener;
        asyncRequestTask.context = context;
        asyncRequestTask.execute(url);
    }

    public void doPostAction(String url, MultipartEntity mpEntity, ServiceSyncListener serviceSyncListener) throws AppException {
        sendPostAsyncJsonMessage(url, mpEntity, serviceSyncListener);
    }

    private void sendPostAsyncJsonMessage(String url, MultipartEntity mpEntity, ServiceSyncListener listener) {
        AsyncRequestTask asyncRequestTask = AsyncRequestTask.instance();
        // mpEntity is set only here; the GET and download paths leave the task's mpEntity field as
        // it is.
        asyncRequestTask.setHttpType(Constants.HTTP_POST);
        asyncRequestTask.listener = listener;
        asyncRequestTask.context = context;
        asyncRequestTask.mpEntity = mpEntity;
        asyncRequestTask.execute(url);
    }

    public void doDownLoadAction(String savePath, String url, ServiceSyncListener serviceSyncListener) throws AppException {
        AsyncRequestTask asyncRequestTask = AsyncRequestTask.instance();
        asyncRequestTask.setHttpType(Constants.HTTP_DOWNLOAD);
        asyncRequestTask.listener = serviceSyncListener;
        asyncRequestTask.context = context;
        // savePath is handed to the task's saveFilePath before execute.
        asyncRequestTask.saveFilePath = savePath;
        asyncRequestTask.execute(url);
    }
}
