/*
 * Wraps one ListView that fills the frame; callers set adapters and listeners through
 * getRefreshableView, and onRefreshComplete has an empty body, so calling it after a load changes
 * nothing.
 */
package com.wellebex.medclientuikit.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * @description ：可刷新的列表，内含一个没有头部的ListView（getRefreshableView）；
 * onRefreshComplete结束一次刷新（这里不显示刷新状态，所以无事可做）
 */
public class PullToRefreshListView extends FrameLayout {
	private ListView mListView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = new ListView(context);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getRefreshableView() {
		return mListView;
	}

	public void onRefreshComplete() {
	}
}
