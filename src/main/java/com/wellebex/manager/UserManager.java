/*
 * Signs users up, in and out against the server and keeps the outcome in the stored user state
 * inherited from BaseUserManager. Sign-up posts the new account and, on success, stores it and
 * calls autoSignin, which reruns patientSignin with the saved account and password; patientSignin
 * falls back to anonymSignin when either is empty. Replies arrive asynchronously through the
 * @InjectHttpOk and @InjectHttpErr methods of anonymous JsonResultHandler subclasses, which update
 * stored state and forward status and content to the caller's optional handler. onSignin and
 * onSignout set or clear the stored session and send the online or offline broadcast.
 */
package com.wellebex.manager;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.application.AppConfig;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.BaseUserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @description ：用户管理
 */

public class UserManager extends BaseUserManager {

	/** 
	 * @description ：真实用户注册
	 */
	public static void userSignup(final Context context,String strNickname,final String strPhone, final String strPassword,final JsonResultHandler resultHandler){

		// Exceptions while building the parameters or sending are printed and swallowed, and the
		// caller's handler is not notified.
		try {
			JSONObject params = new JSONObject();
			params.put("nickname", strNickname);
			params.put("phone", strPhone);
			params.put("password", strPassword);


			// UrlConfig resolves request code 515 to the URL; each request in this class selects
			// its endpoint the same way.
			String reqUrl = UrlConfig.getRequestUrl(context, 515, new JSONObject());
			CloudUtils.sendPostRequest(reqUrl, params,true,context,new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity entity){
					System.out.println(entity);
					if(entity.isSuccessResult()){
						// The credentials must be stored before autoSignin, because it reads the
						// account and password back from storage. It gets a null handler, so the
						// caller hears only of sign-up success, not of the later sign-in.
						UserManager.setUserType(context, 1);
						UserManager.setUserAccount(context, strPhone);
						UserManager.setPassword(context, strPassword );
						UserManager.autoSignin(context, null);
						if(resultHandler!=null){
							resultHandler.sendSuccessMessage(entity.getStatus(), entity.getContent());
						}
					}else{
						if(resultHandler!=null){
							resultHandler.sendFailureMessage(entity.getStatus(),entity.getContent());
						}
					}
				}
				@InjectHttpErr
				private void fail(ResponseEntity entity){
					// Network errors only show a toast; resultHandler receives no failure message.
					Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
				}
			});

		} catch (Exception  e) {
			e.printStackTrace();
		}

	}

	/** 方法描述：自动登录
	 * @param context
	 * @param resultHandler
	 */
	public static void autoSignin(Context context,JsonResultHandler resultHandler){

		// Passes isForeground false, so the request sends reconnect 1, and isZidong true, which
		// enables the anonymous fallback on failure; the verification code and business type are
		// empty.
		patientSignin(context, true, false, getUserAccount(context), getPassword(context),"","",resultHandler);

	}


	/** 
	 * @description ：登陆。如果用户名、密码为空，则按匿名登陆。
	 */
	public static void patientSignin(final Context context, final boolean isZidong, final boolean isForeground, final String strUserAccount, final String strPassword,String vCode,String busType, final JsonResultHandler resultHandler){

		//如果用户名、密码为空，则按匿名登陆。
		if(CommonUtils.isEmptyString(strUserAccount)|| CommonUtils.isEmptyString(strPassword)){
			// Either value empty leads here; after onSignout has cleared the password, for
			// example, autoSignin always takes this anonymous path.
			anonymSignin(context, isForeground, resultHandler);
			return;
		}

		try {
			JSONObject params = new JSONObject();
			params.put("username", strUserAccount);
			params.put("password", strPassword);
			// Foreground sign-in sends reconnect 0, any other call sends 1.
			if(isForeground){
				params.put("reconnect", 0);
			}else{
				params.put("reconnect", 1);
			}

			params.put("terminal", AppConfig.getTerminal(context));
			params.put("hspid", AppConfig.getHospitalID(context));
			params.put("version", AppConfig.getAppVersion(context));
			params.put("token", AppConfig.getUserToken(context));
			params.put("host", AppConfig.getHost(context));
			params.put("port", AppConfig.getPort(context));
			params.put("imgvcode", vCode);
			params.put("busType", busType);
			String reqUrl = UrlConfig.getRequestUrl(context, 257, new JSONObject());
			CloudUtils.sendPostRequest(reqUrl, params,true,context,new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity entity){
					System.out.println(entity);
					if(entity.isSuccessResult()){
						// A successful sign-in always sets user type 1 and saves the credentials;
						// onSignin then records the id and nickname from the reply content.
						UserManager.setUserType(context, 1);
						UserManager.setUserAccount(context, strUserAccount);
						UserManager.setPassword(context, strPassword );
						Log.w("onSignin(context, json)的json为::::", entity.getContentAsString());
						UserManager.onSignin(context, entity.getContent());
						if(resultHandler!=null){
							Log.w("resultHandler.sendSuccessMessage(statusCode,json)的statusCode，json为::::", entity.getStatus()+","+ entity.getContentAsString());
							resultHandler.sendSuccessMessage(entity.getStatus(), entity.getContent());
						}
					}else{
						// Only for automatic sign-in, and only when the failure message is empty,
						// the saved credentials are cleared and an anonymous sign-in follows; the
						// toast below is shown on every failure.
						if(isZidong){
							if(entity.getMessage().equals("")){
								UserManager.setUserAccount(context, "");
								UserManager.setPassword(context, "" );
								UserManager.anonymSignin(context, isForeground, resultHandler);
							}
						}
						Toast.makeText(context, entity.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				@InjectHttpErr
				private void fail(ResponseEntity entity){
					Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			});

		} catch (Exception  e) {
			e.printStackTrace();
		}

	}


	/** 
	 * @description ：匿名用户登陆
	 */
	public static void anonymSignin(final Context context, boolean isForeground, final JsonResultHandler resultHandler){

		try {
			JSONObject params = new JSONObject();
			params.put("hspid", AppConfig.getHospitalID(context));
			params.put("version", AppConfig.getAppVersion(context));
			params.put("token", AppConfig.getUserToken(context));
			params.put("host", AppConfig.getHost(context));
			params.put("port", AppConfig.getPort(context));
			params.put("terminal",AppConfig.getTerminal(context) + "");

			String reqUrl = UrlConfig.getRequestUrl(context, 256, new JSONObject());
			// Unlike the other requests, this one goes through sendRequest with its own
			// InternetConfig set to request type 1.
			InternetConfig nosessionConfig = new InternetConfig();
			nosessionConfig.setRequest_type(1);
			CloudUtils.sendRequest(reqUrl, params,nosessionConfig ,true,context,new JsonResultHandler() {
				@InjectHttpOk
				private void success(ResponseEntity entity){
					System.out.println(entity);
					if(entity.isSuccessResult()){
						
						// Anonymous success changes no stored user state; it only forwards the
						// reply.
						if(resultHandler!=null){
							resultHandler.sendSuccessMessage(entity.getStatus(), entity.getContent());
						}
					}else{
						if(resultHandler!=null){
							resultHandler.sendFailureMessage(entity.getStatus(),entity.getContent());
						}
					}
				}
				@InjectHttpErr
				private void fail(ResponseEntity entity){
					Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
				}
			});
		} catch (JSONException  e) {

			e.printStackTrace();
		}

	}

	public static void userSignout(final Context context){
		try {
			String reqUrl = UrlConfig.getRequestUrl(context, 259, new JSONObject());
			// Sends the request with no handler and clears local state straight away, without
			// waiting for the reply.
			CloudUtils.sendGetRequest(reqUrl,false,context, null);	
			onSignout(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 
	 * @description ：登陆成功处理
	 */
	public static void onSignin(Context context, JSONObject json){

		setUserSignin(context, true);
		// Takes the id and nickname from the reply content and stores them as the current user.
		setUserId(context,JsonUtils.getStr(json, "id"));
		setNickname(context, JsonUtils.getStr(json, "nickname"));

		// The doctor id is stored only for user type 3, and only when the reply contains a
		// "doctor" object.
		if(getUserType(context) == 3){
			JSONObject jsonDoctor = JsonUtils.getJson(json, "doctor");
			if(jsonDoctor != null){
				String doctorID = JsonUtils.getStr(jsonDoctor, "id");
				setDoctorId(context, doctorID);
			}
		}

		Log.d("sendOnlineBroadcast(context)的context为::::", context.toString());
		sendOnlineBroadcast(context);
	}

	/** 
	 * @description ：登出成功处理
	 */
	public static void onSignout(Context context){
		// Keeps the stored account name but clears the password, so a later autoSignin goes
		// anonymous; it also clears the remembered patient, report and fee selections.
		setUserSignin(context, false);
		setUserId(context, "");
		setPassword(context, "");
		AppConfig.setLastPatient(context,"", "","");
		AppConfig.setLastReport(context, "");
		AppConfig.setLastFeeHospitalPatient(context, "", "");
		AppConfig.setLastFeePatient(context, "", "");

		sendOfflineBroadcast(context);
	}

	/** 
	 * @description ：推送信息到服务器
	 */
	public static void postPushData(Context context, JSONObject json){
		// Nothing is sent unless the user is signed in.
		if(!isSignin(context)){
			return;
		}

		String reqUrl = UrlConfig.getRequestUrl(context, 9, new JSONObject());
		CloudUtils.sendPostRequest(reqUrl,json,false,context,new JsonResultHandler(){
			@Override
			@InjectHttpOk
			protected void onSuccess(int statusCode, JSONObject json) {
				// Both callbacks only delegate to the base handler, so the reply is not used here.
				super.onSuccess(statusCode, json);

			}
			@Override
			@InjectHttpErr
			protected void onFailure(int statusCode, JSONObject json) {
				super.onFailure(statusCode, json);
			}

		});
	}

}
