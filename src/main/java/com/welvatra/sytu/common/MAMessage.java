/*
 * Shows a dialog with a title taken from a string resource, the given text, and one button that
 * only closes it.
 */
package com.welvatra.sytu.common;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 消息提示框
 */
public class MAMessage {

	public static void ShowMessage(Context context, int titleId, String message) {
		new AlertDialog.Builder(context).setTitle(titleId).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
