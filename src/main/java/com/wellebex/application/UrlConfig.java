/*
 * Builds the request URLs the app sends to its servers, mostly by joining a base host, a module
 * path prefix and resource segments. Base URLs come from app preferences, with a "localhost"
 * fallback when a key is missing. getApiUrl turns a module key, such as "user" or "sheet", into a
 * "name/version" prefix, and the fixed-path builders put the hospital server URL, that prefix and
 * the hospital ID together. getRequestUrl picks a host, port and hospital ID from IoC config,
 * which can be overridden while a debug package is installed, then maps an integer command code to
 * one URL and logs it. The class has no fields, so every call reads preferences and config again.
 */
package com.wellebex.application;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.object.ArticleData;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 请求路径转发
 */
public class UrlConfig {

	/**
	 * Every member is static, so an instance carries nothing.
	 */
	public UrlConfig() {
		super();
	}

	/**
	 * 获取版本更新
	 *
	 * @param context
	 * @return
	 */
	public static String getUpgradeServerUrl(Context context) {
		// When the key is absent the bare word "localhost" is returned as is, with no scheme or
		// separator added.
		String url = AppConfig.getPreference(context).getString(
				"UPGRADE_SERVER_URL", "localhost");
		return url;
	}

	/**
	 * 获取医院服务器地址
	 *
	 * @param context
	 * @return
	 */
	public static String getHospitalServerUrl(Context context) {
		// getDownloadUrl and the image, sheet and article builders append paths straight after
		// this value, so the stored URL needs its own trailing separator; with the fallback the
		// result would run together, as in "localhostbarcode/route...".
		String host = AppConfig.getPreference(context).getString(
				"HOS_SERVER_URL",
				"localhost");
		return host;
	}

	/**
	 * 获取邀请好友的二维码地址
	 *
	 * @param usrId
	 * @return
	 */
	public static String getDownloadUrl(Context context, String usrId) {
		String host = getHospitalServerUrl(context);
		// hosId is always sent empty and usrId is appended unencoded; with host "H/" and usrId
		// "42" this gives "H/barcode/route?hosId=&usId=42".
		String url = host + "barcode/route?hosId=&usId=" + usrId;
		return url;
	}

	/**
	 * 获取推送Host地址
	 *
	 * @return
	 */
	public static String getPushHost(Context context) {
		// PUSH_HOST and PUSH_SERVER_URL are separate preference keys, and both fall back to
		// "localhost".
		String host = AppConfig.getPreference(context).getString("PUSH_HOST",
				"localhost");
		return host;
	}

	/**
	 * 获取推送服务器地址
	 *
	 * @return
	 */
	public static String getPushServerUrl(Context context) {
		String host = AppConfig.getPreference(context).getString(
				"PUSH_SERVER_URL", "localhost");
		return host;
	}

	/**
	 * 获取分享地址
	 *
	 * @param context
	 * @return
	 */
	public static String getShareServerUrl(Context context) {
		// Same lookup pattern as the other base URLs, keyed by SHARE_SERVER_URL.
		String url = AppConfig.getPreference(context).getString(
				"SHARE_SERVER_URL", "localhost");
		return url;
	}


	/**
	 * 根据配置中的url_map获取某个模块的API
	 *
	 * @param key
	 * @return
	 */
	public static String getApiUrl(Context context, String key) {

		// Starts empty, so any parse failure returns "" and not null.
		String org = "";
		// A missing key yields "", which JSONObject rejects with a JSONException, so an unmapped
		// module also ends up as "".
		String result = AppConfig.getPreference(context).getString(key, "");
		try {
			JSONObject jsonObject = new JSONObject(result);
			// With a stored value of {"name":"user","version":"v1"} the result is "user/v1"; if
			// either key is absent, get throws JSONException and org stays "". A non-string value
			// fails the cast with an exception that is not caught here.
			String name = (String) jsonObject.get("name");
			String version = (String) jsonObject.get("version");
			org = name + "/" + version;
		} catch (JSONException e) {
			// Only the trace is printed; callers still concatenate the "" result, which yields
			// paths such as host + "/hospitals/...".
			e.printStackTrace();
		}

		return org;
	}

	/**
	 * 获取资料上传图片请求
	 *
	 * @return
	 */
	public static String getPatientImageUrl(Context context) {
		// With host "H/", a "user" entry of name "user" and version "v1", and hospital ID 7, this
		// gives "H/user/v1/hospitals/7/my/upload/image". It is the same path as command 0x0802 in
		// getRequestUrl, but it is built on the preference host, not on server_ip.
		String url = getHospitalServerUrl(context) + getApiUrl(context, "user") + "/hospitals/" + AppConfig.getHospitalID(context) + "/my/upload/image";
		return url;
	}


	/**
	 * 获取文件上传图片请求
	 *
	 * @return
	 */
	public static String getDoctorImageUrl(Context context) {
		// Doctor-side counterpart of getPatientImageUrl, using the "hospital_user" prefix; it
		// matches command 0x0804.
		String url = getHospitalServerUrl(context) + getApiUrl(context,
				"hospital_user") + "/hospitals/" + AppConfig.getHospitalID(context) + "/my/upload/image";
		return url;
	}

	/**
	 * 获取报告单列表
	 *
	 * @param context
	 * @return
	 */
	public static String getHistoryReportListUrl(Context context) {
		// The url ends with "/"; getHistoryReportUrl builds the url of one sheet.
		String url = getHospitalServerUrl(context) + getApiUrl(context,
				"sheet") + "/hospitals/" + AppConfig.getHospitalID(context) + "/my/sheets/";
		return url;
	}

	/**
	 * 获取历史报告单
	 *
	 * @return
	 */
	public static String getHistoryReportUrl(Context context, String sheetId) {
		// Equals getHistoryReportListUrl plus sheetId, which is appended raw; a null id becomes
		// the text "null" through string concatenation.
		String url = getHospitalServerUrl(context) + getApiUrl(context, "sheet") + "/hospitals/" + AppConfig.getHospitalID(context)
				+ "/my/sheets/" + sheetId;
		return url;
	}

	/**
	 * 获取影像报告列表
	 *
	 * @return
	 */
	public static String getImageReportUrl(Context context) {
		// Imaging reports sit under "/sheets/screenage" without the "/my" segment, but they share
		// the "sheet" prefix with the other report URLs.
		String url = getHospitalServerUrl(context) + getApiUrl(context,
				"sheet") + "/hospitals/" + AppConfig.getHospitalID(context) + "/sheets/screenage";
		return url;
	}

	/**
	 * 获取知识库文章详情URL
	 *
	 * @param context
	 * @return
	 */
	public static String getKnowledgeArticleDetailUrl(Context context,
													  String boardId, String articleId) {
		// boardId and articleId are joined unencoded, so they must already be valid path segments.
		String url = getHospitalServerUrl(context) + getApiUrl(context,
				"kb") + "/hospitals/"
				+ AppConfig.getHospitalID(context) + "/boards/" + boardId + "/articles/" + articleId;
		return url;
	}

	/**
	 * 获取检验单列表
	 *
	 * @param context
	 * @return
	 */
	public static String getAssaySheetUrl(Context context) {
		// Assay sheets use the same "sheet" prefix and hospital-scoped path as imaging reports.
		String url = getHospitalServerUrl(context) +
				getApiUrl(context, "sheet") + "/hospitals/"
				+ AppConfig.getHospitalID(context) + "/sheets/assay";
		return url;
	}

	/**
	 * 根据请求类型，获取请求Url
	 *
	 * @param reqCmd 请求类型
	 * @return
	 */
	public static String getRequestUrl(Context context, int reqCmd, JSONObject obj) {
		// Stays null when reqCmd matches no case, and the method then returns null.
		String url = null;
		// Defaults for hospital ID, host and port come from IoC config keys; the debug branch
		// below may replace all three.
		String hosId = Ioc.getIoc().getConfigValue("hospital_id");
		String host = Ioc.getIoc().getConfigValue("server_ip");
		String port = Ioc.getIoc().getConfigValue("server_port");

		String hostStr = null;
		//如果安装调试包
		if (AppConfig.isAppInstalled(context, "com.wellebex.hundsundebug")) {

			// The three values are replaced only after the saved string parses as JSON, so a parse
			// failure keeps the config values unchanged. An empty string skips the override
			// entirely.
			String str = AppConfig.getHostAndPort(context);
			try {
				if (!str.isEmpty()) {
					JSONObject hostAndPort = new JSONObject(str);
					host = JsonUtils.getStr(hostAndPort, "setHost");
					port = JsonUtils.getStr(hostAndPort, "setPort");
					hosId = JsonUtils.getStr(hostAndPort, "setHosId");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}


		// The "/" lets each case append a bare segment. Only URLs built on hostStr feel the debug
		// override: codes 0x0000, 0x0009 and 0x0104 use preference URLs instead.
		hostStr = CloudUtils.getServerHost(host, port) + "/";
		// The "hos" module prefix is computed once for the hospital, department, registration and
		// city cases, while other modules call getApiUrl inline, and each of those calls reads
		// preferences again.
		String api = getApiUrl(context, "hos");
		// Read once up front; many cases use it as their last path segment.
		String id = JsonUtils.getStr(obj, "id");

		switch (reqCmd) {
			// 推送、支付
			case 0x0000:
				// Push polling ignores hostStr and uses the preference hospital URL, plus the
				// current user ID from UserManager.
				url = getHospitalServerUrl(context) + "med_getPush/pushForPhone?usId=" + UserManager.getUserId(context);
				break;
			case 0x0001:
				// The payment paths hard-code "pay/v1" and do not use the module map; only the
				// create and submit segments differ between 0x0001 and 0x0002.
				url = hostStr + "pay/v1/hospitals/" + hosId + "/my/create/order/alipay/business/regs/" + id;
				break;
			case 0x0002:
				url = hostStr + "pay/v1/hospitals/" + hosId + "/my/submit/order/alipay/business/regs/" + id;
				break;
			case 0x0009:
				url = getHospitalServerUrl(context) + "med_getPush/pushSuccess";
				break;
			// 登录、升级、邀请好友
			case 0x0100:
				// Codes 0x0100, 0x0101 and 0x0102 all resolve to the same sign-in URL.
				url = hostStr + "signin";
				break;
			case 0x0101:
			case 0x0102:
				url = hostStr + "signin";
				break;
			case 0x0103:
				url = hostStr + "signout";
				break;
			// Returns the stored upgrade URL directly, with no hostStr.
			case 0x0104:
				// 升级地址
				url = getUpgradeServerUrl(context);
				break;
			case 0x0105:
				// The two invite codes differ only in the order of "barcode" and "inviteFriend".
				url = hostStr + "barcode/inviteFriend";
				break;
			case 0x0106:
				url = hostStr + "inviteFriend/barcode";
				break;
			// 用户
			case 0x0200:
				// Patient-user cases share one pattern; with hostStr "S/", prefix "user/v1" and
				// hosId "7", this gives "S/user/v1/hospitals/7/verify/phone".
				url = hostStr + getApiUrl(context, "user") + "/hospitals/" + hosId
						+ "/verify/phone";
				break;
			case 0x0201:
				// The phone number is appended as a raw path segment; only case 0x0309
				// percent-encodes its input.
				url = hostStr + getApiUrl(context, "user") + "/hospitals/" + hosId
						+ "/verify/phone/" + JsonUtils.getStr(obj, "phone");
				break;
			case 0x0202:
				url = hostStr + getApiUrl(context, "user") + "/hospitals/" + hosId
						+ "/check/phone/" + JsonUtils.getStr(obj, "phone");
				break;
			case 0x0203:
				url = hostStr + getApiUrl(context, "user")
						+ "/hospitals/" + hosId + "/signup/";
				break;
			case 0x0204:
			// 0x0204 and 0x0205 produce identical URLs and differ only in code.
			case 0x0205:
				url = hostStr + getApiUrl(context, "user") + "/hospitals/" + hosId
						+ "/my";
				break;
			case 0x0206:
				url = hostStr + getApiUrl(context, "user") + "/hospitals/" + hosId
						+ "/my/password";
				break;
			case 0x0207:
				url = hostStr + getApiUrl(context, "user") + "/hospitals/" + hosId
						+ "/password/phone/" + JsonUtils.getStr(obj, "phone");
				break;
			case 0x0208:
				url = hostStr + getApiUrl(context, "user") + "/hospitals/" + hosId
						+ "/password";
				break;
			// 医生用户
			case 0x0209:
			// Doctor-user cases mirror the patient ones under the "hospital_user" prefix.
			case 0x0210:
				url = hostStr + getApiUrl(context, "hospital_user") + "/hospitals/" + hosId
						+ "/my";
				break;
			case 0x0211:
				url = hostStr + getApiUrl(context, "hospital_user") + "/hospitals/" + hosId
						+ "/my/password";
				break;
			case 0x0212:
				url = hostStr + getApiUrl(context, "hospital_user") + "/hospitals/" + hosId
						+ "/verify/phone";
				break;
			case 0x0213:
				url = hostStr + getApiUrl(context, "hospital_user") + "/hospitals/" + hosId
						+ "/verify/phone/" + JsonUtils.getStr(obj, "phone");
				break;
			case 0x0214:
				url = hostStr + getApiUrl(context, "hospital_user") + "/hospitals/" + hosId
						+ "/check/phone/" + JsonUtils.getStr(obj, "phone");
				break;
			case 0x0215:
				url = hostStr + getApiUrl(context, "hospital_user") + "/hospitals/" + hosId
						+ "/password";
				break;
			case 0x0241:
				// The path is hard-coded as "user/v1" instead of coming from the "user" map entry.
				url = hostStr + "user/v1/getImage?busType=" + JsonUtils.getStr(obj, "busType");
				break;
			// 医院、科室、医生、排班
			case 0x0300:
				url = hostStr + api + "/hospitals/" + hosId
						+ "/modules";
				break;
			case 0x0301:
				url = hostStr + api + "/hospitals/" + hosId;
				break;
			case 0x0302:
				// Endpoints in the "v11" style put the hospital ID first and use no module prefix;
				// with hosId "7" this gives "S/7/dept/v11/listDepts".
				url = hostStr + hosId + "/dept/v11/listDepts";
				break;
			case 0x0303:
				url = hostStr + api + "/hospitals/" + hosId
						+ "/departments/" + id;
				break;
			case 0x0304:
				url = hostStr + api + "/hospitals/" + hosId
						+ "/doctors/";
				break;
			case 0x0305:
				url = hostStr + api + "/hospitals/" + hosId
						+ "/departments/" + JsonUtils.getStr(obj, "deptId") + "/doctors/" + id;
				break;
			case 0x0306:
				url = hostStr + api + "/hospitals/" + hosId
						+ "/departments/" + id + "/doctors";
				break;
			case 0x0307:
				url = hostStr + api + "/hospitals/" + hosId
						+ "/departments/" + id + "/shift/";
				break;
			case 0x0308:
				url = hostStr + hosId
						+ "/sch/v11/listSchs?" + "deptId=" + JsonUtils.getStr(obj, "depId") + "&docId=" + id + "&schType=0";
				break;
			case 0x0309:
				// Uri.encode percent-escapes the search text so spaces and non-ASCII characters
				// survive in the query.
				url = hostStr + api + "/hospitals/" + hosId
						+ "/doctors/search?q=" + Uri.encode(JsonUtils.getStr(obj, "doc_focus"));
				break;
			case 0x030A:
				url = hostStr + api + "/hospitals/" + hosId
						+ "/reg";
				break;
			case 0x030B:
				url = hostStr + api + "/hospitals/" + hosId
						+ "/opinion";
				break;
			case 0x030C:
				url = hostStr + api + "/hospitals/" + hosId
						+ "/departments/" + id + "/doctors?e=1&s=" + JsonUtils.getStr(obj, "s");
				break;
			case 0x030E:
				url = hostStr + hosId
						+ "/sch/v11/listSchNumSrcs?schId=" + JsonUtils.getStr(obj, "schId")
						+ "&accessSchId=" + JsonUtils.getStr(obj, "accessSchId");
				break;
			case 0x030F:
				url = hostStr + api + "/hospitals/" + hosId
						+ "/city";
				break;
			case 0x0310:
				url = hostStr + api + "/hospitals/" + hosId
						+ "/hospitals?c=" + JsonUtils.getStr(obj, "city");
				break;
			case 0x0311:
				url = hostStr + api + "/hospitals/" + hosId
						+ "/departments/" + JsonUtils.getStr(obj, "dpid") + "/schedule/" + JsonUtils.getStr(obj, "sid");
				break;
			case 0x0366:
				url = hostStr + hosId + "/hosDist/v11/listHosDists";
				break;
			case 0x0377:
				url = hostStr + hosId + "/hosDist/v11/getHosDist?hosDistId=" + JsonUtils.getStr(obj, "hosDistId");
				break;
			case 0x0388:
				url = hostStr + hosId + "/sect/v11/listSects";
				break;
			case 0x0399:
				url = hostStr + hosId
						+ "/dept/v11/listDepts?sectId=" + JsonUtils.getStr(obj, "sectId");
				break;
			// 挂号、就诊人、收藏
			case 0x0400:
				url = hostStr + api + "/hospitals/" + hosId
						+ "/my/regs/interval";
				break;
			case 0x0401:
				url = hostStr + api + "/hospitals/" + hosId
						+ "/my/regs";
				break;
			case 0x0403:
				// Fetches an image resource for the registration given by id.
				url = hostStr + api + "/hospitals/" + hosId
						+ "/my/regs/" + id + "/password.png";
				break;
			case 0x0404:
				url = hostStr + api + "/hospitals/" + hosId
						+ "/my/regstoday/" + id;
				break;
			case 0x0405:
				url = hostStr + hosId + "/patient/v11/listPatients";
				break;
			case 0x0406:
				url = hostStr + api + "/hospitals/" + hosId
						+ "/my/patients/" + JsonUtils.getStr(obj, "patId");
				break;
			case 0x0407:
			// 0x0407 and 0x0408 share one URL.
			case 0x0408:
				url = hostStr + api + "/hospitals/" + hosId
						+ "/my/pregnancy";
				break;
			case 0x0409:
				url = hostStr + api + "/hospitals/" + hosId + "/my/stores/doctors";
				break;
			case 0x040A:
			// Three codes resolve to the same favourite-doctor URL keyed by id.
			case 0x040B:
			case 0x040C:
				url = hostStr + api + "/hospitals/" + hosId + "/my/stores/doctors/" + id;
				break;
			case 0x040D:
				// Favourite articles live under the "kb" prefix, not under the "hos" prefix held
				// in api.
				url = hostStr + getApiUrl(context, "kb") + "/hospitals/" + hosId
						+ "/my/stores/articles";
				break;
			case 0x040E:
			case 0x040F:
			case 0x0410:
				url = hostStr + getApiUrl(context, "kb") + "/hospitals/" + hosId
						+ "/my/stores/articles/" + id;
				break;
			case 0x0411:
				url = hostStr + hosId + "/patient/v11/addPatient";
				break;
			case 0x0412:
				url = hostStr + hosId + "/patient/v11/editPatient";
				break;
			case 0x0413:
				url = hostStr + hosId + "/patCard/v11/crtPatCard";
				break;
			case 0x0414:
				// cardType is fixed at 0, and only patId comes from obj.
				url = hostStr + hosId + "/patCard/v11/delPatCard?patId=" + JsonUtils.getStr(obj, "patId")
						+ "&cardType=0";
				break;
			case 0x0415:
				url = hostStr + hosId + "/patCard/v11/addPatCard";
				break;
			case 0x0419:
				url = hostStr + hosId + "/reg/v11/listRegs?patId=" + JsonUtils.getStr(obj, "patId")
						+ "&crtDate=" + JsonUtils.getStr(obj, "crtDate");
				break;
			// 知识库
			case 0x0500:
				url = hostStr + getApiUrl(context, "kb") + "/hospitals/" + hosId + "/boards";
				break;
			case 0x0501:
				url = hostStr + getApiUrl(context, "kb") + "/hospitals/" + hosId + "/boards/" + id + "/list";
				break;
			case 0x0502:
				url = hostStr + getApiUrl(context, "kb") + "/hospitals/" + hosId + "/boards/" + id + "/articles";
				break;
			// The braces scope article, board and boardId to this case, so their names cannot
			// clash with other cases in the switch.
			case 0x0505: {
				// The whole request object is parsed as an article, and its own id forms the last
				// segment.
				ArticleData article = new ArticleData(obj);
				ArticleData.Board board = article.getBoard();
				// 优先使用文章所属板块的id
				String boardId = board != null && board.getId() != null ? board.getId() : article.getBoardId();
				url = hostStr + getApiUrl(context, "kb") + "/hospitals/" + hosId + "/boards/" + boardId
						+ "/articles/" + article.getId();
				break;
			}
			// 自诊
			case 0x0600:
				// 0x0600, 0x0603 and 0x0607 build identical URLs, as do 0x0601 and 0x0604.
				url = hostStr + getApiUrl(context, "diag") + "/hospitals/" + hosId + "/symptoms";
				break;
			case 0x0601:
				url = hostStr + getApiUrl(context, "diag") + "/hospitals/" + hosId + "/symptoms/" + id;
				break;
			case 0x0602:
				url = hostStr + getApiUrl(context, "diag") + "/hospitals/" + hosId + "/symptoms/"
						+ JsonUtils.getStr(obj, "symptomId") + "/questions/" + JsonUtils.getStr(obj, "questionToken");
				break;
			case 0x0603:
				url = hostStr + getApiUrl(context, "diag") + "/hospitals/" + hosId + "/symptoms";
				break;
			case 0x0604:
				url = hostStr + getApiUrl(context, "diag") + "/hospitals/" + hosId + "/symptoms/" + id;
				break;
			case 0x0605:
				url = hostStr + getApiUrl(context, "diag") + "/hospitals/" + hosId + "/sicknesses";
				break;
			case 0x0606:
				url = hostStr + getApiUrl(context, "diag") + "/hospitals/" + hosId + "/sicknesses/" + id;
				break;
			case 0x0607:
				url = hostStr + getApiUrl(context, "diag") + "/hospitals/" + hosId + "/symptoms";
				break;
			case 0x0611:
				// The body-part and crowd cases hard-code "diag/v3" instead of using the "diag"
				// map entry.
				url = hostStr + "diag/v3/hospitals/" + hosId + "/bodyparts?p=" + id;
				break;
			case 0x0612:
				url = hostStr + "diag/v3/hospitals/" + hosId + "/crowds/" + JsonUtils.getStr(obj, "crowds")
						+ "/bodyparts/" + id + "/";
				break;
			case 0x0613:
				url = hostStr + "diag/v3/hospitals/" + hosId + "/crowds/" + JsonUtils.getStr(obj, "crowds")
						+ "/symptoms?p=" + id;
				break;
			case 0x0614:
				url = hostStr + "diag/v3/hospitals/" + hosId + "/symptoms/" + id + "/departments";
				break;
			case 0x0615:
				url = hostStr + "diag/v3/hospitals/" + hosId + "/crowds/" + JsonUtils.getStr(obj, "crowds")
						+ "/bodyparts/" + id + "/symptoms";
				break;
			case 0x0616:
			case 0x0618:
				// 0x0616 and 0x0618 share one URL; 0x0617 adds "/update".
				url = hostStr + "hospital/v1/hospitals/" + hosId + "/my/patients/" + id + "/patientwords";
				break;
			case 0x0617:
				url = hostStr + "hospital/v1/hospitals/" + hosId + "/my/patients/" + id + "/patientwords/update";
				break;
			// 报告单
			case 0x0704:
				// Five query values are copied from obj unencoded, in fixed order.
				url = hostStr + getApiUrl(context, "sheet") + "/hospitals/" + hosId
						+ "/patient/sheets/?r=" + JsonUtils.getStr(obj, "r") + "&st=" + JsonUtils.getStr(obj, "st")
						+ "&et=" + JsonUtils.getStr(obj, "et") + "&ic=" + JsonUtils.getStr(obj, "ic") +
						"&n=" + JsonUtils.getStr(obj, "n");
				break;
			// 上传图片
			case 0x0802:
				url = hostStr + getApiUrl(context, "user") + "/hospitals/" + hosId
						+ "/my/upload/image";
				break;
			case 0x0804:
				url = hostStr + getApiUrl(context, "hospital_user") + "/hospitals/" + hosId
						+ "/my/upload/image";
				break;
			// 通讯录
			case 0x0901:
				// Contact-book paths use the segment "departmentas" as written; the server path
				// must match it exactly.
				url = hostStr + getApiUrl(context, "contact") + "/hospitals/" + hosId + "/departmentas";
				break;
			case 0x0902:
				url = hostStr + getApiUrl(context, "contact") + "/hospitals/" + hosId
						+ "/departmentas/" + id + "/doctors";
				break;
			case 0x0903:
				url = hostStr + getApiUrl(context, "contact") + "/hospitals/" + hosId
						+ "/doctors/" + id;
				break;
			case 0x0904:
				url = hostStr + getApiUrl(context, "contact") + "/hospitals/" + hosId
						+ "/search/doctors?q=" + JsonUtils.getStr(obj, "name");
				break;
			case 0x0905:
				url = hostStr + getApiUrl(context, "contact") + "/hospitals/" + hosId
						+ "/departmentas/" + id + "/search/doctors?q=" + JsonUtils.getStr(obj, "name");
				break;
			// 咨询
			case 0x0A01:
				url = hostStr + getApiUrl(context, "consult") + "/hospitals/" + hosId + "/doctors/" + JsonUtils.getStr(obj, "doctor_id") + "/rooms";
				break;
			case 0x0A02:
				url = hostStr + getApiUrl(context, "consult") + "/hospitals/" + hosId
						+ "/doctors/" + JsonUtils.getStr(obj, "doctor_id")
						+ "/rooms/" + JsonUtils.getStr(obj, "room_id");
				break;
			case 0x0A03:
				// 0x0A02 and 0x0A03 build the same room URL from doctor_id and room_id.
				url = hostStr + getApiUrl(context, "consult") + "/hospitals/" + hosId
						+ "/doctors/" + JsonUtils.getStr(obj, "doctor_id")
						+ "/rooms/" + JsonUtils.getStr(obj, "room_id");
				break;
			case 0x0A04:
				url = hostStr + getApiUrl(context, "consult") + "/hospitals/" + hosId
						+ "/doctors/" + JsonUtils.getStr(obj, "doctor_id")
						+ "/getaroom/" + JsonUtils.getStr(obj, "room_type");
				break;
			case 0x0A05:
				url = hostStr + getApiUrl(context, "consult") + "/hospitals/" + hosId + "/my/rooms";
				break;
			case 0x0B01:
				// Placed in its own code group, but it uses the doctor-user prefix.
				url = hostStr + getApiUrl(context, "hospital_user") + "/hospitals/" + hosId
						+ "/password/phone";
				break;
			// 资讯
			case 0x0C01:
				// Each archive case after this one appends a fixed channel name after "/media/" or
				// "/banner/".
				url = hostStr + getApiUrl(context, "archive") + "/hospitals/" + hosId
						+ "/archives/" + JsonUtils.getStr(obj, "archive_id");
				break;
			case 0x0C02:
				url = hostStr + getApiUrl(context, "archive") + "/hospitals/" + hosId
						+ "/media/hospitalnews";
				break;
			case 0x0C03:
				url = hostStr + getApiUrl(context, "archive") + "/hospitals/" + hosId
						+ "/media/postpartum_recovery";
				break;
			case 0x0C04:
				url = hostStr + getApiUrl(context, "archive") + "/hospitals/" + hosId
						+ "/media/milk_replacer_introduction";
				break;
			case 0x0C05:
				url = hostStr + getApiUrl(context, "archive") + "/hospitals/" + hosId
						+ "/media/nutritious_recipe";
				break;
			case 0x0C06:
				url = hostStr + getApiUrl(context, "archive") + "/hospitals/" + hosId
						+ "/media/cancer_screening";
				break;
			case 0x0C07:
				url = hostStr + getApiUrl(context, "archive") + "/hospitals/" + hosId
						+ "/media/medical_characteristics";
				break;
			case 0x0C08:
				url = hostStr + getApiUrl(context, "archive") + "/hospitals/" + hosId
						+ "/media/obstetric_health_education";
				break;
			case 0x0C09:
				url = hostStr + getApiUrl(context, "archive") + "/hospitals/" + hosId
						+ "/banner/homebanner";
				break;
			// Hex 0x0C10 is 3088, seven above 0x0C09, so codes 0x0C0A to 0x0C0F are unused.
			case 0x0C10:
				url = hostStr + getApiUrl(context, "archive") + "/hospitals/" + hosId
						+ "/media/physical_exam";
				break;
			// 医院列表
			case 0x0D00:
				// Builds the same URL as 0x0310 from the same "city" key.
				url = hostStr + api + "/hospitals/" + hosId
						+ "/hospitals?c=" + JsonUtils.getStr(obj, "city");
				break;
			case 0x0D01:
				url = hostStr + api + "/hospitals/" + hosId
						+ "/hospitals/" + id;
				break;
			// 排队叫号
			case 0x0E01:
				url = hostStr + getApiUrl(context, "queue") + "/hospitals/" + hosId
						+ "/patient/queues/?c=" + JsonUtils.getStr(obj, "c");
				break;
			case 0x0E02:
				// The value is read from "ic" but sent as the query parameter "c".
				url = hostStr + getApiUrl(context, "queue") + "/hospitals/" + hosId
						+ "/notify/?c=" + JsonUtils.getStr(obj, "ic");
				break;
			case 0x0E03:
				url = hostStr + getApiUrl(context, "queue") + "/hospitals/" + hosId
						+ "/notify/?" + "n=" + JsonUtils.getStr(obj, "num") + "&q=" + JsonUtils.getStr(obj, "queueId")
						+ "&c=" + JsonUtils.getStr(obj, "c");
				break;
			// 扫码查询、费用
			case 0x0F01:
				url = hostStr + hosId + "/query/v11/accessQuery";
				break;
			case 0x0F02:
				// The t flag tells these cases apart: 0x0F02 and 0x0F04 send 1, 0x0F03 sends 0,
				// and 0x0F02 uses the "patient" prefix instead of "fees".
				url = hostStr + getApiUrl(context, "patient") + "/hospitals/" + hosId + "/patient/content.html?ic="
						+ JsonUtils.getStr(obj, "ic") + "&m=" + JsonUtils.getStr(obj, "m")
						+ "&n=" + JsonUtils.getStr(obj, "n") + "&t=1";
				break;
			case 0x0F03:
				url = hostStr + getApiUrl(context, "fees") + "/hospitals/" + hosId + "/patient/fees/content.html?ic="
						+ JsonUtils.getStr(obj, "ic") + "&m=" + JsonUtils.getStr(obj, "m")
						+ "&n=" + JsonUtils.getStr(obj, "n") + "&t=0";
				break;
			case 0x0F04:
				url = hostStr + getApiUrl(context, "fees") + "/hospitals/" + hosId + "/patient/fees/content.html?ic="
						+ JsonUtils.getStr(obj, "ic") + "&m=" + JsonUtils.getStr(obj, "m")
						+ "&n=" + JsonUtils.getStr(obj, "n") + "&t=1";
				break;
			case 0x0F11:
				url = hostStr + getApiUrl(context, "fees") + "/hospitals/" + hosId + "/patient/fees/?c="
						+ JsonUtils.getStr(obj, "c") +
						"&n=" + JsonUtils.getStr(obj, "n") +
						"&t=" + JsonUtils.getInt(obj, "t");
				break;
			default:
				// Unknown codes fall through here with url still null.
				break;
		}
		// Logs every resolved URL at warn level before returning it.
		Log.w("request url::::", url);
		return url;
	}

}
