/*
 * Displays HTML from a subclass's loadStatement() in a transparent WebView. renderContentView sets
 * UTF-8 as the default encoding, wraps the fragment in html and body tags and loads it.
 */
package com.wellebex.activity.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_statement)
public abstract class StatementBaseActivity extends HsBaseActivity {

	class Views {
		public WebView webview_statement;
	}

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject params) {
		vs.webview_statement.getSettings().setDefaultTextEncodingName("utf-8");
		// A transparent background lets the layout behind show through the page.
		vs.webview_statement.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		String htmlData = loadStatement();
		if (htmlData != null) {
			// With a null base URL, relative links in the fragment have nothing to resolve
			// against.
			vs.webview_statement.loadDataWithBaseURL(null, "<html><body>" + htmlData + "</body></html>", "text/html", "UTF-8", null);
		}
	}

	/**
	 * Returns an HTML body fragment, or null to leave the page blank, and is called each time
	 * renderContentView runs.
	 */
	public abstract String loadStatement();
}
