package com.wellebex.medclientuikit.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.wzgryy.R;

/**
 * @description ：工具栏的消息角标。收到未读消息数（ToolUtils.sendMessageBroadcast）后显示在注册它的页面的
 * toolbar_message_count上，没有未读时隐藏
 */
public class ToolbarReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int count = intent.getIntExtra(ToolUtils.EXTRA_MESSAGE_COUNT, 0);
		View badge = context instanceof Activity ? ((Activity) context).findViewById(R.id.toolbar_message_count) : null;
		if (badge != null) {
			((TextView) badge).setText(String.valueOf(count));
			badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
