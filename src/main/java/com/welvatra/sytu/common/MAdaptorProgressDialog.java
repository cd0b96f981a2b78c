/*
 * Keeps at most one progress dialog app-wide in a static field. show closes any dialog still open
 * before opening a new one, and dismiss clears the field so a later dismiss does nothing.
 */
package com.welvatra.sytu.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 全局唯一的等待框：show打开，dismiss关闭。
 */
public class MAdaptorProgressDialog {
	private static ProgressDialog progressDialog;

	public static ProgressDialog getInstance() {
		return progressDialog;
	}

	public static void show(Context context, String title, String message,
			boolean indeterminate, DialogInterface.OnCancelListener cancelListener) {
		dismiss();
		progressDialog = ProgressDialog.show(context, title, message, indeterminate,
				cancelListener != null, cancelListener);
	}

	public static void dismiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
