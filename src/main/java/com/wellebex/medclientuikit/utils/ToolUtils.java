/*
 * Holds the shared double-click clock and the action and extra key of the unread count broadcast.
 */
package com.wellebex.medclientuikit.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * @description ：界面工具
 */
public class ToolUtils {

	/**
	 * 未读消息数广播的action，数量在EXTRA_MESSAGE_COUNT里
	 */
	public static final String ACTION_MESSAGE_COUNT = "com.wellebex.action.MESSAGE_COUNT";
	public static final String EXTRA_MESSAGE_COUNT = "count";

	/**
	 * 两次点击间隔小于此值（毫秒）算快速双击
	 */
	private static final long DOUBLE_CLICK_INTERVAL = 500;

	private static long lastClickTime = 0;

	/**
	 * 距上次调用不到500毫秒时返回true（快速双击）
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		// Updated on every call, so taps 300 ms apart keep reporting true; the first call compares
		// against 0 and returns false, and a clock moving backwards also gives false.
		lastClickTime = time;
		return interval >= 0 && interval < DOUBLE_CLICK_INTERVAL;
	}

	/**
	 * 广播未读消息数（给工具栏的消息角标），extras不为null时一并带上
	 */
	public static void sendMessageBroadcast(Context context, int count, Bundle extras) {
		Intent intent = new Intent(ACTION_MESSAGE_COUNT);
		intent.putExtra(EXTRA_MESSAGE_COUNT, count);
		if (extras != null) {
			// Added after the count, so a "count" key in extras replaces it.
			intent.putExtras(extras);
		}
		context.sendBroadcast(intent);
	}
}
