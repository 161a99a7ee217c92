package com.wellebex.lib.push;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellebex.base.BaseActivity;
import com.wellebex.fragment.TextMessageDetailFragment;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;

/**
 * 消息详情：把打开时的data（{"push_data":…}）作为参数"data"交给TextMessageDetailFragment显示
 */
public class PushDetailActivity extends BaseActivity {

	@Override
	public void renderContentView(Bundle bundle, JSONObject jStyle) {
		addMainView(R.layout.activity_fragment_content);
		Fragment fragment = new TextMessageDetailFragment();
		Bundle args = new Bundle();
		args.putString("data", jStyle.optString("data"));
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, fragment).commit();
	}
}
