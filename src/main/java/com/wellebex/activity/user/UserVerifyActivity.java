/*
 * Runs a phone sign-up screen: the user enters a phone number, requests a verification code, then
 * enters the code and a password. Text watchers show or hide error rows as fields change, and
 * every button click goes through click. The next button validates locally, then the code is
 * checked by request 514, which leads to signUp, then sign-in, then UserSignupActivity. Requesting
 * a code (request 513) starts the shared timeCount countdown, which locks the get-code button for
 * 60 seconds; onDestroy cancels it.
 */
package com.wellebex.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.wzgryy.R;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 输入手机号，验证码
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_user_verify)
public class UserVerifyActivity extends HsBaseActivity {

    /**
     * Filled by the injection framework before renderContentView uses it; each field is one widget
     * of the injected layout.
     */
    @InjectAll
    Views vs;
    /**
     * Tracks the password field's display mode: false means the next eye press shows the text,
     * true means it masks it again.
     */
    private boolean eyeFlag=false;

    /**
     * Every button in Views that is bound with OnClick lands here, so the phone text is read up
     * front even for cases that never use it.
     */
    public void click(View v) {
        String strPhone = vs.user_verify_phone_edit.getText().toString();
        switch (v.getId()) {
            case R.id.user_verify_getcode_button:
                // getText().toString() gives an empty string rather than null, so the length test
                // is the one that matters; only emptiness is checked before requesting a code.
                if (strPhone == null || strPhone.length() == 0) {
                    MessageUtils.showMessage(mThis, "请先输入您的手机号码");
                } else {
                    getVerifyCode(strPhone);
                }
                break;
            case R.id.user_eye_button:
                // Swapping the transformation method toggles between masked dots and plain text,
                // and eyeFlag is flipped to match.
                if(eyeFlag){
                    vs.user_signup_password_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeFlag=false;
                }else {
                    vs.user_signup_password_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeFlag=true;
                }
                break;
            case R.id.user_verify_next_button:
                String strCode = vs.user_verify_code_edit.getText().toString();
                // Checks run in order (phone format, empty password, short password); the first
                // failure shows its message, moves focus and returns, so only one error appears
                // per press.
                if (!CommonUtils.isValidPhoneNumber(strPhone)) {
                    vs.ll_valid_phone.setVisibility(View.VISIBLE);
                    vs.tv_valid_phone.setText("请输入正确的手机号码！");
                    vs.user_verify_phone_edit.requestFocus();
                    return;
                } else if(CommonUtils.isEmptyString(vs.user_signup_password_edit.getText().toString())) {
                    vs.ll_valid_password.setVisibility(View.VISIBLE);
                    vs.tv_valid_password.setText("密码不能为空");
                    vs.user_signup_password_edit.requestFocus();
                    return;
                } else if (vs.user_signup_password_edit.getText().toString().trim().length() <6) {
                    vs.ll_valid_password.setVisibility(View.VISIBLE);
                    vs.tv_valid_password.setText("密码不能少于6位");
                    vs.user_signup_password_edit.requestFocus();
                    return;
                } else {
                    checkVerifyCode(strPhone, strCode);
                }
                break;
            case R.id.user_signin_layout:
                // Opens the sign-in screen and finishes this one, so going back from sign-in does
                // not return here.
                openActivity(makeStyle(UserSigninActivity.class, 0, getResources().getString(R.string.user_signin), null, null, null, null), null);
                finish();
                break;
        }
    }

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        // Checks the phone after every edit: an empty field shows the empty message, a bad format
        // shows the format message, and only a valid number hides the row.
        vs.user_verify_phone_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(CommonUtils.isEmptyString(vs.user_verify_phone_edit.getText().toString())) {
                    Log.i("phone","invalid");
                    vs.tv_valid_phone.setText("手机号不能为空");
                    vs.user_verify_phone_edit.requestFocus();
                    vs.ll_valid_phone.setVisibility(View.VISIBLE);
                }else if(!CommonUtils.isValidPhoneNumber(vs.user_verify_phone_edit.getText().toString())){
                    vs.ll_valid_phone.setVisibility(View.VISIBLE);
                    vs.tv_valid_phone.setText("请输入正确的手机号码！");
                    vs.user_verify_phone_edit.requestFocus();
                }else {
                    vs.ll_valid_phone.setVisibility(View.GONE);
                }
            }
        });
        vs.user_signup_password_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The eye button is shown only while the password has text, so there is nothing to
                // reveal when it is empty.
                if(CommonUtils.isEmptyString(vs.user_signup_password_edit.getText().toString())) {
                    vs.user_eye_button.setVisibility(View.GONE);
                }else {
                    vs.user_eye_button.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text hides the error row; the six-character minimum is enforced
                // only when the next button is pressed.
                if(CommonUtils.isEmptyString(vs.user_signup_password_edit.getText().toString())){
                    vs.ll_valid_password.setVisibility(View.VISIBLE);
                    vs.tv_valid_password.setText("密码不能为空");
                    vs.user_signup_password_edit.requestFocus();
                }else {
                    vs.ll_valid_password.setVisibility(View.GONE);
                }
            }
        });
        // Shows an error while the code field is empty and hides it once text is entered; the next
        // button does not look at this field.
        vs.user_verify_code_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(CommonUtils.isEmptyString(vs.user_verify_code_edit.getText().toString())){
                    vs.ll_valid_code.setVisibility(View.VISIBLE);
                    vs.tv_valid_code.setText("验证码不能为空");
                    vs.user_verify_code_edit.requestFocus();
                }else {
                    vs.ll_valid_code.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Widgets bound from the layout; the four annotated buttons send their clicks to click.
     */
    class Views {
        @InjectBinder(listeners = OnClick.class, method = "click")
        public Button user_signin_layout;
        public ClearEditText user_verify_phone_edit;
        public ClearEditText user_verify_code_edit;
        public ClearEditText user_signup_password_edit;
        @InjectBinder(listeners = OnClick.class, method = "click")
        public Button user_verify_getcode_button;
        @InjectBinder(listeners = OnClick.class, method = "click")
        public Button user_verify_next_button;
        public TextView user_signin_find_text;
        @InjectBinder(listeners = OnClick.class, method = "click")
        public Button user_eye_button;
        public LinearLayout ll_valid_phone;
        public LinearLayout ll_valid_password;
        public LinearLayout ll_valid_code;
        public TextView tv_valid_phone;
        public TextView tv_valid_password;
        public TextView tv_valid_code;
    }

    /**
     * 校验验证码是否正确
     *
     * @param strPhone 手机号
     * @param strCode  验证码
     */
    private void checkVerifyCode(final String strPhone, String strCode) {
        // Phone and code go into datamap to build the URL for request 514, and the code is also
        // sent as parameter "v"; any exception while building or sending is only printed.
        try {
            JSONObject datamap = new JSONObject();
            datamap.put("phone", strPhone);
            datamap.put("code", strCode);
            //请求参数
            JSONObject parmap = new JSONObject();
            parmap.put("v", strCode);
            //获取url
            String url = UrlConfig.getRequestUrl(mThis, 514, datamap);
            CloudUtils.sendGetRequest(url, parmap, true, mThis, new JsonResultHandler() {
                @InjectHttpOk
                private void success(ResponseEntity re) {
                    System.out.println(re);
                    // Registration goes ahead only when the response succeeds and its "status" is
                    // 1; a success with any other status means a wrong code, and a failed result
                    // shows the server's message.
                    if (re.isSuccessResult()) {
                        int status = JsonUtils.getInt(re.getResponse(), "status");
                        if (1 == status) {
                            //验证通过，进行注册
                            signUp(strPhone);
                        } else {
                            MessageUtils.showMessage(mThis, "输入的验证码错误，请重新获取！");
                        }
                    } else {
                        Toast.makeText(UserVerifyActivity.this, re.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }

                @InjectHttpErr
                private void fail(ResponseEntity re) {
                    // Called for transport failures, separate from a server response that reports
                    // an error.
                    Toast.makeText(UserVerifyActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The account is an empty string, so the phone number identifies the new user. After sign-up
     * succeeds, sign-in uses the account and password that UserManager returns, with both the auto
     * sign-in and foreground flags set to true.
     */
    private void signUp(final String strPhone) {
        final String userAccount = "";
        // The password is read when the code check succeeds, not when next was pressed, so edits
        // made while the request was in flight are what gets registered.
        String password = vs.user_signup_password_edit.getText().toString();
        final boolean isAutoSignin = true;
        final boolean isForeground = true;
        UserManager.userSignup(UserVerifyActivity.this, userAccount, strPhone, password, new JsonResultHandler() {
            @Override
            protected void onSuccess(int statusCode, JSONObject resultdata) {
                //注册成功，转为登录
                UserManager.patientSignin(UserVerifyActivity.this, isAutoSignin, isForeground, UserManager.getUserAccount(mThis), UserManager.getPassword(mThis), "", "", new JsonResultHandler() {
                    @Override
                    protected void onSuccess(int statusCode, JSONObject json) {
                        // Result code 1 is set before finishing, so the activity that opened this
                        // screen can see that sign-up and sign-in succeeded.
                        setResult(1);
                        try {
                            // The sign-in response JSON is passed as a string to
                            // UserSignupActivity under mModuleType, with a back button labelled
                            // for return.
                            openActivity(makeStyle(UserSignupActivity.class, mModuleType, "注册", "back", "返回", null, null), json.toString());
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                });
            }
        });

    }

    /**
     * 获取验证码
     *
     * @param strPhone 手机号
     */
    private void getVerifyCode(final String strPhone) {
        try {
            JSONObject datamap = new JSONObject();
            datamap.put("phone", strPhone);
            //获取url
            String url = UrlConfig.getRequestUrl(mThis, 513, datamap);

            CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {

                @InjectHttpOk
                private void success(ResponseEntity re) {
                    System.out.println(re);
                    if (re.isSuccessResult()) {
                        // The countdown starts only after the server accepts the request, so the
                        // get-code button stays enabled and can be pressed again while the request
                        // is pending.
                        timeCount.start();

                    } else {
                        Toast.makeText(UserVerifyActivity.this, re.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }

                @InjectHttpErr
                private void fail(ResponseEntity re) {
                    Toast.makeText(UserVerifyActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the button after the activity is
        // destroyed.
        timeCount.cancel();
    }

    /**
     * Created with the activity: a 60,000 ms countdown that ticks every 1,000 ms, one instance
     * reused for each code request.
     */
    private TimeCount timeCount = new TimeCount(60000, 1000);

    /**
     * Each tick keeps the get-code button disabled with the seconds remaining; onFinish restores
     * it.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            vs.user_verify_getcode_button.setEnabled(true);
            // The label comes back from the string resource, replacing the countdown text set by
            // onTick.
            vs.user_verify_getcode_button.setText(getResources().getString(R.string.user_verify_getcode));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            vs.user_verify_getcode_button.setEnabled(false);
            // Integer division drops the fraction, so 45,800 ms remaining shows "再次获取(45)".
            vs.user_verify_getcode_button.setText("再次获取(" + millisUntilFinished / 1000 + ")");
        }
    }

}
