/*
 * Keeps app settings in the "app_config" SharedPreferences and reads build-time values from the
 * Ioc configuration. init copies server addresses and per-module API entries from the
 * configuration into preferences, where getPreference exposes them. The other members read package
 * info or store small JSON records, such as the last patient or report, each written with commit.
 * Getters return defaults ("" or 0) when nothing is stored.
 */
package com.wellebex.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.CookieManager;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.utilsplus.CloudUtils;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * @description ：应用配置，保存在SharedPreferences中（UrlConfig从getPreference读取服务器地址和各模块API）
 */
public class AppConfig {

	/**
	 * Every read and write here uses this file name, so changing it loses all earlier stored
	 * values.
	 */
	private static final String PREF_NAME = "app_config";

	/**
	 * init保存的服务器地址：服务器根地址 + "/" + 配置中的路径
	 */
	private static final String[] SERVER_URL_KEYS = { "UPGRADE_SERVER_URL", "HOS_SERVER_URL", "PUSH_HOST",
			"PUSH_SERVER_URL", "SHARE_SERVER_URL" };

	/**
	 * 终端类型：Android
	 */
	private static final int TERMINAL_ANDROID = 1;

	/**
	 * Each key names one preference entry; KEY_RMD_ALERT is a prefix to which a queue id is
	 * appended.
	 */
	private static final String KEY_USER_TOKEN = "user_token";
	private static final String KEY_SERVER_VERSION = "server_version";
	private static final String KEY_HOS_DYNAMIC_NEW = "hos_dynamic_new";
	private static final String KEY_HOST_AND_PORT = "host_and_port";
	private static final String KEY_LAST_PATIENT = "last_patient";
	private static final String KEY_LAST_REPORT = "last_report";
	private static final String KEY_LAST_FEE_HOSPITAL_PATIENT = "last_fee_hospital_patient";
	private static final String KEY_LAST_FEE_PATIENT = "last_fee_patient";
	private static final String KEY_RMD_ALERT = "rmd_alert_";

	public static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 从应用配置（config.properties）保存服务器地址，以及url_map中每个模块的
	 * {"name":..,"version":..}（以模块名为键）
	 */
	public static void init(Context context) {
		Ioc ioc = Ioc.getIoc();
		// CloudUtils builds the host part from server_ip and server_port, and it is prefixed to
		// every address below.
		String serverHost = CloudUtils.getServerHost(ioc.getConfigValue("server_ip"),
				ioc.getConfigValue("server_port"));
		SharedPreferences.Editor editor = getPreference(context).edit();
		for (String key : SERVER_URL_KEYS) {
			// Each address is the host, a slash and the configured path, e.g. host "h" and
			// UPGRADE_SERVER_URL "up" give "h/up".
			editor.putString(key, serverHost + "/" + ioc.getConfigValue(key));
		}
		try {
			JSONObject urlMap = new JSONObject(ioc.getConfigValue("url_map"));
			Iterator<String> modules = urlMap.keys();
			while (modules.hasNext()) {
				String module = modules.next();
				// Each module's object is stored as JSON text under the module name, e.g.
				// {"reg":{"name":"a","version":1}} stores {"name":"a","version":1} under "reg".
				editor.putString(module, urlMap.getJSONObject(module).toString());
			}
		} catch (JSONException e) {
			// A bad url_map, or a module whose value is not an object, stops the loop here;
			// entries already put and all server addresses are still committed below.
			e.printStackTrace();
		}
		// commit writes synchronously, so the values are in place when init returns.
		editor.commit();
	}

	/**
	 * 医院id（配置的hospital_id）
	 */
	public static String getHospitalID(Context context) {
		return Ioc.getIoc().getConfigValue("hospital_id");
	}

	/**
	 * 终端类型，登录时上报
	 */
	public static int getTerminal(Context context) {
		// The context is not used; the value is always 1.
		return TERMINAL_ANDROID;
	}

	/**
	 * 客户端版本名（versionName）
	 */
	public static String getAppVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Missing package info gives "" here and 0 in getUpgradeVersion rather than an error.
		return info == null ? "" : info.versionName;
	}

	/**
	 * 客户端版本号（versionCode），检查升级时上报
	 */
	public static int getUpgradeVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 推送用的设备token，登录时上报；没有时为""
	 */
	public static String getUserToken(Context context) {
		return getPreference(context).getString(KEY_USER_TOKEN, "");
	}

	/**
	 * 服务器地址（配置的server_ip），登录时上报
	 */
	public static String getHost(Context context) {
		return Ioc.getIoc().getConfigValue("server_ip");
	}

	/**
	 * 服务器端口（配置的server_port），登录时上报
	 */
	public static String getPort(Context context) {
		return Ioc.getIoc().getConfigValue("server_port");
	}

	/**
	 * 用户选择跳过的服务器升级版本号，没有时为0
	 */
	public static int getServerVersion(Context context) {
		return getPreference(context).getInt(KEY_SERVER_VERSION, 0);
	}

	public static void setServerVersion(Context context, int version) {
		getPreference(context).edit().putInt(KEY_SERVER_VERSION, version).commit();
	}

	/**
	 * 未读的医院动态数，大于0时“动态消息”显示红点
	 */
	public static int getHosDynamicIsNew(Context context) {
		return getPreference(context).getInt(KEY_HOS_DYNAMIC_NEW, 0);
	}

	/**
	 * 上次选择的就诊人
	 */
	public static void setLastPatient(Context context, String patId, String patientName, String cardNo) {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "patId", patId);
		JsonUtils.put(json, "patientName", patientName);
		JsonUtils.put(json, "cardNo", cardNo);
		// Stored as one JSON object, e.g. {"patId":"p1","patientName":"n","cardNo":"c1"},
		// replacing any earlier patient.
		getPreference(context).edit().putString(KEY_LAST_PATIENT, json.toString()).commit();
	}

	/**
	 * 上次查询的报告单条形码号，存为{"num":num}；num为空时存""
	 */
	public static void setLastReport(Context context, String num) {
		String value = "";
		// Clearing to "" keeps a single meaning for "" in getLastReport: no report remembered,
		// whether it was never set or was set empty.
		if (!CommonUtils.isEmptyString(num)) {
			JSONObject json = new JSONObject();
			JsonUtils.put(json, "num", num);
			value = json.toString();
		}
		getPreference(context).edit().putString(KEY_LAST_REPORT, value).commit();
	}

	/**
	 * 上次查询的报告单：{"num":num}，没有时为""
	 */
	public static String getLastReport(Context context) {
		return getPreference(context).getString(KEY_LAST_REPORT, "");
	}

	/**
	 * 上次查询住院费用的就诊人
	 */
	public static void setLastFeeHospitalPatient(Context context, String patientName, String cardNo) {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "patientName", patientName);
		JsonUtils.put(json, "cardNo", cardNo);
		// Uses the same patientName and cardNo keys as setLastFeePatient but a different entry, so
		// the two fee queries remember their patients separately.
		getPreference(context).edit().putString(KEY_LAST_FEE_HOSPITAL_PATIENT, json.toString()).commit();
	}

	/**
	 * 上次查询门诊费用的就诊人
	 */
	public static void setLastFeePatient(Context context, String patientName, String cardNo) {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "patientName", patientName);
		JsonUtils.put(json, "cardNo", cardNo);
		getPreference(context).edit().putString(KEY_LAST_FEE_PATIENT, json.toString()).commit();
	}

	/**
	 * 是否安装了包名为packageName的应用
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// Called only to see whether it throws; the package manager raises
			// NameNotFoundException when no such package is installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 调试用的服务器设置{"setHost":..,"setPort":..,"setHosId":..}，没有时为""
	 */
	public static String getHostAndPort(Context context) {
		return getPreference(context).getString(KEY_HOST_AND_PORT, "");
	}

	/**
	 * 把会话的cookie同步给WebView，使网页请求带上同一会话
	 */
	public static void syncCookies(Context context, String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		String cookies = CloudUtils.getCookies(url);
		if (!CommonUtils.isEmptyString(cookies)) {
			// The cookie text is split on ";" and each part is set on its own, e.g. "a=1; b=2"
			// sets "a=1" and "b=2"; an empty string sets nothing.
			for (String cookie : cookies.split(";")) {
				cookieManager.setCookie(url, cookie.trim());
			}
		}
		// flush writes the cookies to persistent storage now rather than later.
		cookieManager.flush();
	}

	/**
	 * 保存排队叫号提醒的方式（振动、铃声、消息），按队列id
	 */
	public static void setRmdAlert(Context context, String queueId, Boolean vib, Boolean bell, Boolean msg) {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "vibration", vib);
		JsonUtils.put(json, "bell", bell);
		JsonUtils.put(json, "message", msg);
		// One entry per queue, e.g. queue id "7" is stored under "rmd_alert_7" with its vibration,
		// bell and message flags.
		getPreference(context).edit().putString(KEY_RMD_ALERT + queueId, json.toString()).commit();
	}
}
