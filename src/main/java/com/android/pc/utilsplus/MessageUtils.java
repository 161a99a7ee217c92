package com.android.pc.utilsplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Messages to the user: a toast, or a dialog with a title.
 */
public class MessageUtils {

	public static void showMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** A dialog with an OK button; a toast of msg when context is not an activity. */
	public static void showMessage(Context context, String title, String msg) {
		if (context instanceof Activity) {
			new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("确定", null).show();
		} else {
			showMessage(context, msg);
		}
	}
}
