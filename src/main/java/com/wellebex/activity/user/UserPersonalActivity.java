/*
 * Shows the user's nickname, phone and sex from the data the screen was opened with, and lets the
 * user change the sex through SexDialog. The chosen value is posted to the server. A successful
 * reply goes through the same showPersonal path, so it replaces both the views and the stored
 * data.
 */
package com.wellebex.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.wellebex.dialog.SexDialog;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PersonalData;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 个人信息：显示打开时给的昵称、手机号和性别；点性别选择后保存（0x0205）
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_user_personal)
public class UserPersonalActivity extends HsBaseActivity {

    class Views {
        public TextView user_personal_nickname_text;
        public TextView user_personal_phone_text;
        public TextView user_personal_sex_text;
        @InjectBinder(listeners = OnClick.class, method = "click")
        public RelativeLayout user_personal_sex_layout;
    }

    @InjectAll
    Views vs;

    /**
     * The JSON currently shown; it is handed to each new SexDialog and replaced after each
     * successful save.
     */
    private JSONObject data;

    @Override
    public void renderContentView(Bundle bundle, JSONObject jStyle) {
        showPersonal(CommonManager.parseToData(jStyle));
    }

    private void showPersonal(JSONObject json) {
        data = json;
        PersonalData pd = new PersonalData(json);
        vs.user_personal_nickname_text.setText(pd.getNickname());
        vs.user_personal_phone_text.setText(pd.getPhone());
        // Only 0 reads as female; any other value, including the 1 that saveSex sends, shows as
        // male.
        vs.user_personal_sex_text.setText(pd.getSex() == 0 ? "女" : "男");
    }

    public void click(View v) {
        // A new dialog is made on each tap, so it gets the data as it stands after any earlier
        // save.
        final SexDialog dialog = new SexDialog(this, data);
        dialog.setOnSexChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The dialog closes as soon as a choice is made, before the request goes out; the
                // man button saves 1 and any other checked id saves 0.
                dialog.dismiss();
                saveSex(checkedId == R.id.dialog_sex_man_button ? 1 : 0);
            }
        });
        dialog.show();
    }

    private void saveSex(int sex) {
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "sex", sex);
        CloudUtils.sendPostRequest(UrlConfig.getRequestUrl(this, 0x0205, new JSONObject()), params, true, this, new JsonResultHandler() {
            @InjectHttpOk
            private void success(ResponseEntity re) {
                if (re.isSuccessResult()) {
                    // The reply replaces both the shown data and the data field, so it has to
                    // carry the nickname, phone and sex, not only the new sex.
                    showPersonal(re.getResponse());
                } else {
                    MessageUtils.showMessage(mThis, re.getMessage());
                }
            }

            @InjectHttpErr
            private void fail(ResponseEntity re) {
                MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
            }
        });
    }
}
