/*
 * Shows the hospital registration notice screen. When the incoming flag is "1", it reveals the
 * register button and its layout. Clicking the button opens the department list only if the
 * agreement checkbox is ticked; otherwise it shows a toast. requestRegister is a separate path: it
 * fetches request kind 770 and opens RegdepartmentList with the response as its payload.
 */
package com.wellebex.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 医院预约挂号界面
 * 
 * 
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_hospitalregisterintro)
public class HospitalRegisterIntroActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		Button hospitalregister_button;
		LinearLayout hospitalregister_layout;
		CheckBox hospitalregister_checkbox;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject data = CommonManager.parseToData(json);
		String isWillEnter = JsonUtils.getStr(data, "flag");
		// Only "1" changes visibility here; any other flag leaves the button and layout as the
		// layout file sets them.
		if (isWillEnter.equals("1")) {
			vs.hospitalregister_button.setVisibility(View.VISIBLE);
			vs.hospitalregister_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void getOnCreateBundle(Bundle bundle) {
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.hospitalregister_button:
			// The checkbox acts as the agreement gate: unticked, the user gets a toast and no
			// screen opens.
			if (vs.hospitalregister_checkbox.isChecked()) {
				// Opens RegDepDoubleList under the current module type with a blank title and no
				// payload.
				openActivity(
						makeStyle(RegDepDoubleList.class, mModuleType, " ", "back", "返回", null, null),
						null);
			} else {

				Toast.makeText(mThis, "请您仔细阅读预约须知，并且同意以上内容！",
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:

			break;
		}
	}

	/**
	 * 请求挂号接口
	 */
	private void requestRegister(final int module) {

		try {
			JSONObject jsonReq = new JSONObject();

			// Request kind 770 is built from an empty JSONObject, so the URL carries no extra
			// parameters.
			String Url = UrlConfig.getRequestUrl(mThis,
					770, jsonReq);

			CloudUtils.sendGetRequest(Url, false, mThis,
					new JsonResultHandler() {
						@InjectHttpOk
						private void success(ResponseEntity entity) {
							System.out.println(entity);
							if (entity.isSuccessResult()) {
								JSONObject json = entity.getResponse();
								// Passes the response JSON as a string, titled "预约挂号", under the
								// module number the caller supplied.
								openActivity(
										makeStyle(
												RegdepartmentList.class,
												module,
												"预约挂号",
												"back", "返回",
												null, null),
												json.toString());

							} else {
								// Both a rejected result and a transport failure show the server's
								// own message text.
								MessageUtils.showMessage(mThis,
										entity.getMessage());
							}
						}

						@InjectHttpErr
						private void fail(ResponseEntity entity) {
							MessageUtils
									.showMessage(mThis, entity.getMessage());
						}
					});

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
