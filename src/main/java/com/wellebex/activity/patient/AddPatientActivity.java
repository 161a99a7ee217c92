/*
 * Collects a patient's name, ID number, phone and optional hospital card number, registers or
 * edits that patient on the server, and then binds the card to the patient through a chain of
 * asynchronous requests. renderContentView chooses the mode from the "from" key of the incoming
 * JSON: "edit" pre-fills and locks the form and offers deletion, and any other value keeps add
 * mode. On submit, userSignup validates the fields, builds pd and starts one of three chains:
 * addPatient then createCard; addPatientValid then addCard, with deletePatient as rollback; or
 * editPatient then delCard and createNewCard, with createOldCard as rollback. Each step starts the
 * next one only from its success callback, and every step reads the form values that userSignup
 * stored in the str fields at submit time.
 */
package com.wellebex.activity.patient;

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

@InjectLayer(R.layout.activity_user_signup)
public class AddPatientActivity extends HsBaseActivity {

    @InjectAll
    Views vs;
    /**
     * Form values trimmed and stored by userSignup. The request callbacks read these fields rather
     * than the widgets, so they see what was entered at the last submit.
     */
    private String strNickname;

    private String strPhone;

    private String strIdentity;

    private String strCard;

    private String strRegion;

    private String strReAddr;

    /**
     * Patient built by userSignup on each submit. In edit mode editPatient sets its patId, and
     * delCard later reads this same object, so the id is already present when the cards are
     * unbound.
     */
    private PatientData pd;

    /**
     * Patient parsed from the registration response in addPatientValid and used by deletePatient
     * as the rollback target, so it is set only on that path.
     */
    private PatientData pddel;

    /**
     * Either "add" (the default) or "edit", set once in renderContentView; userSignup uses it to
     * choose between the add chains and editPatient.
     */
    private String type = "add";

    /**
     * oldCard is the card number shown when editing began and is the number createOldCard binds
     * again; it stays null in add mode.
     */
    private String oldCard;
    private String newCard;

    /**
     * pdTran is the patient passed in for editing and the one delPatient deletes; data is the
     * parsed incoming JSON, from which editPatient takes the patId.
     */
    private PatientData pdTran;
    private JSONObject data;


    public void click(View v) {
        switch (v.getId()) {
            case R.id.user_signup_skip_button:
                finish();
                break;
            case R.id.user_signup_signup_button:
                userSignup();
                break;
        }
    }

    /**
     * Header right-text action. It is labelled for deletion only in edit mode, where pdTran has
     * been set.
     */
    @Override
    public void clickRightText(View v)
    {
        delPatient();
    }


    @Override
    public void renderContentView(Bundle savedInstanceState,
                                     JSONObject jsonObject) {

        // Fixed region choices for the card-creation path; because the list is non-empty,
        // getSelectedItem in userSignup has an entry to read.
        List<String> list = new ArrayList<String>();
        list.add("市区");
        list.add("外地");
        list.add("广东");
        list.add("三县一市");


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mThis,
                android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vs.sp_region.setAdapter(adapter);

        // A "from" value other than "edit" or "signup" leaves add mode and the right text
        // unchanged.
        data = CommonManager.parseToData(jsonObject);
        if("edit".equals(JsonUtils.getStr(data, "from")))
        {
            type = "edit";
            setRightText("删除");

            pdTran = new PatientData(data);
            vs.user_signup_nickname_edit.setText(pdTran.getPatientName());
            vs.user_signup_phone_edit.setText(pdTran.getPhoneNo());
            vs.user_identity_phone_edit.setText(pdTran.getCardNo());
            vs.user_signup_card_edit.setText(pdTran.getHosPatCardNo());
            // Kept so editPatient can tell whether the card number changed and createOldCard can
            // bind the old number again.
            oldCard = pdTran.getHosPatCardNo();
            vs.user_signup_addr_edit.setText(pdTran.getAddr());

            // Name and ID number are locked while editing, and the region/address block is hidden
            // because only createCard, on the add path, sends that data.
            vs.user_signup_nickname_edit.setEnabled(false);
            vs.user_identity_phone_edit.setEnabled(false);
            vs.user_signup_nickname_edit.hideClearButton();
            vs.user_identity_phone_edit.hideClearButton();
            vs.ll_region_addr.setVisibility(View.GONE);
        }

        if("signup".equals(JsonUtils.getStr(data, "from")))
        {
            setRightText("");
        }
    }

    /**
     * Asks for confirmation, then sends a delete request built from pdTran's JSON; success closes
     * the screen, and failure shows the server's msg field and keeps the screen open.
     */
    private void delPatient()
    {
        // Held in a final local so the dialog listener can use it.
        final PatientData data = pdTran;
        AlertDialog.Builder builder = new AlertDialog.Builder(mThis);
        builder.setMessage("是否要删除就诊人:" + data.getPatientName() + "信息？");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                String url = UrlConfig.getRequestUrl(mThis, 1030, data.toJson());

                CloudUtils.sendDeleteRequest(url,false, mThis, new JsonResultHandler()
                {
                    @InjectHttpOk
                    private void success(ResponseEntity re)
                    {
                        MessageUtils.showMessage(mThis, "删除成功！");
                        finish();
                    }

                    @InjectHttpErr
                    private void fail(ResponseEntity re)
                    {
                        MessageUtils.showMessage(mThis, JsonUtils.getStr(re.getResponse(), "msg"));
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            // Empty listener: pressing cancel only dismisses the dialog.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Checks name, then ID number, then phone, stops at the first empty one and focuses that
     * field. A valid form becomes pd carrying only name, phone and ID number; card number, region
     * and address stay in the str fields for the card requests.
     */
    private void userSignup() {

        strNickname = vs.user_signup_nickname_edit.getText().toString().trim();
        strPhone = vs.user_signup_phone_edit.getText().toString().trim();
        strIdentity = vs.user_identity_phone_edit.getText().toString().trim();
        strCard = vs.user_signup_card_edit.getText().toString().trim();
        strRegion = vs.sp_region.getSelectedItem().toString();
        strReAddr = vs.user_signup_addr_edit.getText().toString().trim();
        if (CommonUtils.isEmptyString(strNickname)) {
            MessageUtils.showMessage(this, "请填写姓名！");
            vs.user_signup_nickname_edit.requestFocus();
        } else if (CommonUtils.isEmptyString(strIdentity)) {
            MessageUtils.showMessage(this, "请填写身份证！");
            vs.user_identity_phone_edit.requestFocus();
        } else if (CommonUtils.isEmptyString(strPhone)) {
            MessageUtils.showMessage(this, "请填写手机号码！");
            vs.user_signup_phone_edit.requestFocus();
        } else {
            pd = new PatientData();
            pd.setPatientName(strNickname);
            pd.setPhoneNo(strPhone);
            pd.setCardNo(strIdentity);
            // In add mode an empty card number means a new card must be created, which needs
            // region and address, so the user is asked first and "no" leaves the form as it is. A
            // typed card number goes to addPatientValid, which registers the patient and then
            // binds that card.
            if (type.equals("add"))
            {
                if(CommonUtils.isEmptyString(strCard))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mThis);
                    builder.setMessage("是否新建病历卡");
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Region and address are checked only here because createCard is the
                            // only request that sends them; for example, "yes" with an empty
                            // address shows a prompt and sends nothing.
                            if (CommonUtils.isEmptyString(strRegion))
                            {
                                MessageUtils.showMessage(mThis, "请选择区域!");
                            } else if (CommonUtils.isEmptyString(strReAddr))
                            {
                                MessageUtils.showMessage(mThis, "请填写地址!");
                            } else
                            {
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
                else
                {
                    addPatientValid(pd);
                }
            }
            else
            {
                editPatient(pd);
            }
        }

    }

    /**
     * Second step of the empty-card path, run after addPatient has stored the server's patId in
     * pd. The body carries card type 0, strCard (empty on this path), default flag Y, region and
     * address under request code 1043, while the patient JSON goes into the URL.
     */
    protected void createCard(final PatientData pd)
    {
        try {
            JSONObject submitParam = new JSONObject();
            submitParam.put("patId",pd.getPatId());
            submitParam.put("hosPatCardType",0);
            submitParam.put("hosPatCardNo",strCard);
            submitParam.put("defaultCardFlag","Y");
            submitParam.put("hosPatArea",strRegion);
            submitParam.put("patAddr",strReAddr);

            String reqUrl = UrlConfig.getRequestUrl(mThis, 1043, pd.toJson());

            CloudUtils.sendPostRequest(reqUrl, submitParam, true, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity res) {
                    if (res.isSuccessResult()) {
                        MessageUtils.showMessage(mThis, "操作成功");
                        finish();
                    } else {
                        MessageUtils.showMessage(mThis, res.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity res) {
                    // Transport failure shows the generic request_fail text and keeps the form
                    // open for a retry.
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the patient when a card number was typed. pddel and pd's patId are taken from the
     * response before the success flag is checked, so a later card failure still has a patient to
     * delete.
     */
    protected void addPatientValid(final PatientData pd) {

        try {

            String reqUrl = UrlConfig.getRequestUrl(mThis, 1041, pd.toJson());

            CloudUtils.sendPostRequest(reqUrl, pd.toJson(), true, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity res) {

                    pddel = new PatientData(res.getResponse());
                    pd.setPatId(JsonUtils.getStr(res.getResponse(), "patId"));
                    if (res.isSuccessResult()) {
                        addCard(pd);
                    } else {
                        MessageUtils.showMessage(mThis, res.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity res) {
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the typed card to the newly registered patient with request code 1045, without region
     * or address. If the server rejects the card or the request fails, deletePatient removes the
     * patient just added, so no patient is left without its card, and the user is told the card
     * number was wrong.
     */
    protected void addCard(final PatientData pd)
    {
        try {
            JSONObject submitParam = new JSONObject();
            submitParam.put("patId",pd.getPatId());
            submitParam.put("hosPatCardType",0);
            submitParam.put("hosPatCardNo",strCard);
            submitParam.put("defaultCardFlag","Y");

            String reqUrl = UrlConfig.getRequestUrl(mThis, 1045, pd.toJson());

            CloudUtils.sendPostRequest(reqUrl, submitParam, true, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity res) {
                    if (res.isSuccessResult()) {
                        MessageUtils.showMessage(mThis, "操作成功");
                        finish();
                    } else {
                        deletePatient();
                        MessageUtils.showMessage(mThis, "添加失败,卡号不正确");
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity res) {
                    deletePatient();
                    MessageUtils.showMessage(mThis, "添加失败，卡号不正确");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same registration request as addPatientValid, but copies the patId only on success
     * and continues to createCard instead of addCard.
     */
    protected void addPatient(final PatientData pd) {

        try {

            String reqUrl = UrlConfig.getRequestUrl(mThis, 1041, pd.toJson());

            CloudUtils.sendPostRequest(reqUrl, pd.toJson(), true, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity res) {

                    if (res.isSuccessResult()) {
                        pd.setPatId(JsonUtils.getStr(res.getResponse(), "patId"));
                        createCard(pd);
                    } else {
                        MessageUtils.showMessage(mThis, res.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity res) {
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the patient using the patId from the incoming JSON, because pd is built fresh from
     * the form. For example, with oldCard "A1" a strCard of "A1" or "" finishes the screen at
     * once, while "B2" goes on to delCard.
     */
    protected void editPatient(final PatientData pd) {

        try {

            pd.setPatId(JsonUtils.getStr(data, "patId"));

            String reqUrl = UrlConfig.getRequestUrl(mThis, 1042, pd.toJson());

            CloudUtils.sendPostRequest(reqUrl, pd.toJson(), true, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity res) {
                    if (res.isSuccessResult()) {
                        // If the card field is cleared or unchanged, the edit finishes here and the
                        // bound card is not touched.
                        if (CommonUtils.isEmptyString(strCard) || strCard.equals(oldCard)) {
                            finish();
                        } else {
                            delCard();
                        }
                    } else {
                        MessageUtils.showMessage(mThis, res.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity res) {
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void delCard() {
        // With the card number unchanged nothing is sent (editPatient has already finished the
        // screen then). Otherwise all of this patId's cards are unbound first (only patId goes in
        // the URL), and the new card is bound afterwards in createNewCard.
        if (strCard.equals(oldCard)) {
            MessageUtils.showMessage(mThis, "若要修改卡号，请填写新卡号！");
        } else {
            try {
                JSONObject urlParam = new JSONObject();
                // pd is the field object whose patId editPatient has just set.
                urlParam.put("patId", pd.getPatId());
                String reqUrl = UrlConfig.getRequestUrl(mThis, 1044, urlParam);

                CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
                    @InjectHttpOk
                    private void success(ResponseEntity res) {
                        if (res.isSuccessResult()) {
                            createNewCard(pd);
                        } else {
                            MessageUtils.showMessage(mThis, res.getMessage());
                        }
                    }
                    @InjectHttpErr
                    private void fail(ResponseEntity res) {
                        MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Binds the new card after delCard has unbound the old ones, using the same request code 1045
     * as addCard. On rejection or failure createOldCard binds oldCard again; the error shows at
     * once while that request is still running.
     */
    protected void createNewCard(final PatientData pd)
    {
        try {
            JSONObject submitParam = new JSONObject();
            submitParam.put("patId",pd.getPatId());
            submitParam.put("hosPatCardType",0);
            submitParam.put("hosPatCardNo",strCard);
            submitParam.put("defaultCardFlag","Y");

            String reqUrl = UrlConfig.getRequestUrl(mThis, 1045, pd.toJson());

            CloudUtils.sendPostRequest(reqUrl, submitParam, true, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity res) {
                    if (res.isSuccessResult()) {
                        MessageUtils.showMessage(mThis, "操作成功");
                        finish();
                    } else {
                        createOldCard(pd);
                        MessageUtils.showMessage(mThis, res.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity res) {
                    createOldCard(pd);
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Binds the previous card again after binding the new one failed.
    protected void createOldCard(final PatientData pd)
    {
        try {
            JSONObject submitParam = new JSONObject();
            submitParam.put("patId",pd.getPatId());
            submitParam.put("hosPatCardType",0);
            submitParam.put("hosPatCardNo",oldCard);
            submitParam.put("defaultCardFlag","Y");

            String reqUrl = UrlConfig.getRequestUrl(mThis, 1045, pd.toJson());

            // Success closes the screen with a notice that the old card is bound again; if this
            // request fails too, only the error is shown and the screen stays open.
            CloudUtils.sendPostRequest(reqUrl, submitParam, true, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity res) {
                    if (res.isSuccessResult()) {
                        MessageUtils.showMessage(mThis, "新卡号绑定失败，已恢复原卡号");
                        finish();
                    } else {
                        MessageUtils.showMessage(mThis, res.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity res) {
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Removes the just-added patient again when binding its card failed.
    private void deletePatient()
    {
        // Uses pddel from addPatientValid's response, not pd, with the same request code 1030 as
        // delPatient. Success is silent because addCard already shows its own failure message.
        String url = UrlConfig.getRequestUrl(mThis, 1030, pddel.toJson());

        CloudUtils.sendDeleteRequest(url,false, mThis, new JsonResultHandler()
        {
            @InjectHttpOk
            private void success(ResponseEntity re)
            {

            }

            @InjectHttpErr
            private void fail(ResponseEntity re)
            {
                MessageUtils.showMessage(mThis, JsonUtils.getStr(re.getResponse(), "msg"));
            }
        });
    }

    class Views {

        @InjectBinder(listeners = { OnClick.class }, method = "click")
        public Button user_signup_skip_button, user_signup_signup_button;

        public TextView user_signup_phone_tv;

        public ClearEditText user_signup_nickname_edit, user_signup_phone_edit,user_identity_phone_edit,
                user_signup_card_edit,user_signup_addr_edit;

        public Spinner sp_region;

        /**
         * Hidden by renderContentView in edit mode.
         */
        public LinearLayout ll_region_addr;
    }

}
