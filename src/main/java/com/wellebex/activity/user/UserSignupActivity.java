/*
 * Collects a patient's name, phone, ID number, hospital card number, region and address, then
 * either registers a new patient or updates an existing one through chained server requests.
 * renderContentView picks the mode: a "from" value of "edit" in the incoming data switches to edit
 * mode, fills the form and locks name and ID. The signup button runs userSignup, which copies the
 * inputs into fields that the later asynchronous callbacks read, so those fields must be set
 * before any request method runs. Add mode goes through addPatient or addPatientValid and then a
 * card request. Edit mode runs editPatient, then delCard, then createNewCard, and createOldCard if
 * the new card fails.
 */
package com.wellebex.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.wellebex.activity.MainActivity;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.widget.PatientData;
import com.wellebex.wzgryy.R;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The annotation supplies both the screen layout and the container view it is placed in.
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_user_signup)
public class UserSignupActivity extends HsBaseActivity {

    /**
     * Widget holder filled by injection; renderContentView and userSignup read and set every input
     * through it.
     */
    @InjectAll
    Views vs;

    /**
     * Parsed incoming parameters, kept because editPatient reads patId from them after the form is
     * submitted.
     */
    private JSONObject data;

    /**
     * Either "add" or "edit"; only renderContentView changes it, and userSignup branches on it.
     */
    private String type = "add";

    /**
     * The str fields are copies taken in userSignup; the request callbacks read them later instead
     * of the live widgets, so a change typed after pressing signup is not sent.
     */
    private String strNickname;

    private String strPhone;

    private String strIdentity;

    private String strCard;

    /**
     * Card number shown when editing began; set only in edit mode, compared against the new entry
     * and posted again by createOldCard.
     */
    private String oldCard;

    private String newCard;

    private String strRegion;

    private String strReAddr;

    /**
     * Built from the incoming data only to fill the form in edit mode.
     */
    private PatientData pdTran;

    /**
     * Patient built by userSignup; delCard reads this field, while the other request methods take
     * it as a parameter.
     */
    private PatientData pd;

    /**
     * Target of both buttons' bound click listeners; the skip button opens the home screen without
     * checking or saving anything.
     */
    public void click(View v) {

        switch (v.getId()) {
            case R.id.user_signup_skip_button:
                openActivity(makeStyle(MainActivity.class, 0, "首页", null, null, null, null), null);
                break;
            case R.id.user_signup_signup_button:
                userSignup();
                break;
            default:
                break;
        }
    }

    @Override
    public void renderContentView(Bundle params, JSONObject object) {

        // Fixed region choices; the selected text itself is later sent as hosPatArea by
        // createCard.
        List<String> list = new ArrayList<String>();
        list.add("市区");
        list.add("外地");
        list.add("广东");
        list.add("三县一市");

        // 个人信息 -->区域 下拉框选择 并将初始化editText
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mThis,
                android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vs.sp_region.setAdapter(adapter);

        // 接受 编辑传递的数据将数据 渲染到对应的视图
        data = CommonManager.parseToData(object);

        // Any value other than "edit", including a missing key, leaves the screen in add mode with
        // empty fields.
        String from = JsonUtils.getStr(data, "from");
        if ("edit".equals(from)) {
            type = "edit";
            pdTran = new PatientData(data);
            vs.user_signup_nickname_edit.setText(pdTran.getPatientName());
            vs.user_signup_phone_edit.setText(pdTran.getPhoneNo());
            vs.user_identity_phone_edit.setText(pdTran.getCardNo());
            vs.user_signup_card_edit.setText(pdTran.getHosPatCardNo());
            // Remembered so a later submit can tell whether the card number changed and can
            // restore it if binding the new one fails.
            oldCard = pdTran.getHosPatCardNo();
            vs.user_signup_addr_edit.setText(pdTran.getAddr());
            // When editing, name and ID number cannot be changed and the region/address row is
            // hidden.
            vs.user_signup_nickname_edit.setEnabled(false);
            vs.user_identity_phone_edit.setEnabled(false);
            vs.user_signup_nickname_edit.hideClearButton();
            vs.user_identity_phone_edit.hideClearButton();
            vs.ll_region_addr.setVisibility(View.GONE);
        }
        // Shown in both add and edit mode.
        vs.user_signup_skip_button.setVisibility(View.VISIBLE);
    }

    /**
     * Reads and trims every input and requires name and ID number; phone may be empty. In add mode
     * an empty card field opens a dialog asking whether to create a new card. Yes checks region
     * and address and then calls addPatient. No does nothing. A filled card field goes to
     * addPatientValid instead. Edit mode goes straight to editPatient with no card check here.
     */
    private void userSignup() {
        // 获取 编辑框中用户填写的数据
        strNickname = vs.user_signup_nickname_edit.getText().toString().trim();
        strPhone = vs.user_signup_phone_edit.getText().toString().trim();
        strIdentity = vs.user_identity_phone_edit.getText().toString().trim();
        strCard = vs.user_signup_card_edit.getText().toString().trim();
        strRegion = vs.sp_region.getSelectedItem().toString();
        strReAddr = vs.user_signup_addr_edit.getText().toString().trim();

        if (CommonUtils.isEmptyString(strNickname)) {
            MessageUtils.showMessage(this, "请填写姓名！");
            vs.user_signup_nickname_edit.requestFocus();
        }
        else if (CommonUtils.isEmptyString(strIdentity)) {
            MessageUtils.showMessage(this, "请填写身份证！");
            vs.user_identity_phone_edit.requestFocus();
        }
        else {
            // Only name, phone and ID number go into the patient object; card, region and address
            // travel separately in the card requests.
            pd = new PatientData();
            pd.setPatientName(strNickname);
            pd.setPhoneNo(strPhone);
            pd.setCardNo(strIdentity);

            if (type.equals("add")) {
                if (CommonUtils.isEmptyString(strCard)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(mThis);
                    builder.setMessage("是否新建病历卡");
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs inside the dialog callback, so it checks the values captured
                            // when the signup button was pressed.
                            if (CommonUtils.isEmptyString(strRegion)) {
                                MessageUtils.showMessage(mThis, "请选择区域!");
                            }
                            else if (CommonUtils.isEmptyString(strReAddr)) {
                                MessageUtils.showMessage(mThis, "请填写地址!");
                            }
                            else {
                                addPatient(pd);
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
                else {
                    addPatientValid(pd);
                }
            }
            else {
                editPatient(pd);
            }
        }
    }

    /**
     * 创建病历卡
     */
    protected void createCard(final PatientData pd) {
        // Posts a card record for pd's patId carrying the card field, region and address. On
        // success it shows a message, opens the home screen and finishes. It is the last step
        // after addPatient and the fallback when addCard fails. An exception while building the
        // request is only printed.
        try {
            JSONObject submitParam = new JSONObject();
            submitParam.put("patId", pd.getPatId());
            // Card type 0 and default flag "Y" are sent unchanged by all four card requests in
            // this class.
            submitParam.put("hosPatCardType", 0);
            submitParam.put("hosPatCardNo", strCard);
            submitParam.put("defaultCardFlag", "Y");
            submitParam.put("hosPatArea", strRegion);
            submitParam.put("patAddr", strReAddr);
            // The URL is built from a request code plus the patient's JSON, while the body carries
            // only the card fields.
            String url = UrlConfig.getRequestUrl(mThis, 1043, pd.toJson());
            CloudUtils.sendPostRequest(url, submitParam, true, mThis,
                    new JsonResultHandler() {

                        @InjectHttpOk
                        private void success(ResponseEntity r) {
                            if (r.isSuccessResult()) {

                                MessageUtils.showMessage(mThis, "操作成功");
                                openActivity(makeStyle(MainActivity.class, 0, "首页", null,
                                        null, null, null), null);
                                finish();
                            }
                            else {
                                MessageUtils.showMessage(mThis, r.getMessage());
                            }
                        }

                        @InjectHttpErr
                        private void fail(ResponseEntity r) {
                            MessageUtils.showMessage(mThis, getResources().getString(
                                    R.string.request_fail));
                        }

                    });

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新增用户核验
     */
    protected void addPatientValid(final PatientData pd) {
        // Posts the patient with the same request code as addPatient, but on success binds the
        // card number the user typed through addCard instead of going straight to createCard.
        try {

            String url = UrlConfig.getRequestUrl(mThis, 1041, pd.toJson());
            CloudUtils.sendPostRequest(url, pd.toJson(), true, mThis, new JsonResultHandler() {

                @InjectHttpOk
                private void success(ResponseEntity r) {
                    // patId is copied before the result is checked, so pd holds whatever id the
                    // response carries even when the result is a failure.
                    pd.setPatId(JsonUtils.getStr(r.getResponse(), "patId"));
                    if (r.isSuccessResult()) {
                        addCard(pd);
                    }
                    else {
                        MessageUtils.showMessage(mThis, r.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity r) {
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }

            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 补开病历卡
     */
    protected void addCard(final PatientData pd) {
        // Binds the typed card to the patient using only card fields. A rejected result or a
        // transport error does not end the flow. Both fall through to createCard, which posts the
        // same card number again with region and address added.
        try {
            JSONObject submitParam = new JSONObject();
            submitParam.put("patId", pd.getPatId());
            submitParam.put("hosPatCardType", 0);
            submitParam.put("hosPatCardNo", strCard);
            submitParam.put("defaultCardFlag", "Y");
            String url = UrlConfig.getRequestUrl(mThis, 1045, pd.toJson());
            CloudUtils.sendPostRequest(url, submitParam, true, mThis,
                    new JsonResultHandler() {

                        @InjectHttpOk
                        private void success(ResponseEntity r) {
                            if (r.isSuccessResult()) {

                                // Same ending as createCard: a message, the home screen, then this
                                // screen is finished.
                                MessageUtils.showMessage(mThis, "操作成功");
                                openActivity(makeStyle(MainActivity.class, 0, "首页", null,
                                        null, null, null), null);
                                finish();
                            }
                            else {
                                createCard(pd);
                            }
                        }

                        @InjectHttpErr
                        private void fail(ResponseEntity r) {
                            createCard(pd);
                        }

                    });

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新增用户
     */
    protected void addPatient(final PatientData pd) {
        // Registers the patient and, only on success, stores the returned patId before createCard,
        // whose body needs it.
        try {

            String url = UrlConfig.getRequestUrl(mThis, 1041, pd.toJson());
            CloudUtils.sendPostRequest(url, pd.toJson(), true, mThis, new JsonResultHandler() {

                @InjectHttpOk
                private void success(ResponseEntity r) {
                    if (r.isSuccessResult()) {

                        pd.setPatId(JsonUtils.getStr(r.getResponse(), "patId"));
                        createCard(pd);
                    }
                    else {
                        MessageUtils.showMessage(mThis, r.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity r) {
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }

            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改用户信息
     */
    protected void editPatient(final PatientData pd) {
        // Updates the profile with the patId from the incoming data, then the card field decides
        // whether any card request follows.
        try {
            // The pd built in userSignup has no id, so the one received when the screen opened is
            // attached before the URL is built from it.
            pd.setPatId(JsonUtils.getStr(data, "patId"));

            String url = UrlConfig.getRequestUrl(mThis, 1042, pd.toJson());
            CloudUtils.sendPostRequest(url, pd.toJson(), true, mThis, new JsonResultHandler() {

                @InjectHttpOk
                private void success(ResponseEntity r) {
                    if (r.isSuccessResult()) {
                        // In edit mode an empty or unchanged card field means only the profile is
                        // updated and no card request is sent.
                        if (CommonUtils.isEmptyString(strCard) || strCard.equals(oldCard)) {
                            finish();
                        }
                        else {
                            delCard();
                        }
                    }
                    else {
                        MessageUtils.showMessage(mThis, r.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity r) {
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }

            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑病历卡
     */
    protected void delCard() {
        // oldCard is set only in renderContentView's edit branch, and delCard is reached only from
        // editPatient, so it is not null here. editPatient has already finished the screen for an
        // unchanged card number.
        if (oldCard.equals(strCard)) {
            MessageUtils.showMessage(mThis, "若要修改卡号，请填写新卡号！");
        }
        else {
            try {
                JSONObject submitParam = new JSONObject();
                // Reads the pd field, not a parameter; it is the same object editPatient just
                // sent, with patId already set.
                submitParam.put("patId", pd.getPatId());
                String url = UrlConfig.getRequestUrl(mThis, 1044, submitParam);
                // Sent as a GET with only patId; only a success result continues to createNewCard,
                // so a failure shows the message and no card binding is sent.
                CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {

                    @InjectHttpOk
                    private void success(ResponseEntity r) {
                        if (r.isSuccessResult()) {
                            createNewCard(pd);
                        }
                        else {
                            MessageUtils.showMessage(mThis, r.getMessage());
                        }
                    }

                    @InjectHttpErr
                    private void fail(ResponseEntity r) {
                        MessageUtils.showMessage(mThis, getResources().getString(
                                R.string.request_fail));
                    }

                });

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 绑定新卡号，失败时恢复原卡号
     */
    protected void createNewCard(final PatientData pd) {
        // Binds the new card number using the same request code as addCard. Example: oldCard
        // "A100" and a new entry "B200". Binding B200 succeeds: a message shows and the screen
        // finishes. If it is rejected or the request fails, createOldCard posts A100 again and the
        // error message is shown too.
        try {
            JSONObject submitParam = new JSONObject();
            submitParam.put("patId", pd.getPatId());
            submitParam.put("hosPatCardType", 0);
            submitParam.put("hosPatCardNo", strCard);
            submitParam.put("defaultCardFlag", "Y");
            String url = UrlConfig.getRequestUrl(mThis, 1045, pd.toJson());
            CloudUtils.sendPostRequest(url, submitParam, true, mThis,
                    new JsonResultHandler() {

                        @InjectHttpOk
                        private void success(ResponseEntity r) {
                            if (r.isSuccessResult()) {

                                MessageUtils.showMessage(mThis, "操作成功");
                                finish();
                            }
                            else {
                                // The rebind request starts before this message shows; its own
                                // result message appears later, when that request returns.
                                createOldCard(pd);
                                MessageUtils.showMessage(mThis, r.getMessage());
                            }
                        }

                        @InjectHttpErr
                        private void fail(ResponseEntity r) {
                            createOldCard(pd);
                            MessageUtils.showMessage(mThis, getResources().getString(
                                    R.string.request_fail));
                        }

                    });

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新绑定原卡号
     */
    protected void createOldCard(final PatientData pd) {
        // Posts oldCard with the same request code as createNewCard. On success it still finishes
        // the screen, with a message that the new number failed and the old one was restored. On
        // failure it only shows a message, and the screen stays open.
        try {

            JSONObject submitParam = new JSONObject();
            submitParam.put("patId", pd.getPatId());
            submitParam.put("hosPatCardType", 0);
            submitParam.put("hosPatCardNo", oldCard);
            submitParam.put("defaultCardFlag", "Y");
            String url = UrlConfig.getRequestUrl(mThis, 1045, pd.toJson());
            CloudUtils.sendPostRequest(url, submitParam, true, mThis,
                    new JsonResultHandler() {

                        @InjectHttpOk
                        private void success(ResponseEntity r) {
                            if (r.isSuccessResult()) {

                                MessageUtils.showMessage(mThis, "新卡号绑定失败，已恢复原卡号");
                                finish();
                            }
                            else {
                                MessageUtils.showMessage(mThis, r.getMessage());
                            }
                        }

                        @InjectHttpErr
                        private void fail(ResponseEntity r) {
                            MessageUtils.showMessage(mThis, getResources().getString(
                                    R.string.request_fail));
                        }

                    });

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Widget fields matched by the injection; the two annotated buttons route their clicks to
     * click(View).
     */
    class Views {

        @InjectBinder(listeners = OnClick.class, method = "click")
        public Button user_signup_signup_button;

        public ClearEditText user_signup_nickname_edit;

        public ClearEditText user_signup_phone_edit;

        public TextView user_signup_phone_tv;

        public ClearEditText user_signup_card_edit;

        /**
         * Holds the ID-number input that userSignup reads into strIdentity.
         */
        public ClearEditText user_identity_phone_edit;

        public ClearEditText user_signup_addr_edit;

        public Spinner sp_region;

        /**
         * Container of the region spinner and address input; hidden in edit mode.
         */
        public LinearLayout ll_region_addr;

        @InjectBinder(listeners = OnClick.class, method = "click")
        public Button user_signup_skip_button;

    }

}
