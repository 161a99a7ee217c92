/*
 * Resets a forgotten password in two steps on one screen. The code button asks the server to send
 * a code to the entered phone, and the submit button posts the phone, code and new password. Both
 * buttons share click, which checks the phone first and then branches on the button id. Both
 * requests share the reply handling from resultHandler, which differs only in whether a success
 * closes the screen.
 */
package com.wellebex.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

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
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.wzgryy.R;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 密码重置：手机号、短信验证码（0x0207）和新密码（0x0208），成功后回到登录页
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_user_find)
public class UserFindActivity extends HsBaseActivity {

    class Views {
        public ClearEditText user_find_phone_edit;
        public ClearEditText user_find_code_edit;
        public ClearEditText user_find_password_edit;
        @InjectBinder(listeners = OnClick.class, method = "click")
        public Button user_find_getcode_button;
        @InjectBinder(listeners = OnClick.class, method = "click")
        public Button user_find_submit_button;
    }

    @InjectAll
    Views vs;

    public void click(View v) {
        String strPhone = vs.user_find_phone_edit.getText().toString();
        // Only the code is trimmed here; the phone is checked and sent as typed, and the password
        // is trimmed only for the length check.
        String strCode = vs.user_find_code_edit.getText().toString().trim();
        String strPassword = vs.user_find_password_edit.getText().toString();
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "phone", strPhone);
        if (!CommonUtils.isValidPhoneNumber(strPhone)) {
            MessageUtils.showMessage(mThis, "请输入正确的手机号码！");
        } else if (v.getId() == R.id.user_find_getcode_button) {
            CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(mThis, 0x0207, params), true, mThis, resultHandler(false));
        } else if (CommonUtils.isEmptyString(strCode)) {
            MessageUtils.showMessage(mThis, "请输入验证码！");
        } else if (strPassword.trim().length() < 6) {
            MessageUtils.showMessage(mThis, "密码不能少于6位");
        } else {
            JsonUtils.put(params, "code", strCode);
            JsonUtils.put(params, "password", strPassword);
            // The URL is built from an empty object because these values go in the POST body.
            CloudUtils.sendPostRequest(UrlConfig.getRequestUrl(mThis, 0x0208, new JSONObject()), params, true, mThis, resultHandler(true));
        }
    }

    /**
     * isReset true marks the reply to the reset post, whose success shows the relogin message and
     * closes this screen; false marks the code request, whose success only confirms the code was
     * sent.
     */
    private JsonResultHandler resultHandler(final boolean isReset) {
        return new JsonResultHandler() {
            @InjectHttpOk
            private void success(ResponseEntity re) {
                if (!re.isSuccessResult()) {
                    MessageUtils.showMessage(mThis, re.getMessage());
                } else if (isReset) {
                    MessageUtils.showMessage(mThis, "密码已重置，请重新登录");
                    finish();
                } else {
                    MessageUtils.showMessage(mThis, "验证码已发送");
                }
            }

            @InjectHttpErr
            private void fail(ResponseEntity re) {
                MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
            }
        };
    }

    /**
     * Nothing is built here; the layout and click bindings come from the class and field
     * annotations.
     */
    @Override
    public void renderContentView(Bundle bundle, JSONObject jStyle) {
    }
}
