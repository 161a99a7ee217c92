/*
 * Maps a tapped home-screen module view id to the screen it opens. clickModels switches on the id
 * and either calls one of the request helpers or opens an activity directly. Every path passes the
 * target activity class, a number, a title and button keys and labels to the parent's makeStyle,
 * then hands the result to openActivity. Ids not listed in the switch do nothing.
 */
package com.wellebex.manager;

import com.wellebex.activity.UnderConstructionActivity;
import com.wellebex.activity.healthpedia.KnowledgeMainActivity;
import com.wellebex.activity.hosIntroduction.HosIntroductionActivity;
import com.wellebex.activity.hospitalguide.HospitalGuideActivity;
import com.wellebex.activity.queuing.QueuingListActivity;
import com.wellebex.activity.record.fee.RecordFeeActivity;
import com.wellebex.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.activity.report.GetReportActivity;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.base.HsBaseFragment;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

public class ModuleManager extends HsBaseFragment{


	/** 
	 * @description ：点击模块
	 */
	public static void clickModels(int viewId, HsBaseActivity mParent){

		// The only entry point for the module tiles; requestQueuing is private and is reached only
		// through this switch.
		switch (viewId) {
			case R.id.mui_module_register:
				requestRegister(mParent);
				break;
			case R.id.mui_module_medreport:
				requestReport(mParent);
				break;
			case R.id.mui_module_linecell:
				requestQueuing(mParent);
				break;
			case R.id.mui_module_searchrecord:
				requestRecord(mParent);
				break;
			case R.id.mui_module_hospital_nav:
				mParent.openActivity(mParent.makeStyle(HospitalGuideActivity.class, 0, "医院指南", "back", "返回", null, null), null);
				break;
			case R.id.mui_module_specialdep:
				mParent.openActivity(mParent.makeStyle(HosIntroductionActivity.class, 2, "特色专科", "back", "返回", null, null), null);
				break;
			case R.id.mui_module_healthpedia:
				mParent.openActivity(mParent.makeStyle(KnowledgeMainActivity.class, 4, "健康百科", "back", "返回", null, null), null);
				break;
			// Seven modules share the same placeholder screen titled 敬请期待 until they have their
			// own activity.
			case R.id.mui_module_gravida:
			case R.id.mui_module_health_archive:
			case R.id.mui_module_tj:
			case R.id.mui_module_special_doctor:
			case R.id.mui_module_goodbirth:
			case R.id.mui_module_cancer:
			case R.id.mui_module_card_recharge:
				mParent.openActivity(mParent.makeStyle(UnderConstructionActivity.class, 0, "敬请期待", "back", "返回", null, null), null);
				break;
			default:
				break;
		}

	}





	/** 
	 * @description ：请求排队叫号
	 */
	private static void requestQueuing(HsBaseActivity mParent){

		// Besides the back button, adds a second header entry keyed uikit_header_patient with the
		// label 就诊人.
		mParent.openActivity(mParent.makeStyle(QueuingListActivity.class, 17, "排队叫号", "back", "返回", "uikit_header_patient", "就诊人"), null);

	}


	/** 
	 * @description ：请求报告查询
	 */
	public static void requestReport(HsBaseActivity mParent){

		// Uses only the back button, with no second header entry.
		mParent.openActivity(mParent.makeStyle(GetReportActivity.class, 16, "查报告单", "back", "返回", null, null), null);
	}



	/** 
	 * @description ：请求交费记录查询
	 */
	public static void requestRecord(HsBaseActivity mParent){

		// The title is a single space, so no visible title text appears; it carries the same 就诊人
		// header entry as the queuing screen.
		mParent.openActivity(mParent.makeStyle(RecordFeeActivity.class, 25, " ", "back", "返回", "uikit_header_patient", "就诊人"), null);
	}


	/** 
	 * @description ：请求预约挂号
	 */
	public static void requestRegister(HsBaseActivity mParent){

		// The only module that passes extra data: openActivity receives the JSON string {"flag":1}
		// as its second argument, while all others pass null.
		JSONObject jsonReq = new JSONObject();
		JsonUtils.put(jsonReq, "flag", 1);
		mParent.openActivity(mParent.makeStyle(HospitalRegisterIntroActivity.class, 0, "预约须知", "back", "返回", null, null), jsonReq.toString());

	}
}
