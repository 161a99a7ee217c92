/*
 * Collects feedback text and an email address, then sends them with two recipient flags as a POST
 * request. renderContentView pre-fills the email with the signed-in account. click() checks the
 * content, builds the JSON body and passes a JsonResultHandler whose annotated methods receive the
 * response. The screen closes only after a successful result.
 */
package com.wellebex.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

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
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_feedback)
public class FeedbackActivity extends HsBaseActivity {

	class Views {
		public EditText feedback_content_edit;

		public EditText feedback_email_edit;

		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button feedback_submit_button;

		public CheckBox feedback_to_hospital_check;

		public CheckBox feedback_to_wellebex_check;
	}

	@InjectAll
	Views vs;

	public void click(View v) {
		try {
			String strContent = vs.feedback_content_edit.getText().toString().trim();
			String strEmail = vs.feedback_email_edit.getText().toString().trim();
			// Whitespace-only input trims to empty and is rejected in the else branch, while an
			// empty email is still sent.
			if (strContent != null && strContent.length() > 0) {
				JSONObject submitParam = new JSONObject();
				submitParam.put("content", strContent);
				submitParam.put("email", strEmail);
				// Each checkbox is sent as 1 when checked and 0 otherwise, so leaving both
				// unchecked sends 0 and 0.
				submitParam.put("tohospital", vs.feedback_to_hospital_check.isChecked() ? 1 : 0);
				submitParam.put("tocloud", vs.feedback_to_wellebex_check.isChecked() ? 1 : 0);
				// The URL comes from UrlConfig for request code 779, and the form fields are
				// passed separately to sendPostRequest as submitParam.
				String reqUrl = UrlConfig.getRequestUrl(this, 779, new JSONObject());
				CloudUtils.sendPostRequest(reqUrl, submitParam, false, FeedbackActivity.this, new JsonResultHandler() {
					// Receives a completed response, and the server's own failures are separated
					// out by isSuccessResult().
					@InjectHttpOk
					private void success(ResponseEntity responseEntity) {
						if (responseEntity.isSuccessResult()) { // 1、判断是否请求成功；
							MessageUtils.showMessage(mThis, "发送成功");
							finish();
						} else {
							MessageUtils.showMessage(mThis, responseEntity.getMessage());
						}
					}

					// Any request error shows the generic request_fail string, never a server
					// message.
					@InjectHttpErr
					private void fail(ResponseEntity responseEntity) {
						MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
					}
				});
			} else {
				MessageUtils.showMessage(this, "请填写您的意见！");
				// Focus returns to the content field so the user can type straight away.
				vs.feedback_content_edit.requestFocus();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject params) {
		// Guests get no pre-fill, and the email field keeps whatever the layout gives it.
		if (UserManager.isSignin(mThis)) {
			vs.feedback_email_edit.setText(UserManager.getUserAccount(mThis));
		}
	}

}
