/*
 * Stores the signed-in user's account, password, id and related details in the "user_config"
 * preferences, with one static getter or setter per entry and each write committed at once. It
 * also sends the online and offline broadcasts other code can listen for, and hands out one shared
 * Tencent instance.
 */
package com.wellebex.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.medutilities.CommonUtils;
import com.tencent.tauth.Tencent;

/**
 * @description ：用户信息，保存在SharedPreferences中
 */
public class BaseUserManager {

	/**
	 * 用户上线（登录成功）广播的action
	 */
	public static final String ACTION_USER_ONLINE = "com.wellebex.action.USER_ONLINE";
	/**
	 * 用户下线（登出）广播的action
	 */
	public static final String ACTION_USER_OFFLINE = "com.wellebex.action.USER_OFFLINE";

	/**
	 * A separate file from AppConfig's app_config, so user entries never mix with app settings.
	 */
	private static final String PREF_NAME = "user_config";

	private static final String KEY_USER_TYPE = "user_type";
	private static final String KEY_USER_ACCOUNT = "user_account";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_SIGNIN = "signin";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_NICKNAME = "nickname";
	private static final String KEY_DOCTOR_ID = "doctor_id";

	/**
	 * One instance, made when the class loads and shared by all callers.
	 */
	private static final Tencent TENCENT = new Tencent();

	private static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 用户类型，默认1
	 */
	public static int getUserType(Context context) {
		return getPreference(context).getInt(KEY_USER_TYPE, 1);
	}

	public static void setUserType(Context context, int userType) {
		getPreference(context).edit().putInt(KEY_USER_TYPE, userType).commit();
	}

	/**
	 * 登录账号（手机号）；没有或为""时返回null
	 */
	public static String getUserAccount(Context context) {
		String account = getPreference(context).getString(KEY_USER_ACCOUNT, null);
		return CommonUtils.isEmptyString(account) ? null : account;
	}

	public static void setUserAccount(Context context, String account) {
		// Storing null or "" here makes getUserAccount report no account.
		getPreference(context).edit().putString(KEY_USER_ACCOUNT, account).commit();
	}

	public static String getPassword(Context context) {
		// A password that was never stored reads as "".
		return getPreference(context).getString(KEY_PASSWORD, "");
	}

	public static void setPassword(Context context, String password) {
		getPreference(context).edit().putString(KEY_PASSWORD, password).commit();
	}

	/**
	 * 是否已登录
	 */
	public static boolean isSignin(Context context) {
		// Reads false until setUserSignin(true) is called, e.g. on a fresh install.
		return getPreference(context).getBoolean(KEY_SIGNIN, false);
	}

	public static void setUserSignin(Context context, boolean isSignin) {
		// Only the flag changes; the account, password and id stay as stored.
		getPreference(context).edit().putBoolean(KEY_SIGNIN, isSignin).commit();
	}

	/**
	 * 用户id；没有时为""
	 */
	public static String getUserId(Context context) {
		return getPreference(context).getString(KEY_USER_ID, "");
	}

	public static void setUserId(Context context, String userId) {
		getPreference(context).edit().putString(KEY_USER_ID, userId).commit();
	}

	public static void setNickname(Context context, String nickname) {
		getPreference(context).edit().putString(KEY_NICKNAME, nickname).commit();
	}

	/**
	 * 医生用户（类型3）的医生id
	 */
	public static void setDoctorId(Context context, String doctorId) {
		getPreference(context).edit().putString(KEY_DOCTOR_ID, doctorId).commit();
	}

	/**
	 * 广播用户已上线
	 */
	public static void sendOnlineBroadcast(Context context) {
		// The intent carries only the action and no extras.
		context.sendBroadcast(new Intent(ACTION_USER_ONLINE));
	}

	/**
	 * 广播用户已下线
	 */
	public static void sendOfflineBroadcast(Context context) {
		context.sendBroadcast(new Intent(ACTION_USER_OFFLINE));
	}

	/**
	 * QQ登录的Tencent实例（登录页把页面结果转给它）
	 */
	public static Tencent getTencent(Context context) {
		// The context is not used; every call returns the same instance.
		return TENCENT;
	}
}
