/*
 * A TimerTask that scrolls a ListView by one pixel each time it runs. Because run hands the work
 * to a Handler, the scroll happens on the Looper thread that created the task, not on the timer
 * thread.
 */
package com.wellebex.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import java.util.List;
import java.util.TimerTask;

public class TimeTaskScroll extends TimerTask {
	private ListView listView;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			listView.smoothScrollBy(1, 0);
		}
	};

	public TimeTaskScroll(Context context, ListView listView,
			List<String> list) {
		this.listView = listView;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		handler.sendMessage(msg);
	}
}
