/*
 * Gates Log.i and Log.e behind one static switch that starts off.
 */
package com.medutilities;

import android.util.Log;

/**
 * @description ：日志工具。默认不输出，“关于我们”里快速双击图标后打开
 */
public class LogUtils {

	private static boolean isLogEnabled = false;

	/**
	 * 打开或关闭日志输出
	 */
	public static void enableLog(boolean enable) {
		isLogEnabled = enable;
	}

	public static void logInfo(String tag, String msg) {
		// While the switch is off, messages are dropped, not kept.
		if (isLogEnabled) {
			Log.i(tag, msg);
		}
	}

	public static void logError(String tag, String msg) {
		if (isLogEnabled) {
			Log.e(tag, msg);
		}
	}
}
