/*
 * Shows a push message by handing the screen's "data" string to TextMessageDetailFragment as its
 * "data" argument, first rewriting queue-call messages into readable text.
 */
package com.wellebex.lib.push;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellebex.base.BaseActivity;
import com.wellebex.fragment.TextMessageDetailFragment;
import com.wellebex.wzgryy.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情：把打开时的data（{"push_data":…}）作为参数"data"交给TextMessageDetailFragment显示；
 * 就诊叫号（msgType 4）的内容{"department","queueNum"}按消息列表的写法显示
 */
public class PushDetailActivity extends BaseActivity {

	@Override
	public void renderContentView(Bundle bundle, JSONObject jStyle) {
		addMainView(R.layout.activity_fragment_content);
		// A recreated screen gets its fragment back from the saved state.
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_content) != null) {
			return;
		}
		Fragment fragment = new TextMessageDetailFragment();
		Bundle args = new Bundle();
		String data = jStyle.optString("data");
		try {
			JSONObject json = new JSONObject(data);
			JSONObject push = json.getJSONObject("push_data");
			// For msgType 4 the content is itself JSON text; e.g. {"department":"X","queueNum":12}
			// becomes content 您预约的X已经到第12号 under a fixed title.
			if (push.optInt("msgType") == 4) {
				JSONObject queue = new JSONObject(push.getString("content"));
				push.put("title", "就诊叫号提醒通知");
				push.put("content", "您预约的" + queue.get("department") + "已经到第" + queue.get("queueNum") + "号");
				// data is replaced only after every step succeeded; any JSONException leaves the
				// original string in place, even if push was already partly changed.
				data = json.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		args.putString("data", data);
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, fragment).commit();
	}
}
