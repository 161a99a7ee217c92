/*
 * Runs the sign-in screen, where the user enters a phone number, a password and a picture code,
 * and signs in with them. Views reach the code through the injected Views holder, and taps on them
 * reach click(View). Each resume fetches a new picture code. The account and password fields are
 * checked as the user types. userSignin repeats those checks, then calls
 * UserManager.patientSignin, and opens MainActivity on success. The isNmSignin flag is shared with
 * the picture-code failure path and allows one retry after an anonymous sign-in.
 */
package com.wellebex.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.image.Utils;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.android.pc.utilsplus.NetworkUtils;
import com.wellebex.activity.MainActivity;
import com.wellebex.application.AppConfig;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.wzgryy.R;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;
import com.medutilities.LogUtils;
import com.tencent.tauth.Tencent;

import org.apache.http.Header;
import org.json.JSONObject;

//用户登陆
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_user_signin)
public class UserSigninActivity extends HsBaseActivity {
    /**
     * Used by the log lines in checkUserVerify.
     */
    private static final String LOG_TAG = UserSigninActivity.class.getSimpleName();
    @InjectAll
    Views vs;
    /**
     * Starts true. The first failed picture-code request retries once and clears it. Nothing sets
     * it back to true, so later failures in the same activity instance, even after another
     * onResume, do not retry.
     */
    private boolean isNmSignin = true;

    @Override
    protected void onResume() {
        super.onResume();
        // The picture code is reloaded on every resume, so coming back from the sign-up or
        // password pages shows a new code.
        getIdenCode();
    }

    /**
     * The framework reaches this by name through the Views bindings. tv_valid_phone and
     * tv_valid_password are bound here too, but no case matches their ids, so tapping them does
     * nothing.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.user_signin_signup_layout:
                //注册
                openActivity(makeStyle(UserVerifyActivity.class, mModuleType, "注册", null, null, null, null), null);
                // Sign-up replaces this screen. findPassword, by contrast, leaves this activity
                // open under the new one.
                finish();
                break;
            case R.id.user_signin_signin_button:
                //登录
                userSignin();
                break;
            case R.id.user_signin_find_text:
                //忘记密码，跳转
                findPassword();
                break;
            case R.id.user_idencode_button:
                //重获验证码
                if (ToolUtils.isFastDoubleClick()) {
                    // A fast second tap is dropped, so a burst of taps starts only one picture
                    // request.
                    return;
                }else {
                    getIdenCode();
                }
                break;
        }
    }

    //设置登陆页面的验证码
    private void getIdenCode(){
        if (!NetworkUtils.checkConnected(this)) {
            MessageUtils.showMessage(mThis, "网络连接失败!");
        } else {
            // The button stays unclickable while the request is in flight. Both callbacks make it
            // clickable again, so the image cannot start overlapping requests.
            vs.user_idencode_button.setClickable(false);//设置按钮不可点击状态
            JSONObject json = new JSONObject();
            JsonUtils.put(json,"busType","loginImage");
            // The busType "loginImage" is the same string that userSignin passes to patientSignin
            // with the typed code.
            String reqUrl = UrlConfig.getRequestUrl(this,577,json);
            CloudUtils.ajaxGetRequest(this,reqUrl, null, new BinaryHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    vs.user_idencode_button.setClickable(true);
                    // The bytes from the response are turned into a bitmap, which replaces the
                    // image on the refresh button.
                    Bitmap bitmap = Utils.Bytes2Bimap(binaryData);
                    vs.user_idencode_button.setImageBitmap(bitmap);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    vs.user_idencode_button.setClickable(true);//设置按钮可点击
                    // On failure, an anonymous sign-in starts with no handler. While isNmSignin is
                    // still true, getIdenCode is called again, then the flag is cleared, which
                    // limits this path to one extra request.
                    UserManager.anonymSignin(mThis,false,null);//获取验证码失败，匿名登录后重试
                    if (isNmSignin){
                        getIdenCode();
                        //只重试一次，防止重复调用该方法
                        isNmSignin = false;
                    }
                }
            });
        }
    }

    @Override
    public void renderContentView(Bundle bundle, JSONObject jStyle) {
        AppConfig.init(this);
        Log.i("test", "UserSigninActivity.renderContentView()");

        // The stored account is filled in when present, so a returning user only needs to type the
        // password.
        String acct = UserManager.getUserAccount(this);
        if (!CommonUtils.isEmptyString(acct)) {
            vs.user_signin_account_edit.setText(acct);
        }
        // An anonymous sign-in also runs when the screen is built. Both overrides only defer to
        // the base handler.
        UserManager.anonymSignin(mThis, false, new JsonResultHandler() {
            @Override
            protected void onFailure(int statusCode, JSONObject response) {
                super.onFailure(statusCode, response);
            }

            @Override
            protected void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
            }
        });

        vs.user_signin_account_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("test", "beforeTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("test", "afterTextChanged");
                // This runs after every edit. The empty case is checked before the format case.
                // For example, typing "138" shows the wrong-number message, and deleting it all
                // shows the empty message. Focus stays in the field while a message is shown.
                if (CommonUtils.isEmptyString(vs.user_signin_account_edit.getText().toString())) {//账号未输入
                    Log.i("phone", "invalid");

                    //账号为空，显示提示性内容
                    vs.tv_valid_phone.setText("手机号不能为空");
                    vs.user_signin_account_edit.requestFocus();
                    vs.ll_valid_phone.setVisibility(View.VISIBLE);
                } else if (!CommonUtils.isValidPhoneNumber(vs.user_signin_account_edit.getText().toString())){
                    vs.ll_valid_phone.setVisibility(View.VISIBLE);
                    vs.tv_valid_phone.setText("请输入正确的手机号码！");
                    vs.user_signin_account_edit.requestFocus();
                }else {
                    vs.ll_valid_phone.setVisibility(View.GONE);
                }
            }
        });

        /*添加密码输入监听*/
        vs.user_signin_password_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String strPassword = vs.user_signin_password_edit.getText().toString();
                // The accepted length is 6 to 32 characters, both ends included. For example,
                // "abc12" (5 characters) shows the length message, "abc123" (6) hides the warning,
                // and a 33-character entry shows it again.
                if (CommonUtils.isEmptyString(vs.user_signin_password_edit.getText().toString())){
                    //如果密码为空
                    vs.ll_valid_password.setVisibility(View.VISIBLE);


                    vs.tv_valid_password.setText("密码不能为空");
                    vs.user_signin_password_edit.requestFocus();
                }else if (strPassword.length()<=32 && strPassword.length()>=6){
                    //密码长度符合
                    vs.ll_valid_password.setVisibility(View.GONE);

                }else {
                    //密码长度不符
                    vs.ll_valid_password.setVisibility(View.VISIBLE);
                    vs.tv_valid_password.setText("请先输入6到32位的密码");
                    vs.user_signin_password_edit.requestFocus();

                }

            }
        });
    }

    //用户登录
    private void userSignin() {
        LogUtils.logInfo("test", "UserSigningA.userSignin()");

        final String strAccount = vs.user_signin_account_edit.getText().toString();
        final String strPassword = vs.user_signin_password_edit.getText().toString();
        // Only the picture code is trimmed. The account and password are read exactly as typed, so
        // spaces in a password are kept.
        final String strPicCode = vs.user_idencode_edit.getText().toString().trim();
        // The checks run in order and stop at the first failure: empty account, invalid number,
        // empty password, empty picture code. The first three reuse the inline messages from the
        // watchers. The picture code has no inline label, so it gets a toast. The password length
        // is not checked here.
        if (CommonUtils.isEmptyString(strAccount)) {
            vs.ll_valid_phone.setVisibility(View.VISIBLE);

            vs.tv_valid_phone.setText("手机号不能为空");
            vs.user_signin_account_edit.requestFocus();
        }else if (!CommonUtils.isValidPhoneNumber(strAccount)){
            vs.ll_valid_phone.setVisibility(View.VISIBLE);
            vs.tv_valid_phone.setText("请输入正确的手机号码！");
            vs.user_signin_account_edit.requestFocus();
        } else if (CommonUtils.isEmptyString(strPassword)) {
            vs.ll_valid_password.setVisibility(View.VISIBLE);
            vs.tv_valid_password.setText("密码不能为空");
            vs.user_signin_password_edit.requestFocus();
        } else if (CommonUtils.isEmptyString(strPicCode)){
            MessageUtils.showMessage(this,"请输入验证码！");
            vs.user_idencode_edit.requestFocus();
        }else {

            //后台接口判断是否可以登录
            UserManager.patientSignin(this, false, true, strAccount, strPassword,strPicCode,"loginImage",new JsonResultHandler() {
                @Override
                protected void onSuccess(int statusCode, JSONObject response) {
                    //登录成功
                    setResult(1);
                    openActivity(makeStyle(MainActivity.class, 0, "首页", null, null, null, null), null);
                    finish();
                }

            });
        }
    }

   // 检查用户是否需要验证
    private void checkUserVerify(final IUserVerifyListener listener) {
        try {
            // Request 512 is built with empty JSON parameters.
            String reqUrl = UrlConfig.getRequestUrl(mThis, 512, new JSONObject());
            CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
                // These handlers are private methods that the framework picks out by their
                // @InjectHttpOk and @InjectHttpErr annotations. They are not overrides.
                @InjectHttpOk
                private void success(ResponseEntity entity) {
                    System.out.println(entity);
                    if (entity.isSuccessResult()) {
                        int status = JsonUtils.getInt(entity.getResponse(), "status");
                        // Status 0 reports false and status 1 reports true. Any other status calls
                        // neither listener method.
                        if (status == 0) {
                            LogUtils.logInfo(LOG_TAG, "checkUserVerify, status=0!");
                            listener.onSuccess(false);
                        } else if(1 == status) {
                            listener.onSuccess(true);
                        }
                    } else {
                        listener.onFailure();
                        LogUtils.logError(LOG_TAG, "checkUserVerify, request failed!");
                    }
                }
                @InjectHttpErr
                private void fail(ResponseEntity entity) {
                    // Shows the shared request-failure string from the resources.
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }
            });
        } catch(Exception e) {
            // Any exception thrown while the request is built or sent is logged and then reported
            // through listener.onFailure.
            e.printStackTrace();
            LogUtils.logInfo(LOG_TAG, "checkUserVerify, exception=" + e.getLocalizedMessage() + "!");
            listener.onFailure();
        }
    }

    //忘记密码
    private void findPassword() {
        // Unlike sign-up, this keeps the sign-in screen, so going back from the reset page returns
        // here.
        openActivity(makeStyle(UserFindActivity.class, mModuleType, "密码重置", "back", "返回", null, null), null);
    }

    //用户注册
    private void userSignup() {
        checkUserVerify(new IUserVerifyListener() {
            @Override
            public void onSuccess(boolean verify) {

            }

            @Override
            public void onFailure() {
                // This toast appears whenever checkUserVerify reports a failure.
                MessageUtils.showMessage(mThis, "注册暂不可用！");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to the Tencent instance held by UserManager, so the SDK
        // receives results for activities it started. Nothing is passed on when there is no
        // instance.
        Tencent mTencent = UserManager.getTencent(this.getApplicationContext());//获取Tencent实例
        if (mTencent != null)
            mTencent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * checkUserVerify reports through this. onSuccess carries the server's status as a boolean,
     * and onFailure covers an unsuccessful result or an exception.
     */
    private interface IUserVerifyListener {
        void onSuccess(boolean verify);
        void onFailure();
    }

    /**
     * Each field is named after the layout id that the framework binds to it. click switches on
     * the same ids, such as user_signin_signup_layout.
     */
    class Views {
        @InjectBinder(listeners = OnClick.class, method = "click")
        public Button user_signin_signin_button;
        @InjectBinder(listeners = OnClick.class, method = "click")
        public TextView tv_valid_phone;
        @InjectBinder(listeners = OnClick.class, method = "click")
        public TextView tv_valid_password;
        public ClearEditText user_signin_account_edit;
        /*密码输入框*/
        public ClearEditText user_signin_password_edit;
        /*验证码输入框*/
        public ClearEditText user_idencode_edit;
        @InjectBinder(listeners = OnClick.class, method = "click")
        public TextView user_signin_find_text;
        @InjectBinder(listeners = OnClick.class, method = "click")
        public Button user_signin_signup_layout;
        /* 验证手机号布局*/
        public LinearLayout ll_valid_phone;
        /* 验证密码布局*/
        public LinearLayout ll_valid_password;
        @InjectBinder(listeners = OnClick.class, method = "click")
        private ImageView user_idencode_button;

    }
}
