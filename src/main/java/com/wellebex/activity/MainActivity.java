/*
 * Hosts HomePageFragment and routes every toolbar button to StartActivity with a fragment tag.
 * requestPush is started from the onSuccess callback of autoSignin, so push messages are fetched
 * only after the sign-in reports success. requestPush writes the items to the database before
 * broadcasting, so the unread count it sends includes them.
 */
package com.wellebex.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.fragment.HomePageFragment;
import com.wellebex.fragment.MessageFragment;
import com.wellebex.manager.DBManager;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PushData;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页：HomePageFragment和底部工具栏（消息、我的、更多打开StartActivity的对应页）。
 * 打开时用保存的账号恢复登录，然后取服务器为用户保存的推送消息
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_main)
public class MainActivity extends HsBaseActivity {

	class Views {
		/**
		 * InjectBinder wires clicks by method name, so renaming click breaks all three buttons.
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button main_toolbar_message;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button main_toolbar_my;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button main_toolbar_more;
	}

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle bundle, JSONObject jStyle) {
		getSupportFragmentManager().beginTransaction().add(R.id.main_content, new HomePageFragment()).commit();
		UserManager.autoSignin(this, new JsonResultHandler() {
			@Override
			protected void onSuccess(int statusCode, JSONObject json) {
				// No message page is shown here, hence the null fragment.
				requestPush(mThis, null);
			}
		});
	}

	public void click(View v) {
		HashMap<String, String> extras = new HashMap<String, String>();
		// Any view other than the message and my buttons, that is the more button, selects the
		// more tab.
		extras.put(StartActivity.SELECT_FRAGMENT, v == vs.main_toolbar_message ? StartActivity.FRAGMENT_TAG_MESSAGE
				: v == vs.main_toolbar_my ? StartActivity.FRAGMENT_TAG_USER : StartActivity.FRAGMENT_TAG_MORE);
		// The style has no title, a back button labelled 返回 and module type 0.
		openActivity(makeStyle(StartActivity.class, 0, null, "back", "返回", null, null), null, extras);
	}

	/**
	 * 取服务器为用户保存的推送消息（0x0000）：存入数据库，交给显示着的消息页（可为null），
	 * 回执服务器（0x0009），再广播未读数
	 */
	public static void requestPush(final Context context, final MessageFragment fragment) {
		// The empty JSONObject means no extra parameters.
		String url = UrlConfig.getRequestUrl(context, 0x0000, new JSONObject());
		CloudUtils.sendGetRequest(url, false, context, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				// Only a result the entity reports as successful is used; other results and
				// network failures end silently, as there is no @InjectHttpErr method.
				if (entity.isSuccessResult()) {
					JSONArray items = JsonUtils.getJsonArray(entity.getResponse(), "items");
					ArrayList<PushData> list = new ArrayList<PushData>();
					// Each element becomes a PushData, while the fragment gets the raw array.
					for (int i = 0; i < items.length(); i++) {
						list.add(new PushData(items.optJSONObject(i)));
					}
					// Stored before the broadcast so getMsgPushNoReadCount counts the new items.
					DBManager.getInstance().addPush(context, list);
					if (fragment != null) {
						fragment.updateMessages(items);
					}
					UserManager.postPushData(context, entity.getResponse());
					ToolUtils.sendMessageBroadcast(context, DBManager.getInstance().getMsgPushNoReadCount(context), null);
				}
			}
		});
	}
}
