/*
 * A TimerTask that attaches a NewsListAdapter over the given articles and then scrolls the list by
 * one pixel on each run. The scroll is done through a Handler, so it runs on the Looper thread
 * that built the task.
 */
package com.wellebex.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.wellebex.adapter.NewsListAdapter;
import com.wellebex.medclientengine.object.MediaArticleListData;

import java.util.List;
import java.util.TimerTask;

public class TimeTaskScrollNews extends TimerTask {
	private ListView listView;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// One pixel with zero duration; the timer's period sets the scrolling speed.
			listView.smoothScrollBy(1, 0);
		}
	};

	public TimeTaskScrollNews(Context context, ListView listView,
			List<MediaArticleListData> list) {
		this.listView = listView;
		NewsListAdapter adapter = new NewsListAdapter(context, list);
		listView.setAdapter(adapter);

	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		handler.sendMessage(msg);
	}
}
