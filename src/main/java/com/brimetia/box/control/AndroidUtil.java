/*
 * Builds a list-choice dialog for an activity without showing it. The title is set only when one
 * is given, and the listener receives the index of the tapped item.
 */
package com.brimetia.box.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AndroidUtil {

	/**
	 * 列表选择对话框
	 */
	public static AlertDialog.Builder getListDialogBuilder(Activity activity, String[] items, String title,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setItems(items, listener);
		return builder;
	}
}
