/*
 * Shows the app version on the about screen and switches on logging from a tap on the app icon.
 * The injected Views holder wires the icon's click to click(), and renderContentView fills in the
 * version text from AppConfig.
 */
package com.wellebex.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.application.AppConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.wzgryy.R;
import com.medutilities.LogUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_about)
public class AboutActivity extends HsBaseActivity {

	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		public ImageView about_app_icon;

		public TextView about_app_version;

	}

	@InjectAll
	Views vs;

	public void click(View v) {
		// Logging is enabled only when ToolUtils reports a fast double click; any other tap does
		// nothing.
		if (ToolUtils.isFastDoubleClick()) {
			LogUtils.enableLog(true);
		}
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject params) {
		vs.about_app_version.setText("Android版 v" + AppConfig.getAppVersion(mThis));
	}

}
