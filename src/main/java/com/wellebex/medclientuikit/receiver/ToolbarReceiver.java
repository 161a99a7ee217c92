/*
 * Keeps the latest unread count from the message count broadcast, using 0 when the extra is
 * absent; each broadcast overwrites the previous value.
 */
package com.wellebex.medclientuikit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellebex.medclientuikit.utils.ToolUtils;

/**
 * @description ：工具栏消息角标的接收者：收到ToolUtils.sendMessageBroadcast广播的未读消息数
 */
public class ToolbarReceiver extends BroadcastReceiver {
	private int mCount;

	@Override
	public void onReceive(Context context, Intent intent) {
		mCount = intent.getIntExtra(ToolUtils.EXTRA_MESSAGE_COUNT, 0);
	}
}
