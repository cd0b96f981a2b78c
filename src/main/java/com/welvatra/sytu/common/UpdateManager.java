/*
 * Updates the app in steps. checkUpdateInfo compares the server's version code with the installed
 * one and, when it is newer, asks the user. Agreeing opens a download dialog that cannot be
 * cancelled and starts ServerAdaptor's download of m_strUpdateUrl. When the download succeeds, the
 * package is handed to the system installer. m_downloadDialog lives from the start of the download
 * until either callback closes it.
 */
package com.welvatra.sytu.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.welvatra.sytu.R;
import com.welvatra.sytu.httpconnection.ActionResponse;
import com.welvatra.sytu.httpconnection.AsyncDownloadApkTask;
import com.welvatra.sytu.httpconnection.ServerAdaptor;
import com.welvatra.sytu.httpconnection.ServiceSyncListener;

import java.io.File;

/**
 * 应用程序更新：提示有新版本，同意后下载安装包并交给系统安装
 */
public class UpdateManager
{
	private static final String TAG = "UpdateManager";
	private Activity m_context;
	private String m_strUpdateUrl;
	private AlertDialog m_downloadDialog;
	
	public UpdateManager(Activity context, String strUpdateUrl)
	{
		this.m_context = context;
		this.m_strUpdateUrl = strUpdateUrl;
	}
	
	/**
	 * 检查更新：iVersionCode 为服务端新版本的版本号，比当前安装的版本号新时提示更新
	 */
	public void checkUpdateInfo(int iVersionCode)
	{
		// If the package lookup fails, the current code stays 0, so any positive server code still
		// prompts. Equal codes never prompt: 5 against an installed 5 does nothing.
		int iCurrentVersionCode = 0;
		try {
			iCurrentVersionCode = m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "当前版本号：" + iCurrentVersionCode + " 新版本号：" + iVersionCode);
		if(iVersionCode > iCurrentVersionCode)
		{
			showNoticeDialog();
		}
	}
	
	/** 提示有新版本 */
	private void showNoticeDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setTitle("软件版本更新");
		builder.setMessage("有最新的软件包，是否下载更新？");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downloadApk();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/** 下载安装包，下载期间显示下载界面 */
	private void downloadApk()
	{
		View downloadView = m_context.getLayoutInflater().inflate(R.layout.app_download_apk_layout, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setTitle("软件版本更新");
		builder.setView(downloadView);
		// The download dialog has no buttons and cannot be cancelled, so only the download
		// callbacks can close it.
		builder.setCancelable(false);
		m_downloadDialog = builder.create();
		m_downloadDialog.show();
		ServerAdaptor.getInstance(m_context).downloadApk(m_strUpdateUrl, new ServiceSyncListener() {
			
			@Override
			public void onSuccess(ActionResponse returnObject) {
				m_downloadDialog.dismiss();
				installApk();
			}
			
			@Override
			public void onError(ActionResponse returnObject) {
				m_downloadDialog.dismiss();
				MAMessage.ShowMessage(m_context, R.string.clew_msg, "下载更新包失败");
			}
		});
	}
	
	/** 交给系统安装 */
	private void installApk()
	{
		// The package is looked for under the external storage directory by AsyncDownloadApkTask's
		// file name; this is the only place the installer's file path is set.
		File apkFile = new File(Environment.getExternalStorageDirectory().getPath(), AsyncDownloadApkTask.APK_FILE_NAME);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		m_context.startActivity(intent);
	}
}
