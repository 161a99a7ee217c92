package com.android.pc.ioc.view;

/**
 * Stands in for the injection framework's pull-to-refresh manager: keeps whether the header and
 * the footer may be pulled and whether each is still refreshing;
 * the completes end the refreshing state.
 */
public class PullToRefreshManager {
	private static final PullToRefreshManager instance = new PullToRefreshManager();

	private boolean headerEnable = true;
	private boolean footerEnable = true;
	private boolean headerRefreshing;
	private boolean footerRefreshing;

	public static PullToRefreshManager getInstance() {
		return instance;
	}

	public synchronized void onHeaderRefreshComplete() {
		headerRefreshing = false;
	}

	public synchronized void onFooterRefreshComplete() {
		footerRefreshing = false;
	}

	public synchronized void headerEnable() {
		headerEnable = true;
	}

	public synchronized void headerUnable() {
		headerEnable = false;
	}

	public synchronized void footerEnable() {
		footerEnable = true;
	}

	public synchronized void footerUnable() {
		footerEnable = false;
	}
}
